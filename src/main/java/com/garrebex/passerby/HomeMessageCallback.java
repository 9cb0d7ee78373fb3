/*
 * Receives the home message JSON and parses it into HomeMessagePopup's shared static fields, which
 * HomeMessagePopup.show reads later. When the message asks for it, the callback also fires a
 * follow-up request whose callback discards the reply.
 */
package com.garrebex.passerby;

import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.HomeMessage;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.util.GsonUtils;

final class HomeMessageCallback implements ConfigFetcher.ResponseCallback {
        @Override
        public void onSuccess(String result) {
            // A null parse result leaves message as it was from any earlier call. show checks
            // homeMessage first, so that leftover value is not displayed.
            HomeMessagePopup.homeMessage = GsonUtils.fromJson(result, HomeMessage.class);
            if (HomeMessagePopup.homeMessage != null){
                HomeMessagePopup.message = HomeMessagePopup.homeMessage.message;
                if (HomeMessagePopup.message != null && "1".equals(HomeMessagePopup.message.btnserver)){
                    HttpApi.requestButtonServerUrl(HomeMessagePopup.message.id, HomeMessagePopup.message.btnserverurl, new ServerButtonCallback(this));
                }
            }
        }

        @Override
        public void onFailure(String errorMsg) {
        }
    }
