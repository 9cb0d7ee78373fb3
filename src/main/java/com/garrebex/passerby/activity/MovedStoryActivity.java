/*
 * Shows moved stories in a pull-to-refresh list that is paged from the server. refresh asks for
 * the newest page with an empty id and direction. loadMore asks for stories before the id of the
 * last one held, using direction "lt". Each request hands a MovedStoryCallback to HttpApi.
 * onStoriesLoaded reads the result field, so whatever sets result must do so before calling it.
 */
package com.garrebex.passerby.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.adapter.MovedStoryAdapter;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.MovedStoryList;
import com.garrebex.passerby.widget.CustomPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity shows the moved stories.
 */
public class MovedStoryActivity extends BaseActivity {

    private static final String TAG = "MovedStoryActivity";

    CustomPullToRefreshListView refreshList;

    private ListView listView;

    private MovedStoryAdapter adapter;

    MovedStoryList result;

    private List<MovedStoryList.MovedStory> stories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moved);
        init();

        // Refresh data
        refresh();
    }

    private void init() {
        refreshList = (CustomPullToRefreshListView) findViewById(R.id.refresh_list);
        listView = refreshList.getRefreshableView();
        // Uses the divider drawable from resources in place of the ListView's default divider.
        listView.setDivider(getResources().getDrawable(R.drawable.list_view_divider_drawable));

        adapter = new MovedStoryAdapter(this, stories);
        listView.setAdapter(adapter);

        // The listener holds the activity, which exposes refresh and loadMore to it.
        refreshList.setRefreshCallback(new MovedStoryRefreshListener(this));
    }

    final void refresh() {
        fetchStories("", "");
    }

    final void loadMore() {
        // The last story's id is the paging cursor; with no stories it is "", which is the same id
        // that refresh sends.
        final String lastId = stories != null && stories.size() > 0 ? stories.get(stories.size() - 1).id : "";
        fetchStories(lastId, LOAD_BEFORE_DIRECTION);
    }

    /**
     * Loads the moved stories from server.
     * @param lastId The last story ID.
     * @param direction The direction.
     */
    private void fetchStories(final String lastId, final String direction) {
        // The direction is also given to the callback, so the response handler can tell a fresh
        // load from a paged one.
        HttpApi.loadMovedStories(lastId, direction, new MovedStoryCallback(this, direction));
    }

    /**
     * Merges result into stories. fromBegin clears the old list first, and a null or empty result
     * leaves the list untouched, so an empty refresh keeps the old stories. Example: 20 stories
     * held and a page of 10 returned with fromBegin false gives 30.
     */
    final void onStoriesLoaded(boolean fromBegin) {
        if (result != null && result.list != null && result.list.size() > 0) {
            if (fromBegin) {
                stories.clear();
            }

            stories.addAll(result.list);
            // Hands over the same list the adapter was built with, then redraws.
            adapter.setStories(stories);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clicks on the back button.
     * @param view The back button.
     */
    public void clickBack(View view) {
        finish();
    }

    /**
     * Direction sent by loadMore; refresh sends an empty direction instead.
     */
    static final String LOAD_BEFORE_DIRECTION = "lt";

}
