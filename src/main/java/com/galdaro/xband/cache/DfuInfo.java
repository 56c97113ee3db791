/*
 * Plain holder for one firmware release: all four fields are strings that stay null until set.
 * With no serialVersionUID declared, the serial id is computed from the class shape, so sender and
 * receiver must use the same class.
 */
package com.galdaro.xband.cache;

import java.io.Serializable;

/**
 * A firmware release offered by the server; passed between screens as a Serializable extra.
 */
public class DfuInfo implements Serializable {
    private String version;
    private String desc;
    private String date;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
