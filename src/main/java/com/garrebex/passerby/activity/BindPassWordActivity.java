/*
 * Collects a new password twice for the phone number given in the launching intent and, once both
 * entries pass local checks, submits them to the server. The "source" extra picks between the
 * modify-password call and the bind-password call, and both calls get the same callback object.
 * The checks run in a fixed order: empty first entry, length under six, empty second entry,
 * mismatch, then network availability. The first check that fails shows a toast and stops the
 * submission.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.util.ToastUtils;

/**
 * 绑定密码
 * source 为 modify 时调用修改接口，否则调用绑定接口
 */
public class BindPassWordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = BindPassWordActivity.class.getSimpleName();

    private Button registerButton;
    private EditText passwordInput, repasswordInput;

    private TextView titleView;

    /**
     * Read from the "phoneNumber" extra and passed unchanged to either request. It is null when
     * the launching intent has no such extra.
     */
    String phoneNumber;

    private String source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_password);
        initViews();
        bindClickListener();
    }

    private void bindClickListener() {
        registerButton.setOnClickListener(this);
    }

    private void initViews() {
        registerButton = (Button) findViewById(R.id.button_register2);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        passwordInput = (EditText) findViewById(R.id.input_login_password);
        repasswordInput = (EditText) findViewById(R.id.input_login_repasssword_again);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "source" extra leaves source null, and submitPassword treats null as the
            // bind case.
            source = intent.getStringExtra("source");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_register2:
                String password = passwordInput.getText().toString();
                String repassword = repasswordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入密码!");
                    passwordInput.requestFocus();
                    return;
                }
                // Length counts Java chars, so "12345" is rejected and "123456" passes. No upper
                // limit is checked.
                if (password.length() < 6) {
                    ToastUtils.show("密码不能小于六位");
                    return;
                }
                if (TextUtils.isEmpty(repassword)) {
                    ToastUtils.show("请再次输入密码!");
                    repasswordInput.requestFocus();
                    return;
                }
                // Both values reach the server only after this check, so the request always
                // carries two equal strings.
                if (!password.equals(repassword)) {
                    ToastUtils.show("两次输入的密码不一致!");
                    return;
                }
                if (NetworkUtil.isNetworkConnected(this)) {
                    submitPassword(phoneNumber, password, repassword);
                } else {
                    ToastUtils.show("请检查网络连接！");
                }
                break;
            default:
                break;
        }

    }

    private void submitPassword(String phoneNumber, String password, String repassword) {
        // The constant is on the left of equals, so a null source falls to bindPassword instead of
        // throwing.
        if (MyPhoneNumberActivity.MODIFY.equals(source)) {
            HttpApi.modifyPassword(phoneNumber, password, repassword, this.callback);
        } else {
            HttpApi.bindPassword(phoneNumber, password, repassword, this.callback);
        }
    }


    /**
     * The field initializer runs before onCreate and hands this activity to the callback. That one
     * instance then serves every submission.
     */
    private ConfigFetcher.ResponseCallback callback = new BindPassWordCallback(this);
}
