package com.galdaro.xband.cache;

import com.lanriren.api.req.SetANCSReq;

/**
 * 消息提醒
 */
public class MessageEntity {

    /**
     * The 14 notification switches map onto bits of a 16-bit mask.
     */
    private static final int MESSAGE_COUNT = 14;
    /**
     * 通知开关状态
     */
    public boolean[] states = new boolean[MESSAGE_COUNT];

    public MessageEntity() {
    }

    public MessageEntity(short mask) {
        for (int i = 0; i < states.length; i++) {
            // Bit i becomes switch i. For example, mask 0x0005 turns on switches 0 and 2. The last
            // switch, i = 13, is read from bit 15, where getMessageInput writes it.
            states[i] = ((mask >>> (i == 13 ? 15 : i)) & 0x0001) != 0;
        }
    }

    public SetANCSReq getMessageInput() {
        short mask = 0;
        for (int i = 0; i < states.length; i++) {
            if (states[i] && i < 13) {
                mask |= 1 << i;
            }
            // 最后一项写入第15位
            if (i == 13) {
                if (states[i]) {
                    // The last switch, i = 13, goes to bit 15, which is 1 << 15, i.e. 0x8000; bits
                    // 13 and 14 stay zero.
                    mask |= (1 << (i + 2));
                }
            }
        }
        return new SetANCSReq(mask);
    }
}
