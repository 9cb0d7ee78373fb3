/*
 * initFromCameraParameters must run first: it stores the chosen size in previewResolution, which
 * setDesiredParameters then writes back to the camera and getPreviewResolution returns. Before
 * that call the resolution is null and setDesiredParameters changes nothing.
 */
package com.garrebex.passerby.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooses the camera preview size for the screen and applies it, with a focus mode that allows
 * autoFocus unless in safe mode.
 */
final class CameraConfigManager {

	private final Context context;
	private Point previewResolution;

	CameraConfigManager(Context context) {
		this.context = context;
	}

	/**
	 * Picks, among the supported preview sizes taken largest first, the one whose aspect ratio is
	 * closest to the screen's. The preview is shown turned by 90 degrees, so the screen's long
	 * side is compared with the camera's width.
	 */
	@SuppressWarnings("unchecked")
	void initFromCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size current = parameters.getPreviewSize();
		// The current preview size is the fallback, kept when the camera lists no supported sizes.
		previewResolution = new Point(current.width, current.height);
		List<Camera.Size> supported = parameters.getSupportedPreviewSizes();
		if (supported == null || supported.isEmpty()) {
			return;
		}
		// Sorts a copy, so the list the parameters returned stays in its order.
		List<Camera.Size> sizes = new ArrayList<Camera.Size>(supported);
		Collections.sort(sizes, new PreviewSizeComparator(this));
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Math.max(1, ...) keeps a zero dimension from dividing by zero. Example: 1080x1920 gives
		// 1920 / 1080, about 1.78.
		float screenRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
				/ Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
			float diff = Math.abs(ratio - screenRatio);
			// The strict less-than keeps the first of equal ratios, the largest size in sort
			// order. Example: against 1.78, 1920x1080 (diff 0) beats 640x480 (1.33, diff 0.44).
			if (diff < bestDiff) {
				bestDiff = diff;
				previewResolution = new Point(size.width, size.height);
			}
		}
	}

	void setDesiredParameters(Camera camera, boolean safeMode) {
		Camera.Parameters parameters = camera.getParameters();
		// Without an earlier initFromCameraParameters the resolution is null and nothing is set.
		if (parameters == null || previewResolution == null) {
			return;
		}
		parameters.setPreviewSize(previewResolution.x, previewResolution.y);
		if (!safeMode) {
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null) {
				// AUTO is preferred and MACRO used otherwise; if neither is supported the focus
				// mode is left as it was.
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
				}
			}
		}
		camera.setParameters(parameters);
	}

	Point getPreviewResolution() {
		return previewResolution;
	}
}
