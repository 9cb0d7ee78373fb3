/*
 * Lists projects in rows with two alternating background colors, using one layout for two kinds of
 * row. Type "1" is a project with a tag icon, image, title and brief; type "2" is an ad that shows
 * one large image. updateCategory appends to the backing list or replaces it, then refreshes. Each
 * row keeps its position under a tag key. The shared click listener reads that position back and
 * either reports the click and opens the project detail, or jumps by the ad's jumptype.
 */
package com.garrebex.passerby.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.bean.Categories;
import com.garrebex.passerby.http.bean.Project;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Briefs longer than 32 characters are cut to 32 before any donation text is appended.
	 */
	private int briefMaxLength = 32;

	private static final int ITEM_TYPE_PROJECT = 0;
	private static final int ITEM_TYPE_AD = 1;

	private Resources resources;
	private int oddBackgroundColor;
	private int evenBackgroundColor;

	private LayoutInflater inflater;
	private List<Project> projects = new ArrayList<Project>();
	
	
	/**
	 * Holder of the row bound most recently; getView overwrites it on every call.
	 */
	private ProjectViewHolder holder;
	@Override
	public Object getItem(int position) {
		return getProject(position);
	}

	private Context context;

	public ProjectListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		evenBackgroundColor = resources.getColor(R.color.home_list_item_background1);
		oddBackgroundColor = resources.getColor(R.color.home_list_item_background2);
	}

	public void updateCategory(Categories.Category category, boolean clear) {
		if (category != null) {
			List<Project> list = category.list;
			if (list != null && !list.isEmpty()) {
				// With clear set, old rows are removed only when new rows arrive, so a null or
				// empty list leaves the current rows shown.
				if (clear) {
					projects.clear();
				}
				projects.addAll(list);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	public Project getProject(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ProjectViewHolder {
		TextView title;
		TextView description;
		ImageView image;
		View adView;
		ImageView adImage;

		ProjectViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.project_list_item_title);
			description = (TextView) view.findViewById(R.id.project_list_item_description);
			image = (ImageView) view.findViewById(R.id.project_list_item_image);
			adView = view.findViewById(R.id.project_ad_view);
			adImage = (ImageView) view.findViewById(R.id.project_ad_image);
		}

		public void setItemType(int type) {
			if (type == ITEM_TYPE_PROJECT) {
				adView.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
				description.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);
			} else {
				adView.setVisibility(View.VISIBLE);
				title.setVisibility(View.GONE);
				description.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
			}
		}
	}

	private String donateText;
	private String briefText;
	private SpannableStringBuilder sb;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.project_list_item_layout, null);
			// The holder goes in the plain tag and the position goes under a separate key, so both
			// live on the same view.
			convertView.setTag(new ProjectViewHolder(convertView));
		}
		// Set on every bind, because a recycled view would otherwise hand onClick the position of
		// its previous row.
		convertView.setTag(R.id.tag_key_list_view_position, position);
		holder = (ProjectViewHolder) convertView.getTag();
		Project project = projects.get(position);
		// Even positions 0, 2, 4 and so on take the first color.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(evenBackgroundColor);
		} else {
			convertView.setBackgroundColor(oddBackgroundColor);
		}
		if ("1".equals(project.type)) {
			if ("1".equals(project.tag)) {
				holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_tag, 0, 0, 0);
			} else if ("2".equals(project.tag)) {
				holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hot_tag, 0, 0, 0);
			} else {
				// Cleared explicitly because a recycled row may still show the tag icon of its
				// previous project.
				holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			holder.setItemType(ITEM_TYPE_PROJECT);
			ImageLoadUtils.loadImageFull(holder.image, R.dimen.home_imageview_width,R.dimen.home_imageview_height, R.drawable.default_image, project.logo.W242, null);
			if ("1".equals(project.isfundraise)) {
				if (project.brief.length() > briefMaxLength) {
					// The shortened brief is stored back into the Project, so later binds of that
					// project see the 32-character text.
					project.brief = project.brief.substring(0, briefMaxLength);
				}
				// 剩余所需金额，向下取整到十位
				int remaining = (int) ((Float.parseFloat(project.fundraise.amount) - Float.parseFloat(project.fundraise.paytotal)));
				// For example, amount "500" and paytotal "123.5" give 376 after the cast, and 370
				// after dividing by 10 and multiplying by 10.
				int supportNeed = remaining/10*10;
				// 0 (fewer than 10 left) and values of 1000 or more show only the brief; 370 shows
				// the brief, then "...", then the need text.
				if (supportNeed == 0 || supportNeed >= 1000) {
					holder.description.setText(project.brief);
					holder.description.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				} else {
					donateText = (context.getResources().getString(R.string.donate_need, supportNeed + ""));
					briefText = project.brief+"..."+donateText;
					 sb = new SpannableStringBuilder(briefText);
					// The orange span starts right after the brief and "..."; a 10-character brief
					// colors from index 13 to the end of the donate text.
					sb.setSpan(new ForegroundColorSpan(resources.getColor(R.color.base_color_orange)), (project.brief+"...").length(), (project.brief+"...").length() + donateText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.description.setText(sb);
				}
			} else {
				holder.description.setText(project.brief);
				holder.description.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			}
			holder.title.setText(project.title);
		} else if ("2".equals(project.type)) {
			holder.setItemType(ITEM_TYPE_AD);
			// A failure while loading the ad image is printed, and the row is still returned.
			try {
				ImageLoadUtils.loadImage(holder.adImage, project.logo.W720);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The adapter itself is the listener; onClick acts only when the clicked view's id is
		// R.id.project_list_item.
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.project_list_item == id) {
			// The position stored by getView picks the project, so the click matches the row's
			// current data.
			Project project = getProject((Integer) view.getTag(R.id.tag_key_list_view_position));
			if ("1".equals(project.type)) {
				Map<String, String> properties = new HashMap<String, String>();
				properties.put("projectId", project.id);
				properties.put("projectName", project.title);
				LogReporter.reportLog("project_list_item_click", properties, true);
				JumpToAction.jumpTo(context, JumpToAction.PROJECT_DETAIL.ordinal(), project.id);
			} else {
				String uri = project.jumpto;
				if ("1".equals(project.jumpcate)) {
					// When jumpcate is "1", "&token=" and the stored token are appended straight
					// to jumpto; with no stored token the URI ends in "token=".
					uri += "&token=" + PrefsUtils.getString("token", "");
				}
				// jumptype is used as an index into JumpToAction's constants, so "2" selects the
				// third constant, and ordinal() gives that same 2 back.
				int jumpType = Integer.parseInt(project.jumptype);
				JumpToAction jumpToAction = JumpToAction.values()[jumpType];
				JumpToAction.jumpTo(context, jumpToAction.ordinal(), uri);
			}
		}
	}

}
