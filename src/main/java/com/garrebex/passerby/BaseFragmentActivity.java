package com.garrebex.passerby;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.b;

public class BaseFragmentActivity extends FragmentActivity{
	
	@Override
	protected void onResume() {
		super.onResume();
				
		b.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		b.a(this);
	}

}
