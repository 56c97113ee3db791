/*
 * Describes a scanned device by real name, display name, address and signal strength.
 */
package com.galdaro.xband.cache;

public class DeviceEntity {
    public String realName;
    public String name;
    public String address;
    public int rssi;

    public DeviceEntity(String realName, String name, String address, int rssi) {
        this.realName = realName;
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj == null){
            return false;
        }
        DeviceEntity other = (DeviceEntity) obj;
        if(address == null){
            if(other.address != null){
                return false;
            }
        }else if(!address.equals(other.address)){
            return false;
        }
        return true;
    }
}
