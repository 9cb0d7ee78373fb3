/*
 * Centered loading dialog. showHud builds, configures and shows it in one call, setMessage can
 * change its text later, and the spinner animation starts whenever the window's focus changes.
 */
package com.garrebex.passerby.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.R;

/**
 * 加载动画。建议传值，用户知道当前在加载什么内容。
 */
public class ProgressHud extends Dialog {
	public ProgressHud(Context context) {
		super(context);
	}

	public ProgressHud(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Runs on every focus change; the spinner view's background must be an AnimationDrawable or
	 * the cast fails.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.spinner);
		AnimationDrawable spinner = (AnimationDrawable) imageView
				.getBackground();
		spinner.start();
	}

	public void setMessage(CharSequence message) {
		// Null or empty text leaves the label as it was rather than hiding it.
		if (message != null && message.length() > 0) {
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setText(message);
			txt.invalidate();
		}
	}

	public static ProgressHud showHud(Context context, CharSequence message,
			boolean cancelable, OnCancelListener cancelListener) {
		ProgressHud dialog = new ProgressHud(context, R.style.ProgressHUD);
		dialog.setTitle("");
		// The content view must be set before the findViewById calls below, which would otherwise
		// find no message view.
		dialog.setContentView(R.layout.progress_hud);
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message);
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Dims the screen behind the dialog only lightly, 0.2 on a scale from 0 to 1.
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();

		return dialog;
	}

}
