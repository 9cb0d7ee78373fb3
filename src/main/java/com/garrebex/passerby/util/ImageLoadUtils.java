/*
 * Loads a remote image into an ImageView through Picasso. The three short wrappers all funnel into
 * loadImageFull and pass -1 for any size or placeholder they leave unset, which the full method
 * reads as "skip this option".
 */
package com.garrebex.passerby.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageLoadUtils {

	public static void loadImageFull(ImageView imageView, int maxWidth,
			int maxHeight, int placeholderResId,
			String url, Callback callback) {
		
		if (imageView == null) {
			return;
		}
		
		// With no URL nothing is fetched: a positive placeholder id is shown, and otherwise
		// INVISIBLE hides the view while keeping its layout space.
		if (TextUtils.isEmpty(url)) {
			if (placeholderResId > 0) {
				imageView.setImageResource(placeholderResId);
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
		} else {
			imageView.setVisibility(View.VISIBLE);
			RequestCreator imageCreator = Picasso.with(imageView.getContext()).load(url);
			if (placeholderResId >= 0) {
				imageCreator.placeholder(placeholderResId);
			}
			if (maxWidth >= 0 && maxHeight >= 0) {
				// resizeDimen takes dimension resource ids, not pixel counts, so both arguments
				// must name dimen resources; -1 for either one skips resizing.
				imageCreator.resizeDimen(maxWidth, maxHeight);
			}
			imageCreator.into(imageView, callback);
		}
	}
	
	public static void loadImage(ImageView imageView, String url) {
		loadImageWithCallback(imageView, url, null);
	}
	
	public static void loadImageWithCallback(ImageView imageView, String url, Callback callback) {
		loadImageFull(imageView, -1, -1, -1, url, callback);
	}
	
	public static void loadImageWithPlaceholder(ImageView imageView, String url, int placeholderResId) {
		loadImageFull(imageView, -1, -1, placeholderResId, url, null);
	}
}
