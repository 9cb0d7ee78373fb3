/*
 * Drives the coupon screens end to end in Robolectric against a server that TestServer.start()
 * brings up before each test and tearDown stops after it. Tests enter either through openCentre,
 * which lets CouponDelegate.launch start an intent from a bare host activity and then builds
 * CouponActivity from that intent, or through openTaking, which builds CouponTakingActivity
 * directly. Server replies arrive asynchronously, so each check on loaded data is wrapped in a
 * TestServer.await poll. The list, rows and row helpers read one pager tab's pull-to-refresh list
 * and force a layout so its rows exist as child views.
 */
package com.garrebex.passerby;

import static com.garrebex.passerby.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.activity.CouponActivity;
import com.garrebex.passerby.activity.CouponDetailActivity;
import com.garrebex.passerby.activity.CouponTakingActivity;
import com.garrebex.passerby.controller.CouponDelegate;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.widget.CustomPullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** Coupons (issue 11) through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /**
     * Each test starts its own server in setUp, and tearDown stops it.
     */
    private StandInServer server;
    /**
     * A plain activity used only as a starting context, because the intent that
     * CouponDelegate.launch starts is recorded on this activity's shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Written before any screen is built, so every activity created later finds the token
        // already in prefs.
        PrefsUtils.putString("token", "seed-token-1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Holds the controller from the latest openCentre call, so a test can later drive that same
     * activity through pause, stop, restart and resume.
     */
    private ActivityController<CouponActivity> centre;

    private CouponActivity openCentre(CouponDelegate.Page page) {
        CouponDelegate.launch(host, page);
        // Under Robolectric, launch does not create the activity; the started intent is taken back
        // from the host's shadow, so the built activity receives exactly the extras the app
        // passes.
        Intent intent = shadowOf(host).getNextStartedActivity();
        centre = Robolectric.buildActivity(CouponActivity.class, intent).setup();
        CouponActivity activity = centre.get();
        // Runs work posted during setup before the test reads any view; network replies can still
        // arrive later, which is why the tests await them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list of the pager's tab at index, laid out so that its rows exist. */
    private static ListView list(Activity activity, int index) {
        // Pager children are read by position, so a tab's page must already exist; a test switches
        // with setCurrentItem before reading a later tab.
        ViewPager pager = activity.findViewById(R.id.tickets_pager);
        View page = pager.getChildAt(index);
        ListView list = ((CustomPullToRefreshListView) page.findViewById(R.id.coupon_list)).getRefreshableView();
        // Without an exact measure and layout the ListView creates no child rows, and getChildAt
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static int rows(ListView list) {
        // The adapter count includes header and footer views, so both are subtracted: a banner
        // header, one row and a footer give 3 − 1 − 1 = 1. With no adapter yet, 0 keeps an await
        // predicate false instead of throwing.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // Skips the header views; this is correct only while the list sits at its top, as it does
        // right after layout.
        return list.getChildAt(list.getHeaderViewsCount() + i);
    }



    @Test
    public void couponCentreShowsHotAndAllWithBannerCountAndOpensTaking() {
        CouponActivity activity = openCentre(CouponDelegate.Page.DISCOVER);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.tickets_pager)).getAdapter().getCount());
        // tickets earned (3 given, 1 by the paid donation) less the 3 coupons taken
        assertTrue(TestServer.await(() -> "1".equals(text(activity, R.id.coupon_num))));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_tips).getVisibility());
        // the banner header and the rows come in replies of their own
        assertTrue(TestServer.await(() -> rows(list(activity, 0)) == 1
                && list(activity, 0).getChildAt(0) instanceof com.garrebex.passerby.widget.CouponBannerLayout));
        // Each hot-tab row carries two coupons side by side, in the name1 and name2 slots.
        ListView hot = list(activity, 0);
        assertEquals("咖啡买一送一", text(row(hot, 0), R.id.coupon_name1));
        assertEquals("电影票立减十元", text(row(hot, 0), R.id.coupon_name2));

        // Tapping the second slot must open the taking screen for that slot's item.
        row(hot, 0).findViewById(R.id.coupon2).performClick();
        Intent taking = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponTakingActivity.class.getName(), taking.getComponent().getClassName());
        assertEquals("202", taking.getStringExtra("item_id"));

        ((ViewPager) activity.findViewById(R.id.tickets_pager)).setCurrentItem(1);
        assertTrue(TestServer.await(() -> rows(list(activity, 1)) == 2)); // four coupons not expired
        // On this tab the tips view responds with a toast, not a new screen.
        activity.findViewById(R.id.coupon_tips).performClick();
        assertEquals(activity.getString(R.string.exchange_coupon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCouponsEditModeChecksAndUsesTheCheckedCoupon() {
        CouponActivity activity = openCentre(CouponDelegate.Page.ME);
        assertTrue(TestServer.await(() -> rows(list(activity, 0)) == 1));
        View row = row(list(activity, 0), 0);
        assertEquals("咖啡买一送一", text(row, R.id.coupon_name1));
        // Outside edit mode the per-coupon checkbox is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.coupon_check1).getVisibility());

        TextView edit = activity.findViewById(R.id.title_bar_action_button);
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_use).getVisibility());
        // The rows are redrawn after edit mode is switched on, so the checkbox is awaited instead
        // of read at once.
        assertTrue(TestServer.await(() ->
                row(list(activity, 0), 0).findViewById(R.id.coupon_check1).getVisibility() == View.VISIBLE));
        ((CheckBox) row(list(activity, 0), 0).findViewById(R.id.coupon_check1)).setChecked(true);

        // Clears earlier toasts so that the await below can only match a toast raised by this use.
        ShadowToast.reset();
        activity.findViewById(R.id.coupon_use).performClick();
        assertTrue(TestServer.await(() -> "已标记为使用".equals(ShadowToast.getTextOfLatestToast())));
        // A successful use also ends edit mode and hides the use button.
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.coupon_use).getVisibility());
        // the used coupon left the valid tab: with a ticket left, the exchange prompt shows
        View valid = ((ViewPager) activity.findViewById(R.id.tickets_pager)).getChildAt(0);
        assertTrue(TestServer.await(() -> valid.findViewById(R.id.empty_exchange_view).getVisibility() == View.VISIBLE));

        // a coupon taken meanwhile shows in the list again on return
        Activity taking = openTaking("202");
        // Taking coupon 202 in a separate screen adds a valid coupon for the user.
        taking.findViewById(R.id.exchange_coupon_button).performClick();
        assertTrue(TestServer.await(taking::isFinishing));
        // The same activity is cycled instead of rebuilt, so the valid page captured above stays
        // the view being checked.
        centre.pause().stop().restart().start().resume();
        assertTrue(TestServer.await(() -> rows(list(activity, 0)) == 1
                && valid.findViewById(R.id.coupon_list).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, valid.findViewById(R.id.empty_exchange_view).getVisibility());
    }

    @Test
    public void couponDetailShowsSerialsValidityCopiesAndUses() {
        CouponActivity centre = openCentre(CouponDelegate.Page.ME);
        assertTrue(TestServer.await(() -> rows(list(centre, 0)) == 1));
        // Tapping a coupon's first slot must start the detail screen.
        row(list(centre, 0), 0).findViewById(R.id.coupon1).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), intent.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        assertTrue(TestServer.await(() -> text(detail, R.id.coupon_title).equals("咖啡买一送一")));
        // The serial is trimmed before matching: four groups of four digits joined by hyphens.
        String serial = text(detail, R.id.coupon_code).trim();
        assertTrue(serial, serial.matches("\\d{4}-\\d{4}-\\d{4}"));
        assertEquals("有效期: 2026年01月01日 - 2027年12月31日", text(detail, R.id.coupon_valid_time));

        // Copying must put the same serial on the clipboard; both sides are trimmed before
        // comparing.
        detail.findViewById(R.id.coupon_code_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(serial, clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());

        View use = detail.findViewById(R.id.coupon_use);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        // The use button hides only after the server replies.
        assertTrue(TestServer.await(() -> use.getVisibility() == View.GONE));
    }

    @Test
    public void takingACouponOpensItsDetailThenItIsSoldOut() {
        Activity taking = openTaking("202");
        assertEquals("立即兑换", text(taking, R.id.exchange_coupon_button));
        // The taking screen shows the item's cost before the exchange.
        assertEquals("10", text(taking, R.id.tvNumQuanCost));
        taking.findViewById(R.id.exchange_coupon_button).performClick();
        // After a successful exchange the screen finishes itself and starts the detail screen for
        // the new coupon.
        assertTrue(TestServer.await(taking::isFinishing));
        Intent detail = shadowOf(taking).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The prefs counter reads as "0" when absent, so "1" means exactly one exchange was
        // recorded.
        assertEquals("1", PrefsUtils.getString("exchangedCouponCount", "0"));

        Activity again = openTaking("202");
        // The same item, opened again, is sold out: its label changes and the button stops taking
        // clicks.
        assertEquals("已兑完", text(again, R.id.exchange_coupon_button));
        assertFalse(again.findViewById(R.id.exchange_coupon_button).isClickable());
    }

    // ---- rules and refusals

    @Test
    public void onlyTheCheckedCouponsAreUsed() {
        // a second valid coupon for the user
        Activity taking = openTaking("204");
        // Taking item 204 gives the user a second valid coupon, so the single row fills both
        // slots.
        taking.findViewById(R.id.exchange_coupon_button).performClick();
        assertTrue(TestServer.await(taking::isFinishing));

        CouponActivity activity = openCentre(CouponDelegate.Page.ME);
        assertTrue(TestServer.await(() -> rows(list(activity, 0)) == 1
                && row(list(activity, 0), 0).findViewById(R.id.coupon2).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.title_bar_action_button).performClick();
        assertTrue(TestServer.await(() ->
                row(list(activity, 0), 0).findViewById(R.id.coupon_check2).getVisibility() == View.VISIBLE));
        ((CheckBox) row(list(activity, 0), 0).findViewById(R.id.coupon_check2)).setChecked(true);
        // Only the coupon in the second slot is checked before use.
        activity.findViewById(R.id.coupon_use).performClick();
        // After use one coupon is left: the row count stays 1, and the second slot turns INVISIBLE
        // rather than GONE.
        assertTrue(TestServer.await(() -> rows(list(activity, 0)) == 1
                && row(list(activity, 0), 0).findViewById(R.id.coupon2).getVisibility() == View.INVISIBLE));
        // The coupon that was not checked is still listed, in the first slot.
        assertEquals("健身房体验卡", text(row(list(activity, 0), 0), R.id.coupon_name1));
    }

    @Test
    public void soldOutCouponCannotBeTaken() {
        // Item 203 is already sold out when the test starts.
        Activity taking = openTaking("203");
        View button = taking.findViewById(R.id.exchange_coupon_button);
        assertEquals("已兑完", ((TextView) button).getText().toString());
        assertFalse(button.isClickable());
    }

    @Test
    public void usedCouponOffersNoUse() {
        CouponActivity centre = openCentre(CouponDelegate.Page.ME);
        ((ViewPager) centre.findViewById(R.id.tickets_pager)).setCurrentItem(2);
        // Tab 2 is read only after setCurrentItem(2) has made the pager build that page.
        assertTrue(TestServer.await(() -> rows(list(centre, 2)) == 1));
        // The edit action is hidden on this tab.
        assertEquals(View.GONE, centre.findViewById(R.id.title_bar_action_button).getVisibility());
        row(list(centre, 2), 0).findViewById(R.id.coupon1).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();

        Activity detail = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        assertTrue(TestServer.await(() -> text(detail, R.id.coupon_title).equals("健身房体验卡")));
        // A coupon opened from this tab shows no use button on its detail screen.
        assertEquals(View.GONE, detail.findViewById(R.id.coupon_use).getVisibility());
    }

    /**
     * Builds the taking screen straight from an intent that carries the item id.
     */
    private Activity openTaking(String itemId) {
        Intent intent = new Intent(host, CouponTakingActivity.class).putExtra("item_id", itemId);
        Activity taking = Robolectric.buildActivity(CouponTakingActivity.class, intent).setup().get();
        // Waits until the exchange button is enabled, which marks the item's reply as arrived; a
        // sold-out button also passes this wait, since it stays enabled and only stops taking
        // clicks.
        assertTrue(TestServer.await(() -> taking.findViewById(R.id.exchange_coupon_button).isEnabled()));
        return taking;
    }
}
