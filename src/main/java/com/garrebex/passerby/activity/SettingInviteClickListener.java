/*
 * Sends the typed invite code, or asks for one when the input is empty.
 */
package com.garrebex.passerby.activity;

import android.text.TextUtils;
import android.view.View;

import com.garrebex.passerby.util.ToastUtils;

class SettingInviteClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingInviteClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String code = activity.inviteCodeInput.getText().toString();
        // Only an empty string is rejected; the code is sent exactly as typed, without trimming.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入邀请码");
        } else {
            activity.sendInvite(code);
        }
    }

}
