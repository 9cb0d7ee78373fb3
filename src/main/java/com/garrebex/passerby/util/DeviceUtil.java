/*
 * A single static check of the running SDK level against Build.VERSION_CODES.M.
 */
package com.garrebex.passerby.util;

import android.os.Build;

public class DeviceUtil {

    /**
     * Runtime permissions exist from Android 6.0 (API 23) on.
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
