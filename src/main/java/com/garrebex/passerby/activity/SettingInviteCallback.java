/*
 * Handles the server's answer to an invite code entered in settings. On code "1" it closes the
 * dialog and shows the message. It then displays and remembers the inviter's name and saves an
 * entry keyed by the token. Any other code shows the message in messageText and makes it visible.
 */
package com.garrebex.passerby.activity;

import android.view.View;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.ApiUrls;
import com.garrebex.passerby.http.bean.InviteMessage;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

class SettingInviteCallback implements ConfigFetcher.ResponseCallback
{
    final SettingActivity activity;

    SettingInviteCallback(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        InviteMessage message = GsonUtils.fromJson(content, InviteMessage.class);
        if ("1".equals(message.code))
        {
            // The dialog closes only on success, so on a rejected code it stays open with the
            // error shown.
            activity.dialog.dismiss();
            ToastUtils.show(message.message);
            activity.nameText.setText(message.invitefrom.name);
            ApiUrls.inviteName = message.invitefrom.name;
            // Same key form as CheckTokenCallback: "invite_code_" followed by the saved token.
            PrefsUtils.putString("invite_code_" + PrefsUtils.getString("token", ""), message.code);
        }
        else
        {
            activity.messageText.setVisibility(View.VISIBLE);
            activity.messageText.setText(message.message);
        }
    }

    @Override
    public void onFailure(String errorMessage)
    {
        // Do nothing, just ignore...
    }
}
