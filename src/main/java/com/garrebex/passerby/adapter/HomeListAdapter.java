/*
 * Backs the home screen's flat list, built from grouped categories of projects, and binds each row
 * as either a project entry or a full-width ad image. setCategories rebuilds a table of cumulative
 * offsets, and getCount and getItemPosition both read that table to turn a flat position into a
 * category index and an index within that category. getView binds into the shared holder field,
 * which applyFontTheme, applyIconTheme and applyDividerTheme then read, so those helpers must run
 * only inside the same getView call. Every click goes through one HomeListClickListener, which
 * reads the tags set here and calls back into handleItemClick for ad images.
 */
package com.garrebex.passerby.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.bean.Categories;
import com.garrebex.passerby.http.bean.Project;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.theme.ThemedProperty;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeListAdapter extends BaseAdapter {
	
	/**
	 * Reassigned on every getView call; it always points at the row currently being bound, not at
	 * any fixed row.
	 */
	private HomeItemHolder holder;
	Categories categories;
	Context context;
	private SpannableStringBuilder spannableText;
	private List<Integer> itemOffsets = new ArrayList<Integer>();
	/**
	 * Longest brief, in characters, kept when the remaining-donation note is appended after it.
	 */
	private int briefMaxLength = 32;
	private String donateText;
	private String briefText;
	private String greenColor = "#09afa5";
	private String orangeColor = "#FE6829";
	private ThemeManager themer;
	private int evenRowColor;
	private int oddRowColor;
	Resources resources;
	/**
	 * Row colours are read once here, so the list does not pick up resource changes made after the
	 * adapter is built.
	 */
	public HomeListAdapter(Context context) {
		this.context = context;
		themer = new ThemeManager();
		resources = context.getResources();
		evenRowColor = resources.getColor(R.color.home_list_item_background1);
		oddRowColor = resources.getColor(R.color.home_list_item_background2);
	}

	/**
	 * Offsets must be rebuilt before notifyDataSetChanged, because the list asks getCount, which
	 * reads the last offset, right after the notify.
	 */
	public void setCategories(Categories categories) {
		this.categories = categories;
		updateOffsets();
		notifyDataSetChanged();
	}
	
	// cumulative item counts: entry n is the flat position where category n starts
	private void updateOffsets() {
		itemOffsets.clear();
		itemOffsets.add(0);
		if (categories == null || categories.items == null) {
			return;
		}
		List<Categories.Category> categoryList = categories.items;
		if (categories == null || categoryList == null) {
			return ;
		}
		int categoryCount = categoryList.size();
		int offset = 0;
		for (int i = 0; i < categoryCount; ++i) {
			Categories.Category category = categoryList.get(i);
			// A category whose list is null throws here; an empty list adds a repeated offset, and
			// getItemPosition steps past it.
			offset += category.list.size();
			itemOffsets.add(offset);
		}
	}

	@Override
	public int getCount() {
		// Before the first setCategories call the offset list is empty, so this stays 0 and
		// getView is never asked for a row.
		int count = 0;
		if (itemOffsets.size() > 0) {
			count = itemOffsets.get(itemOffsets.size() - 1);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.home_list_item_layout, null);
			holder = new HomeItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HomeItemHolder)convertView.getTag();
		}
		// The tag is only null if the inflated layout was tagged elsewhere; rows without a holder
		// come back unbound.
		if (holder != null) {
			int[] index = getItemPosition(position);
			// A row is the first one of its category when index[1] is 0, and that row alone shows
			// the category header.
			Project project = categories.items.get(index[0]).list.get(index[1]);
			//row background color
			if (position % 2 == 0) {
				holder.contentView.setBackgroundColor(evenRowColor);
			} else {
				holder.contentView.setBackgroundColor(oddRowColor);
			}
			
			//set font color
			if (index[1] == 0) {//node head
				holder.categoryHeader.setVisibility(View.VISIBLE);
				holder.headerTitle.setText(categories.items.get(index[0]).title);
				holder.categoryHeader.setTag(index[0]);
				int colorPos = index[0] % 2;
				//title color
				if (colorPos == 0) {//green color
					holder.headerTitle.setTextColor(resources.getColor(R.color.blue_light));
					tintDrawable(holder.headerIcon, greenColor);
					if (position == 0) {//first list top border color
						holder.borderTop.setBackgroundColor(resources.getColor(R.color.home_list_first_item_divider_color));
					} else {
						holder.borderTop.setBackgroundColor(resources.getColor(R.color.home_list_divider_color1));
					}
					holder.borderBottom.setBackgroundColor(resources.getColor(R.color.home_list_divider_color1));
				} else {//orange color
					holder.headerTitle.setTextColor(resources.getColor(R.color.base_color_orange));
					tintDrawable(holder.headerIcon, orangeColor);
					//divider color
					holder.borderTop.setBackgroundColor(resources.getColor(R.color.home_list_divider_color2));
					holder.borderBottom.setBackgroundColor(resources.getColor(R.color.home_list_divider_color2));
				}
				//icon theme
				applyIconTheme(colorPos);
				//font theme
				applyFontTheme(colorPos);
				
				//divider theme
				applyDividerTheme(colorPos, position);
				
				//click listener
				holder.categoryHeader.setOnClickListener(itemClickListener);
			} else {
				holder.categoryHeader.setVisibility(View.GONE);
			}
			
			// Type "1" marks a project row; any other value is treated as an ad row that shows
			// only the wide image.
			if(project.type.equals("1")) {
				holder.adView.setVisibility(View.GONE);
				holder.projectImage.setVisibility(View.VISIBLE);
				holder.projectTitle.setVisibility(View.VISIBLE);
				holder.projectDesc.setVisibility(View.VISIBLE);
				
				holder.contentView.setOnClickListener(itemClickListener);
				// The project id in the tag is what the click listener passes on as the detail
				// target.
				holder.contentView.setTag(project.id);
				
                try {
					ImageLoadUtils.loadImageFull(holder.projectImage, 
							R.dimen.home_imageview_width, R.dimen.home_imageview_height, R.drawable.default_image, project.logo.W242, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if ("1".equals(project.isfundraise)) {	
					// Only paytotal is cut to an int before subtracting, then the result is
					// truncated and rounded down to a multiple of 10; example: amount "500.5",
					// paytotal "123.9" gives 500.5 − 123 = 377.5, then 377, then 370.
					int supportNeed = (int) (Float.parseFloat(project.fundraise.amount) - (int) Float.parseFloat(project.fundraise.paytotal));
					supportNeed = supportNeed/10*10;
					if(supportNeed != 0 && supportNeed < 1000) {
						int maxLength = briefMaxLength;
						// One extra character is allowed when the brief already contains "...".
						// The cut is assigned back to project.brief, so the shorter text stays in
						// the model for later binds.
						if (project.brief.contains("...")) {
							++maxLength;
						}
						if (project.brief.length() > maxLength) {
							project.brief = project.brief.substring(0, maxLength);
						}
						
						donateText = context.getResources().getString(R.string.donate_need, String.valueOf(supportNeed));
						briefText = project.brief + "..." + donateText;
						spannableText = new SpannableStringBuilder(briefText);			
						// The orange span starts right after brief plus "..." and covers only the
						// donation text, so the brief itself keeps the view's normal colour.
						spannableText.setSpan(new ForegroundColorSpan(resources.getColor(R.color.base_color_orange)), 
								(project.brief + "...").length(), (project.brief + "...").length() + donateText.length(), 
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						holder.projectDesc.setText(spannableText);
					} else {
						holder.projectDesc.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
						holder.projectDesc.setText(project.brief);
					}
				
				}else {
					holder.projectDesc.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					holder.projectDesc.setText(project.brief);
				}			
				
				holder.projectTitle.setText(project.title);
				if ("1".equals(project.tag)) {
					holder.projectTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_tag,0,0,0);
				} else if ("2".equals(project.tag)) {
					holder.projectTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hot_tag, 0, 0, 0);
				} else {
					holder.projectTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			} else {
				holder.adView.setVisibility(View.VISIBLE);
				holder.projectImage.setVisibility(View.GONE);
				holder.projectTitle.setVisibility(View.GONE);
				holder.projectDesc.setVisibility(View.GONE);
				try {
					ImageLoadUtils.loadImage(holder.adImage, project.logo.W720);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// These tags are set on every row, project or ad, and handleItemClick reads them back
			// by these keys.
			holder.adImage.setTag(R.id.tag_key_jump_to_type, project.jumptype);
			holder.adImage.setTag(R.id.tag_key_jump_to_target, project.jumpto);
			holder.adImage.setTag(R.id.tag_key_jump_token, project.jumpcate);
			holder.adImage.setOnClickListener(itemClickListener);
		}
		return convertView;
	}
	
	private void applyFontTheme(int colorPos) {
		//bind header text color
		if (colorPos == 0) {
			ThemeManager.bind(holder.headerTitle, null, "00100402", ThemedProperty.FONT_COLOR);
		} else {
			ThemeManager.bind(holder.headerTitle, null, "00100401", ThemedProperty.FONT_COLOR);
		}
	}

	private void applyIconTheme(int colorPos) {
		//bind header icon color
		if (colorPos == 0) {
			ThemeManager.bind(holder.headerTitle, holder.headerIcon, "00100502", ThemedProperty.ICON_COLOR);
		} else {
			ThemeManager.bind(holder.headerTitle, holder.headerIcon, "00100501", ThemedProperty.ICON_COLOR);
		}
	}

	/**
	 * The very first row of the list always gets the first-item top divider colour, whatever its
	 * category parity; for other rows both borders follow the parity.
	 */
	private void applyDividerTheme(int colorPos, int itemPos) {
		if (itemPos == 0) {//first list divider color
			holder.borderTop.setBackgroundColor(resources.getColor(R.color.home_list_first_item_divider_color));
			ThemeManager.bind(holder.borderBottom, null, "00100302", ThemedProperty.BACKGROUND_COLOR);
		} else {
			if (colorPos == 0) {
				ThemeManager.bind(holder.borderTop, null, "00100302", ThemedProperty.BACKGROUND_COLOR);
				ThemeManager.bind(holder.borderBottom, null, "00100302", ThemedProperty.BACKGROUND_COLOR);
			} else {
				ThemeManager.bind(holder.borderBottom, null, "00100301", ThemedProperty.BACKGROUND_COLOR);
				ThemeManager.bind(holder.borderTop, null, "00100301", ThemedProperty.BACKGROUND_COLOR);
			}
		}
	}
	
	// maps a flat list position to {category index, index within that category}
	private int[] getItemPosition(int position) {
		int pos;
		int size = itemOffsets.size();
		do {
			size--;
			pos = position - itemOffsets.get(size);
		} while (pos < 0);
		return new int[]{size, pos};
	}

	private View.OnClickListener itemClickListener = new HomeListClickListener(this);
	
	static class HomeItemHolder {
		private View categoryHeader;
		private View borderTop;
		private View borderBottom;
		private Drawable headerIcon;
		private TextView headerTitle;
		private TextView headerMore;
		private RelativeLayout contentView;
		private ImageView projectImage;
		private TextView projectDesc;
		private TextView projectTitle;//tag
		
		private View adView;
		private ImageView adImage;
		
		HomeItemHolder (View convertView) {
			categoryHeader = convertView.findViewById(R.id.category_header);
			borderTop = convertView.findViewById(R.id.border_top);
			borderBottom = convertView.findViewById(R.id.border_bottom);
			headerTitle = (TextView) convertView.findViewById(R.id.home_list_header_title);
			headerMore = (TextView) convertView.findViewById(R.id.home_list_header_more);
			// The header icon is the left compound drawable of the title, so tinting it changes
			// what the title shows.
			headerIcon = headerTitle.getCompoundDrawables()[0];
			
			contentView = (RelativeLayout) convertView.findViewById(R.id.content_view);
			projectImage = (ImageView) convertView.findViewById(R.id.project_list_item_image);
			projectDesc = (TextView) convertView.findViewById(R.id.project_list_item_description);
			projectTitle = (TextView) convertView.findViewById(R.id.project_list_item_title);
			
			adView = convertView.findViewById(R.id.project_ad_view);
			adImage = (ImageView) convertView.findViewById(R.id.project_ad_image);
		}
	}
	
	/**
	 * A non-numeric type makes parseInt throw, and a number outside the JumpToAction range makes
	 * the values() lookup throw; for a valid number, values()[n].ordinal() is just n.
	 */
	void handleItemClick(View v) {
		String type = (String) v.getTag(R.id.tag_key_jump_to_type);
		String target = (String) v.getTag(R.id.tag_key_jump_to_target);
		// The token is added only when the jumpcate tag equals "1".
		boolean withToken = "1".equals(v.getTag(R.id.tag_key_jump_token));
		if (withToken) {
			target = appendToken(target);
		}
		Map<String, String> logMap = new HashMap<String, String>();
		logMap.put("type", type);
		LogReporter.report("home_ad_click", logMap);
		JumpToAction.jumpTo(context, JumpToAction.values()[Integer.parseInt(type)].ordinal(), target);
	}

	private String appendToken(String target) {
		// Uses an empty string when no token is stored, so the target then ends in "&token=".
		String token = PrefsUtils.getString("token", "");
		target += "&token=" + token;
		return target;
	}
	
	private void tintDrawable(Drawable icon, String colorStr) {
		// SRC_IN replaces the icon's colours with the given colour and keeps its alpha shape.
		icon.setColorFilter(Color.parseColor(colorStr), PorterDuff.Mode.SRC_IN);
	}
}
