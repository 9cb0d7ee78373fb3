/*
 * Hosts the login and registration fragments. start and startWithType launch it as a fresh task
 * and pass the wanted type in the "type" extra. onCreate always shows LoginFragment and also shows
 * RegisterFragment only for TYPE_REGISTER. onActivityResult forwards results to the Umeng SSO
 * handler for the request code.
 */
package com.garrebex.passerby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garrebex.passerby.BaseFragmentActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.fragment.LoginFragment;
import com.garrebex.passerby.fragment.RegisterFragment;
import com.garrebex.passerby.share2.ShareManager;
import com.umeng.socialize.sso.UMSsoHandler;

public class AuthenticationActivity extends BaseFragmentActivity {

	public static final String TYPE_REGISTER ="1";
	public static final String TYPE_LOGIN ="2";

	public static void start(Context context) {
		startWithType(context, TYPE_LOGIN);
	}

	public static void startWithType(Context context, String type) {
		Intent intent = new Intent(context, AuthenticationActivity.class);
		intent.putExtra("type", type);
		// NEW_TASK lets a non-activity context start it, and CLEAR_TASK removes every activity
		// already in the task, so Back cannot return to screens shown before.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		showFragments();
	}

	public void showFragments() {
		String type = getIntent().getStringExtra("type");
		// Login is shown in every case, so a missing or unknown type behaves like TYPE_LOGIN.
		LoginFragment.show(this);
		if (TYPE_REGISTER.equals(type)) {
			RegisterFragment.show(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = ShareManager.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
