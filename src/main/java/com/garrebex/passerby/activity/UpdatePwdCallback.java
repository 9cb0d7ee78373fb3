/*
 * Handles the password-change reply. On code "1" it shows a success toast, saves the token
 * returned in the reply and closes UpdatePwdActivity. Any other parsed reply shows its message,
 * while a null parse or a request failure does nothing.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.UpdatePwd;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

class UpdatePwdCallback implements ConfigFetcher.ResponseCallback
{
    final UpdatePwdActivity activity;

    UpdatePwdCallback(UpdatePwdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        UpdatePwd updatePwd = GsonUtils.fromJson(content, UpdatePwd.class);
        if (null != updatePwd && "1".equals(updatePwd.code))
        {
            ToastUtils.show("修改成功");
            PrefsUtils.putString("token", updatePwd.token);
            activity.finish();
        }
        else if (null != updatePwd)
        {
            ToastUtils.show(updatePwd.message);
        }
    }

    @Override
    public void onFailure(String errorMessage)
    {
        // Do nothing, just ignore...
    }
}
