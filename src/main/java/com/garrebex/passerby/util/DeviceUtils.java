/*
 * Builds a device label from maker and model, adding the maker only when the model does not
 * already start with it. The check is case-sensitive.
 */
package com.garrebex.passerby.util;

import android.os.Build;

public class DeviceUtils {

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
}
