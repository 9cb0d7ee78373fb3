/*
 * First registration step. The request-code button checks the phone number, starts a 60-second
 * countdown, asks the server for a register code and, when a SIM is present, listens for incoming
 * SMS. Submit sends the phone number and code to checkVerifyCode, and RegisterCodeCallback gets
 * the phone number to carry on. The QQ, Weibo and WeChat buttons start ShareManager authorization
 * instead. The callback classes reach back into the fields and resetVerifyCode, which is why these
 * are package-visible.
 */
package com.garrebex.passerby.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.broadcast.SMSBroadcastReceiver;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.DeviceInfoUtil;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 注册第一步：手机号、短信验证码，或第三方账号登录。验证码通过后进入 RegisterPasswordFragment。
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "RegisterFragment";
    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private View rootView;
    EditText phoneInput;
    EditText codeInput;
    Button requestCodeButton;
    SMSBroadcastReceiver smsReceiver;
    ConfigFetcher.ResponseCallback loginCallback = new RegisterLoginCallback(this);
    /**
     * A 60 s countdown ticking every second; requestCode starts it, and resetVerifyCode and
     * onDestroyView cancel it.
     */
    private CountDownTimer countDownTimer = new RegisterCountDownTimer(this, 60000, 1000);

    public static void show(FragmentActivity activity) {
        RegisterFragment fragment = new RegisterFragment();
        // Added to the back stack, so Back returns to the fragment this one replaced.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_register, null);
        phoneInput = (EditText) rootView.findViewById(R.id.input_phonenumber);
        codeInput = (EditText) rootView.findViewById(R.id.input_code);
        requestCodeButton = (Button) rootView.findViewById(R.id.request_code);
        requestCodeButton.setOnClickListener(this);
        rootView.findViewById(R.id.submit).setOnClickListener(this);
        bindSocialButton(R.id.qq_login_button, SHARE_MEDIA.QQ);
        bindSocialButton(R.id.weibo_login_button, SHARE_MEDIA.SINA);
        bindSocialButton(R.id.weichat_login_button, SHARE_MEDIA.WEIXIN);
        // ShareManager is set up here, before any social button can be tapped.
        ShareManager.init(getActivity());
        return rootView;
    }

    private void bindSocialButton(int id, SHARE_MEDIA media) {
        View button = rootView.findViewById(id);
        // The enum's ordinal is the tag; onClick turns it back with SHARE_MEDIA.values()[tag].
        // Example: the QQ button carries SHARE_MEDIA.QQ.ordinal().
        button.setTag(media.ordinal());
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed on every click, including the social buttons, which do not use it.
        String phoneNumber = phoneInput.getText().toString().trim();
        switch (v.getId()) {
        case R.id.request_code:
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtils.show("手机号不能为空");
                phoneInput.requestFocus();
            } else if (phoneNumber.length() != 11) {
                ToastUtils.show("手机号必须是11位");
                phoneInput.requestFocus();
            } else if (NetworkUtil.isNetworkConnected(getActivity())) {
                requestCode(phoneNumber);
            } else {
                ToastUtils.show("网络在旁观...");
            }
            break;
        case R.id.submit:
            String verifyCode = codeInput.getText().toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtils.show("手机号不能为空");
                phoneInput.requestFocus();
            } else if (phoneNumber.length() != 11) {
                ToastUtils.show("手机号必须是11位");
            } else if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.show("请输入验证码!");
                codeInput.requestFocus();
            } else if (NetworkUtil.isNetworkConnected(getActivity())) {
                // The phone number is handed to the callback as well, for the step after a correct
                // code.
                HttpApi.checkVerifyCode(verifyCode, phoneNumber, new RegisterCodeCallback(this, phoneNumber));
            } else {
                ToastUtils.show("网络在旁观...");
            }
            break;
        case R.id.qq_login_button:
        case R.id.weibo_login_button:
        case R.id.weichat_login_button:
            SHARE_MEDIA media = SHARE_MEDIA.values()[(Integer) v.getTag()];
            ShareManager.authorize(getActivity(), media, new SocialAuthListener(this));
            break;
        default:
            break;
        }
    }

    private void requestCode(String phoneNumber) {
        // Cancelling first makes a repeated request restart at 60 s instead of running two timers.
        countDownTimer.cancel();
        countDownTimer.start();
        // Disabled until the countdown or resetVerifyCode enables it again.
        requestCodeButton.setEnabled(false);
        HttpApi.requestRegisterCode(phoneNumber, new VerifyCodeCallback(this));
        // The receiver is registered after the request, one for each request.
        registerSmsReceiver();
    }

    /**
     * The code request failed: stops the countdown so another code can be asked for at once.
     */
    final void resetVerifyCode() {
        countDownTimer.cancel();
        // Resets the look the countdown gave the button, so it reads as tappable again.
        requestCodeButton.setTextColor(0xFFFE6829);
        requestCodeButton.setBackgroundResource(R.drawable.input_phone_number);
        requestCodeButton.setEnabled(true);
        requestCodeButton.setText("重新发送验证码");
    }

    private void registerSmsReceiver() {
        if (DeviceInfoUtil.hasSim()) {
            smsReceiver = new SMSBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(SMS_RECEIVED_ACTION);
            // The highest priority gets this receiver the ordered SMS broadcast before
            // lower-priority receivers.
            intentFilter.setPriority(Integer.MAX_VALUE);
            getActivity().registerReceiver(smsReceiver, intentFilter);
            smsReceiver.setListener(new RegisterSmsCallback(this));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks once the views are gone.
        countDownTimer.cancel();
    }
}
