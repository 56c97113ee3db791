/*
 * Holds one watch face's name and deletion flag; toString prints both for logging.
 */
package com.lanriren.api.file;

/**
 * A watch face stored on the band; built-in faces cannot be deleted.
 */
public class PlateEntity {
    public String mPlateName;
    public boolean mDelete;

    @Override
    public String toString() {
        return "PlateEntity{mPlateName='" + mPlateName + "', mDelete=" + mDelete + '}';
    }
}
