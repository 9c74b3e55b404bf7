package com.belsato.NetworkDiscovery;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;

/**
 * The device's Wi-Fi connection and address, as ActivityNet shows them and a discovery scans them.
 */
public class NetInfo {
    private final Context context;
    private WifiInfo info;

    public String ssid, bssid, macAddress;
    public int speed = 0;
    public String ip = "0.0.0.0";
    public int cidr = 24;
    public String intf = "";

    public NetInfo(Context context) {
        this.context = context;
    }

    /**
     * False when there is no Wi-Fi connection info; else fills ssid, bssid, macAddress and speed.
     */
    public boolean getWifiInfo() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null) {
            return false;
        }
        ssid = info.getSSID();
        bssid = info.getBSSID();
        macAddress = info.getMacAddress();
        speed = info.getLinkSpeed();
        return true;
    }

    /**
     * Needs an earlier getWifiInfo call that returned true; info is null before that.
     */
    public SupplicantState getSupplicantState() {
        return info.getSupplicantState();
    }

    /**
     * Fills ip from the Wi-Fi connection, and cidr and intf from the interface that holds it.
     */
    public void getIp() {
        if (info == null && !getWifiInfo()) {
            return;
        }
        int address = info.getIpAddress();
        // The int holds the first octet in its lowest byte: 0x2501A8C0 gives 192.168.1.37.
        ip = (address & 0xff) + "." + (address >> 8 & 0xff) + "." + (address >> 16 & 0xff) + "." + (address >> 24 & 0xff);
        try {
            InetAddress inetAddress = InetAddress.getByName(ip);
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);
            if (networkInterface != null) {
                intf = networkInterface.getName();
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    if (inetAddress.equals(interfaceAddress.getAddress())) {
                        // The prefix length of the entry that holds this address replaces the /24
                        // default.
                        cidr = interfaceAddress.getNetworkPrefixLength();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getUnsignedLongFromIp(String ip) {
        String[] parts = ip.split("\\.");
        long value = 0;
        for (String part : parts) {
            value = value << 8 | Integer.parseInt(part);
        }
        return value;
    }

    public static String getIpFromLongUnsigned(long ip) {
        // The inverse of getUnsignedLongFromIp, highest byte first.
        return (ip >> 24 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip & 0xff);
    }
}
