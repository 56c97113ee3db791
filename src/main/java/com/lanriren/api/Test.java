/*
 * Issues a run of device commands through the OdmHandle instance from inside the constructor, each
 * paired with an IOdmOpResponse typed to the reply class it expects. It also registers listeners
 * under the keys 2, 13 and 105 for frames the device sends without a matching request. Requests go
 * out back to back with no waiting on any callback. Only the DfuHandle steps at the end are
 * chained, each successful action result in its IOpResult calling the next step, from init through
 * sendPacket and check to endAndRelease.
 */
package com.lanriren.api;

import android.content.Context;

import com.lanriren.api.entity.AlarmEntity;
import com.lanriren.api.entity.StartEndTimeEntity;
import com.lanriren.api.req.BindAncsReq;
import com.lanriren.api.req.BpReadConformReq;
import com.lanriren.api.req.BpSettingReq;
import com.lanriren.api.req.DndReq;
import com.lanriren.api.req.FindDeviceReq;
import com.lanriren.api.req.IntellReq;
import com.lanriren.api.req.PalmScreenReq;
import com.lanriren.api.req.ReadAlarmReq;
import com.lanriren.api.req.ReadDrinkAlarmReq;
import com.lanriren.api.req.ReadSleepDetailsReq;
import com.lanriren.api.req.ReadTotalSportDataReq;
import com.lanriren.api.req.SetANCSReq;
import com.lanriren.api.req.SetAlarmReq;
import com.lanriren.api.req.SetDrinkAlarmReq;
import com.lanriren.api.req.SetSitLongReq;
import com.lanriren.api.req.SetTimeReq;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.api.req.StartHeartRateReq;
import com.lanriren.api.req.StopHeartRateReq;
import com.lanriren.api.req.TimeFormatReq;
import com.lanriren.api.rsp.BatteryRsp;
import com.lanriren.api.rsp.BpDataRsp;
import com.lanriren.api.rsp.BpSettingRsp;
import com.lanriren.api.rsp.CameraNotifyRsp;
import com.lanriren.api.rsp.DndRsp;
import com.lanriren.api.rsp.IntellRsp;
import com.lanriren.api.rsp.PalmScreenRsp;
import com.lanriren.api.rsp.ReadANCSRsp;
import com.lanriren.api.rsp.ReadAlarmRsp;
import com.lanriren.api.rsp.ReadSitLongRsp;
import com.lanriren.api.rsp.ReadSleepDetailsRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.lanriren.api.rsp.StartHeartRateRsp;
import com.lanriren.api.rsp.StopHeartRateRsp;
import com.lanriren.api.rsp.TimeFormatRsp;
import com.lanriren.api.rsp.TodaySportDataRsp;
import com.lanriren.api.rsp.TotalSportDataRsp;
import com.lanriren.ble.base.BleOperateManager;

/**
 * Calling code that shows how each request pairs with its response type, for the caller's
 * context.
 */
public class Test {

