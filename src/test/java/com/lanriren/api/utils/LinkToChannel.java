/*
 * Stands in for the BLE manager so handle code can be tested without a radio. Enable-notify
 * requests register their callback and disable requests unregister it. Writes go straight to the
 * channel's onWrite, with this object passed as the link that the channel answers through. When
 * the channel calls notify, delivery is posted to the main looper, so nothing arrives until idle()
 * drains it.
 */
package com.lanriren.api.utils;

import android.os.Handler;
import android.os.Looper;

import com.lanriren.ble.base.DefaultConnModel;
import com.lanriren.ble.base.IBleManagerSrv;
import com.lanriren.ble.base.OnGattEventCallback;
import com.lanriren.ble.base.SimpleConnectionChangeListener;
import com.lanriren.ble.base.request.BaseRequest;
import com.lanriren.ble.base.request.EnableNotifyRequest;
import com.lanriren.ble.base.request.ReadRequest;
import com.lanriren.ble.base.request.WriteRequest;
import com.lanriren.ble.ble_base_srv.IDataParser;
import com.lanriren.ble.ble_base_srv.IOpResponse;
import com.lanriren.standin.BandChannel;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Test link: carries a handle's writes straight to a stand-in band channel, and posts the band's
 * notifications to the main looper for every callback whose notifications are on, as the BLE
 * layer does; tests run them with idle().
 */
public class LinkToChannel implements IBleManagerSrv, BandChannel.Link {

    private final BandChannel mChannel;
    /**
     * Holds the callbacks whose notifications are on, in the order they were enabled; notify
     * delivers to them in that order.
     */
    private final Map<EnableNotifyRequest, OnGattEventCallback> mNotify = new LinkedHashMap<>();

    public LinkToChannel(BandChannel channel) {
        mChannel = channel;
    }

    @Override
    public void execute(BaseRequest request, OnGattEventCallback callback) {
        if (request instanceof EnableNotifyRequest) {
            if (((EnableNotifyRequest) request).isEnable()) {
                mNotify.put((EnableNotifyRequest) request, callback);
            } else {
                mNotify.remove(request);
            }
        } else if (request instanceof WriteRequest) {
            // The channel receives this link so it can answer through notify. Its boolean result
            // is ignored, and the write is acknowledged either way.
            mChannel.onWrite(request.getServiceUuid(), request.getCharacteristicUuid(),
                    ((WriteRequest) request).getValue(), this);
        }
        // Status 0 is reported for every request, including notify toggles and request types that
        // did nothing. It is reported synchronously, before any answer the channel posted.
        if (callback != null) {
            callback.onOpResult(request, 0);
        }
    }

    @Override
    public void notify(UUID service, final UUID characteristic, final byte[] value) {
        // Posting rather than calling at once means an answer the channel sends from inside
        // onWrite reaches the callbacks only after execute has returned and the test has idled the
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so a callback that enables or disables notifications while
                // handling data does not break the loop.
                for (OnGattEventCallback callback : new ArrayList<>(mNotify.values())) {
                    callback.onReceivedData(characteristic, value);
                }
            }
        });
    }

    /**
     * Runs the notifications posted so far and those they lead to.
     */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public <P extends IDataParser<T>, T> void execute(ReadRequest<P> request, IOpResponse<P, T> response) {
    }

    @Override
    public boolean isConnected() {
        // Always true, so code that checks the link before writing goes ahead.
        return true;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void setConnModel(DefaultConnModel connModel) {
    }

    @Override
    public void addOnConnectionChangeListener(SimpleConnectionChangeListener listener) {
    }
}
