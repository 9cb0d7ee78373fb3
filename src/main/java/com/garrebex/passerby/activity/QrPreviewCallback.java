/*
 * Decodes QR codes from camera preview frames. Each frame's luminance is rotated 90 degrees, the
 * frame size is swapped to match, and ZBar decodes only the activity's scan rectangle. The first
 * non-empty result stops the preview and callbacks, hands the text to the activity and finishes
 * it.
 */
package com.garrebex.passerby.activity;

import android.hardware.Camera;
import android.text.TextUtils;

import com.dtr.zbar.build.ZBarDecoder;

class QrPreviewCallback implements Camera.PreviewCallback {
    final QrActivity activity;

    QrPreviewCallback(QrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        // 将预览帧旋转 90 度
        final byte[] rotatedData = new byte[data.length];
        // Only the first width*height bytes (the luminance plane) are copied; the rest of
        // rotatedData stays zero. With width 4 and height 2, pixel x=0, y=0 goes to index
        // 0*2+2-0-1 = 1.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
            }
        }
        // Width and height are swapped so that the decoder reads the rotated buffer with the right
        // row length.
        final int width = size.width;
        size.width = size.height;
        size.height = width;
        // The scan rectangle is recomputed for each frame before it is used as the crop.
        activity.computeScanRect();
        final String result = new ZBarDecoder().decodeCrop(rotatedData, size.width, size.height, activity.scanRect.left, activity.scanRect.top,
                activity.scanRect.width(), activity.scanRect.height());
        // Preview and frame callbacks are stopped before handling the result, so no further frame
        // is decoded. previewEnabled false also ends the autofocus loop.
        if (!TextUtils.isEmpty(result)) {
            activity.previewEnabled = false;
            activity.camera.setPreviewCallback(null);
            activity.camera.stopPreview();
            activity.focusing = true;
            activity.handleScanResult(result);
            activity.finish();
        }
    }

}
