/*
 * Login screen offering phone-and-password login through HttpApi and QQ, Weibo and WeChat login
 * through ShareManager authorization. onClick dispatches by view id; each social button carries
 * its SHARE_MEDIA as an ordinal tag that is turned back into the enum on click. Register and
 * forgot-password links open their fragments, and attemptLogin reuses one LoginCallback instance
 * for every password login.
 */
package com.garrebex.passerby.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.ConfigFetcher.ResponseCallback;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LoginFragment";
    
    private EditText phoneInput;
    EditText passwordInput;
    Button loginButton;
    private TextView forgetPasswordLink;

    /**
     * Built once per fragment; package-private, so other classes in this package such as
     * LoginEditorActionListener can use it.
     */
    ResponseCallback loginCallback = new LoginCallback(this);
    
    public static void show(FragmentActivity activity) {
        LoginFragment fragment = new LoginFragment();
        // Adds rather than replaces and skips the back stack, unlike the recovery screens it
        // opens.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_login, null);
        phoneInput = (EditText) view.findViewById(R.id.phone_number_input);
        passwordInput = (EditText) view.findViewById(R.id.password_input);
        loginButton = (Button) view.findViewById(R.id.login_button);
        // Keyboard actions on the password field go to LoginEditorActionListener, which holds this
        // fragment.
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        
        forgetPasswordLink = (TextView) view.findViewById(R.id.forget_password_link);
        // setFlags replaces the whole flag set with the underline flag, which is why anti-aliasing
        // is switched back on next.
        forgetPasswordLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordLink.getPaint().setAntiAlias(true);
        view.findViewById(R.id.login_button).setOnClickListener(this);
        view.findViewById(R.id.register_button).setOnClickListener(this);
        view.findViewById(R.id.forget_password_link).setOnClickListener(this);
        View qqLoginButton = view.findViewById(R.id.qq_login_button);
        // Stores the enum ordinal as an Integer tag; onClick indexes SHARE_MEDIA.values() with it,
        // so tag and lookup rely on the same enum order.
        qqLoginButton.setTag(SHARE_MEDIA.QQ.ordinal());
        qqLoginButton.setOnClickListener(this);
        View weiboLoginButton  = view.findViewById(R.id.weibo_login_button);
        weiboLoginButton.setTag(SHARE_MEDIA.SINA.ordinal());
        weiboLoginButton.setOnClickListener(this);
        View weichatLoginButton = view.findViewById(R.id.weichat_login_button);
        weichatLoginButton.setTag(SHARE_MEDIA.WEIXIN.ordinal());
        weichatLoginButton.setOnClickListener(this);
        //初始化
        ShareManager.init(getActivity());
        return view;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_button:
            attemptLogin();
            break;
        case R.id.register_button:
            RegisterFragment.show(getActivity());
            break;
        case R.id.forget_password_link:
            FindPasswordFragment.show(getActivity());
            break;
        case R.id.qq_login_button:
        case R.id.weichat_login_button:
        case R.id.weibo_login_button:
            // Example: the QQ button's tag holds SHARE_MEDIA.QQ.ordinal(), so values()[tag] yields
            // QQ again.
            SHARE_MEDIA media = SHARE_MEDIA.values()[(Integer) v.getTag()];
            ShareManager.authorize(getActivity(), media, new LoginAuthListener(this));
        default:
            break;
        }
    }

    //手机登陆
    private void attemptLogin() {
        // Neither value is trimmed; spaces count toward the length and are sent as typed.
        String phoneNumber = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show("手机号不能为空");
        } else if (phoneNumber.length() < 11) {
            ToastUtils.show("手机号必须是11位数字");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
        } else {
            HttpApi.login(phoneNumber, password, loginCallback);
        }
    }
}
