/*
 * Checks that the entered user name exists before a code is asked for. A reply with code "0" and
 * isExist "1" requests a code for that name and registers the SMS receiver. Any other reply
 * reports that the name does not exist and moves focus back to the phone field.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class FindPasswordVerifyCallback implements ConfigFetcher.ResponseCallback {

    final FindPasswordFragment fragment;

    final String username;

    FindPasswordVerifyCallback(FindPasswordFragment fragment, String username) {
        this.fragment = fragment;
        this.username = username;
    }

    @Override
    public void onSuccess(String response) {
        Body body = GsonUtils.fromJson(response, Body.class);
        if (body.code.equals("0") && body.isExist.equals("1")) {
            fragment.requestCode(username);
            fragment.registerSmsReceiver();
        } else {
            ToastUtils.show("用户名不存在");
            fragment.phoneInput.requestFocus();
        }
    }

    @Override
    public void onFailure(String failureCause) {

    }

}
