/*
 * Reads unread counts from the server and drives two badges through MessageManager. The coupon
 * badge is set by comparing against a stored value, and the "me" tab badge by three flags. A reply
 * that does not parse, or a failed request, leaves both badges as they were.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.MessageCount;
import com.garrebex.passerby.message.MessageManager;
import com.garrebex.passerby.message.MessageType;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;

class MessageCountCallback implements ConfigFetcher.ResponseCallback {
    final MainActivity activity;

    MessageCountCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        MessageCount messageCount = GsonUtils.fromJson(content, MessageCount.class);
        if (null == messageCount)
            return;
        activity.messageCount = messageCount.list.coupon;
        // The coupon badge is hidden only when the stored discover_message_count string equals the
        // new coupon value exactly. Any difference shows it.
        if (PrefsUtils.getString("discover_message_count", "").equals(activity.messageCount)) {
            MessageManager.INSTANCE.hide(MessageType.COUPON);
        } else {
            MessageManager.INSTANCE.show(MessageType.COUPON);
        }

        // Any of attend, donate or postcard equal to the string "1" lights the tab. Every other
        // value, null included, clears it.
        if ("1".equals(messageCount.list.attend) || "1".equals(messageCount.list.donate) || "1".equals(messageCount.list.postcard)) {
            MessageManager.INSTANCE.show(MessageType.TAB_ME);
        } else {
            MessageManager.INSTANCE.hide(MessageType.TAB_ME);
        }
    }

    @Override
    public void onFailure(String errContent) {

    }
}
