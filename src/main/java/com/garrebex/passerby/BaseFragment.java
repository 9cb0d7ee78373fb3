package com.garrebex.passerby;

import android.support.v4.app.Fragment;

import com.umeng.analytics.b;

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
	public void I() {
		super.I();
		
		b.a(pageName);
	}
	
	@Override
	public void J() {
		super.J();
		
		b.b(pageName);
	}
	
}
