package com.garrebex.passerby;

import android.app.Activity;

import com.umeng.analytics.b;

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
		pageName = getClass().getSimpleName();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
				
		b.a(pageName);
		b.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		b.b(pageName);
		b.a(this);
	}
	
}
