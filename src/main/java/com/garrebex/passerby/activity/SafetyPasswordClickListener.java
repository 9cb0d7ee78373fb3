/*
 * Sends the typed password for checking, or asks for one when the input is empty.
 */
package com.garrebex.passerby.activity;

import android.text.TextUtils;
import android.view.View;

import com.garrebex.passerby.util.ToastUtils;

class SafetyPasswordClickListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyPasswordClickListener(SafetyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String pwd = activity.passwordInput.getText().toString();
        // isEmpty only rejects an empty string, so a password of spaces is still sent.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show("请输入密码!");
        } else {
            activity.verifyPassword(pwd);
        }
    }

}
