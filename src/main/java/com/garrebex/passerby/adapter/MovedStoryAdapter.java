/*
 * Shows a list of stories, each with a title, source, time and up to three thumbnail images;
 * clicking a row opens the story's URL through MovedStoryClickListener. getView stores the row's
 * position as a tag, and the click listener uses that tag to look up the story in the adapter's
 * current list.
 */
package com.garrebex.passerby.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.bean.MovedStoryList.MovedStory;
import com.garrebex.passerby.util.ImageLoadUtils;

import java.util.List;

public class MovedStoryAdapter extends BaseAdapter {
	Context context;
	List<MovedStory> stories;
	private MovedStoryHolder holder;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener = new MovedStoryClickListener(this);
	
	public MovedStoryAdapter(Context context, List<MovedStory> stories) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.stories = stories;
	}
	
	/**
	 * Only replaces the list reference; rows change once the list view is told the data changed.
	 */
	public void setStories(List<MovedStory> stories) {
		this.stories = stories;
	}

	public int getCount() {
		return this.stories.size();
	}
	@Override
	public Object getItem(int position) {
		return this.stories.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_moved_story, null);
			holder = new MovedStoryHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MovedStoryHolder) convertView.getTag();
		}
		// The position is stored under its own key, so it does not replace the holder tag, and the
		// click listener reads it to find the story.
		convertView.setTag(R.id.tag_key_list_view_position, position);
		MovedStory story = this.stories.get(position);
		// Null or empty fields leave the view's current text as it is, so a reused row keeps its
		// earlier text for that field.
		if (story.title != null && !story.title.equals("")) {
			holder.titleView.setText(story.title);
		}
		if (story.source != null && !story.source.equals("")) {
			holder.sourceView.setText(story.source);
		}
		if (story.publish_time != null && !story.publish_time.equals("")) {
			holder.timeView.setText(story.publish_time);
		}
		if (story.logo != null) {
			holder.bindImages(story.logo.S0, story.logo.S1, story.logo.S2);
		} else {
			holder.imagePanel.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	static class MovedStoryHolder {
		TextView titleView;
		TextView sourceView;
		TextView timeView;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		View imagePanel;
		View leftDivider;
		View rightDivider;
		
		MovedStoryHolder(View v) {
			titleView = (TextView) v.findViewById(R.id.news_title);
			sourceView = (TextView) v.findViewById(R.id.news_source);
			timeView = (TextView) v.findViewById(R.id.time);
			image1 = (ImageView) v.findViewById(R.id.iv1);
			image2 = (ImageView) v.findViewById(R.id.iv2);
			image3 = (ImageView) v.findViewById(R.id.iv3);
			imagePanel = v.findViewById(R.id.image_panel);
			leftDivider = v.findViewById(R.id.left_divider);
			rightDivider = v.findViewById(R.id.right_divider);
		}
		
		/**
		 * Dividers go between the images that have addresses: two non-empty addresses, say s0 and
		 * s2, give a count of 2 and only the left divider. All three images are passed to the
		 * loader, even those with empty addresses.
		 */
		void bindImages(String s0, String s1, String s2) {
			imagePanel.setVisibility(View.VISIBLE);
			leftDivider.setVisibility(View.GONE);
			rightDivider.setVisibility(View.GONE);
			int count = 0;
			count += countNonEmpty(s0);
			count += countNonEmpty(s1);
			count += countNonEmpty(s2);
			if (count > 1) {
				leftDivider.setVisibility(View.VISIBLE);
			}
			if (count > 2) {
				rightDivider.setVisibility(View.VISIBLE);
			}
			ImageLoadUtils.loadImage(image1, s0);
			ImageLoadUtils.loadImage(image2, s1);
			ImageLoadUtils.loadImage(image3, s2);
		}
		
		private int countNonEmpty(String value) {
			return TextUtils.isEmpty(value) ? 0 : 1;
		}
	}
}
