/*
 * Shows the donation records as swipeable tabs, one page per DonateRecordDelegate constant. The
 * pager adapter turns each position into a DonateRecordListFragment for that position, and takes
 * the tab titles from the matching constant. The first tab's text is coloured orange at start-up,
 * and page changes go to DonateRecordPageChangeListener with this activity.
 */
package com.garrebex.passerby.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.garrebex.passerby.BaseFragmentActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.controller.DonateRecordDelegate;
import com.garrebex.passerby.fragment.DonateRecordListFragment;

public class DonateRecordActivity extends BaseFragmentActivity{
	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	DonateRecordPagerAdapter pagerAdapter;
	LinearLayout tabLayout;
	private String donateTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		donateTotal = getIntent().getStringExtra("donate_total");
		setContentView(R.layout.activity_donate_record);
		initViews();
	}
	
	private void initViews(){
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.donate_tabs);
		tabStrip.setTabBackground(R.drawable.donate_record_tab_background);
		pager = (ViewPager) findViewById(R.id.donate_pager);
		pagerAdapter = new DonateRecordPagerAdapter(getSupportFragmentManager(), this);
		pager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(pager);
		// The strip's first child holds the tab views. The first tab is coloured by hand to mark
		// the page selected at start-up; this assumes the tabs are TextViews.
		tabLayout = (LinearLayout) tabStrip.getChildAt(0);
		TextView textView = (TextView)tabLayout.getChildAt(0);
		textView.setTextColor(getResources().getColor(R.color.base_color_orange));
		tabStrip.setOnPageChangeListener(new DonateRecordPageChangeListener(this));
	}
	
	static class DonateRecordPagerAdapter extends FragmentPagerAdapter {
		private Context context;
		public DonateRecordPagerAdapter(FragmentManager fm, Context c) {
			super(fm);
			context = c;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position equals the enum ordinal, and getCount returns values().length, so every
			// position indexes a valid constant.
			return DonateRecordDelegate.values()[position].title(context);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it holds no fragment for the position, so
			// each page is built once per fragment manager.
			return DonateRecordListFragment.newInstance(position);
		}
		@Override
		public int getCount() {
			return DonateRecordDelegate.values().length;
		}
		
	}
}
