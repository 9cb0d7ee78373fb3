/*
 * Pages through a project's posters in a ViewPager and wraps around, so the pager can scroll
 * without end. With more than one poster, or with none, getCount reports Integer.MAX_VALUE and
 * getPoster maps any position onto the list by remainder; with exactly one poster it reports 1.
 * Each page inflates a poster item, adds it to the container only when posters exist, and loads
 * the poster's logo. destroyItem removes the view again, and isViewFromObject matches because the
 * page view itself is the key.
 */
package com.garrebex.passerby.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.bean.ProjectDetail;
import com.garrebex.passerby.util.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目海报adapter
 * */
public class PosterPagerAdapter extends PagerAdapter implements Sized {
	private List<ProjectDetail.Project.PosterItem> posters = new ArrayList<ProjectDetail.Project.PosterItem>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPosterView(container, position);
	}

	public PosterPagerAdapter(List<ProjectDetail.Project.PosterItem> posters) {
		super();
		this.posters = posters;
	}

	@Override
	public int getCount() {
		// An empty list also yields MAX_VALUE; createPosterView then returns views that are never
		// added to the container.
		return size() != 1 ? Integer.MAX_VALUE : 1;
	}

	private ProjectDetail.Project.PosterItem getPoster(int position) {
		// With 3 posters, position 7 maps to index 1.
		return posters.get(position % posters.size());
	}

	public View createPosterView(ViewGroup container, int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.project_detail_poster_item,
				container, false);
		// Keeps getPoster from taking a remainder by zero when the list is empty.
		if (posters.size() != 0) {
			container.addView(view);
			ImageView imageView = (ImageView) view.findViewById(R.id.detail_poster_pic);
			ImageLoadUtils.loadImage(imageView, getPoster(position).logo);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int size() {
		return posters.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
