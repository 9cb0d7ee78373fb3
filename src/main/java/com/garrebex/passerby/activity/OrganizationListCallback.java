package com.garrebex.passerby.activity;

import com.garrebex.passerby.adapter.OrganizationAdapter;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.Organizations;
import com.garrebex.passerby.util.GsonUtils;

/**
 * Handles the organization list reply by parsing it into activity.organizations and, when parsing
 * gives a non-null result, binding it to the list view.
 */
class OrganizationListCallback implements ConfigFetcher.ResponseCallback {
    final OrganizationListActivity activity;

    OrganizationListCallback(OrganizationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        activity.organizations = GsonUtils.fromJson(response, Organizations.class);
        // A null parse leaves the list without a new adapter, so the previous content, if any,
        // stays.
        if (null != activity.organizations) {
            // Each successful reply builds a fresh adapter rather than updating an existing one.
            activity.adapter = new OrganizationAdapter(activity);
            activity.adapter.setOrganizations(activity.organizations);
            activity.listView.setAdapter(activity.adapter);
        }
    }

    @Override
    public void onFailure(String message) {
    }

}
