/*
 * Reports the default display's size in pixels. The size is read once through WindowManager and
 * then served from static fields. Either getter fills both fields, so the other dimension needs no
 * second lookup. The values stay fixed after the first read, so a later rotation or size change
 * does not update them.
 */
package com.garrebex.passerby.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * Zero means the size has not been read yet; any positive value counts as cached.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    private static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;

    }

    public static int getScreenWidth(Context context) {
        int screenWidth;
        if (cachedWidth > 0) {
            screenWidth = cachedWidth;
        } else {
            DisplayMetrics metrics = getDisplayMetrics(context);
            cachedWidth = metrics.widthPixels;
            cachedHeight = metrics.heightPixels;
            screenWidth = cachedWidth;
        }
        return screenWidth;

    }

    public static int getScreenHeight(Context context) {
        int screenHeight;
        if (cachedHeight > 0) {
            screenHeight = cachedHeight;
        } else {
            DisplayMetrics metrics = getDisplayMetrics(context);
            cachedWidth = metrics.widthPixels;
            cachedHeight = metrics.heightPixels;
            screenHeight = cachedHeight;
        }
        return screenHeight;
    }
}
