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
        fragment.nicknameText = messageCount.list.attend;
        fragment.avatarUrl = messageCount.list.donate;
        fragment.statusText = messageCount.list.postcard;
        fragment.updateMessagePrompt(MessageType.FOLLOW, fragment.nicknameText);
        fragment.updateMessagePrompt(MessageType.SUPPORT, fragment.avatarUrl);
        fragment.updateMessagePrompt(MessageType.ALBUM, fragment.statusText);
    }

    @Override
    public void onFailure(String msg) {

    }

}
