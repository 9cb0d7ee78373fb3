package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.util.PrefsUtils;

/**
 * My phone number activity.
 */
public class MyPhoneNumberActivity extends BaseActivity {

    private static final String TAG = "MyPhoneNumberActivity";

    public static final String MODIFY = "modify";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_phone_number);
        // The number is read only in onCreate, so a change made in BindActivity shows only once
        // this screen is created again.
        showPhoneNumber();
        initData();
    }

    private void initData() {

    }

    /**
     * The click event of change bind phone.
     * @param view change bind phone.
     */
    public void onChangeBingPhone(View view) {
        Intent intent = new Intent(this,BindActivity.class);
        // Marks this launch with "source" set to MODIFY.
        intent.putExtra("source",MODIFY);
        startActivity(intent);
    }

    /**
     * Show the phone number in preference.
     */
    private void showPhoneNumber() {
        // The stored number is read with an empty default, so an unset number shows only the label
        // prefix.
        String myPhone = PrefsUtils.getString("phoneNumber","");

        TextView phoneNumberView = (TextView)findViewById(R.id.tv_myphoneNumber);
        phoneNumberView.setText("您的手机号: "+myPhone);

    }

    /**
     * Clicks on the back button.
     * @param view The back button.
     */
    public void clickBack(View view) {
        finish();
    }
}
