/*
 * Lets the user set a new password, checking the two inputs locally before sending the old, new
 * and confirmation values to HttpApi.changePassword. The reply goes to UpdatePwdCallback. The old
 * password is not typed on this screen; it arrives in the "oldpass" intent extra.
 */
package com.garrebex.passerby.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.util.ToastUtils;

/**
 * 修改密码页面
 *
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UpdatePwdActivity";

    private String oldPwd;

    private EditText newPwdInput;
    private EditText confirmPwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        findViewById(R.id.bt_newPwd).setOnClickListener(this);
    }

    private void initViews() {
        // getStringExtra returns null when the extra is missing, and that null is sent with the
        // request unchanged.
        oldPwd = getIntent().getStringExtra("oldpass");
        newPwdInput = (EditText) findViewById(R.id.et_updatePwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_updaterePwd);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.bt_newPwd:
                String newPwd = newPwdInput.getText().toString();
                String confirmPwd = confirmPwdInput.getText().toString();

                // The checks run in order and stop at the first failure, so only one message shows
                // per tap. The empty checks also move focus to the field at fault.
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtils.show("请输入密码!");
                    newPwdInput.requestFocus();
                    break;
                }
                // Counts characters, so "abc12" is rejected and "abc123" passes.
                if (newPwd.length() < 6) {
                    ToastUtils.show("密码不能小于六位");
                    break;
                }
                if (TextUtils.isEmpty(confirmPwd)) {
                    ToastUtils.show("请输入密码!");
                    confirmPwdInput.requestFocus();
                    break;
                }
                // An exact, case-sensitive comparison; surrounding spaces count.
                if (!newPwd.equals(confirmPwd)) {
                    ToastUtils.show("您输入的密码不一致!");
                    break;
                }
                // When offline, nothing is sent and both fields keep their text.
                if (NetworkUtil.isNetworkConnected(this)) {
                    updatePassword(oldPwd, newPwd, confirmPwd);
                } else {
                    ToastUtils.show("请检查网络连接！");
                }
                break;
        }
    }

    /**
     * 修改密码 旧  新  确认新
     *
     * @param oldPwd     旧密码
     * @param newPwd     新密码
     * @param confirmPwd 确认新密码
     */
    private void updatePassword(String oldPwd, String newPwd, String confirmPwd) {
        // Both the new value and the confirmation are sent, even though they have already been
        // checked to match.
        HttpApi.changePassword(oldPwd, newPwd, confirmPwd, new UpdatePwdCallback(this));
    }
}
