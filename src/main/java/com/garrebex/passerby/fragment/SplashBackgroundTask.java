/*
 * When run, starts the given fade animation on the splash image and sets the given bitmap as that
 * image's background.
 */
package com.garrebex.passerby.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.animation.AlphaAnimation;

import com.garrebex.passerby.util.BitmapUtils;

class SplashBackgroundTask implements Runnable {

    final SplashFragment fragment;

    final AlphaAnimation animation;

    final Bitmap bitmap;

    SplashBackgroundTask(SplashFragment fragment, AlphaAnimation animation, Bitmap bitmap) {
        this.fragment = fragment;
        this.animation = animation;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        fragment.splashImage.startAnimation(animation);
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable with
        // the same drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            fragment.splashImage.setBackground(BitmapUtils.toDrawable(bitmap));
        } else {
            fragment.splashImage.setBackgroundDrawable(BitmapUtils.toDrawable(bitmap));
        }
    }

}
