/*
 * Builds a one-shot snapshot of device facts in the constructor: used and total bytes of the data
 * partition, the Wi-Fi name, DHCP addresses as dotted strings, the model and RAM figures. Storage
 * is computed first. A null context returns right after that, which leaves the network strings
 * null and the RAM counts at zero. toString prints every field.
 */
package vip.qfq.system;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import app.memory.MemoryUtil;

public class PhoneInfo {
    /**
     * These stay null when the context is null, or when WifiManager or its DhcpInfo is
     * unavailable.
     */
    public String wifiName;
    public String ipAddress;
    public String netMask;
    public String gateway;
    public String serverAddress;
    public String dns1;
    public String dns2;

    public String model = Build.MODEL;
    /**
     * All four are byte counts. The ROM pair comes from StatFs on the data directory and the RAM
     * pair from ActivityManager.MemoryInfo.
     */
    public long availRamMem, totalRamMem, availRomMem, totalRomMem;

    public PhoneInfo(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long totalBlocks = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long blockSize = stat.getBlockSizeLong();
        // Bytes are block count times block size. For example, 1,000,000 free blocks of 4096 bytes
        // give 4,096,000,000.
        availRomMem = availableBlocks * blockSize;
        totalRomMem = totalBlocks * blockSize;

        // Storage figures need no context, so they are filled before this early exit.
        if (context == null) return;
        wifiName = getWifiName(context);

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (dhcpInfo != null) {
                ipAddress = intToIp(dhcpInfo.ipAddress);
                netMask = intToIp(dhcpInfo.netmask);
                gateway = intToIp(dhcpInfo.gateway);
                serverAddress = intToIp(dhcpInfo.serverAddress);
                dns1 = intToIp(dhcpInfo.dns1);
                dns2 = intToIp(dhcpInfo.dns2);
            }
        }

        ActivityManager.MemoryInfo memoryInfo = MemoryUtil.getMemoryInfo(context);
        availRamMem = memoryInfo.availMem;
        totalRamMem = memoryInfo.totalMem;
    }

    /**
     * Picks a source by SDK level. Levels up to O (26), and P (28), read the SSID from
     * WifiManager. O_MR1 (27) reads the active network's extra info. Every level above P returns
     * an empty string. Double quotes are stripped in both readable cases.
     */
    private String getWifiName(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > Build.VERSION_CODES.O && sdk != Build.VERSION_CODES.P) {
            if (sdk == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected() && info.getExtraInfo() != null) {
                    // The extra info can carry the SSID in quotes, so every double quote is
                    // removed.
                    return info.getExtraInfo().replace("\"", "");
                }
            }
            return "";
        }

        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // getSSID wraps a UTF-8 name in double quotes, and those are removed here.
        return wifiInfo.getSSID().replace("\"", "");
    }

    /**
     * DhcpInfo stores the first octet in the low byte, so bytes are read low to high. For example,
     * 0x0101A8C0 gives 192.168.1.1. The 0xFF mask drops the bits that the arithmetic shift
     * sign-extends, so -1 gives 255.255.255.255.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + ((i >> 24) & 0xFF);
    }

    /**
     * Null strings print as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "PhoneInfo{" +
                "wifiName='" + wifiName + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", netMask='" + netMask + '\'' +
                ", gateway='" + gateway + '\'' +
                ", serverAddress='" + serverAddress + '\'' +
                ", dns1='" + dns1 + '\'' +
                ", dns2='" + dns2 + '\'' +
                ", model='" + model + '\'' +
                ", availRamMem=" + availRamMem +
                ", totalRamMem=" + totalRamMem +
                ", availRomMem=" + availRomMem +
                ", totalRomMem=" + totalRomMem +
                '}';
    }
}
