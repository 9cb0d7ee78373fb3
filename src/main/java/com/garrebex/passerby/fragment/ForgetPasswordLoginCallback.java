/*
 * Completes a password reset by logging in with the new password. On a success reply it saves the
 * login flag and the user's fields to preferences, opens the main screen and closes the current
 * activity. A failed request or any other code leaves the screen as it is.
 */
package com.garrebex.passerby.fragment;

import android.content.Intent;

import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Login;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;

class ForgetPasswordLoginCallback implements ConfigFetcher.ResponseCallback {

    final ForgetPasswordFragment fragment;

    final String phone;

    ForgetPasswordLoginCallback(ForgetPasswordFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onSuccess(String response) {
        Login login = GsonUtils.fromJson(response, Login.class);
        // "1" is the only success code; any other code, or a body that does not parse, leaves the
        // user on this screen.
        if (login != null && "1".equals(login.code)) {
            Login.UserInfo user = login.userinfo;
            PrefsUtils.putBoolean("isLogin", true);
            PrefsUtils.putString("nickname", user.nickname);
            PrefsUtils.putString("platid", user.platid);
            PrefsUtils.putString("gender", user.sex);
            PrefsUtils.putString("token", user.token);
            // The phone number stored is the one this callback was built with, not a value taken
            // from the reply.
            PrefsUtils.putString("phoneNumber", phone);
            // Without a head picture the avatar is saved as an empty string; otherwise the W180
            // variant of the picture is used.
            PrefsUtils.putString("avatar", user.headpath == null ? "" : user.headpath.W180);
            Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
            fragment.startActivity(intent);
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onFailure(String response) {
    }

}
