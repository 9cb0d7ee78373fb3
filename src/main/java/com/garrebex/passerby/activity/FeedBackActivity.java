/*
 * Collects feedback text and an optional email and sends them to the server. Tapping save
 * validates the email only when one was typed, requires non-empty feedback, and then calls
 * HttpApi.sendFeedback with a FeedBackCallback holding this activity. runDelayed lets other code
 * post a task with a delay, and clickBack closes the page.
 */
package com.garrebex.passerby.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "FeedBackActivity";
	
	private View saveButton;
	private EditText messageEdit;
	private EditText emailEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initViews();
		setListeners();
	}

	/**
	 * 设置监听器
	 * 
	 */
	private void setListeners() {
		saveButton.setOnClickListener(this);
	}

	/**
	 * 初始化右上角保存按钮、信息填写、邮箱填写
	 */
	private void initViews() {
		saveButton = findViewById(R.id.bt_save_feed);
		messageEdit = (EditText) findViewById(R.id.edt_feedback_massage);
		emailEdit = (EditText) findViewById(R.id.edt_feedback_email);
		emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	/**
	 * 监听页面按钮的点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save_feed:
			String message = messageEdit.getText().toString().trim();
			String email = emailEdit.getText().toString().trim();
			// An empty email is allowed; only a non-empty email that fails the pattern blocks
			// sending.
			if (!isValidEmail(email) && !TextUtils.isEmpty(email)) {
				ToastUtils.show("邮箱格式不正确！");
			} else {
				submitFeedback(message, email);
			}
			break;
		}
	}

	/**
	 * 验证邮箱合法性
	 */
	public boolean isValidEmail(String strEmail) {
		// The local part allows letters, digits, '_', '-' and '.'. After '@' come either a
		// bracketed three-part numeric prefix or one or more dotted labels, then 2 to 4 letters or
		// 1 to 3 digits, then an optional ']'. The pattern is recompiled on every call.
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * 收集信息，发送信息给服务器反馈
	 * 
	 * @param message
	 *            反馈文本
	 * @param email
	 *            反馈邮箱
	 */
	private void submitFeedback(String message, String email) {
		// Input is trimmed first, so text of only spaces counts as empty and is not sent.
		if (TextUtils.isEmpty(message)) {
			ToastUtils.show("请填写反馈");
		}else {
			HttpApi.sendFeedback(message, email, new FeedBackCallback(this));
		}
	}

	/**
	 * 
	 * @param task
	 *            要执行的操作
	 * @param delayMillis
	 *            延迟时间
	 */
	void runDelayed(Runnable task, long delayMillis) {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(task, delayMillis);
	}
	
	/**
	 * 返回按钮的点击事件
	 */
	public void clickBack(View view) {
		finish();
	}
}
