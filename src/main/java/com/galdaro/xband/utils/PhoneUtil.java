/*
 * Collects device identifiers and system info: MAC addresses from network interfaces or the Wi-Fi
 * service, the IMEI, package name, model, manufacturer and SDK level. getPhoneMac tries interface
 * "wlan0", then "eth0", then the Wi-Fi connection info. getPushToken joins that MAC with the IMEI
 * and package name and passes the result to MD5Util.MD5. getLocalIpAddress2 scans the same two
 * interfaces for an IPv4 address. No state is kept, so every call queries the system afresh.
 */
package com.galdaro.xband.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * Description:  phone utils
 */
public class PhoneUtil {

    /**
     * @return The MAC address, the format is "XX:XX:XX:XX:XX:XX"
     */
    public static String getMACAddress(String interfaceName) {
        // Returns on the first interface whose name matches case-insensitively, or on the very
        // first interface when interfaceName is null. A null result means no interface matched or
        // an exception was thrown and swallowed.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) {
                        continue;
                    }
                }
                byte[] mac = intf.getHardwareAddress();
                // An interface without a hardware address yields "" rather than null, so
                // getPhoneMac treats it as found and does not fall back.
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++) {
                    // Each byte becomes two uppercase hex digits plus a colon, and negative bytes
                    // print unsigned, so {0x00, 0x1A, -1} gives "00:1A:FF:" before the trailing
                    // colon is removed. An empty array leaves buf empty and returns "".
                    buf.append(String.format("%02X:", mac[idx]));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static String getPhoneMacWithWifi(Context context) {
        //wifi mac
        String wifiMac = "";
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // Any failure here, such as a missing Wi-Fi service, is printed and leaves the result
            // as "".
            wifiMac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiMac;
    }

    /**
     * @return The phone's MAC
     */
    public static String getPhoneMac(Context context) {
        // Each interface is looked up twice, once for the null test and once for the value.
        if (getMACAddress("wlan0") != null) {
            return getMACAddress("wlan0");
        }
        if (getMACAddress("eth0") != null) {
            return getMACAddress("eth0");
        }

        String mac2 = getPhoneMacWithWifi(context);
        return mac2;
    }

    /**
     * @return Your appication's package name, can be used for app id
     */
    public static String getAppPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    public static String getPushToken(Context context) {
        String mac = getPhoneMac(context);
        String imei = getPhoneImei(context);
        // This is plain string concatenation, so a null MAC or IMEI enters the hash as the text
        // "null".
        return MD5Util.MD5(mac + imei + getAppPackageName(context));
    }

    public static String getPhoneName() {
        return Build.MODEL;
    }

    /**
     * ip地址
     */
    public static String getLocalIpAddress2() {
        String ipaddress = null;

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Matches on display name, not name. Every IPv4 address found overwrites the
                // previous one, so the last match in enumeration order wins, and null is returned
                // when neither interface has one.
                if (intf.getDisplayName().equals("eth0")) {
                    List<InetAddress> lists = Collections.list(intf.getInetAddresses());
                    for (InetAddress a : lists) {
                        if (a instanceof Inet4Address) {
                            ipaddress = a.getHostAddress();
                        }
                    }
                } else if (intf.getDisplayName().equals("wlan0")) {
                    List<InetAddress> lists = Collections.list(intf.getInetAddresses());
                    for (InetAddress a : lists) {
                        if (a instanceof Inet4Address) {
                            ipaddress = a.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * @return phone's IMEI
     */
    public static String getPhoneImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, including a SecurityException from the telephony service, makes
            // the method return null.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
        return imei;
    }

    /**
     * @return API
     */
    public static String getAPI() {
        // For example, SDK_INT 29 gives "29".
        return "" + Build.VERSION.SDK_INT;
    }

    /**
     * @return API
     */
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneInfo() {
        return android.os.Build.MANUFACTURER;
    }

}
