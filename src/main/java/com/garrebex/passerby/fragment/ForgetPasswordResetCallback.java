/*
 * Handles the reply to a password reset. The server message is toasted for any non-empty reply. On
 * code "1" the fragment logs in with the phone number and new password held by this callback. An
 * empty reply or a failed request does nothing.
 */
package com.garrebex.passerby.fragment;

import android.text.TextUtils;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Register;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class ForgetPasswordResetCallback implements ConfigFetcher.ResponseCallback {

    final ForgetPasswordFragment fragment;

    final String phone;

    final String password;

    /**
     * The phone number and password are kept until the reply arrives, because loginWithNewPassword
     * needs both of them.
     */
    ForgetPasswordResetCallback(ForgetPasswordFragment fragment, String phone, String password) {
        this.fragment = fragment;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onSuccess(String response) {
        if(!TextUtils.isEmpty(response)) {
            Register register = GsonUtils.fromJson(response, Register.class);
            ToastUtils.show(register.message);
            if (register.code.equals("1")) {
                fragment.loginWithNewPassword(phone, password);
            }
        }
    }

    @Override
    public void onFailure(String response) {
    }

}
