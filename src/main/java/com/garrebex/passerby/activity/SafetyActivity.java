/*
 * Shows account security settings: a masked bound phone number or a bind prompt, a change-password
 * entry guarded by a password dialog, and bind status for three third-party accounts. initViews
 * reads the stored phone number, fills bindStatusTexts and requests bind status from the server.
 * bindClickListeners then picks which rows respond, based on that number. Clicking a third-party
 * row starts ShareManager authorization for the platform stored in the row's tag, and
 * onActivityResult passes SSO results back to the share library.
 */
package com.garrebex.passerby.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.PrefsUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SafetyActivity";
	private String phoneNumber;
	private TextView bindText;
	private TextView updatePwdText;
	private TextView hint1Text;
	private View contentView;
	/**
	 * Indexed 0 = Sina, 1 = WeChat, 2 = QQ, matching the keys updateBindStatus reads.
	 */
	TextView[] bindStatusTexts;
	private JSONObject bindStatus;
	private String statusValue;
	Dialog passwordDialog = null;
	EditText passwordInput = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safy);
		// initViews sets phoneNumber, which bindClickListeners reads, so this order matters.
		initViews();
		bindClickListeners();
	}

	private void bindClickListeners() {
		if (!TextUtils.isEmpty(phoneNumber)) {
			findViewById(R.id.updatePwd_layout).setOnClickListener(this);
			findViewById(R.id.phoneNumber_layout).setOnClickListener(this);
		}
		else {
			findViewById(R.id.bindPhoneNumber_layout).setOnClickListener(this);
		}
	}

	private void initViews() {
		phoneNumber = PrefsUtils.getString("phoneNumber", "");
		// Only an 11-character number is masked, as the first three characters, five stars and the
		// last three, so 13812345678 becomes 138*****678. Anything else, including empty, shows
		// the bind row instead.
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
			TextView tvPhone = (TextView) findViewById(R.id.tv_phoneNumber);
			String phone = phoneNumber.substring(0, 3) + "*****" + phoneNumber.substring(8, 11);
			tvPhone.setText(phone);
			findViewById(R.id.bindPhoneNumber_layout).setVisibility(View.GONE);
			findViewById(R.id.phoneNumber_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.bindPhoneNumber_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.phoneNumber_layout).setVisibility(View.GONE);
		}
		bindStatusTexts = new TextView[3];
		bindStatusTexts[2] = (TextView) findViewById(R.id.qq_bind_tip);
		bindStatusTexts[1] = (TextView) findViewById(R.id.weichat_bind_tip);
		bindStatusTexts[0] = (TextView) findViewById(R.id.sina_bind_tip);
		loadBindStatus();
		View bindQQ = findViewById(R.id.qq_bind);
		// Each tag holds the SHARE_MEDIA ordinal, so onClick can turn it back into the platform
		// with values()[tag].
		bindQQ.setTag(Integer.valueOf(SHARE_MEDIA.QQ.ordinal()));
		bindQQ.setOnClickListener(this);
		View bindSina = findViewById(R.id.sina_bind);
		bindSina.setTag(Integer.valueOf(SHARE_MEDIA.SINA.ordinal()));
		bindSina.setOnClickListener(this);
		View bindWechat = findViewById(R.id.weichat_bind);
		bindWechat.setTag(Integer.valueOf(SHARE_MEDIA.WEIXIN.ordinal()));
		bindWechat.setOnClickListener(this);
		ShareManager.init(this);
	}

	final void updateBindStatus(JSONObject result, int index) {
		try {
			// The result's keys are one-based strings: index 0 reads key "1" and index 2 reads
			// "3". Only status "1" changes the label; any other status keeps the layout's text. A
			// missing key or status is logged and ignored.
			bindStatus = (JSONObject) result.get((index+1) + "");
			statusValue = bindStatus.getString("status");
			if ("1".equals(statusValue)) {
				bindStatusTexts[index].setText("已绑定");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void loadBindStatus() {
		HttpApi.getBindStatus(new SafetyJsonCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneNumber_layout:
			startActivity(new Intent(this, MyPhoneNumberActivity.class));
			// Both phone rows finish this screen after opening the next one.
			finish();
			break;
		case R.id.bindPhoneNumber_layout:
			startActivity(new Intent(this, BindActivity.class));
			finish();
			break;
		case R.id.updatePwd_layout:
			showPasswordDialog();
			break;
		case R.id.qq_bind:
		case R.id.weichat_bind:
		case R.id.sina_bind:
			ShareManager.authorize(this, SHARE_MEDIA.values()[((Integer)v.getTag()).intValue()], new SafetyAuthListener(this));
			break;
		}
	}

	private void showPasswordDialog() {
		// The dialog is built once and reused; later calls clear the previous input before showing
		// it again.
		if (passwordDialog == null) {
			passwordDialog = new Dialog(this, R.style.dialog);
			View inputView = View.inflate(this, R.layout.enter_password, null);
			passwordDialog.setContentView(inputView);
			inputView.findViewById(R.id.bt_cancel).setOnClickListener(new SafetyDismissClickListener(this));
			
			passwordInput = (EditText)inputView.findViewById(R.id.et_enterPwd);
			inputView.findViewById(R.id.bt_confirm).setOnClickListener(new SafetyPasswordClickListener(this));
			
			passwordDialog.setCancelable(true);
			passwordDialog.setCanceledOnTouchOutside(true);
			passwordDialog.show();
		} else {
			passwordInput.setText("");
			passwordDialog.show();
		}

	}

	final void verifyPassword(String password) {
		// The password is also passed to the callback, so its result handling has access to it.
		HttpApi.verifyPassword(password, new SafetyLoginCallback(
				this, password));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the SSO handler for this request code and forwards the result, completing
		// authorizations started from onClick; a request code with no handler is only passed to
		// super.
		UMSsoHandler ssoHandler = ShareManager.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
