/*
 * A lazily created singleton for the whole process that keeps only the application context, so the
 * Context passed to later getInstance calls is ignored. getStoragePath checks the storage state on
 * every call, so its answer can change when external storage is mounted or removed.
 */
package com.garrebex.passerby.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: the app's external files directory when storage is mounted,
 * else its internal files directory.
 */
public class StorageManager {

    public interface StorageListener {
        void onStorageChanged(String key, String value);
    }

    private static StorageManager instance;

    private final Context context;

    private StorageManager(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized StorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    public String getStoragePath() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        // Covers both unmounted storage and getExternalFilesDir returning null.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
