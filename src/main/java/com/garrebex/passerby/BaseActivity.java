/*
 * Abstract activity base that reports each screen to Umeng analytics. Page tracking opens on
 * resume and closes on pause, under the name of the concrete subclass.
 */
package com.garrebex.passerby;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * Title:BaseActivity
 * </p>
 * <p>
 * Description: 基类 只用于统计
 * </p>
 */
public abstract class BaseActivity extends Activity{
	
	private String pageName ;
	
	public BaseActivity() {
		// getClass() returns the runtime subclass, so each screen reports under its own simple
		// name rather than BaseActivity's.
		pageName = getClass().getSimpleName();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
				
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
	
}
