/*
 * Social-SDK client listener for SettingActivity whose onStart and onComplete both do nothing, so
 * the status and entity reported on completion are dropped.
 */
package com.garrebex.passerby.activity;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareClientListener implements SocializeListeners.SocializeClientListener
{
    final SettingActivity activity;

    ShareClientListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {
        // Nothing happens
    }

    @Override
    public void onComplete(int status, SocializeEntity entity)
    {
    }
}
