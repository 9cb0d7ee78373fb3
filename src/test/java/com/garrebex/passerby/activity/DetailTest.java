/*
 * Exercises the project detail screen and the screens it opens (organisation list, payment,
 * donation goals, events timeline and gallery, albums, comments), building each activity from the
 * intent the previous one started. Every test begins with a fresh backend, the seeded token, and a
 * plain Activity to launch from. The paging tests share one rule: a load past the last page, or a
 * failed one, steps the page counter back and records where the end was reached, so the same end
 * asks no more while reaching it anew retries. Network failure is simulated by pointing
 * passerby.server elsewhere and restoring it afterwards.
 */
package com.garrebex.passerby.activity;

import static com.garrebex.passerby.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrebex.passerby.BrowseTest;
import com.garrebex.passerby.R;
import com.garrebex.passerby.TestServer;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.widget.BannerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/** Project detail and its pages (issue 9) through the real screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private StandInServer server;
    /**
     * A bare activity used only as the context for jumps and intents.
     */
    Activity host;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        PrefsUtils.putString("token", "seed-token-1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a project as a jump does and waits for its detail (loaded twice: onCreate and onStart). */
    ProjectDetailActivity openDetail(String pid) {
        // The jump only records a started intent; building the detail from that intent runs it as
        // the app would.
        JumpToAction.jumpTo(host, JumpToAction.PROJECT_DETAIL.ordinal(), pid);
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The first non-null detail ends the wait; settle then lets the second load land before
        // the caller checks views.
        assertTrue(TestServer.await(() -> detail.projectDetail != null));
        TestServer.settle();
        return detail;
    }



    @Test
    public void detailShowsTheProjectFollowsAndOpensItsEntries() {
        ProjectDetailActivity detail = openDetail("104");
        assertEquals("乡村教师培训", text(detail, R.id.project_title));
        assertEquals(detail.getString(R.string.donate_button,
                detail.projectDetail.project.payParams.payPrice), text(detail, R.id.donate_button));
        assertEquals("评论(0)", text(detail, R.id.comment_count));
        // Project 104 shows no goals entry; fundraising project 101 does.
        assertEquals(View.GONE, detail.findViewById(R.id.donate_goal).getVisibility());

        TextView attend = detail.findViewById(R.id.attend_button);
        assertEquals("关注", attend.getText().toString());
        attend.performClick();
        // The button is disabled once the follow reply arrives, which is the signal to wait on.
        assertTrue(TestServer.await(() -> !attend.isEnabled()));
        assertEquals("已关注", attend.getText().toString());
        // the follow is kept by the server: the project opens as followed
        assertFalse(openDetail("104").findViewById(R.id.attend_button).isEnabled());

        detail.findViewById(R.id.organization).performClick();
        Intent orgs = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrganizationListActivity.class.getName(), orgs.getComponent().getClassName());
        // The extra is a comma-terminated id list; with one actor it is that id followed by a
        // comma.
        assertEquals(detail.projectDetail.org.actor.get(0).id + ",", orgs.getStringExtra("orgid"));

        detail.findViewById(R.id.donate_button).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void fundraisingProjectShowsItsGoalsEntry() {
        ProjectDetailActivity detail = openDetail("101");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.donate_goal).getVisibility());
        detail.findViewById(R.id.donate_goal).performClick();
        Intent goals = shadowOf(detail).getNextStartedActivity();
        // The goals screen is told which project to load by its pid extra.
        assertEquals("101", goals.getStringExtra("pid"));
        DonateGoalActivity activity = Robolectric.buildActivity(DonateGoalActivity.class, goals).setup().get();
        assertTrue(TestServer.await(() -> !activity.goals.isEmpty()));
        // Project 101 has two goals, which fit on the first page.
        assertEquals(2, activity.adapter.getCount());
        // pull to refresh loads page 1 again
        BrowseTest.pull(activity.refreshList, 600);
        // Right after the pull the header is still out; it hides only once the refreshed page has
        // arrived.
        assertFalse(BrowseTest.headerHidden(activity.refreshList));
        assertTrue(TestServer.await(() -> BrowseTest.headerHidden(activity.refreshList)
                && activity.goals.size() == 2));
        // A refresh reloads page 1 instead of appending, so the count stays at two.
        assertEquals(1, activity.page);
    }

    @Test
    public void bannerAutoScrollStopsWhileDetachedAndStartsAgainOnReattach() {
        ProjectDetailActivity detail = openDetail("101");
        BannerLayout banner = detail.findViewById(R.id.banner);
        banner.startAutoScroll();
        // The timer is private and read by reflection to see whether auto-scroll is running.
        CountDownTimer timer = ReflectionHelpers.getField(banner, "autoScrollTimer");
        ViewGroup parent = (ViewGroup) banner.getParent();
        int index = parent.indexOfChild(banner);
        // Detaching stops the timer; reattaching at the same index starts it again without another
        // startAutoScroll call.
        parent.removeView(banner);
        assertFalse(shadowOf(timer).hasStarted());
        parent.addView(banner, index);
        assertTrue(shadowOf(timer).hasStarted());
    }

    @Test
    public void pullingUpAtTheEndOfTheDetailLoadsTheWebBody() {
        ProjectDetailActivity detail = openDetail("104");
        ViewGroup container = detail.findViewById(R.id.scroll_pager);
        ScrollView scroll = (ScrollView) container.getChildAt(0);
        WebView web = detail.findViewById(R.id.web_content);
        // Drags below are given as fractions of this laid-out height.
        int h = container.getHeight();
        // a short pull at the end of the detail springs back: no page
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // From 80% to 70% of the height, a tenth of the container, too short to switch pages.
        drag(container, h * 0.8f, h * 0.7f);
        // The condition is never true: this just runs half a second of looper time so the
        // spring-back finishes, and the result is ignored.
        TestServer.await(() -> false, 500);
        // A top of 0 means the detail is back in place.
        assertEquals(0, scroll.getTop());
        assertEquals(null, shadowOf(web).getLastLoadedUrl());
        // a long one slides the web body in and loads the project's page
        drag(container, h * 0.8f, h * 0.2f);
        assertTrue(TestServer.await(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("act=index&pid=104"));
        // After the switch the scroll view sits one full container height above, out of view.
        assertEquals(-h, scroll.getTop());
    }

    @Test
    public void shareButtonSharesTheProject() {
        ProjectDetailActivity detail = openDetail("104");
        detail.findViewById(R.id.share_button).performClick();
        // the first platform offered; the share reports its result
        assertTrue(TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Picks the first row of the platform chooser.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertTrue(TestServer.await(() -> "分享成功.".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void eventsTimelinePagesToItsEndAndOpensTheGallery() {
        ProjectDetailActivity detail = openDetail("101");
        detail.findViewById(R.id.growth_event).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ProjectEventsActivity events = Robolectric.buildActivity(ProjectEventsActivity.class, intent).setup().get();
        // Project 101 has seven events; the first page holds five.
        assertTrue(TestServer.await(() -> events.items.size() == 5));
        assertEquals("成长记忆", text(events.findViewById(R.id.event_stream_title), R.id.title_bar_title));
        // reaching the end loads page 2 (the last two events), then page 3 is past the end
        events.loadNextPage();
        assertTrue(TestServer.await(() -> events.items.size() == 7));
        events.loadNextPage();
        // The third page is empty, so the counter steps back to 2 and the list stays at seven.
        assertTrue(TestServer.await(() -> events.page == 2));
        assertEquals(7, events.items.size());

        ListView list = events.findViewById(R.id.stream_list);
        // Position 6 is the seventh and last event.
        list.performItemClick(null, 6, 6);
        Intent open = shadowOf(events).getNextStartedActivity();
        assertEquals("山区孩子的午餐", open.getStringExtra("name"));
        ProjectEventGalleryActivity gallery = Robolectric.buildActivity(ProjectEventGalleryActivity.class, open)
                .setup().get();
        assertEquals(events.items.get(6).postertitle, text(gallery, R.id.stream_gallery_title));
        // the last event asks for the next page, which is past the end: the page steps back, and
        // the position that asked (6) is kept, so showing the last event again asks no more
        assertTrue(TestServer.await(() -> gallery.page == 2 && gallery.lastLoadPosition == 6, 3000));
        ((ViewPager) gallery.findViewById(R.id.stream_pager)).setCurrentItem(0);
        // Moving the pager to the first item updates the title to that event.
        assertEquals(events.items.get(0).postertitle, text(gallery, R.id.stream_gallery_title));
    }

    @Test
    public void postcardsOpenInTheirGallery() {
        // AlbumActivity takes its title from the extra; this one lists postcards.
        Intent intent = new Intent(host, AlbumActivity.class).putExtra("title", "我的明信片");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        // The postcard album holds one item.
        assertTrue(TestServer.await(() -> album.items.size() == 1));
        ((ListView) album.findViewById(R.id.stream_list)).performItemClick(null, 0, 0);
        AlbumGalleryActivity gallery = Robolectric.buildActivity(AlbumGalleryActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        assertEquals("山区孩子的午餐", text(gallery, R.id.stream_gallery_title));
    }

    @Test
    public void donorPostsACommentThatComesFirst() {
        ProjectDetailActivity detail = openDetail("101");
        detail.findViewById(R.id.comment_count).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // For project 101 the intent allows sending comments; for 104 it does not, as
        // nonDonorSeesNoCommentInput shows.
        assertTrue(intent.getBooleanExtra("bSend", false));
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertTrue(TestServer.await(() -> comments.commentAdapter != null));
        assertEquals(View.VISIBLE, comments.findViewById(R.id.comment).getVisibility());

        comments.findViewById(R.id.send_comment).performClick();
        // An empty input is rejected with a toast.
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        comments.commentInput.setText("加油");
        comments.findViewById(R.id.send_comment).performClick();
        assertTrue(TestServer.await(() -> comments.commentAdapter.getCount() == 1));
        // The input is cleared once the post succeeds.
        assertEquals("", comments.commentInput.getText().toString());
        assertEquals("加油", comments.commentData.list.get(0).content);

        // the server keeps it with the user's nickname
        CommentActivity again = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // A fresh activity reads from the server, so a count of 1 proves the post was stored.
        assertTrue(TestServer.await(() -> again.commentAdapter != null && again.commentAdapter.getCount() == 1));
        assertEquals("路人甲", again.commentData.list.get(0).userinfo.nickname);
    }

    /** Posts that many comments on project 101 (第1条 first); the intent that opens its comments. */
    private Intent postComments(int number) {
        // Each post waits for its own reply before the next is sent, so the server stores them in
        // order and the newest comes first.
        ProjectDetailActivity detail = openDetail("101");
        detail.findViewById(R.id.comment_count).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        CommentActivity first = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        for (int i = 1; i <= number; i++) {
            final int count = i;
            first.commentInput.setText("第" + i + "条");
            first.findViewById(R.id.send_comment).performClick();
            // count copies i because the lambda needs an effectively final variable.
            assertTrue(TestServer.await(() -> first.commentData.list.size() == count));
        }
        return intent;
    }

    @Test
    public void commentsPageOnAsTheListReachesItsEnd() {
        Intent intent = postComments(7);
        // five a page: scrolling to the end of the first page loads the second
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertTrue(TestServer.await(() -> comments.commentData.list.size() == 5));
        ListView list = comments.findViewById(R.id.comment_list);
        // Row 4, the fifth and last of the first page, counts as reaching the end.
        list.setSelection(4);
        assertTrue(TestServer.await(() -> comments.commentData.list.size() == 7));
        // Newest first: the seventh posted heads the list and the first posted is last.
        assertEquals("第7条", comments.commentData.list.get(0).content);
        assertEquals("第1条", comments.commentData.list.get(6).content);
        // the end of the second asks for a third, past the end: the page number steps back, and
        // the count the end asked at (7) is kept, so reaching the end again asks no more
        list.setSelection(6);
        assertTrue(TestServer.await(() -> comments.pageNo == 2 && comments.lastLoadCount == 7));
        assertEquals(7, comments.commentData.list.size());
    }

    /** Points the app at a closed port of this machine, so its requests fail as with no network; returns the live address. */
    private static String offline() {
        String live = System.getProperty("passerby.server");
        System.setProperty("passerby.server", "http://127.0.0.1:1/");
        // The caller must restore the returned address, or every later request in the test fails.
        return live;
    }

    /**
     * Reaches the end of the list (its fifth row) offline, so the next page fails and steps back,
     * then again online, so the page loads.
     */
    private static void endFailsThenLoads(ListView list, BooleanSupplier steppedBack, BooleanSupplier loaded) {
        String live = offline();
        list.setSelection(4);
        // the list lays out: its scroll listener asks for the next page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(TestServer.await(steppedBack));
        System.setProperty("passerby.server", live);
        // Moving away and back to row 4 reaches the end anew, which is what triggers the retry.
        list.setSelection(0);
        list.setSelection(4);
        assertTrue(TestServer.await(loaded));
    }

    @Test
    public void commentsPageThatFailedLoadsWhenTheEndIsReachedAgain() {
        // Six comments: a page of five plus one more on page 2.
        Intent intent = postComments(6);
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertTrue(TestServer.await(() -> comments.commentData.list.size() == 5));
        // pageNo is back at 1 after the failure; six rows after the retry.
        endFailsThenLoads(comments.findViewById(R.id.comment_list), () -> comments.pageNo == 1,
                () -> comments.commentData.list.size() == 6);
    }

    @Test
    public void eventsPageThatFailedLoadsWhenTheEndIsReachedAgain() {
        Intent intent = new Intent(host, ProjectEventsActivity.class).putExtra("pid", "101");
        ProjectEventsActivity events = Robolectric.buildActivity(ProjectEventsActivity.class, intent).setup().get();
        assertTrue(TestServer.await(() -> events.items.size() == 5));
        // Five events, then the remaining two after the retry.
        endFailsThenLoads(events.findViewById(R.id.stream_list), () -> events.page == 1,
                () -> events.items.size() == 7);
    }

    @Test
    public void galleryPageThatFailedLoadsWhenTheLastItemIsShownAgain() {
        Intent intent = new Intent(host, ProjectEventsActivity.class).putExtra("pid", "101");
        ProjectEventsActivity events = Robolectric.buildActivity(ProjectEventsActivity.class, intent).setup().get();
        assertTrue(TestServer.await(() -> events.items.size() == 5));
        // Offline before the gallery opens, so its own next-page request fails.
        String live = offline();
        ((ListView) events.findViewById(R.id.stream_list)).performItemClick(null, 4, 4);
        ProjectEventGalleryActivity gallery = Robolectric.buildActivity(ProjectEventGalleryActivity.class,
                shadowOf(events).getNextStartedActivity()).setup().get();
        // The gallery steps its page back to 1 after that failure.
        assertTrue(TestServer.await(() -> gallery.page == 1));
        System.setProperty("passerby.server", live);
        ViewPager pager = gallery.findViewById(R.id.stream_pager);
        // Showing item 3 and then item 4 again reaches the last item anew and retries with the
        // network restored.
        pager.setCurrentItem(3);
        pager.setCurrentItem(4);
        assertTrue(TestServer.await(() -> gallery.items.size() == 7));
    }

    @Test
    public void nonDonorSeesNoCommentInput() {
        ProjectDetailActivity detail = openDetail("104");
        detail.findViewById(R.id.comment_count).performClick();
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, comments.findViewById(R.id.comment).getVisibility());
        // The toast explains why the input is hidden.
        assertEquals("请在捐赠以后分享您的祝福与建议", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Simulates a finger drag at the horizontal center: a down, ten moves 10 ms apart spaced
     * evenly from fromY to toY, then an up at 120 ms. From 800 to 700, each move steps 10 px.
     */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
