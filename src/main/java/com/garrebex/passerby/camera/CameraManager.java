package com.garrebex.passerby.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

/**
 * This object wraps the Camera service object: it opens, configures and releases it.
 */
public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();
	private Camera camera;
	private final CameraConfigManager configManager;
	private boolean previewing;

	public CameraManager(Context context) {
		this.configManager = new CameraConfigManager(context);
	}

	/**
	 * Opens the camera driver and initializes the hardware parameters.
	 *
	 * @throws IOException
	 *             Indicates the camera driver failed to open.
	 */
	public synchronized void openAndConfigure() throws IOException {

			// A camera that is already open is reused, so repeated calls do not open a second
			// instance.
			Camera camera = this.camera;
			if (camera == null) {
				camera = Camera.open();
				if (camera == null) {
					throw new IOException();
				}
				this.camera = camera;
			}
		// The previewing flag is never cleared in this class, so initFromCameraParameters runs
		// only on the first call, even after close() and reopen.
		if (!previewing) {
			previewing = true;
			configManager.initFromCameraParameters(camera);
		}
		Camera.Parameters parameters = camera.getParameters();
		// A snapshot of the current parameters, taken before any changes, so they can be restored
		// if the desired ones are rejected.
		String parametersFlattened = parameters == null ? null : parameters
				.flatten(); // Save these, temporarily
		try {
			configManager.setDesiredParameters(camera, false);
		} catch (RuntimeException re) {
			// Reset:
			Log.w(TAG,
					"Camera rejected parameters. Setting only minimal safe-mode parameters");
			Log.i(TAG, "Resetting to saved camera params: "
					+ parametersFlattened);
			// Reset:
			if (parametersFlattened != null) {
				// The saved parameters are restored first, then safe mode is tried. If that also
				// fails, the camera stays open in whatever state it is left in.
				parameters = camera.getParameters();
				parameters.unflatten(parametersFlattened);
				try {
					camera.setParameters(parameters);
					configManager.setDesiredParameters(camera, true);
				} catch (RuntimeException re2) {
					// Well, darn. Give up
					Log.w(TAG,
							"Camera rejected even safe-mode parameters! No configuration");
				}
			}
		}
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * Closes the camera driver if still in use.
	 */
	public synchronized void close() {
		// Safe to call repeatedly: once the camera is released and nulled, later calls do nothing.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Returns the preview resolution chosen by the config manager.
	 */
	public Point getCameraResolution() {

		return configManager.getPreviewResolution();
	}

}
