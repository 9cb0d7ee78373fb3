/*
 * Hides a message prompt once the server accepts the request made for it, mapping the key given at
 * construction back to a MessageType through MeFragment.getByKey.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.message.MessageManager;
import com.garrebex.passerby.message.MessageType;

class MessageHideCallback implements ConfigFetcher.ResponseCallback {

    final MeFragment fragment;
    final String key;

    MessageHideCallback(MeFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onSuccess(String json) {
        MessageType messageType = fragment.getByKey(key);
        // An unknown key, or a failed request, hides nothing.
        if (messageType != null) {
            MessageManager.INSTANCE.hide(messageType);
        }
    }

    @Override
    public void onFailure(String msg) {
    }

}
