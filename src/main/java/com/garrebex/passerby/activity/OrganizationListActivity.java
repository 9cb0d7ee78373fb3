/*
 * Lists organizations for the id and title passed in the launching intent. onCreate reads the
 * "orgid" and "title" extras, shows the title, and then requests the list from the server. The
 * data and adapter fields are package-visible and are not set here; OrganizationListCallback
 * receives the activity.
 */
package com.garrebex.passerby.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.adapter.OrganizationAdapter;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Organizations;

public class OrganizationListActivity extends BaseActivity {

    private static final String TAG = "OrganizationListActivity";

    ListView listView;
    private TextView titleView;

    /**
     * Both fields stay null until the server response is handled.
     */
    Organizations organizations;
    OrganizationAdapter adapter;

    private String orgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_list);
        listView = (ListView) findViewById(R.id.list);
        titleView = (TextView) findViewById(R.id.title);
        // A missing extra leaves orgId null, and it is passed to the request as is.
        orgId = getIntent().getStringExtra("orgid");
        titleView.setText(getIntent().getStringExtra("title"));
        loadOrganizations();
    }

    private void loadOrganizations() {
        // The list is filled by OrganizationListCallback once the server responds.
        HttpApi.getOrganizations(orgId, new OrganizationListCallback(this));
    }

    public void clickBack(View view) {
        finish();
    }
}
