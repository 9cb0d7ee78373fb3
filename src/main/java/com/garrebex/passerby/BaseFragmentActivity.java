/*
 * FragmentActivity base that reports only session resume and pause to Umeng. It records no page
 * names itself.
 */
package com.garrebex.passerby;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity{
	
	@Override
	protected void onResume() {
		super.onResume();
				
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

}
