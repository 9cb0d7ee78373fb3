/*
 * Handles the login response. On success it writes the user's session and profile into
 * preferences, initialises HttpApi and replaces the login screen with MainActivity. On a rejected
 * login it shows the server message and moves focus back to the fragment's password field. The
 * loading dialog is dismissed first on every path, including failure.
 */
package com.garrebex.passerby.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.http.ApiUrls;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Login;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

class LoginCallback implements ConfigFetcher.ResponseCallback {

    final LoginFragment fragment;

    LoginCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        // Dismissed before parsing, so the dialog never outlives the request, whatever the body
        // holds.
        LoadingHelper.dismiss();
        Login login = GsonUtils.fromJson(response, Login.class);
        // A body that does not parse ends like a failed request: the dialog is dismissed, no more.
        if (login == null) {
            return;
        }
        // Only code "1" counts as a successful login; any other code, including a missing one,
        // takes the error branch.
        if ("1".equals(login.code)) {
            Login.UserInfo userInfo = login.userinfo;
            PrefsUtils.putString("uid", userInfo.id);
            PrefsUtils.putString("nickname", userInfo.nickname);
            PrefsUtils.putString("platid", userInfo.platid);
            PrefsUtils.putString("gender", userInfo.sex);
            PrefsUtils.putString("province", userInfo.province);
            PrefsUtils.putString("city", userInfo.city);
            PrefsUtils.putString("district", userInfo.district);
            // The parts are joined with hyphens as given, so year 1990, month 5 and day 12 become
            // "1990-5-12", with no zero padding.
            PrefsUtils.putString("birthday", userInfo.birthyear + "-" + userInfo.birthmonth + "-" + userInfo.birthday);
            PrefsUtils.putString("token", userInfo.token);
            PrefsUtils.putBoolean("isLogin", true);
            // Skipped when the server sends no mobile, which leaves any earlier stored phoneNumber
            // in place.
            if (!TextUtils.isEmpty(userInfo.mobile)) {
                PrefsUtils.putString("phoneNumber", userInfo.mobile);
            }
            PrefsUtils.putString("avatar", userInfo.headpath == null ? "" : userInfo.headpath.W180);

            if ("1".equals(userInfo.invitefrom.code)) {
                ApiUrls.inviteName = userInfo.invitefrom.name;
                // The key is built from the token stored a few lines above, so that write has to
                // come first. The stored value is always "1" because of the enclosing check.
                PrefsUtils.putString("invite_code_" + PrefsUtils.getString("token", ""), userInfo.invitefrom.code);
            }
            HttpApi.init();
            // Finishing the host activity after starting MainActivity keeps back navigation from
            // returning to the login screen.
            fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
            fragment.getActivity().finish();
        } else {
            ToastUtils.show(login.message);
            fragment.passwordInput.requestFocus();
        }
    }

    @Override
    public void onFailure(String msg) {
        LoadingHelper.dismiss();
    }

}
