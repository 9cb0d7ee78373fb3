/*
 * Drives the real main screen (MainActivity and its three tab fragments), the start-up popup, the
 * update download and the push receiver against the server that TestServer.start() runs for each
 * test and tearDown stops. Replies arrive asynchronously, so most checks poll with
 * TestServer.await. nextStarted() reads and removes the next Intent started on the application;
 * tests call it once and discard the result before a click, so the following read sees the click's
 * Intent rather than an older one. Login is only a token and flag written to prefs, and the
 * assertions rest on the server's seed data: an unread donation, two followed projects, coupon
 * counts and a home message.
 */
package com.garrebex.passerby;

import static com.garrebex.passerby.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garrebex.passerby.activity.AuthenticationActivity;
import com.garrebex.passerby.activity.CouponActivity;
import com.garrebex.passerby.activity.WebViewActivity;
import com.garrebex.passerby.activity.FollowedActivity;
import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.activity.MoreLoveActivity;
import com.garrebex.passerby.activity.MovedStoryActivity;
import com.garrebex.passerby.activity.QrActivity;
import com.garrebex.passerby.activity.PaymentActivity;
import com.garrebex.passerby.activity.ProjectDetailActivity;
import com.garrebex.passerby.activity.ProjectListActivity;
import com.garrebex.passerby.controller.BannerAdapter;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.fragment.DiscoveryFragment;
import com.garrebex.passerby.fragment.HomeFragment;
import com.garrebex.passerby.fragment.MeFragment;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.HomePoster;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.widget.CustomPullToRefreshListView;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;

