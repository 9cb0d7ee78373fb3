/*
 * Opens a clicked story's URL in WebViewActivity. The row position comes from the tag
 * MovedStoryAdapter.getView set, and it is looked up in the adapter's current story list.
 */
package com.garrebex.passerby.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.WebViewActivity;
import com.garrebex.passerby.http.bean.MovedStoryList.MovedStory;

class MovedStoryClickListener implements View.OnClickListener {
	final MovedStoryAdapter adapter;
	
	MovedStoryClickListener(MovedStoryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		final int position = (Integer) v.getTag(R.id.tag_key_list_view_position);
		MovedStory story = adapter.stories.get(position);
		String url = story.url;
		if (!TextUtils.isEmpty(url)) {
			// The cast needs the adapter to have been built with an Activity context, otherwise it
			// throws ClassCastException.
			WebViewActivity.start((Activity) adapter.context, null, url, null, null);
		}
	}

}
