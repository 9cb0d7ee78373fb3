/*
 * Logs out from the settings screen by removing the saved login flag, token and phone number. It
 * revokes the SINA, QQ and WEIXIN authorisations through deleteOauth, then opens the
 * authentication screen and closes settings.
 */
package com.garrebex.passerby.activity;

import android.view.View;

import com.garrebex.passerby.util.PrefsUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

class LogoutClickListener implements View.OnClickListener
{
    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        PrefsUtils.remove("isLogin");
        PrefsUtils.remove("token");
        PrefsUtils.remove("phoneNumber");
        activity.deleteOauth(SHARE_MEDIA.SINA);
        activity.deleteOauth(SHARE_MEDIA.QQ);
        activity.deleteOauth(SHARE_MEDIA.WEIXIN);
        AuthenticationActivity.start(activity);
        activity.finish();
    }
}
