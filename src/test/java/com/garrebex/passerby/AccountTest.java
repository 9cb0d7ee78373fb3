/*
 * Drives the login, registration and password-reset screens under Robolectric against a
 * StandInServer that TestServer starts before each test and stops after it. Each test types into
 * fields and clicks. It then either checks an immediate validation toast or polls with
 * TestServer.await for results that arrive later: a server toast, a started activity, or stored
 * preferences. The static helpers wrap these steps so each test reads as a short user script.
 */
package com.garrebex.passerby;

import static com.garrebex.passerby.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.garrebex.passerby.activity.AuthenticationActivity;
import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.activity.SafetyActivity;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.StandInServer;

/** Issue 5: login, social login, register, forgot password, SMS code auto-fill. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static final String PHONE = "13800000001";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** ToastUtils shows a message once and three in a row; its reset timer dies with each test's looper. */
    static void resetToasts() throws Exception {
        // Called with a null receiver, as for a static method; setAccessible lets the call through
        // whatever its access modifier is.
        Method reset = ToastUtils.class.getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the click's posted work, so any local toast or view change
        // is in place on return; network replies may still be pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and returns the toast the click shows (none of an earlier test's late replies). */
    static String clickForToast(Activity a, int id) throws Exception {
        resetToasts();
        click(a, id);
        return ShadowToast.getTextOfLatestToast();
    }


    /** The next activity the app starts, waiting for the network. */
    static Intent awaitStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Peeking does not consume, so the wait cannot lose the intent; getNextStartedActivity
        // then takes it off the queue so the next call sees a fresh one.
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    static boolean awaitToast(String text) {
        return TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private AuthenticationActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class).putExtra("type", type);
        // setup carries the activity through to resumed, and idling lets its start-up work finish
        // before the test types.
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private void assertLoggedInToMain() {
        Intent next = awaitStarted();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Login is judged by the stored flag and a non-empty token, not by the started screen
        // alone.
        assertTrue(PrefsUtils.getBoolean("isLogin", false));
        assertFalse(PrefsUtils.getString("token", "").isEmpty());
    }

    @Test
    public void loginWithPhoneAndPassword() {
        AuthenticationActivity a = open(AuthenticationActivity.TYPE_LOGIN);
        type(a, R.id.phone_number_input, PHONE);
        type(a, R.id.password_input, "123456");
        click(a, R.id.login_button);
        assertLoggedInToMain();
        assertEquals(PHONE, PrefsUtils.getString("phoneNumber", ""));
        assertEquals("路人甲", PrefsUtils.getString("nickname", ""));
    }

    @Test
    public void loginRefusesEmptyShortFieldsAndWrongPassword() throws Exception {
        AuthenticationActivity a = open(AuthenticationActivity.TYPE_LOGIN);
        // Checks run in order and stop at the first failing field: empty phone, then a seven-digit
        // phone, then a valid phone without a password.
        assertEquals("手机号不能为空", clickForToast(a, R.id.login_button));
        type(a, R.id.phone_number_input, "1380000");
        assertEquals("手机号必须是11位数字", clickForToast(a, R.id.login_button));
        type(a, R.id.phone_number_input, PHONE);
        assertEquals("密码不能为空", clickForToast(a, R.id.login_button));
        type(a, R.id.password_input, "wrong-password");
        // The server refuses the wrong password, so its toast comes later and is awaited instead
        // of read from the click.
        clickForToast(a, R.id.login_button);
        assertTrue(awaitToast("密码错误"));
        assertFalse(PrefsUtils.getBoolean("isLogin", false));
    }

    @Test
    public void loginScreenOpensWhenTheTokenHasExpired() {
        PrefsUtils.putString("token", "expired-token");
        // Starting SafetyActivity with a token the test expects the server to refuse must lead to
        // the login screen.
        Robolectric.buildActivity(SafetyActivity.class).setup();
        Intent next = awaitStarted();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void socialLoginThroughTheSignInService() {
        AuthenticationActivity a = open(AuthenticationActivity.TYPE_LOGIN);
        click(a, R.id.qq_login_button);
        assertLoggedInToMain();
        // The platform id the social login button is expected to store.
        assertEquals("3", PrefsUtils.getString("platid", ""));
    }

    @Test
    public void registerWithSmsCode() {
        AuthenticationActivity a = open(AuthenticationActivity.TYPE_REGISTER);
        String phone = "13900000009";
        type(a, R.id.input_phonenumber, phone);
        click(a, R.id.request_code);
        // The code button is disabled right after the click, before any reply.
        assertFalse(a.findViewById(R.id.request_code).isEnabled());
        assertTrue(TestServer.await(() -> server.smsCode(phone) != null));
        type(a, R.id.input_code, server.smsCode(phone));
        click(a, R.id.submit);
        // button_register2 exists only once the code is accepted and the password step is shown.
        assertTrue(TestServer.await(() -> a.findViewById(R.id.button_register2) != null));
        type(a, R.id.input_login_password, "abcdef");
        type(a, R.id.input_login_repasssword_again, "abcdef");
        click(a, R.id.button_register2);
        assertLoggedInToMain();
        assertEquals(phone, PrefsUtils.getString("phoneNumber", ""));
    }

    @Test
    public void registerRefusesTakenPhoneAndWrongCode() throws Exception {
        AuthenticationActivity a = open(AuthenticationActivity.TYPE_REGISTER);
        type(a, R.id.input_phonenumber, PHONE);
        clickForToast(a, R.id.request_code);
        // A taken phone gets a server refusal, and the code button is enabled again for another
        // try.
        assertTrue(awaitToast("该手机号已注册"));
        Button request = (Button) a.findViewById(R.id.request_code);
        assertTrue(request.isEnabled());
        type(a, R.id.input_phonenumber, "13900000010");
        // the code request's own reply toasts too: wait for it, or it may land after the check's
        clickForToast(a, R.id.request_code);
        assertTrue(awaitToast("验证码已发送"));
        // Picks a code certain to differ from the one sent: 1111 when the real code is 0000,
        // otherwise 0000.
        type(a, R.id.input_code, "0000".equals(server.smsCode("13900000010")) ? "1111" : "0000");
        clickForToast(a, R.id.submit);
        assertTrue(awaitToast("验证码错误"));
        // A wrong code must not reach the password step.
        assertEquals(null, a.findViewById(R.id.button_register2));
    }

    @Test
    public void forgotPasswordSendsCodeAndResets() {
        AuthenticationActivity a = open(AuthenticationActivity.TYPE_LOGIN);
        // Password reset reuses the registration fields, from the code request through the
        // password step, and ends logged in.
        click(a, R.id.forget_password_link);
        type(a, R.id.input_phonenumber, PHONE);
        click(a, R.id.request_code);
        assertTrue(TestServer.await(() -> server.smsCode(PHONE) != null));
        type(a, R.id.input_code, server.smsCode(PHONE));
        click(a, R.id.submit);
        assertTrue(TestServer.await(() -> a.findViewById(R.id.button_register2) != null));
        type(a, R.id.input_login_password, "654321");
        type(a, R.id.input_login_repasssword_again, "654321");
        click(a, R.id.button_register2);
        assertLoggedInToMain();
    }

    @Test
    public void forgotPasswordCodeCanBeAskedAgainAfterLeavingTheScreenMeanwhile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
                .putExtra("type", AuthenticationActivity.TYPE_LOGIN);
        ActivityController<AuthenticationActivity> screen = Robolectric.buildActivity(
                AuthenticationActivity.class, intent).setup();
        AuthenticationActivity a = screen.get();
        click(a, R.id.forget_password_link);
        type(a, R.id.input_phonenumber, PHONE);
        click(a, R.id.request_code);
        Button request = (Button) a.findViewById(R.id.request_code);
        // The button is disabled once the code request is under way.
        assertTrue(TestServer.await(() -> !request.isEnabled()));
        // the user reads the code in the messages app and comes back
        screen.pause().stop().restart().start().resume();
        // After the full leave-and-return cycle, advancing the main looper's clock by 61 seconds
        // runs every delayed message due by then; the button must be enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(request.isEnabled());
    }

    @Test
    public void smsCodeFillsTheCodeField() throws Exception {
        AuthenticationActivity a = open(AuthenticationActivity.TYPE_REGISTER);
        type(a, R.id.input_phonenumber, "13900000011");
        click(a, R.id.request_code);
        assertTrue(TestServer.await(() -> server.smsCode("13900000011") != null));
        String code = server.smsCode("13900000011");
        // Builds an SMS_RECEIVED broadcast carrying one PDU whose body contains the code; the
        // screen is expected to pick out the code and fill input_code.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu("【路人甲】您的验证码是" + code)});
        a.sendOrderedBroadcast(sms, null);
        // Idling delivers the ordered broadcast to its receivers.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, text(a, R.id.input_code));
    }

    /** A GSM SMS-DELIVER PDU from 10690000 with a UCS-2 body. */
    static byte[] deliverPdu(String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // UTF-16BE gives two bytes per character for text without surrogate pairs.
        byte[] ucs2 = body.getBytes(StandardCharsets.UTF_16BE);
        // The header bytes are copied as they stand, and only the final entry is computed: the
        // body length in bytes. write(int) keeps the low eight bits, so the length byte holds only
        // for bodies up to 255 bytes, which is 127 characters.
        int[] head = {0x00, 0x04, 0x08, 0x81, 0x01, 0x96, 0x00, 0x00, 0x00, 0x08,
                0x62, 0x10, 0x51, 0x21, 0x43, 0x65, 0x23, ucs2.length};
        for (int b : head) {
            out.write(b);
        }
        out.write(ucs2, 0, ucs2.length);
        return out.toByteArray();
    }
}
