/*
 * Hosts the pay result fragment in a plain container layout. start packs pid, title and pay count
 * into the intent. onCreate hands them to PayResultFragment.showPayResult, or finishes when there
 * is no intent.
 */
package com.garrebex.passerby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garrebex.passerby.BaseFragmentActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.fragment.PayResultFragment;

/**
 * Shows the pay result.
 */
public class PayResultActivity extends BaseFragmentActivity {

    private static final String EXTRA_PID = "pid";
    private static final String EXTRA_TITLE = "title";

    public static void start(Context context, String pid, String title, int payCount) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra(EXTRA_PID, pid);
        intent.putExtra(EXTRA_TITLE, title);
        // The count is stored as a string, for example 3 becomes "3", and onCreate reads it back
        // with getStringExtra, so both sides must keep that type.
        intent.putExtra("pay_count", "" + payCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        Intent intent = getIntent();
        if (intent != null) {
            // Any extra that is missing reaches the fragment as null.
            PayResultFragment.showPayResult(this, intent.getStringExtra(EXTRA_PID), intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra("pay_count"));
        } else {
            finish();
        }
    }
}
