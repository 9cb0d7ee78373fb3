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
    public void onSuccess(String configContent) {
        LoadingHelper.dismiss();
        Login login = GsonUtils.fromJson(configContent, Login.class);
        // A body that does not parse ends like a failed request: the dialog is dismissed, no more.
        if (login == null) {
            return;
        }
        if ("1".equals(login.code)) {
            Login.UserInfo userInfo = login.userinfo;
            PrefsUtils.putString2("uid", userInfo.id);
            PrefsUtils.putString2("nickname", userInfo.nickname);
            PrefsUtils.putString2("platid", userInfo.platid);
            PrefsUtils.putString2("gender", userInfo.sex);
            PrefsUtils.putString2("province", userInfo.province);
            PrefsUtils.putString2("city", userInfo.city);
            PrefsUtils.putString2("district", userInfo.district);
            PrefsUtils.putString2("birthday", userInfo.birthyear + "-" + userInfo.birthmonth + "-" + userInfo.birthday);
            PrefsUtils.putString2("token", userInfo.token);
            PrefsUtils.putBoolean2("isLogin", true);
            if (!TextUtils.isEmpty(userInfo.mobile)) {
                PrefsUtils.putString2("phoneNumber", userInfo.mobile);
            }
            PrefsUtils.putString2("avatar", userInfo.headpath == null ? "" : userInfo.headpath.W180);

            if ("1".equals(userInfo.invitefrom.code)) {
                ApiUrls.inviteName = userInfo.invitefrom.name;
                PrefsUtils.putString2("invite_code_" + PrefsUtils.getString2("token", ""), userInfo.invitefrom.code);
            }
            HttpApi.init();
            fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
            fragment.getActivity().finish();
        } else {
            ToastUtils.show2(login.message);
            fragment.passwordInput.requestFocus();
        }
    }

    @Override
    public void onFailure(String msg) {
        LoadingHelper.dismiss();
    }

}
