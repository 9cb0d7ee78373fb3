/*
 * Exercises the browsing screens under Robolectric against a logged-in StandInServer from
 * ProfileTest.startLoggedIn, which is stopped after each test. List screens are driven through
 * three helpers: rows counts adapter items, pull feeds a synthetic finger drag into the
 * pull-to-refresh list so it loads the next page or refreshes, and headerHidden tells whether a
 * refresh is still showing. Tests poll with TestServer.await for page sizes, list modes and
 * toasts. They check navigation by reading started intents from the activity's shadow.
 */
package com.garrebex.passerby;

import static com.garrebex.passerby.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.activity.CategoryActivity;
import com.garrebex.passerby.activity.FollowedActivity;
import com.garrebex.passerby.activity.MoreLoveActivity;
import com.garrebex.passerby.activity.MovedStoryActivity;
import com.garrebex.passerby.activity.OrganizationListActivity;
import com.garrebex.passerby.activity.ProjectDetailActivity;
import com.garrebex.passerby.activity.ProjectListActivity;
import com.garrebex.passerby.activity.SupportingActivity;
import com.garrebex.passerby.adapter.MovedStoryAdapter;
import com.garrebex.passerby.adapter.ProjectListAdapter;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.bean.Categories;
import com.garrebex.passerby.http.bean.MovedStoryList;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.http.bean.FollowedList;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.widget.CustomPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** The browsing jobs (project lists, categories, more love, organisations, stories, followed, supported). */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private StandInServer server;

    @Before
    public void login() throws Exception {
        server = ProfileTest.startLoggedIn();
    }

    @After
    public void stop() {
        server.stop();
    }

    public static int rows(CustomPullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        // Returns zero until the first page has set an adapter, so await can poll it before any
        // reply arrives.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    /** A finger drag on the list: dy > 0 pulls down at the top, dy < 0 pulls up at the end. */
    public static void pull(CustomPullToRefreshListView list, int dy) {
        ListView view = list.getRefreshableView();
        if (dy < 0) {
            // Selecting the last or first row scrolls the list to that edge, where the
            // pull-to-refresh list accepts a pull in that direction; idling lets the scroll take
            // effect before the touch.
            view.setSelection(view.getCount() - 1);
        } else {
            view.setSelection(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The drag starts 10px inside the bottom edge for a pull up, or inside the top edge for a
        // pull down.
        float y = dy < 0 ? list.getHeight() - 10 : 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each a tenth further, 10 ms apart: dy -600 on an 800px list goes from y
            // 790 through 730, 670 and so on to 190, then lifts at 120 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Whether the list shows no refreshing header (its first child, the loading layout). */
    public static boolean headerHidden(CustomPullToRefreshListView list) {
        return list.getChildAt(0).getLayoutParams().height == 0;
    }

    @Test
    public void categoryProjectListPagesRefreshesAndOpensAProject() {
        Intent intent = new Intent().putExtra("category_id", "1").putExtra("title", "助学");
        ProjectListActivity activity = Robolectric.buildActivity(ProjectListActivity.class, intent).setup().get();
        CustomPullToRefreshListView list = activity.findViewById(R.id.refresh_list);
        // The first page of this category holds five projects.
        assertTrue(TestServer.await(() -> rows(list) == 5));

        // A pull up appends the next page, which adds one more row here.
        pull(list, -600);
        assertTrue(TestServer.await(() -> rows(list) == 6));
        pull(list, -600);
        // A further pull up finds nothing more: the list shows the toast and drops to
        // PULL_FROM_START, which switches pulling up off.
        assertTrue(TestServer.await(() -> "没有更多了!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        pull(list, 600);
        // A pull down reloads from the first page, replacing the six rows with five, hides the
        // header and turns BOTH back on.
        assertTrue(TestServer.await(() -> rows(list) == 5 && headerHidden(list)));
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        ListView view = list.getRefreshableView();
        // Building row 0 through the adapter and clicking it must open the detail screen for that
        // project's id.
        View row = view.getAdapter().getView(0, null, view);
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", JumpToAction.getJumpToTarget(detail));
    }

    @Test
    public void untaggedProjectRowShowsNoTagIconOfTheRowBefore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectListAdapter adapter = new ProjectListAdapter(host);
        // Two projects: the first is tagged and the second has no tag field.
        adapter.updateCategory(GsonUtils.fromJson("{\"list\":["
                + "{\"id\":\"101\",\"title\":\"山区孩子的午餐\",\"brief\":\"午餐\",\"type\":\"1\",\"tag\":\"1\",\"logo\":{}},"
                + "{\"id\":\"102\",\"title\":\"乡村图书室\",\"brief\":\"图书\",\"type\":\"1\",\"logo\":{}}]}",
                Categories.Category.class), true);
        ListView list = new ListView(host);
        View row = adapter.getView(0, null, list);
        TextView title = row.findViewById(R.id.project_list_item_title);
        assertNotNull(title.getCompoundDrawables()[0]);
        // Passing row back as convertView makes the adapter reuse it, as a scrolling ListView
        // would; the second bind must clear the tag icon the first bind left on the title.
        assertEquals(row, adapter.getView(1, row, list));
        assertNull(title.getCompoundDrawables()[0]);
    }

    @Test
    public void categoryGridOpensTheCategorysProjectList() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.category_list);
        assertTrue(TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4));
        // Position 1 of the grid is the category with id 2.
        shadowOf(grid).performItemClick(1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("category_id"));

        // Feeding the grid's intent into a real ProjectListActivity checks that the extras are
        // enough to load and title the list.
        ProjectListActivity list = Robolectric.buildActivity(ProjectListActivity.class, open).setup().get();
        CustomPullToRefreshListView refresh = list.findViewById(R.id.refresh_list);
        assertTrue(TestServer.await(() -> rows(refresh) == 3));
        assertEquals("医疗", text(list, R.id.title_bar_title));
    }

    @Test
    public void moreLoveListsAndSearchesByKeyword() {
        MoreLoveActivity activity = Robolectric.buildActivity(MoreLoveActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.more_list);
        assertTrue(TestServer.await(() -> list.getAdapter().getCount() == 5));
        View tags = list.getAdapter().getView(0, null, list);
        // In row 0 the left cell starts a TAG jump, whose list loads four projects and takes the
        // tag as its title.
        tags.findViewById(R.id.project_left).performClick();
        Intent tag = shadowOf(activity).getNextStartedActivity();
        assertEquals(JumpToAction.TAG, JumpToAction.getJumpToType(tag));
        ProjectListActivity tagged = Robolectric.buildActivity(ProjectListActivity.class, tag).setup().get();
        CustomPullToRefreshListView taggedList = tagged.findViewById(R.id.refresh_list);
        assertTrue(TestServer.await(() -> rows(taggedList) == 4));
        assertEquals("紧急", text(tagged, R.id.title_bar_title));
        // In row 1 the right cell opens project 103.
        list.getAdapter().getView(1, null, list).findViewById(R.id.project_right).performClick();
        assertEquals("103", JumpToAction.getJumpToTarget(shadowOf(activity).getNextStartedActivity()));

        View clear = activity.findViewById(R.id.clear_button);
        ((EditText) activity.findViewById(R.id.search_input)).setText("午餐");
        // Typing makes the clear button visible.
        assertEquals(View.VISIBLE, clear.getVisibility());
        activity.findViewById(R.id.search_button).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(JumpToAction.SEARCH, JumpToAction.getJumpToType(search));

        // Run through ProjectListActivity, the search intent finds one match and uses the keyword
        // as the title.
        ProjectListActivity results = Robolectric.buildActivity(ProjectListActivity.class, search).setup().get();
        CustomPullToRefreshListView refresh = results.findViewById(R.id.refresh_list);
        assertTrue(TestServer.await(() -> rows(refresh) == 1));
        assertEquals("午餐", text(results, R.id.title_bar_title));

        // The title bar action leads to the category grid.
        activity.findViewById(R.id.title_bar_action_button).performClick();
        assertEquals(CategoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyKeywordIsRefusedAndClearEmptiesTheBox() {
        MoreLoveActivity activity = Robolectric.buildActivity(MoreLoveActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("x");
        activity.findViewById(R.id.clear_button).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.clear_button).getVisibility());
        // With the box cleared, the search is refused with a toast and nothing is started.
        activity.findViewById(R.id.search_button).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void specialListFirstPageThenPagesFromTwo() {
        // The jump type travels as the enum's ordinal, with the special's id as the target.
        Intent special = new Intent().putExtra("jump_to_type", JumpToAction.SPECIAL.ordinal())
                .putExtra("jump_to_target", "1");
        ProjectListActivity activity = Robolectric.buildActivity(ProjectListActivity.class, special).setup().get();
        CustomPullToRefreshListView list = activity.findViewById(R.id.refresh_list);
        assertTrue(TestServer.await(() -> rows(list) == 3));
        assertEquals("春蕾专题", text(activity, R.id.title_bar_title));
        pull(list, -600);
        // Here one pull up already reaches the end: the mode drops to PULL_FROM_START and no row
        // is added.
        assertTrue(TestServer.await(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START));
        assertEquals(3, rows(list));
    }

    @Test
    public void searchWithoutMatchesShowsTheEmptyView() {
        // A keyword expected to match nothing.
        Intent search = new Intent().putExtra("jump_to_type", JumpToAction.SEARCH.ordinal())
                .putExtra("jump_to_target", "没有这个项目");
        ProjectListActivity results = Robolectric.buildActivity(ProjectListActivity.class, search).setup().get();
        View empty = results.findViewById(R.id.empty_view);
        assertTrue(TestServer.await(() -> empty.getVisibility() == View.VISIBLE));
        // With no results, the empty view replaces the list rather than showing beside it.
        assertEquals(View.GONE, results.findViewById(R.id.refresh_list).getVisibility());
    }

    @Test
    public void organisationsListed() {
        // Organisation ids are given as a comma list with a trailing comma, and two organisations
        // are expected from it.
        Intent intent = new Intent().putExtra("orgid", "1,3,").putExtra("title", "执行机构");
        OrganizationListActivity activity = Robolectric.buildActivity(OrganizationListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        assertTrue(TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("执行机构", text(activity, R.id.title));
        View row = list.getAdapter().getView(1, null, list);
        assertNotNull(ProfileTest.find(row, "绿野环保协会"));
        // A long press on the org_weixin field copies its account name to the clipboard.
        row.findViewById(R.id.org_weixin).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("lvye_green", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void movedStoriesPageByLastIdAndRefresh() {
        MovedStoryActivity activity = Robolectric.buildActivity(MovedStoryActivity.class).setup().get();
        CustomPullToRefreshListView list = activity.findViewById(R.id.refresh_list);
        // Pages of five, five and two make the rows grow to 5, 10 and 12, then a fourth pull up
        // finds the end.
        assertTrue(TestServer.await(() -> rows(list) == 5));
        pull(list, -600);
        assertTrue(TestServer.await(() -> rows(list) == 10));
        pull(list, -600);
        assertTrue(TestServer.await(() -> rows(list) == 12));
        pull(list, -600);
        assertTrue(TestServer.await(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START));
        // A pull down reloads only the first page, five rows.
        pull(list, 600);
        assertTrue(TestServer.await(() -> rows(list) == 5));
    }

    @Test
    public void movedStoriesWithoutTitleSourceOrTimeStillList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each story lacks one field: the first its title, the second its source, the third its
        // publish time; the adapter must bind all three without failing.
        MovedStoryList page = GsonUtils.fromJson("{\"list\":["
                + "{\"id\":\"1\",\"source\":\"路人甲\",\"publish_time\":\"2026-01-05\"},"
                + "{\"id\":\"2\",\"title\":\"图书室里的笑声\",\"publish_time\":\"2026-01-20\"},"
                + "{\"id\":\"3\",\"title\":\"河边的志愿者\",\"source\":\"绿野环保协会\"}]}", MovedStoryList.class);
        MovedStoryAdapter adapter = new MovedStoryAdapter(host, page.list);
        ListView list = new ListView(host);
        assertEquals("路人甲", text(adapter.getView(0, null, list), R.id.news_source));
        assertEquals("图书室里的笑声", text(adapter.getView(1, null, list), R.id.news_title));
        assertEquals("绿野环保协会", text(adapter.getView(2, null, list), R.id.news_source));
    }

    @Test
    public void followedProjectsCancelledInEditMode() {
        FollowedActivity activity = Robolectric.buildActivity(FollowedActivity.class).setup().get();
        CustomPullToRefreshListView list = activity.findViewById(R.id.refresh_list);
        assertTrue(TestServer.await(() -> rows(list) == 2));
        pull(list, -600);
        // Both followed projects fit on one page, so the first pull up ends paging.
        assertTrue(TestServer.await(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START));
        assertEquals(2, rows(list));

        activity.findViewById(R.id.title_bar_action_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_following_button).getVisibility());
        // Idling lays the list out so its rows exist as children; header views come first, so the
        // first data row is at getHeaderViewsCount().
        shadowOf(Looper.getMainLooper()).idle();
        ListView view = list.getRefreshableView();
        View row = view.getChildAt(view.getHeaderViewsCount());
        row.performClick(); // in edit mode a tap checks the row
        activity.findViewById(R.id.cancel_following_button).performClick();
        // Cancelling removes the checked row and leaves edit mode: the cancel button hides and the
        // action label returns.
        assertTrue(TestServer.await(() -> rows(list) == 1));
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_following_button).getVisibility());
        assertEquals("编辑", text(activity, R.id.title_bar_action_button));
        pull(list, 600);
        // The pull shows the header at once, and it is hidden only when the refresh reply lands.
        assertFalse(headerHidden(list));
        assertTrue(TestServer.await(() -> rows(list) == 1 && headerHidden(list)));
    }

    @Test
    public void cancelAfterAFailedCancelSendsOnlyTheRowsCheckedNow() {
        FollowedActivity activity = Robolectric.buildActivity(FollowedActivity.class).setup().get();
        CustomPullToRefreshListView list = activity.findViewById(R.id.refresh_list);
        assertTrue(TestServer.await(() -> rows(list) == 2));
        activity.findViewById(R.id.title_bar_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView view = list.getRefreshableView();
        View first = view.getChildAt(view.getHeaderViewsCount());
        View second = view.getChildAt(view.getHeaderViewsCount() + 1);
        first.performClick();
        // the first cancel fails as with no network (a closed port)
        String live = System.getProperty("passerby.server");
        System.setProperty("passerby.server", "http://127.0.0.1:1/");
        activity.findViewById(R.id.cancel_following_button).performClick();
        // settle lets the failing request finish before the saved server property is put back.
        TestServer.settle();
        System.setProperty("passerby.server", live);
        // The failed cancel removes nothing.
        assertEquals(2, rows(list));
        // the user changes the choice and cancels again
        first.performClick();
        // The first row's tap unchecks it, so only the second row is checked for the retry.
        second.performClick();
        // The id of the first row, which must be the one left after the retry.
        String kept = ((FollowedList.Project) view.getAdapter().getItem(view.getHeaderViewsCount())).id;
        activity.findViewById(R.id.cancel_following_button).performClick();
        assertTrue(TestServer.await(() -> rows(list) == 1));
        // Settling after the row count drops makes sure no late reply removes the kept row as
        // well.
        TestServer.settle();
        assertEquals(1, rows(list));
        assertEquals(kept, ((FollowedList.Project) view.getAdapter().getItem(view.getHeaderViewsCount())).id);
    }

    @Test
    public void supportedProjectsCountedAndListed() {
        SupportingActivity activity = Robolectric.buildActivity(SupportingActivity.class).setup().get();
        CustomPullToRefreshListView list = activity.findViewById(R.id.refresh_list);
        assertTrue(TestServer.await(() -> rows(list) == 1));
        // The header shows the supported count, and donate_wait_num is saved as 1.
        assertTrue(TestServer.await(() -> text(activity, R.id.support_count).startsWith("已支持1个项目")));
        assertTrue(TestServer.await(() -> "1".equals(PrefsUtils.getString("donate_wait_num", ""))));
        pull(list, -600);
        assertTrue(TestServer.await(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START));
        assertEquals(1, rows(list));
        // A pull down shows the header at once, then hides it when the refresh finishes with the
        // same single row.
        pull(list, 600);
        assertFalse(headerHidden(list));
        assertTrue(TestServer.await(() -> rows(list) == 1 && headerHidden(list)));
    }
}
