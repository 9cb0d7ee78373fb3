/*
 * Feeds StreamGalleryActivity with albums, fetching and parsing pages the same way as
 * AlbumActivity. Selecting an album shows its title and brief in the inherited title and content
 * views. Item images load at W720, while getImageUrl reports the W550 URL. loadDetailImage
 * forwards to onAlbumImageHook, which is empty here; a subclass can override it to load a detail
 * image. Sharing sends the album as a POSTCARD share, and onActivityResult passes results to the
 * Umeng SSO handler that matches the request code.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Albums;
import com.garrebex.passerby.share.ShareType;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

public class AlbumGalleryActivity extends StreamGalleryActivity<Albums.Album> {

	private static final String TAG ="AlbumGalleryActivity";

	@Override
	protected void onItemSelected(Albums.Album item) {
		showAlbumText(item);
	}

	@Override
	protected void loadItemImage(ImageView imageView, Albums.Album album) {
		loadAlbumImage(imageView, album);
	}

	@Override
	protected void loadDetailImage(ImageView imageView, Albums.Album item) {
		onAlbumImageHook(imageView, item);
	}

	protected void onAlbumImageHook(ImageView imageView, Albums.Album album) {
	}

	protected void loadAlbumImage(ImageView imageView, Albums.Album album) {
		ImageLoadUtils.loadImage(imageView, album.logo.W720);
	}

	protected void showAlbumText(Albums.Album album) {
		title.setText(album.title);
		content.setText(album.brief);
	}

	@Override
	protected String getImageUrl(int position) {
		return items.get(position).logo.W550;
	}

	@Override
	protected void requestPage(String source, int page, ConfigFetcher.ResponseCallback callback) {
		// The source argument is ignored; only the page number reaches the request.
		HttpApi.fetchPage(page, callback);
	}

	@Override
	protected List<Albums.Album> parseItems(String data) {
		Albums albums = GsonUtils.fromJson(data, Albums.class);
		return albums.list;
	}

	@Override
	protected void onShare(int position) {
		Albums.Album item = items.get(position);
		// Only pid and id are passed; every other share argument is null.
		ShareManager.share(this, ShareType.POSTCARD, null, item.pid, null, item.id, null);
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// A null handler means the request code belongs to no SSO flow, so only the superclass
		// handles the result.
		UMSsoHandler ssoHandler = ShareManager.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
    	
    }
}
