/*
 * Shows the about screen and builds its version label from the app version name, adding an edition
 * name in front when the invite code saved for the current token equals "1". Tapping the protocol
 * view hands off to UserProtocolLauncher. Tapping the logo advances a counter, and the fifth tap
 * opens a cancellable dialog whose editable field holds the client version code, the stored token,
 * the version label and the stored openId. versionText is computed once in onCreate and reused by
 * that dialog.
 */
package com.garrebex.passerby.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.ApiUrls;
import com.garrebex.passerby.util.AppUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.alipay.UserProtocolLauncher;

/**
 * 关于界面
 * */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AboutActivity";
	/**
	 * Set back to zero when it reaches 5, so the dialog opens on taps 5, 10, 15 and so on; the
	 * count lasts only as long as this activity instance.
	 */
	private int logoTapCount;
	private View protocolView;
	private String inviteCode;
	private String versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// findViews has to run before bindClickListeners, because bindClickListeners dereferences
		// protocolView.
		findViews();
		bindClickListeners();
		versionText = "V " + AppUtils.getVersionName();
		// The key joins "invite_code_" with the stored token, so with token "abc" it reads
		// "invite_code_abc", and with no token the key is just "invite_code_". A missing value
		// gives "", which keeps the plain label.
		inviteCode = PrefsUtils.getString("invite_code_" + PrefsUtils.getString("token", ""), "");
		if ("1".equals(inviteCode)) {
			versionText = ApiUrls.inviteName + "专版 " + versionText;
		}
		TextView versionView = (TextView) findViewById(R.id.version_label);
		versionView.setText(getString(R.string.version_string, versionText));
	}

	private void bindClickListeners() {
		protocolView.setOnClickListener(this);
		findViewById(R.id.about_img).setOnClickListener(this);
	}

	private void findViews() {
		protocolView = findViewById(R.id.about_protocol);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_protocol:
			UserProtocolLauncher.launch(this);
			break;
		case R.id.about_img:
			// 连续点击5次logo，弹出调试信息
			logoTapCount++;
			if (logoTapCount == 5) {
				logoTapCount = 0;
				Dialog dialog = new Dialog(AboutActivity.this, R.style.dialog);
				String versionCode = ApiUrls.clientVersionCode;
				String token = PrefsUtils.getString("token", "");
				
				dialog.setCancelable(true);
				View dialogView = View.inflate(AboutActivity.this, R.layout.dialog_invite_code, null);
				EditText editText = (EditText) dialogView.findViewById(R.id.input_invite_code);
				// All four values are joined with tabs into one line of text in the editable
				// field.
				editText.setText("spcode:" + versionCode+"\ttoken:"+token + "\tversion:" + versionText + "\topenId:"+PrefsUtils.getString("openId", ""));
				dialog.setContentView(dialogView);
				dialogView.findViewById(R.id.bt_cancel).setOnClickListener(new DismissDialogListener(this, dialog));
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
			break;
		default:
			break;
		}
	}
}
