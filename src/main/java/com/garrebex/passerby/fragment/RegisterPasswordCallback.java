/*
 * Handles the reply that finishes registration by setting a password. The server message is
 * toasted. On code "1" the user's fields and the login flag go to preferences, HttpApi is
 * initialised, the main screen opens and the current activity closes. An empty reply and a failed
 * request both show a registration-failed toast.
 */
package com.garrebex.passerby.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Login;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

class RegisterPasswordCallback implements ConfigFetcher.ResponseCallback {

    final RegisterPasswordFragment fragment;

    RegisterPasswordCallback(RegisterPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        if(!TextUtils.isEmpty(response)) {
            Login login = GsonUtils.fromJson(response, Login.class);
            ToastUtils.show(login.message);
            if (login.code.equals("1")) {
                Login.UserInfo user = login.userinfo;
                PrefsUtils.putString("uid", user.id);
                PrefsUtils.putString("nickname", user.nickname);
                PrefsUtils.putString("token", user.token);
                // Unlike the other login paths in this package, this one takes the phone number
                // from the reply's mobile field.
                PrefsUtils.putString("phoneNumber", user.mobile);
                // Without a head picture the avatar is saved as an empty string.
                PrefsUtils.putString("avatar", user.headpath == null ? "" : user.headpath.W180);
                PrefsUtils.putString("birthday", user.birthyear + "-" + user.birthmonth + "-" + user.birthday);
                PrefsUtils.putString("province", user.province);
                PrefsUtils.putString("city", user.city);
                PrefsUtils.putString("district", user.district);
                PrefsUtils.putString("gender", user.sex);
                PrefsUtils.putString("nickname", user.nickname);
                PrefsUtils.putBoolean("isLogin", true);
                // HttpApi.init is called after every preference write and before the main screen
                // opens.
                HttpApi.init();
                Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
            }
        } else {
            ToastUtils.show("注册失败!");
        }
    }

    @Override
    public void onFailure(String response) {
        ToastUtils.show("注册失败!");
    }

}
