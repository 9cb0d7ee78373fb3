/*
 * Bitmap helpers: a RenderScript blur, JPEG temp files under the app storage folder, and
 * EXIF-based rotation. One RenderScript context is shared through a weak reference and rebuilt
 * after it is collected. Rotation takes three steps: getImageRotation turns a MediaStore URI into
 * a file path, getExifRotation reads that file's orientation tag as degrees, and rotateBitmap
 * applies the degrees. AvatarUtils relies on these for its decodes.
 */
package com.garrebex.passerby.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class BitmapUtils {

    /**
     * The reference is weak, so the shared context can be reclaimed when nothing else holds it;
     * getRenderScript then creates a new one.
     */
    private static WeakReference<RenderScript> renderScriptRef;

    /**
     * This is synchronized so two threads cannot each create a context and overwrite each other's
     * reference.
     */
    private static synchronized RenderScript getRenderScript(Context context) {
        RenderScript rs = null;
        if (null != renderScriptRef) {
            rs = renderScriptRef.get();
        }
        if (null == rs) {
            rs = RenderScript.create(context);
            renderScriptRef = new WeakReference<>(rs);
        }
        return rs;
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Blurs a mutable copy and leaves the input untouched. The copy backs the input allocation,
     * the intrinsic writes into an output allocation of the same type, and the output is copied
     * back over the copy. U8_4 expects 4-byte RGBA pixels, and setRadius accepts only values above
     * 0 up to 25.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        Bitmap blurredBitmap = bitmap.copy(bitmap.getConfig(), true);
        RenderScript rs = getRenderScript(context);
        Allocation input = Allocation.createFromBitmap(rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());

        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(blurredBitmap);
        return blurredBitmap;
    }

    /**
     * The source must be a BitmapDrawable. A different drawable, or no drawable, makes the cast or
     * call throw, which is logged and returns null instead of a blur.
     */
    public static Bitmap blurImageView(Context context, ImageView imageView, int radius) {
        Bitmap sourceBitmap = null;
        try {
            sourceBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (sourceBitmap != null ? blurBitmap(context, sourceBitmap, radius) : null);
    }

    /**
     * Writes the bitmap at JPEG quality 100 into a new avatar*.jpg temp file. Returns null when
     * the file cannot be created, and the empty file when the bitmap is null. Stream errors are
     * logged rather than thrown.
     */
    public static File saveBitmapToTempFile(Context context, Bitmap croppedBitmap) throws IOException {
        File file = createAvatarTempFile(context);
        if (croppedBitmap != null && file != null) {
            try {
                OutputStream os = new FileOutputStream(file);
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * When getAppDir returns null, new File(null) throws a NullPointerException, which is handled
     * as no usable storage and shown as a toast. Either failure returns null.
     */
    public static File createAvatarTempFile(Context context) {
        File file = null;
        try {
            file = File.createTempFile("avatar", ".jpg",
                    new File(AvatarUtils.getAppDir(StorageManager.getInstance(context).getStoragePath())));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            ToastUtils.show("存储空间不足，请检查！");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees for rotateBitmap. A missing tag, a
     * mirrored orientation or an unreadable file all give 0.
     */
    public static int getExifRotation(String imageFile) {
        try {
            ExifInterface exif = new ExifInterface(imageFile);
            // We only recognize a subset of orientation tag values
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;

                default:
                    return 0;

            }

        } catch (IOException e){
            e.printStackTrace();
            return 0;

        }
    }

    /**
     * Returns a new filtered bitmap rotated by the given degrees, with width and height swapped
     * for 90 and 270. A null input is returned as it is.
     */
    public static Bitmap rotateBitmap(Bitmap original, int rotation) {
        Bitmap rotatedBitmap = original;
        if (original != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        }
        return rotatedBitmap;
    }

    /**
     * Looks up the file path behind a MediaStore URI through its DATA column and reads that file's
     * EXIF angle. When the query gives no cursor or throws, for example because the provider lacks
     * that column, it reads the URI's own path as a file instead.
     */
    public static int getImageRotation(Context context, Uri imageUri) {
        int rotation = 0;
        Cursor cursor = null;
        try {
            String[] columns = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(imageUri, columns, null, null, null);
            if (null != cursor) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // With an empty cursor the read below throws, which sends control to the path
                // fallback in the catch.
                cursor.moveToFirst();
                rotation = getExifRotation(cursor.getString(column_index));

            } else {
                rotation = getExifRotation(imageUri.getPath());

            }

        } catch (Exception e){
            rotation = getExifRotation(imageUri.getPath());
            e.printStackTrace();

        }
        // The cursor is closed after the try so that both the normal path and the fallback path
        // release it.
        if(null != cursor){
            cursor.close();

        }
        return rotation;
    }

}
