package com.garrebex.passerby.fragment;

import android.content.Intent;

import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Login;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.PrefsUtils;

/**
 * Handles the login response after registration and saves the returned user profile.
 */
class RegisterLoginCallback implements ConfigFetcher.ResponseCallback {

    final RegisterFragment fragment;

    RegisterLoginCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        // The loading dialog is dismissed on every outcome before parsing, so a non-success code
        // leaves no spinner behind.
        LoadingHelper.dismiss();
        Login login = GsonUtils.fromJson(response, Login.class);
        // "1" is the only code treated as success. Any other code, or a body that does not parse,
        // does nothing more than the dismissal above.
        if (login != null && "1".equals(login.code)) {
            Login.UserInfo userinfo = login.userinfo;
            PrefsUtils.putString2("uid", userinfo.id);
            PrefsUtils.putString2("nickname", userinfo.nickname);
            PrefsUtils.putString2("platid", userinfo.platid);
            PrefsUtils.putString2("gender", userinfo.sex);
            PrefsUtils.putString2("province", userinfo.province);
            PrefsUtils.putString2("city", userinfo.city);
            PrefsUtils.putString2("district", userinfo.district);
            // Joined without padding, so year 1990, month 5, day 3 is stored as "1990-5-3".
            PrefsUtils.putString2("birthday", userinfo.birthyear + "-" + userinfo.birthmonth + "-" + userinfo.birthday);
            PrefsUtils.putString2("token", userinfo.token);
            PrefsUtils.putBoolean2("isLogin", true);
            // The phone number is taken from the input field, not from the response.
            PrefsUtils.putString2("phoneNumber", fragment.phoneInput.getText().toString());
            PrefsUtils.putString2("avatar", userinfo.headpath == null ? "" : userinfo.headpath.W180);
            // Every value is stored before MainActivity starts and this screen finishes.
            Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
            fragment.startActivity(intent);
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onFailure(String response) {
        LoadingHelper.dismiss();
    }

}
