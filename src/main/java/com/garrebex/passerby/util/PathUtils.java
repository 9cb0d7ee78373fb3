/*
 * Splits and cleans path strings using '/' as the only separator. A dot counts as an extension
 * separator only when it comes after the last slash, and most helpers map null or empty input to
 * null or -1.
 */
package com.garrebex.passerby.util;

import android.text.TextUtils;

public class PathUtils {
	
	private static final char EXTENSION_SEPARATOR = '.';
	private static final char PATH_SEPARATOR = '/';
	
	private static final String SPECIAL_CHARS_PATTERN = "[`~!@#$%^&*()+=|{}':;',\\[\\]\\ <>/?~！@#￥%……&*（）/——+|{}【】‘；：”“’。，、？]";
	
	public static String replaceSpecialChars(String input) {
		// Every character in the class, including space and '/', becomes an underscore, so "a
		// b/c.txt" gives "a_b_c.txt"; null or empty input returns null.
		return TextUtils.isEmpty(input) ? null : input.replaceAll(SPECIAL_CHARS_PATTERN, "_").trim();
	}
	
	public static String getBaseName(String filename) {
        // "/x/y.txt" becomes "y.txt" and then "y"; null passes through both steps as null.
        return removeExtension(getFileName(filename));
    }
	
	public static String removeExtension(String filename) {
        if (filename == null)
            return null;

        int index = lastDotIndex(filename);
        return (index == -1) ? filename : filename.substring(0, index);
    }
	
	private static int lastSlashIndex(String filename) {
        return TextUtils.isEmpty(filename)? -1 : filename.lastIndexOf(PATH_SEPARATOR);
    }
	
	public static String getFileName(String filepath) {
        // With no slash, lastSlashIndex gives -1, the substring starts at 0, and the whole string
        // is returned.
        return TextUtils.isEmpty(filepath)? null : filepath.substring(lastSlashIndex(filepath) + 1);
    }
	
	public static int indexOfChar(String filename, char ch) {
        return TextUtils.isEmpty(filename) ? -1 : filename.indexOf(ch);
    }
	
	public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }

        // "a/b.tar.gz" gives "gz", a name with no usable dot gives "", and null gives null.
        int index = lastDotIndex(filename);
        if (index == -1) {
            return "";
        }
        return filename.substring(index + 1);
    }
	
	public static int lastDotIndex(String filename) {
        if (filename == null) {
            return -1;
        }
        int i = filename.lastIndexOf(EXTENSION_SEPARATOR);
        int j = lastSlashIndex(filename);
        // A dot before the last slash belongs to a directory: "dir.v2/file" has its dot at 3 and
        // slash at 6, so it gives -1, while "a/b.tar.gz" gives 7.
        return (j > i) ? -1 : i;
    }
	
	public static String getParentPath(String path) {
		// Keeps the trailing slash: "/x/y.txt" gives "/x/", and a path with no slash gives "".
		return TextUtils.isEmpty(path) ? null : path.substring(0, lastSlashIndex(path) + 1);
	}


}
