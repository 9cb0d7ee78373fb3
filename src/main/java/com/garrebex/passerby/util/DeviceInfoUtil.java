/*
 * Reads phone and SIM identifiers from the telephony service and the secure ANDROID_ID setting,
 * and either folds them into one device UUID or returns them one at a time. Each call asks the
 * platform anew. deviceId and simSerialNumber turn a refused permission into null, so callers keep
 * running.
 */
package com.garrebex.passerby.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garrebex.passerby.PasserbyApplication;

import java.util.UUID;

public class DeviceInfoUtil {

    private static Context getAppContext() {
        return PasserbyApplication.getContext();
    }

    /**
     * Null where the platform refuses it (from Android 10 it throws SecurityException for apps).
     */
    private static String deviceId(TelephonyManager tm) {
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Mirrors deviceId: null instead of a SecurityException when the platform withholds the SIM
     * serial.
     */
    private static String simSerialNumber(TelephonyManager tm) {
        try {
            return tm.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 获得一个UUID，设备的唯一标识
     *
     * @return the unique device id.
     */
    public static String getUniqueDeviceId() {
        final TelephonyManager tm = (TelephonyManager) getAppContext()
                .getSystemService(
                        Context.TELEPHONY_SERVICE);

        //imei或者MEID
        final String tmDevice = "" + deviceId(tm);

        //simSerialNumber
        String tmSerial = "";
        // With no SIM the serial stays "", whose hash is 0.
        if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            tmSerial = "" + simSerialNumber(tm);
        }
        final String androidId = ""
                + Settings.Secure.getString(
                        getAppContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);

        // The high 64 bits are the ANDROID_ID hash widened to long. The low 64 bits are the
        // device-id hash shifted left 32 places, ORed with the serial hash. Identical inputs give
        // the identical string on every call.
        final UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

        return deviceUuid.toString();
    }

    /**
     * 通过IMEI（International Mobile Equipment Identity,国际移动设备身份码）获取
     * 需要权限：READ_PHONE_STATE
     *
     * @return IMEI
     */
    public static String getImei() {
        final TelephonyManager tm = (TelephonyManager) getAppContext()
                .getSystemService(
                        Context.TELEPHONY_SERVICE);
        return deviceId(tm);
    }

    public static String getSimSerial() {
        final TelephonyManager tm = (TelephonyManager) getAppContext()
                .getSystemService(
                        Context.TELEPHONY_SERVICE);

        //simSerialNumber
        String tmSerial = "";
        // There are three outcomes: "" with no SIM, the serial itself, or null if the platform
        // refuses it.
        if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            tmSerial = simSerialNumber(tm);
        }
        return tmSerial;
    }

    public static boolean hasSim() {
        final TelephonyManager tm = (TelephonyManager) getAppContext()
                .getSystemService(
                        Context.TELEPHONY_SERVICE);
        int simState =  tm.getSimState();
        // Only SIM_STATE_ABSENT counts as missing, so unknown, locked or not-ready states report
        // true.
        return TelephonyManager.SIM_STATE_ABSENT != simState;
    }

}
