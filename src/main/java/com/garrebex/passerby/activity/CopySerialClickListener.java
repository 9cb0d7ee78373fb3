/*
 * Copies the coupon's serial codes, one per line, to the system clipboard as plain text, then
 * confirms with a toast.
 */
package com.garrebex.passerby.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.garrebex.passerby.util.ToastUtils;

class CopySerialClickListener implements View.OnClickListener {
    final CouponDetailCallback callback;
    /**
     * This is the same builder that CouponDetailCallback filled, so the copied text matches the
     * code view, trailing newline included.
     */
    final StringBuilder serialText;

    CopySerialClickListener(CouponDetailCallback callback, StringBuilder serialText) {
        this.callback = callback;
        this.serialText = serialText;
    }

    @Override
    public void onClick(View view) {
        ((ClipboardManager) callback.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, serialText));
        ToastUtils.show("已复制到剪贴板上。");
    }
}
