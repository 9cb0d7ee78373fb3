/*
 * Runs the start screen as a message-driven sequence on the given Looper. MSG_MAIN shows the saved
 * ad splash and sends step 2 after SPLASH_DELAY_MS, or at once when there is no ad. MSG_GUIDE
 * shows the guide fragment the first time only. Step 2 checks the network, then verifies the saved
 * token through CheckTokenCallback or goes to authentication, and CODE_NOT_FOUND shows the network
 * error fragment.
 */
package com.garrebex.passerby.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garrebex.passerby.fragment.NetworkErrorFragment;
import com.garrebex.passerby.fragment.SplashFragment;
import com.garrebex.passerby.fragment.StartFragment;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.util.PrefsUtils;

class StartHandler extends Handler
{
    final StartActivity activity;

    StartHandler(StartActivity activity, Looper looper)
    {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case StartActivity.MSG_MAIN:
                // AdImageDownloadHandler writes this name only after the file is in the cache
                // directory.
                String adImage = PrefsUtils.getString("ad_image", "");
                if (!TextUtils.isEmpty(adImage))
                {
                    SplashFragment.show(activity, adImage);
                    sendEmptyMessageDelayed(2, StartActivity.SPLASH_DELAY_MS);
                }
                else
                {
                    sendEmptyMessage(2);
                }
                break;
            case StartActivity.MSG_GUIDE:
                if (!PrefsUtils.getBoolean("isGuide", false))
                {
                    // The flag is set before the guide appears, so a guide left partway through is
                    // not shown again.
                    PrefsUtils.putBoolean("isGuide", true);
                    // This branch sends no follow-up message itself; StartFragment is given
                    // activity.handler.
                    StartFragment.show(activity, activity.handler);
                }
                else
                {
                    sendEmptyMessage(2);
                }
                break;
            case 2:
                if (!NetworkUtil.isNetworkConnected(activity))
                {
                    // Offline goes through activity.handler to reach the CODE_NOT_FOUND case
                    // rather than showing the error fragment here.
                    activity.handler.sendEmptyMessage(StartActivity.CODE_NOT_FOUND);
                }
                else
                {
                    if (PrefsUtils.getBoolean("isLogin", false))
                    {
                        HttpApi.checkToken(new CheckTokenCallback(this));
                    }
                    else
                    {
                        // Without a saved login the token check is skipped, and authentication
                        // opens with type "2".
                        AuthenticationActivity.startWithType(activity, "2");
                        activity.finish();
                    }
                }
                break;
            case StartActivity.CODE_NOT_FOUND:
                NetworkErrorFragment.show(activity);
                break;
            // Any other what value is only logged.
            default:
                Log.w(StartActivity.TAG, "Unknown logic...");
        }
    }
}
