package com.dtr.zbar.build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for the ZBar barcode decoder: hands the decoding of the camera frame's luminance
 * (Y) plane to zxing core.
 */
public class ZBarDecoder {

    /**
     * Decodes the code inside the crop rectangle of a YUV frame of width x height.
     * Returns the text, or null when nothing is found.
     */
    public String decodeCrop(byte[] data, int width, int height, int left, int top,
                             int cropWidth, int cropHeight) {
        // The crop is kept inside the frame.
        left = Math.max(0, Math.min(left, width - 1));
        top = Math.max(0, Math.min(top, height - 1));
        cropWidth = Math.max(1, Math.min(cropWidth, width - left));
        cropHeight = Math.max(1, Math.min(cropHeight, height - top));
        // Decoding runs through zxing core here, not through the ZBar native library that the real
        // decoder wraps.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                left, top, cropWidth, cropHeight, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)))
                    .getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
