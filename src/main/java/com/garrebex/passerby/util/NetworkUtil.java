/*
 * Answers the app's network questions: whether and how it is connected, a readable name for the
 * link, the local IP and Wi-Fi MAC, and numeric codes for access type and SIM operator. Most
 * methods query ConnectivityManager, TelephonyManager or WifiManager afresh on each call.
 * getAccessTypeCode, getOperatorCode and getWifiMacAddress use the application context rather than
 * a passed one. The static pcMode flag is the only shared state: set through setPcMode, it makes
 * isNetworkConnected report true and makes describeNetwork name a missing network "PC". The codes
 * returned are enum ordinals, so the order of the constants is part of the output.
 */
package com.garrebex.passerby.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garrebex.passerby.PasserbyApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static final int NONE = -1;
    public static final int MOBILE = 0;
    public static final int WIFI = 1;

    /**
     * Gateway addresses that isHotspotEnabled compares against the current DHCP gateway.
     */
    private static final String HOTSPOT_IP_ANDROID = "192.168.43.1";
    private static final String HOTSPOT_IP_IPHONE = "172.20.10.1";

    /**
     * Starts false and changes only through setPcMode; it is read by isNetworkConnected and
     * describeNetwork.
     */
    private static boolean pcMode = false;

    public static boolean isNetworkConnected(Context context) {
        // In pc mode the connectivity service is not consulted at all.
        if (!pcMode) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // With no default network the active info is null, which reports false.
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return true;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Queries the mobile transport by type rather than asking for the active network.
        NetworkInfo network = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return network != null && network.isConnected();
    }

    /**
     * 判断wifi是否连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike isMobileConnected, a missing connectivity service gives false here.
        if (connectivityManager == null) {
            return false;
        }
        // Same per-type query as isMobileConnected, done for Wi-Fi.
        NetworkInfo netInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private static InetAddress intToInetAddress(int hostAddress) {
        // The lowest byte becomes the first octet: 0x012BA8C0 yields bytes C0, A8, 2B, 01, that is
        // 192.168.43.1.
        byte[] addressBytes = {(byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};
        InetAddress address = null;
        try {
            address = InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null only if getByAddress threw.
        return address;
    }

    public static boolean isHotspotEnabled(Context context) {
        // True only when the gateway of the current Wi-Fi DHCP lease equals one of the two hotspot
        // addresses. A missing Wi-Fi service, DHCP info or address leaves it false.
        boolean flag = false;
        WifiManager wifimanager = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        if (wifimanager != null) {
            DhcpInfo dhcpInfo = wifimanager.getDhcpInfo();
            if (dhcpInfo != null) {
                InetAddress ia = intToInetAddress(dhcpInfo.gateway);
                if (ia != null) {
                    String address = ia.getHostAddress();
                    //android ip
                    boolean isAndroidHotspot = TextUtils.equals(address, HOTSPOT_IP_ANDROID);
                    //iphone ip
                    boolean isIphoneHotspot = TextUtils.equals(address, HOTSPOT_IP_IPHONE);
                    flag = isAndroidHotspot || isIphoneHotspot;
                }
            }
        }
        return flag;
    }

    public static boolean isPcMode() {
        return NetworkUtil.pcMode;
    }

    public static void setPcMode(final boolean pcMode) {
        NetworkUtil.pcMode = pcMode;
    }

    public static int getCurrentNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkinfo;
        // A null ConnectivityManager surfaces here as a NullPointerException and maps to NONE.
        try {
            networkinfo = connectivityManager.getActiveNetworkInfo();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return NONE;
        }
        return resolveNetworkType(networkinfo);
    }

    public static int resolveNetworkType(NetworkInfo networkinfo) {
        // Disconnected or null info gives NONE (-1) and a connected mobile link gives MOBILE (0).
        // Any other connected type, such as ethernet, gives WIFI (1).
        return (networkinfo != null && networkinfo.isConnected()) ?
                (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE ? MOBILE : WIFI) : NONE;
    }

    public static String getNetworkName(Context context) {
        String value = null;
        ConnectivityManager cm = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            // An exception from the lookup or from describeNetwork leaves the result null, as does
            // a missing service.
            try {
                NetworkInfo networkinfo = cm.getActiveNetworkInfo();
                value = describeNetwork(context, networkinfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static String describeNetwork(Context context, NetworkInfo networkinfo) {
        // With no active network, this returns "PC" in pc mode and null otherwise.
        if (networkinfo == null) {
            return pcMode ? "PC" : null;
        }
        if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // Only mobile links get a radio-specific name; every other connection type is reported
            // as "WIFI".
            return getMobileNetworkTypeName(mTelephonyManager.getNetworkType());
        }
        return "WIFI";
    }

    private static String getMobileNetworkTypeName(int networkType) {
        String networkTypeName;
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
            networkTypeName = "GPRS";
            break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            networkTypeName = "EDGE";
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            networkTypeName = "UMTS";
            break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            networkTypeName = "CDMA";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            networkTypeName = "CDMA - EvDo rev. 0";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            networkTypeName = "CDMA - EvDo rev. A";
            break;
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            networkTypeName = "CDMA - 1xRTT";
            break;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            networkTypeName = "HSDPA";
            break;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            networkTypeName = "HSUPA";
            break;
        case TelephonyManager.NETWORK_TYPE_HSPA:
            networkTypeName = "HSPA";
            break;
        case TelephonyManager.NETWORK_TYPE_IDEN:
            networkTypeName = "iDEN";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            networkTypeName = "CDMA - EvDo rev. B";
            break;
        case TelephonyManager.NETWORK_TYPE_LTE:
            networkTypeName = "LTE";
            break;
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            networkTypeName = "CDMA - eHRPD";
            break;
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            networkTypeName = "HSPA+";
            break;
        // Any radio type not listed above, including the unknown type, maps to "UNKNOWN".
        default:
            networkTypeName = "UNKNOWN";
        }
        return networkTypeName;
    }

    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            // Interfaces and addresses are scanned in the order the platform returns them, and the
            // first non-loopback address of the wanted family wins.
            List<NetworkInterface> interfaces = Collections.list(
                    NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addresses = Collections.list(intf.getInetAddresses());
                for (InetAddress inetAddress : addresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        // The address is uppercased before matching, so IPv6 results come back in
                        // capitals.
                        String sAddr = inetAddress.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                // Drops an IPv6 zone suffix: "FE80::1%WLAN0" becomes "FE80::1".
                                int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Returns "" when nothing matches or any exception occurs during enumeration.
        return "";
    }

    /**
     * The ordinals are the codes returned by getOperatorCode (UNKNOWN 0, TELECOM 1, UNICOM 2,
     * MOBILE 3), so reordering the constants changes what callers receive.
     */
    enum Operation {
        UNKNOWN,
        TELECOM,
        UNICOM,
        MOBILE;
    }

    /**
     * The ordinals are the codes returned by getAccessTypeCode, from UNKNOWN 0 through FOURTH_G 4.
     * The order matters here just as it does for Operation.
     */
    enum AccessType {
        UNKNOWN,
        WIFI,
        SECOND_G,
        THIRD_G,
        FOURTH_G;
    }

    private static AccessType getAccessType(final NetworkInfo networkInfo) {
        AccessType accessType = AccessType.UNKNOWN;
        // A null networkInfo throws here, and getAccessTypeCode catches it and reports UNKNOWN.
        int type = networkInfo.getType();
        switch (type) {
        case ConnectivityManager.TYPE_WIFI:
            accessType = AccessType.WIFI;
            break;
        case ConnectivityManager.TYPE_MOBILE:
            TelephonyManager tm = (TelephonyManager)PasserbyApplication
                    .getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Only the listed radio types are graded. HSPA, HSUPA, HSPA+, 1xRTT, eHRPD, iDEN and
            // any other type stay UNKNOWN, as do connections that are neither Wi-Fi nor mobile.
            switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                accessType = AccessType.FOURTH_G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS: //3G
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                accessType = AccessType.THIRD_G;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS: //2G
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                accessType = AccessType.SECOND_G;
                break;
            }
            break;
        }
        return accessType;
    }

    public static int getAccessTypeCode() {
        AccessType accessType = AccessType.UNKNOWN;
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                PasserbyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                accessType = getAccessType(connectivityManager.getActiveNetworkInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For example, an LTE mobile connection returns 4, Wi-Fi returns 1 and no network returns
        // 0.
        return accessType.ordinal();
    }

    //运营商代码
    public static int getOperatorCode() {
        // The operator is named by the SIM's MCC+MNC code ("" when there is none).
        final String simOperator = String.valueOf(((TelephonyManager) PasserbyApplication.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
        // This is a prefix match on the operator code. A null operator reads as "null" through
        // String.valueOf and, like "" or any unmatched value, stays UNKNOWN. For example, "46002"
        // gives MOBILE, ordinal 3.
        Operation operatorType = Operation.UNKNOWN;
        if (simOperator.startsWith("46000") || simOperator.startsWith("46002")) { //中国移动
            operatorType = Operation.MOBILE;
        } else if (simOperator.startsWith("46001")) { //中国联通
            operatorType = Operation.UNICOM;
        } else if (simOperator.startsWith("46003")) { //中国电信
            operatorType = Operation.TELECOM;
        }
        return operatorType.ordinal();
    }

    public static String getWifiMacAddress() {
        final WifiManager wm = (WifiManager) PasserbyApplication.getContext().getSystemService(
                Context.WIFI_SERVICE);
        if (null != wm) {
            final WifiInfo info = wm.getConnectionInfo();
            if (null != info) {
                // Returns "" only when the Wi-Fi service or the connection info is missing;
                // otherwise the platform's reported address is passed through unchanged.
                return info.getMacAddress();
            }
        }
        return "";
    }

}