    /**
     * Used by every call below and by the bpData listener, which calls it to unregister itself.
     */
    OdmHandle odmHandle;
    Context mContext;
    /**
     * All the work happens in this constructor, so creating a Test sends every command once.
     */
    public Test(Context context) {
        mContext = context;
        odmHandle = OdmHandle.getInstance(mContext);
        //设置时间
        odmHandle.executeReqCmd(new SetTimeReq(), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp response) {
                // A status of 0 is the case every handler here tests before reading any fields of
                // the response.
                if(response.getStatus() == 0) {

                }
            }

            // onActionResult receives only an int status code and no response object; every
            // handler in this class leaves it empty.
            @Override
            public void onActionResult(int statusCode) {

            }
        });

        // 添加通知事件监听 cmd: 2 - 拍照
        IOdmOpResponse cameraRsp = new IOdmOpResponse<CameraNotifyRsp>() {
            // The variable is declared with the raw IOdmOpResponse type, while the anonymous class
            // itself is typed to CameraNotifyRsp.
            @Override
            public void onDataResponse(CameraNotifyRsp response) {
                if(response.getStatus() == 0) {
                    int action = response.getAction();
                }
            }
            @Override
            public void onActionResult(int statusCode) {

            }
        };
        // Only registers cameraRsp under key 2; no request is sent for it here.
        odmHandle.addNotifyListener(2, cameraRsp);

        //电池电量查询
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 3), new IOdmOpResponse<BatteryRsp>() {
            // SimpleKeyReq carries only the one-byte key 3, and the reply class is chosen by the
            // handler's type, BatteryRsp.
            @Override
            public void onDataResponse(BatteryRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        //绑定
        odmHandle.executeReqCmd(new BindAncsReq(), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        //抬腕亮屏
        IOdmOpResponse<PalmScreenRsp> palmScreen = new IOdmOpResponse<PalmScreenRsp>() {
            // The same palmScreen object is passed to both the read instance and the write
            // instance below, so one handler receives both replies.
            @Override
            public void onDataResponse(PalmScreenRsp response) {
                if(response.getStatus() == 0) {
                    int action = response.getAction();
                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        };
        //读取
        odmHandle.executeReqCmd(PalmScreenReq.getReadInstance(), palmScreen);
        //设置开关
        odmHandle.executeReqCmd(PalmScreenReq.getWriteInstance(true,false), palmScreen);
        //Dnd
        IOdmOpResponse<DndRsp> dnd = new IOdmOpResponse<DndRsp>() {
                // Like palmScreen, one DndRsp handler serves both the read request and the write
                // request.
                @Override
                public void onDataResponse(DndRsp response) {
                    if(response.getStatus() == 0) {
                        int action = response.getAction();
                    }
                }

                @Override
                public void onActionResult(int statusCode) {

                }
            };

        // The read is issued before the write; the write passes a true flag and a
        // StartEndTimeEntity built from 22, 30, 6 and 45.
        odmHandle.executeReqCmd(DndReq.getReadInstance(), dnd);
        odmHandle.executeReqCmd(DndReq.getWriteInstance(true, new StartEndTimeEntity(22,30, 6, 45)), dnd);
        //总运动
        odmHandle.executeReqCmd(new ReadTotalSportDataReq(5), new IOdmOpResponse<TotalSportDataRsp>() {
            // ReadTotalSportDataReq is built with the int 5, and its reply is typed as
            // TotalSportDataRsp.
            @Override
            public void onDataResponse(TotalSportDataRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        IOdmOpResponse<IntellRsp> intell = new IOdmOpResponse<IntellRsp>() {

            @Override
            public void onDataResponse(IntellRsp response) {
                if(response.getStatus() == 0) {
                    // Here getAction yields a byte, while the palmScreen and dnd handlers read it
                    // as an int.
                    byte action = response.getAction();
                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        };

        // The read goes first, then a write with true and the byte 5, both reported to intell.
        odmHandle.executeReqCmd(IntellReq.getReadInstance(), intell);
        odmHandle.executeReqCmd(IntellReq.getWriteInstance(true, (byte) 5), intell);

        //时间格式
        IOdmOpResponse<TimeFormatRsp> time24H = new IOdmOpResponse<TimeFormatRsp>() {
            @Override
            public void onDataResponse(TimeFormatRsp response) {
                if(response.getStatus() == 0) {
                    // TimeFormatRsp also returns its action as a byte.
                    byte action = response.getAction();
                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        };

        // The same read-then-write pattern; the write passes true and the byte 0.
        odmHandle.executeReqCmd(TimeFormatReq.getReadInstance(), time24H);
        odmHandle.executeReqCmd(TimeFormatReq.getWriteInstance(true, (byte) 0), time24H);

        //血压检测设置

        IOdmOpResponse<BpSettingRsp> bpSetting = new IOdmOpResponse<BpSettingRsp>() {
            @Override
            public void onDataResponse(BpSettingRsp response) {
                if(response.getStatus() == 0) {
                    int action = response.getAction();
                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        };

        odmHandle.executeReqCmd(BpSettingReq.getReadInstance(), bpSetting);
        // The write passes true, a StartEndTimeEntity of 10, 0, 16 and 0, and the int 60, and its
        // reply goes to bpSetting like the read.
        odmHandle.executeReqCmd(BpSettingReq.getWriteInstance(true, new StartEndTimeEntity(10, 0, 16, 0), 60), bpSetting);

        IOdmOpResponse<BpDataRsp> bpData = new IOdmOpResponse<BpDataRsp>() {
            @Override
            public void onDataResponse(BpDataRsp response) {
                if(response.getStatus() == 0) {
                    // bpData unregisters the first time an OK response has no BpDataEntity; until
                    // then it stays registered under key 13.
                    if(response.getBpDataEntity() == null) {
                        // this is the anonymous bpData object, the same instance registered under
                        // key 13 below, so the removal matches it.
                        odmHandle.removeNotifyListener(13, this);
                    }
                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        };

        //简单帧读取血压数据
        odmHandle.addNotifyListener(13, bpData);
        // bpData is registered under key 13 before the SimpleKeyReq with key 13 goes out, and the
        // same object also handles the reply to that request.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 13), bpData);

        //简单帧血压数据确认
        odmHandle.executeReqCmd(new BpReadConformReq(true), new IOdmOpResponse<SimpleStatusRsp>() {
            // BpReadConformReq is built with true and answers with a plain SimpleStatusRsp.
            @Override
            public void onDataResponse(SimpleStatusRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        //闹钟
        odmHandle.executeReqCmd(new SetAlarmReq(new AlarmEntity(1, 1, 7, 30, (byte) 0x7E)), new IOdmOpResponse<SimpleStatusRsp>() {
            // SetAlarmReq here and SetDrinkAlarmReq below are built from the same AlarmEntity
            // arguments, 1, 1, 7, 30 and 0x7E, and both reply with SimpleStatusRsp.
            @Override
            public void onDataResponse(SimpleStatusRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        odmHandle.executeReqCmd(new ReadAlarmReq(1), new IOdmOpResponse<ReadAlarmRsp>() {


            // ReadAlarmReq(1) here and ReadDrinkAlarmReq(1) below share the ReadAlarmRsp reply
            // type.
            @Override
            public void onDataResponse(ReadAlarmRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        //久坐提醒

        odmHandle.executeReqCmd(new SetSitLongReq(new StartEndTimeEntity(9, 0, 18, 0), (byte) 0x7E, 60), new IOdmOpResponse<SimpleStatusRsp>() {
            // SetSitLongReq takes a StartEndTimeEntity of 9, 0, 18 and 0, the byte 0x7E and the
            // int 60.
            @Override
            public void onDataResponse(SimpleStatusRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        // The read side uses a SimpleKeyReq with key 38 and a ReadSitLongRsp handler, while the
        // write above uses the dedicated SetSitLongReq.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 38), new IOdmOpResponse<ReadSitLongRsp>() {
            @Override
            public void onDataResponse(ReadSitLongRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        //喝水提醒
        odmHandle.executeReqCmd(new SetDrinkAlarmReq(new AlarmEntity(1, 1, 7, 30, (byte) 0x7E)), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        odmHandle.executeReqCmd(new ReadDrinkAlarmReq(1), new IOdmOpResponse<ReadAlarmRsp>() {
            @Override
            public void onDataResponse(ReadAlarmRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        //读取睡眠详细数据
        odmHandle.executeReqCmd(new ReadSleepDetailsReq(1, 0, 0x5F), new IOdmOpResponse<ReadSleepDetailsRsp>() {
            // ReadSleepDetailsReq is built from the ints 1, 0 and 0x5F.
            @Override
            public void onDataResponse(ReadSleepDetailsRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        //今日运动数据
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 72), new IOdmOpResponse<TodaySportDataRsp>() {
            // Key 72 is sent as a SimpleKeyReq and its reply is typed as TodaySportDataRsp.
            @Override
            public void onDataResponse(TodaySportDataRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });



        //查找设备
        odmHandle.executeReqCmd(new FindDeviceReq(), new IOdmOpResponse<SimpleStatusRsp>() {
            // FindDeviceReq takes no arguments and replies with SimpleStatusRsp.
            @Override
            public void onDataResponse(SimpleStatusRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        //绑定通知
        short ancsFuncSet = (short) (2 | 8);
        // ancsFuncSet ORs 2 and 8 into 10 (0x000A), two separate bits of a short; this handler,
        // unlike the others, does not check the status.
        odmHandle.executeReqCmd(new SetANCSReq(ancsFuncSet), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp response) {

            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        //读取ANCS
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 97), new IOdmOpResponse<ReadANCSRsp>() {
            // The ANCS setting is read back with SimpleKeyReq key 97 into a ReadANCSRsp.
            @Override
            public void onDataResponse(ReadANCSRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });



        // getSimpleReq with 2 and the realtime request below both reply as StartHeartRateRsp.
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 2), new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });

        //注册监听
        IOdmOpResponse<StartHeartRateRsp> heart = new IOdmOpResponse<StartHeartRateRsp>() {
            // heart and bloodRsp are both registered under key 105; heart only calls getType,
            // while bloodRsp checks for type 6 and then reads getErrCode.
            @Override
            public void onDataResponse(StartHeartRateRsp response) {
                if(response.getStatus() == 0) {
                    response.getType();
                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        };

        // Registered before the realtime request below is sent.
        odmHandle.addNotifyListener(105, heart);

        IOdmOpResponse<StartHeartRateRsp> heartrsp = new IOdmOpResponse<StartHeartRateRsp>() {


            // heartrsp handles the reply to the realtime start request, apart from the two
            // listeners kept under key 105.
            @Override
            public void onDataResponse(StartHeartRateRsp response) {
                if(response.getStatus() == 0) {

                }
            }

            @Override
            public void onActionResult(int statusCode) {

            }
        };

        //开启
        odmHandle.executeReqCmd(StartHeartRateReq.getRealtimeHeartRate((byte) 1), heartrsp);

            // Added under key 105 as a second listener beside heart, and not removed anywhere in
            // this class.
            IOdmOpResponse<StartHeartRateRsp> bloodRsp = new IOdmOpResponse<StartHeartRateRsp>() {

                @Override
                public void onDataResponse(StartHeartRateRsp response) {
                    if(response.getStatus() == 0) {
                        if(response.getType() == 6) {
                            response.getErrCode();
                        }
                    }
                }

                @Override
                public void onActionResult(int statusCode) {

                }
            };

        //实时获取血压
        odmHandle.addNotifyListener(105, bloodRsp);

        //停止血压
        odmHandle.executeReqCmd(StopHeartRateReq.stopBloodPressure((byte) 60, (byte) 90), new IOdmOpResponse<StopHeartRateRsp>() {
            // The stop request is built from the bytes 60 and 90, and its handler ignores the
            // response.
            @Override
            public void onDataResponse(StopHeartRateRsp response) {

            }

            @Override
            public void onActionResult(int statusCode) {

            }
        });




        //发送短信
        odmHandle.pushMsg(1, "这是一条测试短信");


        //OTA升级

        final DfuHandle dfuHandle = new DfuHandle(BleOperateManager.getInstance(mContext));
        // dfuHandle is final so the anonymous IOpResult below can call it; checkFile receives a
        // path string before start is called.
        dfuHandle.checkFile("升级文件路径");
        dfuHandle.start(new DfuHandle.IOpResult() {

            // Progress is not used here; only action results move the update forward.
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onActionResult(int action, int statusCode) {
                // Any non-zero status ends the chain: no further step runs and endAndRelease is
                // never reached.
                if(statusCode == 0) {
                    switch (action) {
                        // Each case answers one finished step by starting the next: a result for
                        // action 1 calls init, 2 calls sendPacket, 3 calls check and 4 calls
                        // endAndRelease.
                        case 1:
                            //初始化
                            dfuHandle.init();
                            break;
                        case 2:
                            //发送数据包
                            dfuHandle.sendPacket();
                            break;
                        case 3:
                            //校验数据
                            dfuHandle.check();
                            break;
                        case 4:
                            //释放
                            dfuHandle.endAndRelease();
                            break;
                        // Any other action code is ignored, and the update stays at whatever step
                        // it last reached.
                        default:
                            break;
                    }
                }
            }
        });

    }


}
