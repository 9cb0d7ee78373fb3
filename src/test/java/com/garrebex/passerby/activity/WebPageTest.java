/*
 * Drives the in-app web page, its JavaScript bridge, the QR scanner and the test screen under
 * Robolectric, against the local server that TestServer starts before every test. setUp stores a
 * login token and waits for the encrypt key reply, because the bridge checks a page's host against
 * the hosts that reply brings. Pages are started through WebViewActivity.start from a bare host
 * activity and then built from the intent it recorded. The bridge answers by loading javascript:
 * URLs, so the tests read its replies from the shadow web view's last loaded URL. The scanner
 * tests build an NV21 preview frame holding a QR code and pass it straight to the preview
 * callback.
 */
package com.garrebex.passerby.activity;

import static com.garrebex.passerby.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.TestServer;
import com.garrebex.passerby.http.ApiUrls;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.AvatarUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.StorageManager;
import com.garrebex.passerby.webview.PasserByJsInterface;
import com.garrebex.passerby.widget.ProgressHud;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import backend.StandInServer;

/** In-app web page, its JS bridge, QR scan and the test screen (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Started before each test and stopped after it.
     */
    private StandInServer server;
    /**
     * A bare activity used only to launch pages; the intents it starts are read back through its
     * shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The scanner and test screen tests expect this token to appear in the URLs they open.
        PrefsUtils.putString("token", "seed-token-1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the hosts the bridge trusts come with the key at the start
        ApiUrls.imageUrls = null;
        HttpApi.getEncryptKey(new EncryptCallback(null));
        // Polls until the asynchronous key reply has set imageUrls; it was cleared just above, so
        // a value left by an earlier test cannot pass the wait.
        assertTrue(TestServer.await(() -> ApiUrls.imageUrls != null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * WebViewActivity.start only asks the host to start the page, so the intent it recorded is
     * taken back and used to build the page and set it up through create and resume; the two null
     * arguments are passed as they stand.
     */
    private WebViewActivity open(String title, String url) {
        WebViewActivity.start(host, title, url, null, null);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
    }

    /**
     * The shadow records the last loadUrl, and the bridge answers by loading javascript: URLs, so
     * this is also how the tests read bridge replies.
     */
    private static String lastUrl(WebViewActivity page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /** The back key as the web view hands it to its key listener. */
    private static boolean back(WebViewActivity page) {
        // The key listener is private to View, so it is read by reflection from
        // mListenerInfo.mOnKeyListener; if the page never set one, listener is null and the call
        // below throws.
        Object info = ReflectionHelpers.getField(page.webView, "mListenerInfo");
        View.OnKeyListener listener = ReflectionHelpers.getField(info, "mOnKeyListener");
        // Only the down event's result is returned; the up event is sent so the listener sees a
        // whole key press, and its result is ignored.
        boolean down = listener.onKey(page.webView, KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        listener.onKey(page.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return down;
    }

    @Test
    public void webPageLoadsItsUrlAndBackStepsOnePage() {
        String url = server.baseUrl() + "mobile/dynamic.php?mod=mob&ctl=project&act=index&pid=101";
        WebViewActivity page = open("项目", url);
        assertEquals(url, lastUrl(page));
        assertEquals("项目", text(page, R.id.title_bar_title));
        // the page's own link to another page
        shadowOf(page.webView).pushEntryToHistory(url);
        shadowOf(page.webView).pushEntryToHistory(url + "&eventid=1001");
        // With two history entries the first back is consumed and goes back once; with one entry
        // left the second back is passed on, and goBack stays at one call.
        assertTrue(back(page));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(back(page));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
    }

    @Test
    public void homeLabelAfterAPaymentClosesThePage() {
        // The flag is set before open, so it is already there when the page builds its title bar;
        // the test then checks that the click clears it.
        PrefsUtils.putBoolean("go_home", true);
        WebViewActivity page = open("", server.baseUrl() + "mobile/h5.php?mod=h5&ctl=done&pid=101");
        assertEquals("返回首页", text(page, R.id.title_bar_action_button));
        page.findViewById(R.id.title_bar_action_button).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertFalse(PrefsUtils.getBoolean("go_home", false));
    }

    private PasserByJsInterface bridge(WebViewActivity page) {
        // Reads the object the page registered under the name PasserBy; the cast throws if
        // something of another type was registered under that name.
        return (PasserByJsInterface) shadowOf(page.webView).getJavascriptInterface("PasserBy");
    }

    /**
     * A page on the local server's host; a page on any other host gets an error from the bridge
     * (see bridgeRefusesAPageOfAnotherHost), so the tests that expect success open this one.
     */
    private WebViewActivity trustedPage() {
        return open("", server.baseUrl() + "mobile/h5.php?mod=h5&ctl=paySdk&act=jsSdk");
    }

    @Test
    public void bridgeInfoGotoPayAndClose() {
        WebViewActivity page = trustedPage();
        bridge(page).goTo("1", "101");
        // goTo starts the detail screen at once, so no wait is needed, unlike donate below.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());

        bridge(page).donate("1", "101", "done");
        // donate starts the payment screen asynchronously; peekNextStartedActivity leaves the
        // intent in the queue for getNextStartedActivity to take on the next line.
        assertTrue(TestServer.await(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());

        bridge(page).closeWebView();
        assertTrue(page.isFinishing());

        // (a loaded script becomes the shadow web view's url, so this call comes last)
        bridge(page).getInfo();
        // getInfo answers asynchronously with a call to LRJ.infoCallback carrying JSON, whose
        // pcode must match ApiUrls.clientVersionCode.
        assertTrue(TestServer.await(() -> lastUrl(page).startsWith("javascript:LRJ.infoCallback(")));
        assertTrue(lastUrl(page).contains("\"pcode\":\"" + ApiUrls.clientVersionCode + "\""));
    }

    @Test
    public void bridgeRefusesAPageOfAnotherHost() {
        // This host is not among the hosts received with the key, so getInfo gets an LRJ.error
        // reply containing -99 instead of the info.
        WebViewActivity page = open("", "http://elsewhere.example/page.html");
        bridge(page).getInfo();
        assertTrue(TestServer.await(() -> lastUrl(page).startsWith("javascript:LRJ.error(")));
        assertTrue(lastUrl(page).contains("-99"));
    }

    @Test
    public void bridgePhotoUploadsThePickedPictureAndHandsTheUrlBack() throws Exception {
        WebViewActivity page = trustedPage();
        // kind 3: the chooser (action sheet) between camera and gallery
        bridge(page).photo("3", "mobile/dynamic.php?mod=mob&ctl=upload&act=image", "200", "0");
        // clickText finds the gallery option by its label in the chooser dialog's views and clicks
        // it; it gives false, failing the test, if no such label is shown.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 40 by 40 PNG in the cache dir is handed back as the gallery result by a file URI; the
        // page then uploads it and answers through LRJ.photoCallback.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(TestServer.await(() -> lastUrl(page).startsWith("javascript:LRJ.photoCallback(")));
        assertTrue(lastUrl(page).contains("\"code\":\"1\""));
        assertTrue(lastUrl(page).contains("W720"));
    }

    /** A large gallery picture is decoded sampled down (1600 a side by 2), not at full size. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bridgePhotoSamplesALargePicture() throws Exception {
        // Native graphics mode makes Bitmap compression and decoding real, so the 1600 pixel PNG
        // has a true size to be sampled from.
        WebViewActivity page = trustedPage();
        // Kind 1 starts the gallery pick at once, with no chooser dialog to click.
        bridge(page).photo("1", "mobile/dynamic.php?mod=mob&ctl=upload&act=image", "200", "0");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        File picture = new File(page.getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(1600, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(TestServer.await(() -> lastUrl(page).startsWith("javascript:LRJ.photoCallback(")));
        // inJustDecodeBounds reads only the file's header, so the saved picture's width is checked
        // without decoding its pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(AvatarUtils.getAppDir(StorageManager.getInstance(page).getStoragePath())
                + "cropped_avatar.jpg", bounds);
        assertEquals(800, bounds.outWidth);
    }

    /** Before Marshmallow the camera permission is granted at install, so the camera opens. */
    @Test
    public void bridgeCameraOpensBeforeMarshmallow() {
        WebViewActivity page = trustedPage();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final, so it is changed by reflection only around the photo call and
        // put back in finally, so that later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            bridge(page).photo("2", "mobile/dynamic.php?mod=mob&ctl=upload&act=image", "200", "0");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void photoUploadThatFailsTakesTheLoadingAway() throws Exception {
        // (the loading of an earlier test's page may still be up: this page shows its own)
        LoadingHelper.dismiss();
        WebViewActivity page = trustedPage();
        // an address the server does not serve: it answers with an http error
        bridge(page).photo("3", "mobile/dynamic.php?mod=mob&ctl=nowhere&act=image", "200", "0");
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        File picture = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // loadingShows looks at every shown ProgressHud, so the first check is true while the
        // upload runs and the wait then needs every HUD closed after the http error.
        assertTrue(loadingShows());
        assertTrue(TestServer.await(() -> !loadingShows()));
    }

    /**
     * Scans every dialog shown so far, not only the latest, and is true if any ProgressHud among
     * them is still showing.
     */
    private static boolean loadingShows() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressHud && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search from view for a TextView whose text equals text; a match returns
     * performClick's result, which is false when the view has no click listener, and then the
     * search goes on with later siblings. Gives false when nothing matches.
     */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A preview frame (NV21, width x height) whose Y plane shows text as a QR code in the scan window. */
    private static byte[] frameWithQr(QrActivity qr, String text) throws Exception {
        Camera.Size size = qr.camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        qr.computeScanRect();
        Rect rect = qr.scanRect;
        // For a scan rect 400 wide and 300 high, side is 300 * 3 / 4 = 225, and a 225 by 225 code
        // is centred on the rect.
        int side = Math.min(rect.width(), rect.height()) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = rect.centerX() - side / 2;
        int top = rect.centerY() - side / 2;
        // w * h * 3 / 2 is the NV21 frame size: a Y plane of w * h bytes followed by the chroma
        // bytes; only the Y plane is filled here, and the chroma stays zero.
        byte[] data = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // the frame is turned by 90 degrees before decoding: (x, y) lands at row x, column h-1-y
                int row = x - top;
                // row and col are the place inside the code square in the turned image; the frame
                // pixel (top, h - 1 - left) gives row 0, col 0, the code's top-left module.
                // BitMatrix.get takes x first, so col comes first.
                int col = h - 1 - y - left;
                boolean black = row >= 0 && col >= 0 && row < side && col < side && matrix.get(col, row);
                // A Y value of 0 is black and 255 is white; points outside the square stay white.
                data[x + y * w] = (byte) (black ? 0 : 255);
            }
        }
        return data;
    }

    @Test
    public void scanningAProjectCodeOpensTheProject() throws Exception {
        Intent intent = new Intent(host, QrActivity.class);
        QrActivity qr = Robolectric.buildActivity(QrActivity.class, intent).setup().get();
        assertNotNull(qr.camera);
        byte[] frame = frameWithQr(qr, "http://m.donation.example/qr?type=native&id=101");
        // The callback is called directly, as the camera would call it with a preview; the
        // decoding and the start of the next screen happen within this call, since the intent is
        // read right after it.
        qr.previewCallback.onPreviewFrame(frame, qr.camera);
        Intent open = shadowOf(qr).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("jump_to_target"));
        assertTrue(qr.isFinishing());
    }

    @Test
    public void scannedLoginCodeOpensItsPageWithTheToken() throws Exception {
        QrActivity qr = Robolectric.buildActivity(QrActivity.class, new Intent(host, QrActivity.class))
                .setup().get();
        qr.previewCallback.onPreviewFrame(frameWithQr(qr, "http://m.donation.example/qr?type=webview&goto=qrlogin"),
                qr.camera);
        Intent open = shadowOf(qr).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        // The token stored in setUp is added for a code on this host; the next test shows that a
        // code from another host opens unchanged.
        assertTrue(open.getStringExtra("url").endsWith("goto=qrlogin&token=seed-token-1"));
    }

    @Test
    public void scannedLoginCodeOfAnotherSiteOpensWithoutTheToken() throws Exception {
        QrActivity qr = Robolectric.buildActivity(QrActivity.class, new Intent(host, QrActivity.class))
                .setup().get();
        String code = "http://www.example.org/qr?type=webview&goto=qrlogin";
        qr.previewCallback.onPreviewFrame(frameWithQr(qr, code), qr.camera);
        Intent open = shadowOf(qr).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        // The decoded URL is passed on exactly as scanned, with no token added.
        assertEquals(code, open.getStringExtra("url"));
    }

    @Test
    public void scannerScansAgainAfterTheScreenComesBack() throws Exception {
        ActivityController<QrActivity> controller = Robolectric.buildActivity(QrActivity.class,
                new Intent(host, QrActivity.class)).setup();
        // Pausing and resuming before the scan checks that the scanner still has a camera and
        // still decodes frames after coming back.
        QrActivity qr = controller.pause().resume().get();
        assertNotNull(qr.camera);
        qr.previewCallback.onPreviewFrame(frameWithQr(qr, "http://m.donation.example/qr?type=native&id=101"),
                qr.camera);
        Intent open = shadowOf(qr).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), open.getComponent().getClassName());
    }

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Every open fails, so QrActivity's error path runs while it is being set up.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraThatFailsToOpenShowsTheMessageAndCloses() {
        QrActivity qr = Robolectric.buildActivity(QrActivity.class, new Intent(host, QrActivity.class))
                .setup().get();
        assertEquals("摄像头打开失败，请检查设备并开放权限", ShadowToast.getTextOfLatestToast());
        assertTrue(qr.isFinishing());
        // The preview container stays empty, so no preview view was added for the camera that
        // failed.
        assertEquals(0, ((android.view.ViewGroup) qr.findViewById(R.id.capture_preview)).getChildCount());
    }

    @Test
    public void testScreenOpensEachBridgePageWithoutLoadingIt() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // ids and types are parallel: button i must open a URL with type types[i].
        int[] ids = {R.id.pay, R.id.go_to, R.id.photo, R.id.share, R.id.close, R.id.info};
        String[] types = {"pay", "goto", "photo", "share", "close", "info"};
        for (int i = 0; i < ids.length; i++) {
            test.findViewById(ids[i]).performClick();
            // getNextStartedActivity takes the intent out of the queue, so each pass reads only
            // its own click's page.
            Intent page = shadowOf(test).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // Type and token are matched with & on both sides, so a value counts only as a whole
            // query parameter, not as the start of a longer one.
            assertTrue(page.getStringExtra("url").contains("&type=" + types[i] + "&"));
            assertTrue(page.getStringExtra("url").contains("&token=seed-token-1&"));
        }
    }
}
