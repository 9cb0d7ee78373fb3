/*
 * Drives the SMS-code step of password recovery: the user enters an 11-character phone number,
 * asks for a code, then submits the code for checking. Both buttons route through onClick, which
 * validates input and network state before calling HttpApi, and each request gets a callback
 * object built with this fragment and, for the account and code checks, the phone number. Shared
 * state is the phoneNumber field, rewritten from the input on every click, and one 60-second
 * countdown timer whose start disables the code button. The package-private methods are reachable
 * from those callback classes, which sit in this package.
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
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.DeviceInfoUtil;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.util.ToastUtils;

public class FindPasswordFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "FindPasswordFragment";
    /**
     * Action of the system broadcast sent when an SMS arrives; registerSmsReceiver filters on it.
     */
    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private View rootView;
    EditText phoneInput;
    EditText codeInput;
    Button requestCodeButton;
    private Button submitButton;
    /**
     * Trimmed number from the last click of either button; each click overwrites it, so it matches
     * the most recently validated input.
     */
    private String phoneNumber;

    SMSBroadcastReceiver smsReceiver;
    /**
     * 60000 ms in total with 1000 ms ticks gives 60 one-second ticks per run; the timer receives
     * this fragment, and the same instance is cancelled and restarted rather than replaced.
     */
    private CountDownTimer countDownTimer = new FindPasswordCountDownTimer(this, 60000, 1000);
    
    public static void show(FragmentActivity activity) {
        FindPasswordFragment fragment = new FindPasswordFragment();
        // Replaces whatever sits in R.id.container and adds the transaction to the back stack, so
        // Back returns to the previous screen.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_findpassword, null);
        findViews();
        setListeners();
        return rootView;
    }
    

    private void setListeners() {
        requestCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }
    

    private void findViews() {
        phoneInput = (EditText) rootView.findViewById(R.id.input_phonenumber);
        codeInput = (EditText) rootView.findViewById(R.id.input_code);
        requestCodeButton = (Button) rootView.findViewById(R.id.request_code);
        submitButton = (Button) rootView.findViewById(R.id.submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.request_code:
            // Example: " 13800138000 " trims to 11 characters and passes; "138 0013 8000" keeps
            // its inner spaces, is 13 characters long and gets the length toast.
            phoneNumber = phoneInput.getText().toString().trim();
            // Length is counted in characters, not digits, and the network check comes only after
            // the format passes, the reverse of the submit branch.
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    // Starts with an account check through requestFindPassword; requesting the
                    // code itself is the separate requestCode step.
                    checkAccount(phoneNumber);
                } else {
                    ToastUtils.show("网络在旁观...");
                }
            } else {
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show("手机号不能为空");
                    phoneInput.requestFocus();
                } else {
                    ToastUtils.show("手机号必须是11位");
                    phoneInput.requestFocus();
                }
            }
            break;

        case R.id.submit:
            // The code is not trimmed; only emptiness is checked before it is sent.
            String verifyCode = codeInput.getText().toString();
            phoneNumber = phoneInput.getText().toString().trim();
            // Checks run in the order network, empty phone, 11-character phone, empty code; the
            // first failure shows its toast and stops the submit.
            if (NetworkUtil.isNetworkConnected(getActivity())) {
                if(!TextUtils.isEmpty(phoneNumber)){
                    if (phoneNumber.length() == 11) {
                        if (!TextUtils.isEmpty(verifyCode)) {
                            verifyCode(verifyCode,phoneNumber);
                        } else {
                            ToastUtils.show("请输入验证码!");
                            codeInput.requestFocus();
                        }
                    } else
                        ToastUtils.show("手机号格式不正确");
                }else{
                    phoneInput.requestFocus();
                    ToastUtils.show("手机号不能为空");
                }
            } else
                ToastUtils.show("网络在旁观...");
            break;
        }

    }
    
    final void startCountDown() {
        // Cancelling first means a start during a running countdown begins again from the full 60
        // seconds.
        countDownTimer.cancel();
        countDownTimer.start();
        // The button stays disabled until resetVerifyCode or resetCodeButton enables it again.
        requestCodeButton.setEnabled(false);
    }

    public void checkAccount(String phoneNumber) {
        // FindPasswordVerifyCallback is given the same number alongside this fragment.
        HttpApi.requestFindPassword(phoneNumber, new FindPasswordVerifyCallback(this, phoneNumber));
    }

    /**
     * Package-private; asks HttpApi for the recovery code with a callback bound to this fragment.
     */
    void requestCode(String phoneNumber) {
        HttpApi.requestFindPasswordCode(phoneNumber, new FindPasswordCodeCallback(this));
    }

    /**
     * Ends the countdown early and re-enables the button with resend text, a fixed opaque ARGB
     * text colour and the input background; resetCodeButton does the same without restyling.
     */
    final void resetVerifyCode() {
        countDownTimer.cancel();
        requestCodeButton.setTextColor(0xFFFE6829);
        requestCodeButton.setBackgroundResource(R.drawable.input_phone_number);
        requestCodeButton.setEnabled(true);
        requestCodeButton.setText("重新发送验证码");
    }

    private void resetCodeButton() {
        // Cancels the timer and restores the initial request text, leaving colour and background
        // as they are.
        countDownTimer.cancel();
        requestCodeButton.setEnabled(true);
        requestCodeButton.setText("免费获取验证码");
    }

    public void verifyCode(String verifyCode, String phoneNumber) {
        HttpApi.checkVerifyCode(verifyCode,phoneNumber,new FindPasswordNextCallback(this,phoneNumber));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer instance outlives the view, so it is cancelled here to stop it ticking after
        // the view is gone.
        countDownTimer.cancel();
    }

    final void registerSmsReceiver() {
        // Registers only when DeviceInfoUtil.hasSim() is true; otherwise smsReceiver is left as it
        // was and no SMS listening starts.
        if (DeviceInfoUtil.hasSim()) {
            smsReceiver = new SMSBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(SMS_RECEIVED_ACTION);
            // Asks for the largest priority value an int can hold for this receiver.
            intentFilter.setPriority(Integer.MAX_VALUE);
            getActivity().registerReceiver(smsReceiver, intentFilter);
            // The listener is attached after registration and wraps this fragment in
            // FindPasswordSmsCallback.
            smsReceiver.setListener(new FindPasswordSmsCallback(this));
        }
    }

}
