/*
 * Helpers for an avatar image: they launch a crop step, load a picked image as a down-sampled
 * upright bitmap, re-encode it as JPEG and write it under the app's folder on storage. Both
 * loaders decode in two passes. The first reads only the bounds and sets a sample size from them.
 * The second decodes the pixels and rotates them by the angle BitmapUtils reports. Request codes
 * and avatar sizes are shared with callers that handle activity results. Several statics carry
 * state between calls, and compressBitmap needs compressThreshold to hold a numeric string first.
 */
package com.garrebex.passerby.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AvatarUtils {

    /**
     * These are request codes for startActivityForResult; only REQUEST_CROP is sent from this
     * class.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_CROP = 3;
    public static final String APP_DIR_NAME = "passerby";

    /**
     * The target square size in pixels, passed to the system crop intent as outputX and outputY.
     */
    public static final int AVATAR_WIDTH = 120;
    public static final int AVATAR_HEIGHT = 120;

    public static String cacheDir;

    /**
     * Every startCrop call overwrites this with that call's source URI.
     */
    public static Uri cropOutputUri;

    public static String avatarUrl;
    private static int compressQuality;
    private static Bitmap compressedBitmap;
    /**
     * A byte limit stored as decimal text; compressBitmap parses it on every call, so it must hold
     * an integer before then.
     */
    public static String compressThreshold;

    /**
     * Before Marshmallow, permissions are granted at install time, so this returns true without
     * checking. From Marshmallow on it asks the runtime check for the caller or this process.
     */
    public static boolean hasPermission(Context context, String permission) {
        return !DeviceUtil.isMarshmallowOrLater()
                || context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Launches the system crop action with a 1:1 aspect and a 120x120 output, and asks for the
     * bitmap in the result data. If no activity handles the action, the error is only logged and
     * nothing starts.
     */
    public static void startCrop(Activity activity, Uri sourceUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        cropOutputUri = sourceUri;
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_WIDTH);
        intent.putExtra("outputY", AVATAR_HEIGHT);
        intent.putExtra("return-data", true);
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the output URI that the Crop library stored in the result and decodes it through
     * loadBitmapFromUri. An exception or a null decode shows an error toast and returns null.
     */
    public static Bitmap getCroppedBitmap(Context context, Intent resultData) {
        Bitmap croppedBitmap = null;
        try {
            Uri croppedUri = Crop.getOutput(resultData);
            croppedBitmap = loadBitmapFromUri(context, croppedUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (croppedBitmap == null) {
            ToastUtils.show("头像上传失败!");
        }
        return croppedBitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 95 to cropped_avatar.jpg in the app folder, replacing
     * any earlier file. With a null bitmap nothing is written, but the File is still returned. I/O
     * errors are only logged.
     */
    public static File saveAvatarFile(Context context, Bitmap croppedBitmap) {
        String appDir = getAppDir(StorageManager.getInstance(context).getStoragePath());
        File file = new File(appDir, "cropped_avatar.jpg");
        if (croppedBitmap != null) {
            try {
                OutputStream os = new FileOutputStream(file);
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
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
     * Crops through the Crop library rather than the system intent, writing a square result to a
     * file named "cropped" in the activity's cache dir.
     */
    public static void cropImage(Activity activity, Uri sourceUri) {
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped"));
        new Crop(sourceUri).output(destination).asSquare().start(activity);
    }

    /**
     * Returns storagePath followed by /passerby/ and creates that folder when it is absent; for
     * example, "/sdcard" gives "/sdcard/passerby/". Returns null for an empty path or when mkdirs
     * fails.
     */
    public static String getAppDir(String storagePath) {
        String appDir = null;
        if (!TextUtils.isEmpty(storagePath)) {
            appDir = storagePath + "/" + APP_DIR_NAME + "/";
            File dirFile = new File(appDir);
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    appDir = null;
                }
            }
        }
        return appDir;
    }

    /**
     * Encodes once at quality 100 only to measure the size. If the result exceeds the threshold,
     * it re-encodes at a lower quality. The bytes are then decoded back, so the returned bitmap
     * carries the JPEG loss. That bitmap is also kept in compressedBitmap.
     */
    public static Bitmap compressBitmap(final Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int len = baos.toByteArray().length;
        if (len > Integer.parseInt(AvatarUtils.compressThreshold)) {
            baos.reset();
            // Quality scales by threshold/size: a 50000 threshold and a 200000-byte first pass
            // give 50000/200000*100 = 25.
            compressQuality = (int) (Integer.parseInt(AvatarUtils.compressThreshold) / (len * 1.0) * 100);
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        compressedBitmap = BitmapFactory.decodeStream(bais, null, null);
        return compressedBitmap;
    }

    /**
     * Loading bounds first means the full-size image is never held in memory. The sampled decode
     * aims at 480x800 and is then rotated by the file's EXIF angle.
     */
    public static Bitmap loadBitmapFromPath(String myPhotoPath) {
        int orientation = BitmapUtils.getExifRotation(myPhotoPath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // decode image bounds only
        BitmapFactory.decodeFile(myPhotoPath, options);

        // calculate sample size for further decoding
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(myPhotoPath, options);
        return (orientation != 0 ? BitmapUtils.rotateBitmap(bitmap, orientation) : bitmap);
    }

    /**
     * Takes the larger of the rounded height and width ratios, so both sides come out near or
     * below the request; an image that already fits gets 1. For example, 3000x4000 against 480x800
     * gives a width ratio of round(6.25) = 6 and a height ratio of 5, so 6 is used.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            sampleSize = (heightRatio < widthRatio) ? widthRatio : heightRatio;
        }

        return sampleSize;
    }

    /**
     * Uses the same two-pass decode as loadBitmapFromPath, but reads through a content-resolver
     * descriptor, targets 800x800 and takes its rotation from getImageRotation. It returns null
     * when the descriptor cannot be opened or decoding fails, because either one throws inside the
     * caught block.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;

        int orientation = BitmapUtils.getImageRotation(context, uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            // 打开文件内容为输入流
            assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                // decode image bounds first, for the sample size
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, options);
                options.inSampleSize = calculateInSampleSize(options, 800, 800);
                options.inJustDecodeBounds = false;
                // 获取bitmap
                bitmap = BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, options);
                // rotateBitmap hands back its input when that input is null, so a failed decode
                // stays null here.
                bitmap = (orientation != 0 ? BitmapUtils.rotateBitmap(bitmap, orientation) : bitmap);
                // 重要 释放!
                assetFileDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;

    }
}
