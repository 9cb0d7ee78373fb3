/*
 * Fills the StreamActivity list with albums: each page is fetched by page number through HttpApi,
 * parsed from JSON into Albums, and its list is handed back as the rows. Each row shows the event
 * time, title, brief and W550 logo. The source argument is ignored, and getItemClass names
 * AlbumGalleryActivity as the item screen.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Albums;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ImageLoadUtils;

import java.util.List;

public class AlbumActivity extends StreamActivity<Albums.Album> {

	private static final String TAG = "AlbumActivity";

	@Override
	protected void requestPage(String source, int page, ConfigFetcher.ResponseCallback callback) {
		HttpApi.fetchPage(page, callback);
	}

	@Override
	protected List<Albums.Album> parseItems(String data) {
		Albums albums = GsonUtils.fromJson(data, Albums.class);
		// Gson keeps the JSON array order, so rows appear in the order the server sent them.
		return albums.list;
	}

	@Override
	protected String getImageUrl(int position) {
		// The same W550 size that bindItem loads into the row photo.
		return items.get(position).logo.W550;
	}

	@Override
	protected void bindItem(ViewHolder holder, Albums.Album album) {
		// Set before the split, so the raw time still shows when splitting fails.
		holder.timeText.setText(album.eventtime);
		try {
			// eventtime is expected to split into year, month and day. Fewer than three parts
			// throws, which is printed and clears year and date, and the title and brief still bind.
			String[] date = splitDate(album.eventtime);
			holder.yearText.setText(date[0]);
			// Parts "2015", "06" and "01" show year "2015" and date "06.01".
			holder.dateText.setText(date[1] + "." + date[2]);
		} catch (Exception e) {
			e.printStackTrace();
			holder.yearText.setText("");
			holder.dateText.setText("");
		}
		holder.labelText.setText(album.title);
		holder.descriptionText.setText(album.brief);
		ImageLoadUtils.loadImage(holder.photo, album.logo.W550);
	}

	@Override
	protected Class getItemClass() {
		return AlbumGalleryActivity.class;
	}

	@Override
	protected boolean isEmptyViewEnabled() {
		return true;
	}

}
