package com.garrebex.passerby.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera preview on this surface. It only starts and restarts the preview; stopping it
 * and releasing the Camera are left to the owner.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context,
                         Camera camera,
                         Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback
    ) {
        super(context);

        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        holder.addCallback(this);
        // deprecated setting, but required on Android versions prior to 3.0
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A failure here is only logged. surfaceChanged sets the display again before starting the
        // preview.
        try {
            // attach the new surface to the camera
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.d("DBG", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (this.holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // Any failure in this block is logged, and the preview may stay stopped.
        try {
            // start preview with new settings
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(this.holder);
            // The frame callback is set before startPreview so that no early frames are missed.
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // Focus is requested only once the preview is running. Each surface change triggers
            // one new autoFocus.
            camera.autoFocus(autoFocusCallback);

        } catch (Exception e) {
            Log.d("DBG", "Error starting camera preview: " + e.getMessage());
        }

    }
}
