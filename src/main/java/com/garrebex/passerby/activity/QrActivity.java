/*
 * Shows a live camera preview with an animated scan line, and acts on decoded QR text by opening
 * either a native project page or a URL in a web view. onCreate opens the camera through
 * CameraManager and attaches a CameraPreview wired to the preview and autofocus callbacks, each of
 * which is built with this activity. onPause releases the camera, and onResume rebuilds the
 * preview. computeScanRect maps the crop view's screen area into camera-frame coordinates kept in
 * scanRect, and handleScanResult receives the decoded string. The camera, handler, flags and
 * scanRect are package-private, so the callback objects holding this activity can reach them.
 */
package com.garrebex.passerby.activity;

import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.camera.CameraManager;
import com.garrebex.passerby.camera.CameraPreview;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.ApiUrls;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

public class QrActivity extends BaseActivity {

	private static final String TAG = "QrActivity";

	private RelativeLayout captureContainer;

	private View cropView;
	private FrameLayout previewLayout;
	private ImageView scanLineView;

	private CameraManager cameraHelper;
	Camera camera;
	Handler handler;
	/**
	 * Null until computeScanRect runs; it then holds the crop area in camera preview pixels.
	 */
	Rect scanRect = null;

	boolean focusing = false;
	boolean previewEnabled = true;

	private CameraPreview cameraPreview;

	/**
	 * These helpers are created during field initialization, before onCreate, so they already
	 * exist when startCamera passes them to CameraPreview.
	 */
	Runnable autoFocusRunnable = new QrAutoFocusRunnable(this);
	Camera.PreviewCallback previewCallback = new QrPreviewCallback(this);
	Camera.AutoFocusCallback autoFocusCallback = new QrAutoFocusCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		// initViews must run before startCamera, which adds the preview to previewLayout and
		// animates scanLineView.
		initViews();
		initExtras();
		startCamera();
	}

	private void initViews() {
		previewLayout = (FrameLayout) findViewById(R.id.capture_preview);
		captureContainer = (RelativeLayout) findViewById(R.id.capture_container);
		cropView = findViewById(R.id.capture_crop_view);
		scanLineView = (ImageView) findViewById(R.id.capture_scan_line);
	}

	private void initExtras() {
	}

	private void startCamera() {
		handler = new Handler();
		cameraHelper = new CameraManager(this);
		// If opening fails, the activity finishes and returns early, leaving camera and
		// cameraPreview null, so onResume will not try to restart it.
		try {
			cameraHelper.openAndConfigure();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show("摄像头打开失败，请检查设备并开放权限");
			this.finish();
			return;
		}
		camera = cameraHelper.getCamera();

		cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
		previewLayout.addView(cameraPreview);

		// Slides the scan line from the top of its parent down to 85% of the parent's height; with
		// REVERSE and INFINITE repeats it sweeps down and back, 3 seconds each way.
		TranslateAnimation scanAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.85f);
		scanAnimation.setDuration(3000);
		scanAnimation.setRepeatCount(Animation.INFINITE);
		scanAnimation.setRepeatMode(Animation.REVERSE);
		scanLineView.startAnimation(scanAnimation);
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera released in onPause is opened again, with a new preview.
		if (null == camera && null != cameraPreview) {
			previewLayout.removeView(cameraPreview);
			previewEnabled = true;
			startCamera();
		}
	}

	private void releaseCamera() {
		// camera doubles as the open flag: a second release does nothing, and the null it leaves
		// is what onResume checks before rebuilding.
		if (null != camera) {
			previewEnabled = false;
			// Pending autofocus runs and frame delivery are cut off before release, so no callback
			// reaches the released camera.
			handler.removeCallbacks(autoFocusRunnable);
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	/**
	 * Decides where a decoded string leads. For example, a query of type=native&id=42 opens the
	 * project detail page with "42" and returns. A query of type=webview&goto=qrlogin on one of
	 * the app's hosts gets the stored token appended. Any other parsable text, including plain
	 * URLs, opens unchanged in WebViewActivity. An exception anywhere in the try ends in the
	 * unsupported-format toast.
	 */
	final void handleScanResult(String result) {
		Log.d("QR_SCAN", result);
		try {
			Uri uri = Uri.parse(result);
			if (null != uri) {
				String type = uri.getQueryParameter("type");
				String gotoPage = uri.getQueryParameter("goto");
				if (TYPE_NATIVE.equals(type)) {
					JumpToAction.jumpTo(QrActivity.this, JumpToAction.PROJECT_DETAIL.ordinal(),
							uri.getQueryParameter("id"));
					return;
				} else if (TYPE_WEBVIEW.equals(type) && TYPE_QRLOGIN.equals(gotoPage) && isAppHost(uri.getHost())) {
					// If no token is stored, an empty token value is appended.
					String token = PrefsUtils.getString("token", "");
					uri = uri.buildUpon().appendQueryParameter("token", token).build();
				}
			}
			WebViewActivity.start(QrActivity.this, null, uri.toString(), null, null);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show("不支持该格式的扫描!");
		}
	}

	// The session token goes only to the app's own web hosts (ApiUrls' hosts, or where
	// ConfigFetcher.host sends them).
	private static boolean isAppHost(String host) {
		// A host matches if it equals the host of either base URL, or of what ConfigFetcher.host
		// maps that base URL to; a null host never matches.
		for (String root : new String[] { ApiUrls.baseUrl, ApiUrls.mobileBaseUrl }) {
			if (null != host && (host.equals(Uri.parse(root).getHost())
					|| host.equals(Uri.parse(ConfigFetcher.host(root)).getHost()))) {
				return true;
			}
		}
		return false;
	}

	private static final String TYPE_NATIVE = "native";
	private static final String TYPE_WEBVIEW = "webview";
	private static final String TYPE_PROJECT = "project";
	private static final String TYPE_QRLOGIN = "qrlogin";

	// Maps the crop view's on-screen area onto camera preview coordinates;
	// the preview is rotated, so the camera's width and height are swapped.
	final void computeScanRect() {
		// Call only after layout, since a zero container width or height would divide by zero.
		// Example: camera 1920x1080, container 720x1280, crop at (140, 400) sized 800x800 gives
		// l=140*1080/720=210, t=400*1920/1280=600, r=210+1200=1410, b=600+1200=1800. Each division
		// truncates.
		int cameraHeight = cameraHelper.getCameraResolution().y;
		int cameraWidth = cameraHelper.getCameraResolution().x;
		int[] location = { 0, 0 };
		cropView.getLocationInWindow(location);
		int x = location[0];
		// getLocationInWindow measures from the window top, so the status bar height is subtracted
		// from y before scaling.
		int y = location[1] - getStatusBarHeight();
		int cropWidth = cropView.getWidth();
		int cropHeight = cropView.getHeight();
		int containerWidth = captureContainer.getWidth();
		int containerHeight = captureContainer.getHeight();
		int l = x * cameraHeight / containerWidth;
		int t = y * cameraWidth / containerHeight;
		int r = l + cropWidth * cameraHeight / containerWidth;
		int b = t + cropHeight * cameraWidth / containerHeight;
		scanRect = new Rect(l, t, r, b);
	}

	// Reads the system status bar height through the internal dimen resources.
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			// Reads the field holding the status_bar_height resource id by reflection; any failure
			// leaves the result at 0, so y is used unadjusted.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			int resourceId = Integer.parseInt(c.getField("status_bar_height").get(o).toString());
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

}
