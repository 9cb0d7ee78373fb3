/*
 * Shows a short confirmation toast when the social SDK reports a follow with status 200. Other
 * statuses, and the start callback, produce nothing.
 */
package com.garrebex.passerby.share2;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class FollowStatusListener implements SocializeListeners.MulStatusListener {

    final Context context;

    FollowStatusListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(MultiStatus list, int status, SocializeEntity entity) {
        if (status == 200) {
            Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
        }
    }
}
