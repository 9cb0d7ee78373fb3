/*
 * Parses the bind status reply as a JSONObject and calls updateBindStatus once for each index from
 * 0 to the key count minus one.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;

import org.json.JSONObject;

class SafetyJsonCallback implements ConfigFetcher.ResponseCallback {
    final SafetyActivity activity;

    SafetyJsonCallback(SafetyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Each call gets the whole object and an index, not a single entry.
            for (int i = 0; i < json.length(); i++) {
                activity.updateBindStatus(json, i);//字典解析..
            }
        } catch (Exception e) {// Caught Exception
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String message) {
    }

}
