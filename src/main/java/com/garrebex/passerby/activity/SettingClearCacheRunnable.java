/*
 * Runnable whose only action is to show the cache-cleared toast.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.util.ToastUtils;

class SettingClearCacheRunnable implements Runnable {
    final SettingActivity activity;

    SettingClearCacheRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.show("清除缓存成功");
    }

}
