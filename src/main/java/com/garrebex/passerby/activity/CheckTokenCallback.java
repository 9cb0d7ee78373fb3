/*
 * Finishes the start-up token check that StartHandler begins. On code "1" it copies the returned
 * user profile into preferences and opens MainActivity. Otherwise it shows the server message and
 * opens the login screen, and in either case the start activity then finishes. A request failure
 * posts CODE_NOT_FOUND to the activity's handler.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;

import com.garrebex.passerby.http.bean.CheckTokenBean;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;
import com.garrebex.passerby.http.ApiUrls;
import com.garrebex.passerby.http.ConfigFetcher;

class CheckTokenCallback implements ConfigFetcher.ResponseCallback
{
    final StartHandler handler;

    CheckTokenCallback(StartHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onSuccess(String content)
    {
        CheckTokenBean tokenBean = GsonUtils.fromJson(content, CheckTokenBean.class);
        if ("1".equals(tokenBean.code))
        {
            CheckTokenBean.UserInfo info = tokenBean.userinfo;
            // A missing userinfo still counts as success: MainActivity opens without the saved
            // profile being refreshed.
            if (null != info)
            {
                if ("1".equals(info.invitefrom.code))
                {
                    ApiUrls.inviteName = info.invitefrom.name;
                    // The key joins "invite_code_" with the current token, so each saved token
                    // keeps its own invite entry.
                    PrefsUtils.putString("invite_code_" + PrefsUtils.getString("token", ""), info.invitefrom.code);
                }
                PrefsUtils.putString("uid", info.id);
                PrefsUtils.putString("nickname", info.nickname);
                PrefsUtils.putString("platid", info.platid);
                PrefsUtils.putString("gender", info.sex);
                PrefsUtils.putString("province", info.province);
                PrefsUtils.putString("city", info.city);
                PrefsUtils.putString("district", info.district);
                // The three fields are joined as given with dashes, e.g. 1990, 5 and 3 become
                // "1990-5-3", with no zero padding.
                PrefsUtils.putString("birthday", info.birthyear + "-" + info.birthmonth + "-" + info.birthday);
                PrefsUtils.putString("avatar", info.headpath.W180);
                PrefsUtils.putString("phoneNumber", info.mobile);
            }
            handler.activity.startActivity(new Intent(handler.activity, MainActivity.class));
        }
        else
        {
            ToastUtils.show(tokenBean.message);
            AuthenticationActivity.startWithType(handler.activity, AuthenticationActivity.TYPE_LOGIN);
        }
        // Runs after both branches, so the start screen is removed from the back stack whichever
        // screen opened.
        handler.activity.finish();
    }

    @Override
    public void onFailure(String errorMessage)
    {
        handler.activity.handler.sendEmptyMessage(StartActivity.CODE_NOT_FOUND);
    }
}
