/*
 * Wraps a data object whose string map holds image URLs by key.
 */
package com.garrebex.passerby.http.bean;

import java.util.Map;

public class DownloadImage {
	public Data data;

	public static class Data {
		public Map<String, String> imageUrls;
	}
}
