/*
 * Copies a string from the long-pressed view's tag to the system clipboard as plain text and
 * confirms it with a toast. An empty or missing tag returns false, so the long press is not
 * consumed and no copy happens.
 */
package com.garrebex.passerby.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.garrebex.passerby.util.ToastUtils;

class WeixinLongClickListener implements View.OnLongClickListener {
	
	final OrganizationAdapter adapter;
	
	WeixinLongClickListener(OrganizationAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		// The tag must be a String or null; any other type throws ClassCastException.
		String weixin = (String) v.getTag();
		boolean result;
		if (TextUtils.isEmpty(weixin)) {
			result = false;
		} else {
			ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData.newPlainText("weixin", weixin));
			ToastUtils.show("微信号已复制至剪贴板。");
			result = true;
		}
		return result;
	}

}
