/*
 * Runs the donation flow through the real payment, web pay, result and record screens against the
 * server started in setUp, with the seed user's token and nickname written to prefs before every
 * test. startPayment builds PaymentActivity from the Intent that PaymentActivity.start produces,
 * so the screen gets its extras exactly as the app passes them. Web payment is driven by posting
 * the pay form with HttpURLConnection as the browser would, then handing the pay page's result URL
 * to the WebView's client so the query button appears. Record lists are read through listOf and
 * rowsShown, which lay the list out before counting. The rules section covers count limits, the
 * coupon ratio, a missing project and a missing order.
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
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garrebex.passerby.activity.DonateRecordActivity;
import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.activity.PayResultActivity;
import com.garrebex.passerby.activity.PaymentActivity;
import com.garrebex.passerby.activity.WebViewActivity;
import com.garrebex.passerby.fragment.PayResultFragment;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.PayParams;
import com.garrebex.passerby.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.StandInServer;

/** Donation and payment (issue 10) through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Intents started from the result and web screens are read from the application.
        app = RuntimeEnvironment.getApplication();
        PrefsUtils.putString("token", "seed-token-1");
        PrefsUtils.putString("nickname", "路人甲");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds PayParams from strings as the server sends them: method list, lowest and highest
     * count, step and coupon ratio; the unit price is always "10".
     */
    private static PayParams params(String methods, String low, String high, String step, String ratio) {
        PayParams p = new PayParams();
        p.payMethod = methods;
        p.payNumLow = low;
        p.payNumHigh = high;
        p.payStep = step;
        p.payRatio = ratio;
        p.payPrice = "10";
        return p;
    }

    private Activity startPayment(String pid, PayParams params) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The sixth argument "1,2" is what later shows up as oid in the protocol link.
        PaymentActivity.start(host, pid, "山区孩子的午餐", "一份营养午餐只要三元", null, "1,2", params, "");
        // Reads the Intent back from the host and builds a real PaymentActivity from it; idle()
        // runs work posted during setup.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }


    @Test
    public void weChatPayCreatesOrderAndSendsPrepayToWeChatLeftUnpaid() {
        Activity activity = startPayment("101", params("1,2", "1", "100", "1", "1"));
        // The count starts at the lowest value, 1; one add makes 2, so the sum reads 10 x 2 = 20.
        activity.findViewById(R.id.add_count).performClick();
        assertEquals("2", text(activity, R.id.donate_count));
        assertEquals("10元 X 2 = 20元", text(activity, R.id.donate_sum));

        activity.findViewById(R.id.weichat_pay).performClick();
        // the request goes to WeChat (the loading closes, nothing refused); the order waits unpaid
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.await(() -> !loading.isShowing()));
        // No toast means the order request was not refused.
        assertNull(ShadowToast.getTextOfLatestToast());
        Activity records = Robolectric.buildActivity(DonateRecordActivity.class).setup().get();
        ListView waiting = listOf(records, 0);
        // The new order must join the seed's unpaid order among the waiting orders, two rows in
        // all.
        assertTrue(TestServer.await(() -> rowsShown(waiting) == 2));
        // The first data row, right after the headers, is the new order for project 101.
        assertEquals("山区孩子的午餐", text(waiting.getChildAt(waiting.getHeaderViewsCount()), R.id.donate_brief));
    }

    @Test
    public void webPaymentPollsTillTimeoutThenShowsResultOncePaid() throws Exception {
        // Method "2" only, bounds 1 to 10, step 1, ratio 0.5; two adds take the count from 1 to 3.
        Activity activity = startPayment("101", params("2", "1", "10", "1", "0.5"));
        activity.findViewById(R.id.add_count).performClick();
        activity.findViewById(R.id.add_count).performClick();
        activity.findViewById(R.id.alipay).performClick();
        // Web payment closes the payment screen and hands over to a WebViewActivity started on the
        // application.
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // the donation count goes to the pay page, not the coupon count
        assertEquals(3, intent.getBundleExtra("others").getInt("pay_count"));
        // Posting the Intent's post_data to its url creates the order; the page returned names it
        // as "订单 PB" followed by digits.
        String page = post(intent.getStringExtra("url"), intent.getByteArrayExtra("post_data"));
        Matcher m = Pattern.compile("订单 (PB\\d+)").matcher(page);
        assertTrue(page, m.find());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.web_content);
        // Loading the pay result URL with the order number must turn the title bar's action button
        // into the query button.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://mapi.alipay.com/asyn_payment_result?out_trade_no=" + m.group(1));
        TextView query = (TextView) web.findViewById(R.id.title_bar_action_button);
        assertEquals("查询支付结果", query.getText().toString());

        // reset() so only toasts raised by this query count.
        ShadowToast.reset();
        query.performClick();
        // The order is still unpaid: the query keeps polling until it gives up, hence the
        // 20-second wait, then toasts and starts nothing.
        assertTrue(TestServer.await(() -> "等待支付结果".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the server has marked the order paid, the next query must finish the web screen and
        // open the result with the count 3, sent as a string.
        server.markOrderPaid(m.group(1));
        query.performClick();
        assertTrue(TestServer.await(() -> web.isFinishing()));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("3", result.getStringExtra("pay_count"));
    }

    @Test
    public void payResultShowsCardThenPartnersAndGoesHome() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the donation count, 3.
        PayResultActivity.start(host, "101", "山区孩子的午餐", 3);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        LinearLayout orgs = activity.findViewById(R.id.id_gallery);
        // the project's two organisations and the app's own logo
        assertTrue(TestServer.await(() -> orgs.getChildCount() == 3));
        assertEquals("路人甲", text(activity, R.id.passerby_name));

        // ignore moves past the card to the partners view; idle() lets that switch happen before
        // the grid is read.
        activity.findViewById(R.id.ignore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView partners = activity.findViewById(R.id.coupon_icon);
        assertTrue(TestServer.await(() -> partners.getAdapter() != null && partners.getAdapter().getCount() == 2));
        // The coupon text repeats the donation count of 3.
        assertTrue(text(activity, R.id.coupon_count).contains("3份"));
        activity.findViewById(R.id.back_home).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void donationRecordsListWaitingOrdersAndContinuePaying() throws Exception {
        // an unpaid web payment order besides the seed's unpaid WeChat order
        String page = post(HttpApi.getPayUrl("102", 2, 1), HttpApi.getPayPostData(1).getBytes());
        Activity activity = Robolectric.buildActivity(DonateRecordActivity.class).setup().get();
        ListView waiting = listOf(activity, 0);
        // Two waiting orders: the web one first, then the seed's.
        assertTrue(TestServer.await(() -> rowsShown(waiting) == 2));
        View web = waiting.getChildAt(waiting.getHeaderViewsCount());
        assertEquals("给乡村图书室添新书", ((TextView) web.findViewById(R.id.donate_brief)).getText().toString());
        // Paying again on a web order reopens the same page: a GET of its url must return what the
        // POST returned.
        web.findViewById(R.id.pay_again).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page, get(intent.getStringExtra("url")));

        View row = waiting.getChildAt(waiting.getHeaderViewsCount() + 1);
        assertEquals("白血病患儿救助", ((TextView) row.findViewById(R.id.donate_brief)).getText().toString());
        TextView again = row.findViewById(R.id.pay_again);
        assertEquals("继续支付", again.getText().toString());
        // The seed's order goes through a request shown with a loading dialog; the test waits for
        // the dialog to close.
        again.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.await(() -> !loading.isShowing()));

        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.donate_pager)).setCurrentItem(1);
        ListView paid = listOf(activity, 1);
        assertTrue(TestServer.await(() -> rowsShown(paid) == 1));
        View done = paid.getChildAt(paid.getHeaderViewsCount());
        TextView donateAgain = done.findViewById(R.id.pay_again);
        assertEquals("再捐一次", donateAgain.getText().toString());
        // Donate again starts a new payment for the same project; tapping the row itself opens
        // project 101's detail.
        donateAgain.performClick();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("101", payment.getStringExtra("pid"));
        done.performClick();
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("jump_to_target"));
    }

    @Test
    public void sharingThePostcardLeadsToTheSuccessScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayResultActivity.start(host, "101", "山区孩子的午餐", 1);
        Activity activity = Robolectric.buildActivity(PayResultActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits for the card, which fills the gallery, before inviting; an invite before the card
        // does nothing, as the rules test below shows.
        assertTrue(TestServer.await(() -> ((LinearLayout) activity.findViewById(R.id.id_gallery)).getChildCount() > 0));
        activity.findViewById(R.id.invite_donate).performClick();
        assertTrue(TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Picks the first share target; the share must end on the success view, the one holding
        // coupon_icon.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertTrue(TestServer.await(() -> activity.findViewById(R.id.coupon_icon) != null));
    }

    // ---- rules

    @Test
    public void inviteBeforeTheCardAndShareAfterTheScreenClosedDoNothing() {
        // With the server stopped the card can never load.
        server.stop();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayResultActivity.start(host, "101", "山区孩子的午餐", 1);
        ActivityController<PayResultActivity> result = Robolectric.buildActivity(
                PayResultActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // An invite before the card must not start a share.
        result.get().findViewById(R.id.invite_donate).performClick();
        assertFalse(PayResultFragment.sSharing);

        // The screen is torn down completely before the late share callback arrives.
        result.pause().stop().destroy();
        // a share finishes after this screen has gone (ShareDataListener calls it so)
        PayResultFragment.sSharing = true;
        // A fresh fragment attached to nothing must still clear the static flag.
        new PayResultFragment().onShareFinished();
        assertFalse(PayResultFragment.sSharing);
    }

    @Test
    public void countStaysWithinLowHighInStepsAndCouponsFollowRatio() {
        // Method "1" only, so the web pay button is gone; bounds 2 to 6, step 2.
        Activity activity = startPayment("101", params("1", "2", "6", "2", "0.5"));
        assertEquals("2", text(activity, R.id.donate_count));
        assertEquals(View.GONE, activity.findViewById(R.id.alipay).getVisibility());
        // Reduce at the lowest bound leaves the count at 2.
        activity.findViewById(R.id.reduce_count).performClick();
        assertEquals("2", text(activity, R.id.donate_count));
        // Three adds: 2 to 4, 4 to 6, then 6 stays 6, the highest bound.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.add_count).performClick();
        }
        assertEquals("6", text(activity, R.id.donate_count));
        assertEquals("10元 X 6 = 60元", text(activity, R.id.donate_sum));
        // Ratio 0.5 of a count of 6 gives 3 coupons.
        assertTrue(text(activity, R.id.donate_tip).contains("3张答谢券"));

        // The protocol link carries the "1,2" org ids given to start().
        activity.findViewById(R.id.payment_protocol).performClick();
        Intent protocol = shadowOf(activity).getNextStartedActivity();
        assertEquals("用户捐赠协议", protocol.getStringExtra("title"));
        assertTrue(protocol.getStringExtra("url").contains("act=orgProtocol&oid=1,2"));
    }

    @Test
    public void paymentWithoutProjectCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty project id: the payment screen must finish as soon as it is built.
        PaymentActivity.start(host, "", "", "", null, "", params("1", "1", "1", "1", "1"), "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(PaymentActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void statusQueryWithoutOrderEndsInErrorWithoutResult() {
        // Project 102's pay page is never posted, so no order exists for it.
        Activity activity = startPayment("102", params("2", "1", "10", "1", "1"));
        activity.findViewById(R.id.alipay).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.web_content);
        // the page was never loaded, so the stand-in holds no order for the project
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://mapi.alipay.com/asyn_payment_result");
        // reset() so only the query's toast is seen.
        ShadowToast.reset();
        web.findViewById(R.id.title_bar_action_button).performClick();
        // The query must toast that no order was found, keep the web screen open and start no
        // result.
        assertTrue(TestServer.await(() -> "没有找到订单".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(web.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Returns the ListView inside the pull-to-refresh page at pager child index page; idle() first
     * so the pager has built its pages.
     */
    private static ListView listOf(Activity activity, int page) {
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.donate_pager);
        shadowOf(Looper.getMainLooper()).idle();
        View tab = pager.getChildAt(page);
        return (ListView) ((com.garrebex.passerby.widget.CustomPullToRefreshListView) tab).getRefreshableView();
    }

    /**
     * Measures and lays out at 1080x1920 so the list takes up pending data changes, then counts
     * data rows as the adapter count minus headers and footers; 0 without an adapter.
     */
    private static int rowsShown(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount();
    }

    /**
     * Plain GET reading the whole body as UTF-8.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the pay page's browser would do: post the form to the page url. */
    private static String post(String url, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        // setDoOutput must come before getOutputStream; the content type is the one a browser uses
        // for a form post.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // Reading the response is what completes the request and returns the page body as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
