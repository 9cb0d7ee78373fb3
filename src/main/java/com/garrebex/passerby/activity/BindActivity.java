/*
 * Binds or changes the user's phone number with an SMS verification code. Requesting a code checks
 * for an 11-character number and a network connection. It then starts a 60-second countdown that
 * disables the request button, picks the modify or bind endpoint by the source extra, and
 * registers one SMS receiver. Submitting repeats the phone checks, requires a non-empty code and
 * sends it to the matching verify endpoint. resetRequestButton, which nothing in this class calls,
 * stops the countdown and restores the button; the receiver is unregistered in onDestroy.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.broadcast.SMSBroadcastReceiver;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.DeviceInfoUtil;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.util.ToastUtils;

/**
 * 绑定手机界面
 * */
public class BindActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "BindActivity";

	/**
	 * These two views are package-visible, unlike the others, so classes in this package that hold
	 * the activity can reach them.
	 */
	EditText codeInput;
	Button requestCodeButton;
	private Button submitButton;
	private EditText phoneInput;
	private String phoneNumber;
	/**
	 * Created with the field, before onCreate runs: 60,000 ms in all with 1,000 ms ticks, which
	 * makes 60 ticks per request.
	 */
	private CountDownTimer countDownTimer = new ResendCodeTimer(this, 1000 * 60, 1000);
	/**
	 * Compared with MyPhoneNumberActivity.MODIFY to pick the change-number endpoints; when the
	 * extra is absent it stays null, which picks the bind endpoints.
	 */
	String source;
	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	SMSBroadcastReceiver smsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		Intent intent = getIntent();
		if (intent != null) {
			source = intent.getStringExtra("source");
		}
		findViews();
		setListeners();
	}

	private void setListeners() {
		requestCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	};

	private void findViews() {
		phoneInput = (EditText) findViewById(R.id.input_phonenumber);
		codeInput = (EditText) findViewById(R.id.input_code);
		requestCodeButton = (Button) findViewById(R.id.request_code);
		submitButton = (Button) findViewById(R.id.submit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.request_code:
			// Trimmed so that surrounding spaces do not count toward the 11 characters.
			phoneNumber = phoneInput.getText().toString().trim();
			// Only the length is checked: any 11 characters pass, and 10 characters fall through
			// to the length message.
			if (isValidPhone(phoneNumber)) {
				if (NetworkUtil.isNetworkConnected(BindActivity.this)){
					requestCode(phoneNumber);
					// Called after every request; registerSmsReceiver itself prevents a second
					// registration.
					registerSmsReceiver();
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
			phoneNumber = phoneInput.getText().toString().trim();
			// Not trimmed, so a code made only of spaces passes the empty check.
			String code = codeInput.getText().toString();
			// The network is checked first, so when offline none of the field messages appear.
			if (NetworkUtil.isNetworkConnected(BindActivity.this)) {
				if (TextUtils.isEmpty(phoneNumber)) {
					ToastUtils.show("手机号不能为空");
					phoneInput.requestFocus();
					return;
				}
				if (phoneNumber.length() != 11) {
					ToastUtils.show("手机号必须是11位");
					return;
				}
				if (TextUtils.isEmpty(code)) {
					ToastUtils.show("请输入验证码!");
					codeInput.requestFocus();
					return;
				}
				submitCode(code, phoneNumber);
			} else {
				ToastUtils.show("网络在旁观...");
			}
			break;
		default:
			break;
		}
	}

	private void requestCode(String phone) {
		// The countdown starts before the request goes out, so the button is already disabled
		// while the request is in flight.
		startCountdown();
		if (MyPhoneNumberActivity.MODIFY.equals(source)) {
			HttpApi.requestModifyCode(phone, new VerifyCodeCallback(this));
		} else {
			HttpApi.requestBindCode(phone, new VerifyCodeCallback(this));
		}
	}

	private boolean isValidPhone(String phone) {
		return !TextUtils.isEmpty(phone) && phone.length() == 11;
	}

	final void resetRequestButton() {
		// Cancelling first stops the timer's pending ticks from running after the button is
		// restored.
		countDownTimer.cancel();
		requestCodeButton.setTextColor(0xFFFE6829);
		requestCodeButton.setBackgroundResource(R.drawable.input_phone_number);
		requestCodeButton.setEnabled(true);
		requestCodeButton.setText("重新发送验证码");
	}

	private void submitCode(String code, String phone) {
		if (MyPhoneNumberActivity.MODIFY.equals(source)) {
			// Each endpoint gets its own callback class, and both callbacks receive the phone
			// number along with the activity.
			HttpApi.verifyModifyCode(code, phone, new BindPhoneCallback(this, phone));
		} else {
			HttpApi.verifyBindCode(code, phone, new BindCodeCallback(this, phone));
		}
	}

	private void startCountdown() {
		// Cancelling before starting restarts the full 60 seconds if a countdown was still
		// running.
		countDownTimer.cancel();
		countDownTimer.start();
		requestCodeButton.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no code was ever requested or the device has no SIM; in either case nothing
		// was registered.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
	}

	private void registerSmsReceiver() {
	     // Without a SIM no SMS receiver is registered, and the code must be typed.
	     // One receiver serves every request, and it goes as the screen closes.
	     if (DeviceInfoUtil.hasSim() && smsReceiver == null) {
	         smsReceiver = new SMSBroadcastReceiver();
	         IntentFilter filter = new IntentFilter(SMS_RECEIVED_ACTION);
	         // The highest priority makes this receiver get the ordered SMS broadcast before
	         // receivers with lower priority.
	         filter.setPriority(Integer.MAX_VALUE);
	         registerReceiver(smsReceiver, filter);
	         smsReceiver.setListener(new SmsCodeCallback(this));
	     }
	}
}
