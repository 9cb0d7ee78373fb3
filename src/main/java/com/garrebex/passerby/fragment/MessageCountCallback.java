/*
 * Stores the three unread counts from the message-count response on MeFragment and refreshes the
 * follow, support and album prompts, in that order.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.MessageCount;
import com.garrebex.passerby.message.MessageType;
import com.garrebex.passerby.util.GsonUtils;

class MessageCountCallback implements ConfigFetcher.ResponseCallback {

    final MeFragment fragment;

    MessageCountCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String json) {
        MessageCount messageCount = GsonUtils.fromJson(json, MessageCount.class);
        // Raw counts overwrite attendCount, which MeFollowingCallback fills with formatted text. A
        // failure leaves the previous counts and prompts untouched.
        fragment.attendCount = messageCount.list.attend;
        fragment.donateCount = messageCount.list.donate;
        fragment.postcardCount = messageCount.list.postcard;
        fragment.updateMessagePrompt(MessageType.FOLLOW, fragment.attendCount);
        fragment.updateMessagePrompt(MessageType.SUPPORT, fragment.donateCount);
        fragment.updateMessagePrompt(MessageType.ALBUM, fragment.postcardCount);
    }

    @Override
    public void onFailure(String msg) {

    }

}
