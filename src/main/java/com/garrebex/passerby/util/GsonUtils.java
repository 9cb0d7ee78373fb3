/*
 * Parses a JSON string into an instance of the given class, using a fresh Gson per call; when the
 * text is not valid JSON for that type, the error is logged and null is returned.
 */
package com.garrebex.passerby.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonUtils {
	
	public static <T> T fromJson(String json, Class<T> classOfT) {
		Gson gson = new Gson();
		T result = null;
		try {
			result = gson.fromJson(json, classOfT);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Log.w("GSON Util", e.toString());
		}
		return result;
	}

}
