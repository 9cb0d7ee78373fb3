/*
 * Serves as the launch screen: it records device and app details into static ActivityStack fields,
 * starts network setup, and routes to the first-run guide or the main screen by posting a message
 * to StartHandler. Routing happens in onCreate and again whenever a new intent arrives, each time
 * by reading the first-start flag in preferences. JPush is notified in onResume and onPause.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.garrebex.passerby.ActivityStack;
import com.garrebex.passerby.BaseFragmentActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.AppUtils;
import com.garrebex.passerby.util.DeviceInfoUtil;
import com.garrebex.passerby.util.PrefsUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.jpush.android.api.JPushInterface;

public class StartActivity extends BaseFragmentActivity {
	static final String TAG = StartActivity.class.getSimpleName();
	public static final int REQUEST_CODE_DEFAULT = 2;
	static final int MSG_MAIN = 0;
	static final int MSG_GUIDE = 1;
	static final int CODE_NOT_FOUND = 404;
	static final int SPLASH_DELAY_MS = 3500;

	/**
	 * Bound to the main looper, so routing messages are handled on the UI thread.
	 */
	Handler handler = new StartHandler(this, Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		initAppInfo();
		checkFirstStart();
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reruns the routing check; onCreate has already cleared the first-start flag, so this
		// posts MSG_MAIN.
		checkFirstStart();
	}

	private void checkFirstStart() {
		boolean isFirstStart = PrefsUtils.getBoolean("isFirstStart", true);
		if (isFirstStart) {
			// The flag is cleared before the guide message is posted, so the guide is requested at
			// most once per install even if the app closes during it. Every later call posts
			// MSG_MAIN.
			PrefsUtils.putBoolean("isFirstStart", false);
			handler.sendEmptyMessage(MSG_GUIDE);
		} else {
			handler.sendEmptyMessage(MSG_MAIN);
		}
	}

	static void copyFile(File src, File dst) throws IOException {

		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1 KB chunks until read reports no more bytes; on any exception, whichever
			// streams were opened are closed and the exception is rethrown.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			throw e;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	public void initAppInfo() {
		// A throwaway WebView supplies the default user agent, and everything from the first "
		// App" on is dropped, e.g. "Mozilla/5.0 ... Safari/537.36 App/2" becomes "Mozilla/5.0 ...
		// Safari/537.36".
		WebView webView = new WebView(StartActivity.this);
		String userAgent = webView.getSettings().getUserAgentString();
		// Each static value is set only when null or empty, so values already present in the
		// process are kept; screen size and cache path below are overwritten on every call.
		if (ActivityStack.userAgent == null || ActivityStack.userAgent.length() < 1) {
			ActivityStack.userAgent = userAgent.split(" App")[0].trim();
		}
		if (ActivityStack.deviceId == null || ActivityStack.deviceId.length() < 1) {
			ActivityStack.deviceId = DeviceInfoUtil.getUniqueDeviceId();
		}
		if (ActivityStack.versionName == null || ActivityStack.versionName.length() < 1) {
			ActivityStack.versionName = AppUtils.getVersionName();
		}
		if (ActivityStack.model == null || ActivityStack.model.length() < 1) {
			ActivityStack.model = Build.MODEL;
		}
		if (ActivityStack.imei == null || ActivityStack.imei.length() < 1) {
			ActivityStack.imei = DeviceInfoUtil.getImei();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ActivityStack.screenWidth = dm.widthPixels;
		ActivityStack.screenHeight = dm.heightPixels;
		ActivityStack.cacheDir = getCacheDir().getPath();

		// The encryption key and ad image requests are issued before HttpApi.init runs.
		HttpApi.getEncryptKey(new EncryptCallback(this));
		HttpApi.getAdImage(new AdImageCallback(this));
		HttpApi.init();
	}

}
