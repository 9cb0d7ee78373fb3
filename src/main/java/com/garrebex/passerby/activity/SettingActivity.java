/*
 * Builds the settings screen. Most rows start another activity. The invite row opens a dialog
 * whose confirm listener reaches sendInvite, and the cache row empties getCacheDir and then shows
 * the new size. The dialog and its views are kept in fields, so the listener classes that get this
 * activity can read the entered code and show a message. sendInvite and deleteOauth only hand
 * requests to HttpApi and ShareManager, with callbacks that get this activity.
 */
package com.garrebex.passerby.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.ApiUrls;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.PrefsUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * 设置界面：邀请码、账号与安全、意见反馈、联系我们、关于、清除缓存、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SettingActivity";

	/**
	 * Created on the first tap of the invite row and reused after that; null until then.
	 */
	Dialog dialog;
	TextView nameText;
	TextView messageText;
	/**
	 * Set only in showInviteDialog, so it is null until the dialog has been built once.
	 */
	EditText inviteCodeInput;
	private TextView cacheSizeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		nameText = (TextView) findViewById(R.id.setting_invite_name);
		cacheSizeText = (TextView) findViewById(R.id.setting_cache_size);
		// An inviter bound for this token is shown by name, like the 专版 label in AboutActivity.
		if ("1".equals(PrefsUtils.getString("invite_code_" + PrefsUtils.getString("token", ""), ""))) {
			// The flag is kept per token ("invite_code_" plus the token), so after logging in with
			// another account the default label is shown again.
			nameText.setText(ApiUrls.inviteName);
		}
		showCacheSize();
		findViewById(R.id.setting_invite).setOnClickListener(this);
		findViewById(R.id.setting_safety).setOnClickListener(this);
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		findViewById(R.id.setting_contact).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		// Logout has its own listener class; the other rows share onClick.
		findViewById(R.id.setting_logout).setOnClickListener(new LogoutClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_invite:
			showInviteDialog();
			break;
		case R.id.setting_safety:
			startActivity(new Intent(this, SafetyActivity.class));
			break;
		case R.id.setting_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.setting_contact:
			startActivity(new Intent(this, ContactActivity.class));
			break;
		case R.id.setting_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.setting_clear_cache:
			// The size is measured again after deleting, so anything File.delete could not remove
			// is still counted in the label.
			delete(getCacheDir());
			showCacheSize();
			// Posted to this thread's queue, so the runnable runs only after this click has been
			// handled.
			new Handler().post(new SettingClearCacheRunnable(this));
			break;
		default:
			break;
		}
	}

	private void showInviteDialog() {
		// Built once; later taps only reset the message and show the same dialog, which keeps
		// whatever code was typed before.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog);
			View view = View.inflate(this, R.layout.dialog_invite_code, null);
			dialog.setContentView(view);
			inviteCodeInput = (EditText) view.findViewById(R.id.input_invite_code);
			messageText = (TextView) view.findViewById(R.id.invite_message);
			view.findViewById(R.id.bt_cancel).setOnClickListener(new SettingDismissClickListener(this));
			view.findViewById(R.id.bt_confirm).setOnClickListener(new SettingInviteClickListener(this));
			dialog.setCanceledOnTouchOutside(true);
		}
		// Hides the message left over from a previous attempt each time the dialog opens.
		messageText.setVisibility(View.GONE);
		dialog.show();
	}

	final void sendInvite(String code) {
		HttpApi.bindInvite(code, new SettingInviteCallback(this));
	}

	final void deleteOauth(SHARE_MEDIA media) {
		ShareManager.getController().deleteOauth(this, media, new ShareClientListener(this));
	}

	private void showCacheSize() {
		cacheSizeText.setText(Formatter.formatFileSize(this, sizeOf(getCacheDir())));
	}

	/**
	 * A plain file counts its length; a directory (listFiles not null) counts the sum of its
	 * children instead. Example: a cache dir holding files of 100 and 200 bytes gives 300.
	 */
	private static long sizeOf(File file) {
		long size = file.length();
		File[] children = file.listFiles();
		if (children != null) {
			size = 0;
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/** Deletes what the directory holds, keeping the directory itself. */
	private static void delete(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
				// Deleted only after its own contents, because File.delete does not remove a
				// directory that still holds files; the result is ignored.
				child.delete();
			}
		}
	}
}
