/*
 * Lists projects for one of four sources, chosen from the launch intent's JumpToAction type: a
 * tag, a special, a search, or a category by id. loadFirstPage resets pageIndex and sends results
 * to the first-page callback. loadNextPage advances pageIndex and sends results to the next-page
 * callback. The refresh listener and both callbacks hold this activity. The title comes from the
 * jump's extra parameters or, for categories, from the "title" extra.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.adapter.ProjectListAdapter;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.ConfigFetcher.ResponseCallback;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.Categories;
import com.garrebex.passerby.widget.CustomPullToRefreshListView;
import com.garrebex.passerby.widget.TitleBar;

public class ProjectListActivity extends BaseActivity {

    private static final String TAG = "ProjectListActivity";
    CustomPullToRefreshListView refreshList;
    private ListView listView;
    ProjectListAdapter listAdapter;
    private String title;
    Categories.Category category;
    View emptyView;
    /**
     * The page last requested, starting at 1. loadNextPage increments it before each request,
     * whatever the result.
     */
    int pageIndex = 1;
    private int listMode;
    TitleBar titleBar;

    private String categoryId;
    private JumpToAction jumpType;
    private String jumpTarget;

    /**
     * The first-page and next-page callbacks are separate objects. The response handling can
     * therefore tell a fresh load from an appended page.
     */
    private ResponseCallback firstPageCallback = new ProjectListCategoriesCallback(this);
    private ResponseCallback nextPageCallback = new ProjectListMoreCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        titleBar = (TitleBar) findViewById(R.id.project_list_title);
        Intent intent = getIntent();
        categoryId = intent.getStringExtra("category_id");
        title = intent.getStringExtra("title");
        jumpType = JumpToAction.getJumpToType(intent);
        // For tag, special and search jumps, the jump target is the value sent as the tag, special
        // id or search query.
        jumpTarget = JumpToAction.getJumpToTarget(intent);

        Bundle otherParams = JumpToAction.getJumpToOtherParams(intent);
        if (otherParams != null) {
            final String jumpTitle = otherParams.getString("title");
            if (!TextUtils.isEmpty(jumpTitle)) {
                // An empty or missing jump title leaves the layout's default title unchanged.
                titleBar.setTitle(jumpTitle);
            }
        }

        emptyView = findViewById(R.id.empty_view);
        refreshList = (CustomPullToRefreshListView) findViewById(R.id.refresh_list);
        listView = refreshList.getRefreshableView();
        listAdapter = new ProjectListAdapter(this);
        listView.setAdapter(listAdapter);
        // Pull-to-refresh events go to ProjectListRefreshListener, which holds this activity.
        refreshList.setRefreshCallback(new ProjectListRefreshListener(this));
        loadFirstPage();
    }

    final void loadFirstPage() {
        // Each first-page load starts again from page 1, so a later loadNextPage asks for page 2.
        pageIndex = 1;

        // TAG, SPECIAL and SEARCH here are JumpToAction constants, not the String TAG field.
        switch (jumpType) {
            case TAG:
                HttpApi.getTagProjects(jumpTarget, pageIndex, firstPageCallback);
                break;

            case SPECIAL:
                // The special list's first request takes no page number. Later pages use
                // getSpecialProjectsPage.
                HttpApi.getSpecialProjects(jumpTarget, firstPageCallback);
                break;

            case SEARCH:
                HttpApi.searchProjects(jumpTarget, pageIndex, firstPageCallback);
                break;

            default:
                // Without a category id the default branch sends no request at all. The "title"
                // extra is applied only in this branch.
                if (!TextUtils.isEmpty(categoryId)) {
                    if (!TextUtils.isEmpty(title)) {
                        ((TitleBar) findViewById(R.id.project_list_title)).setTitle(title);
                    }
                    HttpApi.getCategoryProjects(categoryId, pageIndex, firstPageCallback);
                }

                break;
        }

    }


    /**
     * Pre-increment sends the next page. For example, after loadFirstPage it requests page 2, then
     * page 3. In the default branch with no category id, pageIndex is not advanced.
     */
    final void loadNextPage() {
        switch (jumpType) {
            case TAG:
                HttpApi.getTagProjects(jumpTarget, ++pageIndex, nextPageCallback);
                break;

            case SPECIAL:
                HttpApi.getSpecialProjectsPage(jumpTarget, ++pageIndex, nextPageCallback);
                break;

            case SEARCH:
                HttpApi.searchProjects(jumpTarget, ++pageIndex, nextPageCallback);
                break;
            default:
                if (!TextUtils.isEmpty(categoryId)) {
                    HttpApi.getCategoryProjects(categoryId, ++pageIndex,
                            nextPageCallback);
                }
                break;
        }

    }


}
