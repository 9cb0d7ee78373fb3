/*
 * Callback for the button-server request made by HomeMessageCallback. Both handlers are empty, so
 * the response and any error are discarded.
 */
package com.garrebex.passerby;

import com.garrebex.passerby.http.ConfigFetcher;

class ServerButtonCallback implements ConfigFetcher.ResponseCallback{
    final HomeMessageCallback owner;

    ServerButtonCallback(HomeMessageCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onFailure(String errorMsg) {
    }
}
