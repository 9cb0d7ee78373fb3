/*
 * Hosts the three main tabs, home, discover and me, in a ViewPager under a FixedTabPageIndicator.
 * The tab badges follow TAB_DISCOVER and TAB_ME messages. At start-up it requests the message
 * count and jumps to the tab named by the "index" extra, and it does so again for each new intent.
 * Back exits only when pressed twice within two seconds. The click handlers open discovery
 * features.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garrebex.passerby.BaseFragmentActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.controller.CouponDelegate;
import com.garrebex.passerby.fragment.DiscoveryFragment;
import com.garrebex.passerby.fragment.FragmentInfo;
import com.garrebex.passerby.fragment.HomeFragment;
import com.garrebex.passerby.fragment.MeFragment;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.message.MessageCallback;
import com.garrebex.passerby.message.MessageManager;
import com.garrebex.passerby.message.MessageStatus;
import com.garrebex.passerby.message.MessageType;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;
import com.garrebex.passerby.widget.viewpagerindicator.FixedTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements MessageCallback {

	private ViewPager contentPager;

	/**
	 * onMessageChanged uses this to show or hide badges.
	 */
	private static FixedTabPageIndicator tabIndicator;
	
	private List<FragmentInfo> tabs = new ArrayList<FragmentInfo>();

	/**
	 * Set by the first back press; a ResetFlagRunnable holding this activity is posted to run 2000
	 * ms later.
	 */
	boolean exitPending;

	/**
	 * Must match the order tabs are added in initTabs: home 0, discover 1, me 2.
	 */
	private static final int DISCOVER_TAB = 1;
	private static final int ME_TAB = 2;

	String messageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MessageManager.INSTANCE.registerCallback(MessageType.TAB_DISCOVER, this);
		MessageManager.INSTANCE.registerCallback(MessageType.TAB_ME, this);
		// tabs must be filled before the adapter is attached, because getCount and getItem read
		// it.
		initTabs();
		MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

		contentPager = (ViewPager) findViewById(R.id.content_pager);
		// A limit of 2 keeps all three pages alive whichever one is showing.
		contentPager.setOffscreenPageLimit(2);
		contentPager.setAdapter(mainPagerAdapter);

		tabIndicator = (FixedTabPageIndicator) findViewById(R.id.main_tab);
		tabIndicator.setViewPager(contentPager);

		loadMessageCount();

		applyIntentIndex();
		
		HttpApi.init(this);
	}

	private void applyIntentIndex(){
		int index = getIntent().getIntExtra("index", 0);
		// An index at or past the tab count is ignored and the pager stays where it is; a missing
		// extra gives 0, the home tab.
		if(index < tabs.size()){
			contentPager.setCurrentItem(index);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes applyIntentIndex read the new extras instead of the original launch
		// intent.
		setIntent(intent);
		applyIntentIndex();
	}

	@Override
	public void onBackPressed() {
		if (exitPending) {
			super.onBackPressed();
		} else {
			exitPending = true;
			ToastUtils.show("再次点击返回退出");
			new Handler().postDelayed(new ResetFlagRunnable(this), 2000);
		}
	}
	
	private void loadMessageCount() {
		HttpApi.getMessageCount(new MessageCountCallback(this));
	}

	class MainPagerAdapter extends FragmentPagerAdapter implements FixedTabPageIndicator.IconAdapter {
		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/*
		 * 返回标签页的图标资源
		 */
		@Override
		public int getIconResId(int index) {
			return tabs.get(index).getIconResId();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The main_tab_titles array must have at least as many entries as tabs.
			return getResources().getStringArray(R.array.main_tab_titles)[position];
		}

		@Override
		public Fragment getItem(int position) {
			return tabs.get(position).newFragment(MainActivity.this);
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}

	private void initTabs() {
		
		//首页
		FragmentInfo homeTab = new FragmentInfo(HomeFragment.class, null, R.drawable.tab_home_icon_normal);
		tabs.add(homeTab);
		
		//发现
		FragmentInfo discTab = new FragmentInfo(DiscoveryFragment.class, null, R.drawable.tab_discovery_icon_normal);
		tabs.add(discTab);
		
		//我
		FragmentInfo meTab = new FragmentInfo(MeFragment.class, null, R.drawable.tab_me_icon_normal);
		tabs.add(meTab);
	}

	@Override
	public void onMessageChanged(MessageType type, MessageStatus status, String extra) {
		int index;
		// Any type other than TAB_DISCOVER is treated as the me tab.
		if (MessageType.TAB_DISCOVER == type) {
			index = DISCOVER_TAB;
		} else {
			index = ME_TAB;
		}
		if (MessageStatus.SHOW == status) {
			tabIndicator.showBadge(index);
		} else {
			tabIndicator.hideBadge(index);
		}
	}
	
	public void clickLoveMore(View view){
		Intent loveMoreIntent = new Intent(this, MoreLoveActivity.class);
		startActivity(loveMoreIntent);
	}
	
	public void clickCoupon(View view){
		// Saves the current messageCount under discover_message_count, hides the coupon message,
		// and then opens the coupon page for the discover entry.
		PrefsUtils.putString("discover_message_count", messageCount);
		MessageManager.INSTANCE.hide(MessageType.COUPON);
		CouponDelegate.launch(this, CouponDelegate.Page.DISCOVER);
	}
	
	public void clickStory(View view){
		Intent storyIntent = new Intent(this, MovedStoryActivity.class);
		startActivity(storyIntent);
	}
	
	public void clickScan(View view){
		Intent intent = new Intent(this, QrActivity.class);
		startActivity(intent);
	}
}
