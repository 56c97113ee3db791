/*
 * Pairs a scanned band's name with its address. Both are set once in the constructor and are only
 * read afterwards, through the getters.
 */
package com.lanriren.ble.jamesBle.bean;

/**
 * A band seen in a scan: its advertised name and address.
 */
public class SmartWatch {
    private String name;
    private String address;

    public SmartWatch(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
