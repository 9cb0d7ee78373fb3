/*
 * Runs once platform info has been fetched after a successful share. It passes the context and
 * media to ShareManager.onPlatformInfoLoaded. If the static PayResultFragment.sSharing flag is
 * still set, it then calls onShareFinished on a new PayResultFragment instance. The status and map
 * are ignored.
 */
package com.garrebex.passerby.share2;

import com.garrebex.passerby.fragment.PayResultFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class ShareDataListener implements SocializeListeners.UMDataListener {

    final SharePostListener parent;

    final SHARE_MEDIA media;

    ShareDataListener(SharePostListener parent, SHARE_MEDIA media) {
        this.parent = parent;
        this.media = media;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(int status, Map<String, Object> map) {
        ShareManager.onPlatformInfoLoaded(parent.context, media);
        if (PayResultFragment.sSharing) {
            new PayResultFragment().onShareFinished();
        }
    }
}
