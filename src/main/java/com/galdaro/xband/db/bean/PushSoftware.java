/*
 * Records, for one app identified by its package name, whether its notifications are forwarded,
 * using an int code rather than a boolean.
 */
package com.galdaro.xband.db.bean;

/**
 * An app whose notifications may be pushed to the band: open 1 = on, 2 = off.
 */
public class PushSoftware {

    /**
     * Boxed so it can stay null until a key is assigned.
     */
    private Long id;
    private String packName;
    private int open;

    public PushSoftware() {
    }

    /**
     * Arguments are in the order id, package name, open code.
     */
    public PushSoftware(Long id, String packName, int open) {
        this.id = id;
        this.packName = packName;
        this.open = open;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
