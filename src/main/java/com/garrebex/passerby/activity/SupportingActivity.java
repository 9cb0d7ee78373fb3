/*
 * Lists the projects the user has supported, with a total count and an empty view that leads to
 * MoreLoveActivity. onCreate first runs initViews, which starts the page and total requests when
 * online. It then asks for the unpaid donation count, and only after that registers the refresh
 * callback. All responses go to callback classes that are given this activity and can reach its
 * package-visible fields, such as supports, page and donateTotal.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.adapter.SupportListAdapter;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.SupportList;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.widget.CustomPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SupportingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SupportingActivity";
    CustomPullToRefreshListView refreshList;
    SupportListAdapter supportAdapter;
    View emptyView;
    /**
     * The server page number; it starts at 1 and is sent as a decimal string.
     */
    int page = 1;
    private int count;
    ListView listView;
    List<SupportList.SupportItem> supports = new ArrayList<SupportList.SupportItem>();
    /**
     * Passed on to DonateRecordActivity; it is null until something assigns it.
     */
    String donateTotal;
    private String extra;
    TextView supportCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        initViews();
        // Runs whatever the network state is, unlike the requests made in initViews.
        loadSupportList();
        bindListeners();
    }

    private void bindListeners() {
        findViewById(R.id.support_tip).setOnClickListener(this);
        refreshList.setRefreshCallback(new SupportRefreshListener(this));
    }

    /**
     * initialize view
     */
    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        supportCount = (TextView) findViewById(R.id.support_count);
        emptyView.findViewById(R.id.empty_button).setOnClickListener(this);
        ((TextView) emptyView.findViewById(R.id.empty_prompts)).setText(R.string.no_support);
        ((TextView) emptyView.findViewById(R.id.empty_button)).setText(R.string.go_supporting);
        refreshList = (CustomPullToRefreshListView) findViewById(R.id.refresh_list);
        listView = refreshList.getRefreshableView();
        // When offline, the count and the list are hidden and neither the list request nor the
        // total request is made.
        if (NetworkUtil.isNetworkConnected(this)) {
            // load their own the list of support.
            loadPage();
            // load the number of supporting.
            loadDonateTotal();
        } else {
            supportCount.setVisibility(View.GONE);
            refreshList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.support_tip:
                Intent intent = new Intent(this, DonateRecordActivity.class);
                intent.putExtra("donate_total", donateTotal);
                startActivity(intent);
                break;
            case R.id.empty_button:
                // Opens MoreLoveActivity and finishes this screen, so Back does not return here.
                startActivity(new Intent(this, MoreLoveActivity.class));
                finish();
                break;
        }
    }


    private void loadDonateTotal() {
        HttpApi.getSupportCount(new SupportCountCallback(this));
    }

    private void loadSupportList() {
        HttpApi.getUnpaidDonateCount(new DonateWaitCallback(this));
    }

    /**
     * load their own the list of support.
     */
    public void loadPage() {
        // Reads page at call time, so a caller wanting another page must change page before
        // calling.
        HttpApi.getSupportedProjects(page + "", new SupportListCallback(this));
    }
}
