// Stand-in for Logan's upload callback (replaces com.dianping.logan.SendLogCallback).
package com.dianping.logan;

public interface SendLogCallback {

    /** statusCode is the HTTP status, or -1 when the upload did not get an answer. */
    void onLogSendCompleted(int statusCode, byte[] data);
}
