/*
 * Opens the payment selection screen for one project. start packs the project id, title, brief,
 * url, order ids, pay params and completion url into extras. onCreate reads them back and passes
 * them to PaymentSelectionFragment.show. Without a non-empty pid, the activity finishes before
 * setting any layout.
 */
package com.garrebex.passerby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garrebex.passerby.BaseFragmentActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.fragment.PaymentSelectionFragment;
import com.garrebex.passerby.http.bean.PayParams;

/**
 * Payment activity.
 */
public class PaymentActivity extends BaseFragmentActivity {

    /**
     * Set only from the "complete_url" extra in onCreate.
     */
    private String completeUrl;

    public static void start(Context context, String pid, String title, String brief, String url, String oIds, PayParams params, String completeUrl) {
        Intent intent = new Intent();

        intent.putExtra("pid", pid);
        intent.putExtra("title", title);
        intent.putExtra("brief", brief);
        intent.putExtra("url", url);
        intent.putExtra("oIds", oIds);
        // Read back with getSerializableExtra and cast to PayParams, so the key and the stored
        // type must match on both sides.
        intent.putExtra("payParams", params);
        intent.putExtra("complete_url", completeUrl);

        intent.setClass(context, PaymentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String pid = null;
        String oIds = null;
        String title = null;
        String brief = null;
        String url = null;
        PayParams params = null;
        if (intent != null) {
            pid = intent.getStringExtra("pid");
            title = intent.getStringExtra("title");
            oIds = intent.getStringExtra("oIds");
            brief = intent.getStringExtra("brief");
            url = intent.getStringExtra("url");
            completeUrl = intent.getStringExtra("complete_url");
            params = (PayParams) intent.getSerializableExtra("payParams");
        }

        // TextUtils.isEmpty is also true for null, so both a missing intent and a missing pid end
        // in finish().
        if (!TextUtils.isEmpty(pid)) {
            setContentView(R.layout.activity_payment);
            PaymentSelectionFragment.show(this, pid, title, brief, url, oIds, params, completeUrl);
        } else {
            finish();
        }
    }
}
