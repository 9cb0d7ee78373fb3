/*
 * Handles the reply to checking the current password by a login request. On code "1" it closes the
 * password dialog and opens UpdatePwdActivity with the checked password as "oldpass". Otherwise it
 * shows the server message and clears the password input.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Login;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class SafetyLoginCallback implements ConfigFetcher.ResponseCallback {
    final SafetyActivity activity;
    final String password;

    SafetyLoginCallback(SafetyActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onSuccess(String response) {
        final Login login = GsonUtils.fromJson(response, Login.class);
        // Unlike the other callbacks, there is no null check before reading the code.
        if (login.code.equals("1")) {// 登录成功
            if (null != activity.passwordDialog) {
                activity.passwordDialog.dismiss();
            }
            Intent intent = new Intent(activity, UpdatePwdActivity.class);
            // The password the user typed is passed on so the update screen can send it as the old
            // one.
            intent.putExtra("oldpass", password);
            activity.startActivity(intent);
        } else {
            ToastUtils.show(login.message);
            activity.passwordInput.setText("");
        }
    }

    @Override
    public void onFailure(String message) {
    }
}
