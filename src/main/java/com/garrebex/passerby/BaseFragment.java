/*
 * Fragment counterpart of the activity base. It only marks page start on resume and page end on
 * pause, under the concrete subclass's simple name, and makes no session calls.
 */
package com.garrebex.passerby;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * <p>
 * Title:BaseFragment
 * </p>
 * <p>
 * Description: fragment基类,只用于统计
 * </p>
 */
public abstract class BaseFragment extends Fragment{
	
	private String pageName ;
	
	public BaseFragment() {
		pageName = getClass().getSimpleName();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart(pageName);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(pageName);
	}
	
}
