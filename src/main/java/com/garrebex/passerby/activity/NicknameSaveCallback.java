/*
 * Handles the reply to a nickname save. A code of "1" stores the new nickname in the activity and
 * in prefs, shows the server message and closes the screen with RESULT_OK. Any other code only
 * shows the message and leaves the screen open.
 */
package com.garrebex.passerby.activity;

import android.app.Activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Body;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

class NicknameSaveCallback implements ConfigFetcher.ResponseCallback {
    final NicknameActivity activity;
    final String nickname;

    NicknameSaveCallback(NicknameActivity activity, String nickname) {
        this.activity = activity;
        this.nickname = nickname;
    }

    @Override
    public void onSuccess(String response) {
        final Body body = GsonUtils.fromJson(response, Body.class);
        if ("1".equals(body.code)) {
            // The activity field is set first because the prefs write on the next line reads it
            // rather than the constructor argument.
            activity.nickname = nickname;
            PrefsUtils.putString("nickname", activity.nickname);
            ToastUtils.show(body.message);

            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtils.show(body.message);
        }
    }

    /**
     * Network failures show nothing and keep the screen open, so the user can try again.
     */
    @Override
    public void onFailure(String message) {
    }

}
