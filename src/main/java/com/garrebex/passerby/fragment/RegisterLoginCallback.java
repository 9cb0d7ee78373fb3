/*
 * Logs the new user in after registration. It closes the loading dialog first. On a success reply
 * it saves the user's profile, token and login flag to preferences, opens the main screen and
 * closes the current activity. A failed request only closes the dialog.
 */
package com.garrebex.passerby.fragment;

import android.content.Intent;

import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Login;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.PrefsUtils;

class RegisterLoginCallback implements ConfigFetcher.ResponseCallback {

    final RegisterFragment fragment;

    RegisterLoginCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        LoadingHelper.dismiss();
        Login login = GsonUtils.fromJson(response, Login.class);
        // "1" is the only code treated as success. Any other code, or a body that does not parse,
        // does nothing more than the dismissal above.
        if (login != null && "1".equals(login.code)) {
            Login.UserInfo userinfo = login.userinfo;
            PrefsUtils.putString("uid", userinfo.id);
            PrefsUtils.putString("nickname", userinfo.nickname);
            PrefsUtils.putString("platid", userinfo.platid);
            PrefsUtils.putString("gender", userinfo.sex);
            PrefsUtils.putString("province", userinfo.province);
            PrefsUtils.putString("city", userinfo.city);
            PrefsUtils.putString("district", userinfo.district);
            // The birthday is joined as year-month-day with no padding, so 1990, 3 and 7 are saved
            // as "1990-3-7".
            PrefsUtils.putString("birthday", userinfo.birthyear + "-" + userinfo.birthmonth + "-" + userinfo.birthday);
            PrefsUtils.putString("token", userinfo.token);
            PrefsUtils.putBoolean("isLogin", true);
            // The phone number is read from the fragment's input field when the reply arrives; it
            // is not taken from the reply.
            PrefsUtils.putString("phoneNumber", fragment.phoneInput.getText().toString());
            // An absent head picture is saved as an empty avatar string.
            PrefsUtils.putString("avatar", userinfo.headpath == null ? "" : userinfo.headpath.W180);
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
