/*
 * Builds the target path for a download under the app's storage, creating the download directory
 * if needed and checking free space first. Failures come back as GenerateSaveFileException with a
 * status code, so a caller can tell the cases apart without parsing the message.
 */
package com.garrebex.passerby.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /** No room on the storage for the file (the status download managers use). */
    public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 498;
    /** The download directory can't be made. */
    public static final int STATUS_FILE_ERROR = 492;

    public static class GenerateSaveFileException extends Exception {
        /**
         * The status the thrower passed; generateSaveFile only ever uses STATUS_FILE_ERROR or
         * STATUS_INSUFFICIENT_SPACE_ERROR.
         */
        private final int status;

        public GenerateSaveFileException(int status, String message) {
            super(message);
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Path for a downloaded file named fileName in the app's download directory. contentLength is
     * the expected size (0 when unknown); the mime type is not used for the name.
     */
    public static String generateSaveFile(Context context, String fileName, String mimeType,
            long contentLength) throws GenerateSaveFileException {
        File dir = new File(StorageManager.getInstance(context).getStoragePath(), "download");
        // mkdirs runs only when the directory is missing, and if it returns false the method fails
        // here.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new GenerateSaveFileException(STATUS_FILE_ERROR, "can't create " + dir);
        }
        // Usable space is never negative, so a contentLength of 0 never fails this check.
        if (dir.getUsableSpace() < contentLength) {
            throw new GenerateSaveFileException(STATUS_INSUFFICIENT_SPACE_ERROR,
                    "insufficient space for " + fileName);
        }
        // An existing file with the same name is not checked for, so the same path comes back for
        // it.
        return new File(dir, fileName).getAbsolutePath();
    }
}