import cn.jpush.android.api.JPushInterface;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Created in setUp and stopped in tearDown, so no server outlives its test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Marks the seed user logged in by writing the token and the login flag into prefs; call it
     * before building screens that need a logged-in user.
     */
    private static void login() {
        PrefsUtils.putString("token", "seed-token-1");
        PrefsUtils.putBoolean("isLogin", true);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainTabs() {
        login();
        // The "index" extra picks the starting tab; 1 is Discovery, 2 is Me.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", 1)).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.content_pager);
        ViewGroup tabs = activity.findViewById(R.id.main_tab);
        // The pager's pages and the tab buttons must stay in step: three each.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, tabs.getChildCount());
        assertEquals(1, pager.getCurrentItem());

        // Clicking tab button 2 (Me) must move the pager to page 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // a later start (push message, "back home") names the tab in its own intent
        controller.newIntent(new Intent().putExtra("index", 0));
        // newIntent goes to the existing activity, so the tab switch must happen in place, without
        // recreating it.
        assertEquals(0, pager.getCurrentItem());

        // the seed user has an unread donation: the Me tab's badge shows
        View meBadge = ((ViewGroup) tabs.getChildAt(2)).getChildAt(1);
        // Child 1 of each tab button is its badge, child 0 its icon TextView.
        assertTrue(await(() -> meBadge.getVisibility() == View.VISIBLE));

        // each tab's icon takes the theme's colour (001001: color1) while selected, and a new theme's
        assertTrue(await(() -> tabColour(tabs, 0) == Color.parseColor("#E8524A")));
        // A theme whose only colour is color1 = #666666; only a selected tab shows the colour, so
        // each tab is clicked before its icon is sampled.
        ThemeManager.configListener.onSuccess("{\"themeNew\":{\"active\":\"gray\",\"data\":{"
                + "\"gray\":{\"theme\":{\"color1\":\"#666666\"}}}}}");
        // Going 2, 1, 0 reselects every tab after the theme change, including tab 0, which was
        // already selected after newIntent.
        for (int i = 2; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            assertEquals(Color.parseColor("#666666"), tabColour(tabs, i));
        }

        // The first back press must leave the activity running; only the second finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Draws the tab's top compound drawable (index 1 of left, top, right, bottom) into a 24x24
     * bitmap and reads the centre pixel; the NATIVE graphics mode on mainTabs is what makes the
     * drawing produce real pixels.
     */
    private static int tabColour(ViewGroup tabs, int index) {
        Drawable icon = ((TextView) ((ViewGroup) tabs.getChildAt(index)).getChildAt(0)).getCompoundDrawables()[1];
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(12, 12);
    }

    /**
     * Returns the first fragment of the given class held by the support fragment manager, and
     * fails the test instead of returning null.
     */
    private static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads and removes the next Intent started through the application; null once none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homePostersAndCategories() {
        // No login here: the home tab loads its content without a token.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = tab(activity, HomeFragment.class);
        // The fragment's root view is the pull-to-refresh wrapper; the inner ListView carries the
        // banner as header row 0, followed by the category rows.
        ListView list = ((CustomPullToRefreshListView) home.getView()).getRefreshableView();
        // the banner header plus the category rows
        assertTrue(await(() -> list.getAdapter().getCount() > 1));
        // At the top of the list, child 0 is the banner's ViewPager.
        ViewPager banner = (ViewPager) list.getChildAt(0);
        assertTrue(await(() -> banner.getChildCount() > 0));

        // Discards an Intent left from start-up so the next read belongs to the click.
        nextStarted();
        // findViewById returns the first content_view in the list, a project in the first category
        // row, which must open its detail.
        list.findViewById(R.id.content_view).performClick();
        Intent detail = nextStarted();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(JumpToAction.PROJECT_DETAIL.ordinal(), detail.getIntExtra("jump_to_type", -1));

        // a section's 更多 lists that section's projects under the section's title
        View header = list.findViewById(R.id.category_header);
        header.performClick();
        // The started ProjectListActivity is built from that very Intent, so it gets exactly the
        // extras the header click put there.
        ProjectListActivity more = Robolectric.buildActivity(ProjectListActivity.class, nextStarted()).setup().get();
        assertTrue(await(() -> BrowseTest.rows(more.findViewById(R.id.refresh_list)) > 0));
        // The list's title bar must repeat the header's section title.
        assertEquals(TestServer.text(header, R.id.home_list_header_title), TestServer.text(more, R.id.title_bar_title));

        // A poster tap opens the detail screen straight away, with no request in between.
        banner.findViewById(R.id.banner_item).performClick();
        assertEquals(ProjectDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the banner's donate button loads the project and opens the payment screen
        banner.findViewById(R.id.direct_donate).performClick();
        // Each poll consumes one Intent, so any Intent before the PaymentActivity one is skipped
        // until the payment screen appears.
        assertTrue(await(() -> {
            Intent i = nextStarted();
            return i != null && PaymentActivity.class.getName().equals(i.getComponent().getClassName());
        }));

        // the fifth page asks for the next page of posters (five a page)
        BannerAdapter posters = (BannerAdapter) banner.getAdapter();
        assertEquals(5, posters.getPosterCount());
        // false turns off smooth scrolling, so the page change takes effect at once.
        banner.setCurrentItem(4, false);
        assertTrue(await(() -> posters.getPosterCount() == 6));

        // pull to refresh reloads posters and categories
        CustomPullToRefreshListView refresh = (CustomPullToRefreshListView) home.getView();
        // A 600 px pull: the header must stay open while the reload runs and hide once it ends,
        // with the list still holding its category rows.
        BrowseTest.pull(refresh, 600);
        assertFalse(BrowseTest.headerHidden(refresh));
        assertTrue(await(() -> BrowseTest.headerHidden(refresh)));
        assertTrue(list.getAdapter().getCount() > 1);
    }

    @Test
    public void homeBannerKeepsOnlyThePagesBesideTheCurrentOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((CustomPullToRefreshListView) tab(activity, HomeFragment.class).getView()).getRefreshableView();
        assertTrue(await(() -> list.getAdapter().getCount() > 1));
        ViewPager banner = (ViewPager) list.getChildAt(0);
        assertTrue(await(() -> banner.getChildCount() > 0));
        // Steps through pages 1, 2, 3 one at a time, as a user swiping would; the adapter must
        // destroy the pages that fall out of range on the way.
        for (int page = 1; page <= 3; page++) {
            banner.setCurrentItem(page, false);
        }
        // page 3 with pages 2 and 4; pages 0 and 1 are gone
        assertEquals(3, banner.getChildCount());
    }

    @Test
    public void bannerShownBeforeItsPostersBuildsThePagesAsTheyArrive() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A pager built by hand around an empty BannerAdapter; the first idle() lets it lay out
        // with no pages before any poster exists.
        ViewPager pager = new ViewPager(host);
        BannerAdapter adapter = new BannerAdapter(host);
        pager.setAdapter(adapter);
        host.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // Posters arrive after the pager is already showing; the adapter must tell the pager, and
        // the second idle() runs the layout that builds the pages.
        adapter.setPosters(GsonUtils.fromJson("{\"list\":["
                + "{\"id\":\"101\",\"title\":\"山区孩子的午餐\",\"type\":\"1\",\"logo\":{}},"
                + "{\"id\":\"102\",\"title\":\"乡村图书室\",\"type\":\"1\",\"logo\":{}}]}", HomePoster.class).list, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Both posters lie within one page of the current one, so both pages exist and the first
        // shows its own title.
        assertEquals(2, pager.getChildCount());
        assertEquals("山区孩子的午餐", TestServer.text(pager, R.id.banner_title));
    }

    @Test
    public void bannerDonateSkipsADetailWithoutItsProjectAndGoesOnWithoutPosters() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the donate button's callback, as BannerAdapter.startDonate makes it
        Constructor<?> make = Class.forName("com.garrebex.passerby.controller.ProjectDetailLoadCallback")
                .getDeclaredConstructor(BannerAdapter.class, String.class);
        // The class has to be reached by reflection; its arguments are the owning adapter and the
        // project id whose detail is being loaded.
        make.setAccessible(true);
        ConfigFetcher.ResponseCallback callback = (ConfigFetcher.ResponseCallback) make.newInstance(new BannerAdapter(host), "101");
        // A reply with code "0" and no project must start nothing.
        callback.onSuccess("{\"code\":\"0\"}");
        assertNull(nextStarted());
        // A code "1" reply with a project, empty pay params and an empty poster list must still
        // reach PaymentActivity.
        callback.onSuccess("{\"code\":\"1\",\"project\":{\"title\":\"山区孩子的午餐\",\"payParams\":{},\"poster\":[]},"
                + "\"org\":{\"donate\":[{\"id\":\"1\"}]}}");
        assertEquals(PaymentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void discoveryTicketsAndShortcuts() {
        login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = tab(activity, DiscoveryFragment.class).getView();
        // a coupon count not seen before shows the Discovery tab's badge (registered before the
        // count request; the page's own dot registers at the first layout, which on a device comes
        // before any reply, but under Robolectric setup() may hand the reply over first)
        View tabBadge = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_tab)).getChildAt(1)).getChildAt(1);
        assertTrue(await(() -> tabBadge.getVisibility() == View.VISIBLE));
        TextView label = root.findViewById(R.id.ticket_label1);
        assertTrue(await(() -> label.getText().length() > 0));
        // Once the ticket label has text, the ticket pictures must be showing too.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ticket_pictures).getVisibility());

        // Discards an older Intent so each shortcut click below is read on its own.
        nextStarted();
        // Each pair is a shortcut's view id and the screen its click must start.
        Object[][] shortcuts = {{R.id.coupon_center, CouponActivity.class},
                {R.id.love_more, MoreLoveActivity.class}, {R.id.move_story, MovedStoryActivity.class},
                {R.id.scan, QrActivity.class}};
        for (Object[] s : shortcuts) {
            root.findViewById((Integer) s[0]).performClick();
            assertEquals(((Class<?>) s[1]).getName(), nextStarted().getComponent().getClassName());
        }
        // opening the coupon centre clears the badges
        assertEquals(View.GONE, tabBadge.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ticket_update_indicator).getVisibility());
    }

    @Test
    public void meCountsAndEntries() {
        login();
        // Index 2 starts on the Me tab.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("index", 2)).setup().get();
        View root = tab(activity, MeFragment.class).getView();
        TextView followed = root.findViewById(R.id.followed_count);
        // The seed user follows two projects, shown as "(2)".
        assertTrue(await(() -> "(2)".equals(followed.getText().toString())));
        View supportBadge = root.findViewById(R.id.support_indicator);
        // The support entry's badge must appear for the logged-in seed user.
        assertTrue(await(() -> supportBadge.getVisibility() == View.VISIBLE));

        nextStarted();
        // Discards an older Intent first so the read after the click is the followed-list screen.
        root.findViewById(R.id.my_followed).performClick();
        assertEquals(FollowedActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void meLoggedOut() {
        // No login: the nickname falls back to the app name.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = tab(activity, MeFragment.class).getView();
        TextView nickname = root.findViewById(R.id.nickname);
        assertEquals(activity.getString(R.string.app_name), nickname.getText().toString());
    }

    /**
     * Polls until the most recent dialog is of the given type and showing, then returns it; if
     * another type of dialog was shown last, it keeps waiting until the await gives up.
     */
    private static Dialog awaitDialog(Class<? extends Dialog> type) {
        assertTrue(await(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startupConfig() {
        // the second seed user is sent to a welcome page once
        PrefsUtils.putString("token", "seed-token-2");
        // Only the token is set, not the login flag, and the popup must still appear.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The popup's body is the home message text sent by the server.
        Dialog popup = awaitDialog(com.garrebex.passerby.widget.MessageTipDialog.class);
        assertEquals("山区孩子的午餐项目上线了，一起来看看吧",
                ((TextView) popup.findViewById(R.id.dialog_body_text)).getText().toString());
        // The welcome page for this user opens as a WebViewActivity next to the popup.
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());

        // theme colours reach bound views: 00200204 is color1, 00200201 color2
        View discovery = tab(activity, DiscoveryFragment.class).getView();
        // The same config colours views on the Discovery page: scan takes color1, love_more takes
        // color2 of the default theme.
        assertEquals(Color.parseColor("#E8524A"),
                ((TextView) discovery.findViewById(R.id.scan)).getCurrentTextColor());
        assertEquals(Color.parseColor("#F5A623"),
                ((TextView) discovery.findViewById(R.id.love_more)).getCurrentTextColor());
        // The config also stores a contact text in prefs.
        assertTrue(PrefsUtils.getString("contact", "").contains("客服电话"));

        // The popup's enter button opens project 101 and closes the popup.
        popup.findViewById(R.id.dialog_enter).performClick();
        Intent detail = nextStarted();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("jump_to_target"));
        assertFalse(popup.isShowing());
    }

    /** A start-up config with no home message: no popup, the update check runs instead. */
    @Test
    public void startupConfigWithoutHomeMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A config reply with a jump section but no home message; show() must go straight on to
        // the update check.
        HomeMessagePopup.callback.onSuccess("{\"jump\":{\"url\":\"\"}}");
        HomeMessagePopup.show(activity);
        awaitDialog(com.garrebex.passerby.widget.AppUpdateDialog.class);
    }

    @Test
    public void updateCheckAndDownload() {
        // the home message goes to a device once; the next start checks for an update instead
        Robolectric.buildActivity(MainActivity.class).setup();
        // First start on this device: the home message popup.
        awaitDialog(com.garrebex.passerby.widget.MessageTipDialog.class);
        // Second start: the message is not shown again, so the update dialog comes up with the
        // server's release notes.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog update = awaitDialog(com.garrebex.passerby.widget.AppUpdateDialog.class);
        assertEquals("首页改版\n修复了一些问题",
                ((TextView) update.findViewById(R.id.dialog_body_text)).getText().toString());

        // Discards an older Intent so the poll below starts from the download's Intent.
        nextStarted();
        // Enter must download the package and then start an ACTION_VIEW Intent with the
        // package-archive type to install it; polling skips any other Intents in between.
        update.findViewById(R.id.dialog_enter).performClick();
        assertTrue(await(() -> {
            Intent i = nextStarted();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction())
                    && "application/vnd.android.package-archive".equals(i.getType());
        }));
        // The downloaded file lies under the storage path's download folder at the expected name
        // and must not be empty.
        File apk = new File(com.garrebex.passerby.util.StorageManager.getInstance(
                RuntimeEnvironment.getApplication()).getStoragePath(), "download/路人甲_1_7_0.apk");
        assertTrue(apk.length() > 0);
    }

    private static void push(String action, String extra) {
        // Shaped as the push library delivers it: the app's package as category and as target
        // package, the JSON payload under EXTRA_EXTRA; idle() lets the receiver run before
        // anything is asserted.
        Intent intent = new Intent(action).addCategory("com.garrebex.passerby")
                .setPackage("com.garrebex.passerby").putExtra(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pushMessages() {
        // A registration broadcast must copy the library's registration id into prefs under
        // "regid".
        push(JPushInterface.ACTION_REGISTRATION_ID, null);
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()),
                PrefsUtils.getString("regid", ""));

        nextStarted();
        // Key "2" with a project id as value means project detail; with no user logged in, the
        // receiver must send to AuthenticationActivity instead.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"key\":\"2\",\"value\":\"101\"}");
        assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());

        login();
        // The same message once logged in opens the detail screen for project 101.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"key\":\"2\",\"value\":\"101\"}");
        Intent detail = nextStarted();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("jump_to_target"));

        // Key "1" opens the main screen on tab 0; its value is not needed.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"key\":\"1\",\"value\":\"\"}");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("index", -1));
    }
}
