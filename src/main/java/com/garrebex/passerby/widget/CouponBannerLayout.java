/*
 * BannerLayout that works out the screen width, a banner height of 0.3472222 times that width, and
 * the display density when it is built. Both constructors reach initSize because the one-argument
 * form delegates with null attrs.
 */
package com.garrebex.passerby.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garrebex.passerby.util.ScreenUtils;

public class CouponBannerLayout extends BannerLayout {
    private int screenWidth;
    private int bannerHeight;
    private float density;

    public CouponBannerLayout(Context context) {
        this(context, null);
    }

    public CouponBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize(context);
    }

    private void initSize(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        // The cast truncates. A width of 1080 gives 374.99997, so the height is 374, not 375.
        bannerHeight = (int) (0.3472222F * screenWidth);
        density = context.getResources().getDisplayMetrics().density;
    }
}
