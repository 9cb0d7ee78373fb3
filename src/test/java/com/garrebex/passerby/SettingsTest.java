/*
 * Exercises the settings, about, contact, feedback, account-safety, phone-binding and
 * password-change screens under Robolectric against a StandInServer. The user starts out logged in
 * through a token, a login flag and a phone number in PrefsUtils. Views are driven with helpers
 * shared from AccountTest (click, type, clickForToast, awaitStarted, awaitToast), which also wait
 * for started activities and toasts. A test follows a screen to the intent it starts and sometimes
 * builds the next screen from that intent. It then checks toasts, shown text, stored preferences
 * and the receivers registered on the application.
 */
package com.garrebex.passerby;

import static com.garrebex.passerby.AccountTest.awaitStarted;
import static com.garrebex.passerby.AccountTest.awaitToast;
import static com.garrebex.passerby.AccountTest.click;
import static com.garrebex.passerby.AccountTest.clickForToast;
import static com.garrebex.passerby.TestServer.text;
import static com.garrebex.passerby.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.activity.AboutActivity;
import com.garrebex.passerby.activity.AuthenticationActivity;
import com.garrebex.passerby.activity.BindActivity;
import com.garrebex.passerby.activity.BindPassWordActivity;
import com.garrebex.passerby.activity.ContactActivity;
import com.garrebex.passerby.activity.FeedBackActivity;
import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.activity.MyPhoneNumberActivity;
import com.garrebex.passerby.activity.SafetyActivity;
import com.garrebex.passerby.activity.SettingActivity;
import com.garrebex.passerby.activity.UpdatePwdActivity;
import com.garrebex.passerby.activity.WebViewActivity;
import com.garrebex.passerby.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.StandInServer;

/** Issue 6: settings, about, contact, feedback, account safety, phone binding, password change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Kept so that tearDown stops the instance that setUp started.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // All three values are stored before any activity is built, because the screens read the
        // login state and phone number from PrefsUtils.
        PrefsUtils.putString("token", "seed-token-1");
        PrefsUtils.putBoolean("isLogin", true);
        PrefsUtils.putString("phoneNumber", AccountTest.PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type) {
        T a = Robolectric.buildActivity(type).setup().get();
        // Running the main looper until it is idle lets work posted during creation finish before
        // the caller asserts; the overload that takes an intent does not do this.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String startedClass() {
        Intent next = awaitStarted();
        // awaitStarted can return null, and null is passed through so that assertEquals reports a
        // mismatch instead of a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void settingsLeadToTheAccountScreens() {
        SettingActivity a = open(SettingActivity.class);
        click(a, R.id.setting_safety);
        // Each check takes the next started intent, so clicks and checks must alternate in the
        // same order.
        assertEquals(SafetyActivity.class.getName(), startedClass());
        click(a, R.id.setting_feedback);
        assertEquals(FeedBackActivity.class.getName(), startedClass());
        click(a, R.id.setting_contact);
        assertEquals(ContactActivity.class.getName(), startedClass());
        click(a, R.id.setting_about);
        assertEquals(AboutActivity.class.getName(), startedClass());
    }

    @Test
    public void inviteCodeBindsTheInviterAndRefusesUnknownCodes() throws Exception {
        SettingActivity a = open(SettingActivity.class);
        click(a, R.id.setting_invite);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Toasts are reset so that the check below can only see a toast from this click.
        AccountTest.resetToasts();
        dialog.findViewById(R.id.bt_confirm).performClick();
        // An empty code is refused with a toast, and the dialog stays open.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.input_invite_code)).setText("NOPE");
        dialog.findViewById(R.id.bt_confirm).performClick();
        TextView message = (TextView) dialog.findViewById(R.id.invite_message);
        // For an unknown code the server's refusal is shown in the dialog's message view, not as a
        // toast.
        assertTrue(TestServer.await(() -> message.getVisibility() == View.VISIBLE));
        assertEquals("邀请码不存在", message.getText().toString());
        ((TextView) dialog.findViewById(R.id.input_invite_code)).setText("LRJ001");
        dialog.findViewById(R.id.bt_confirm).performClick();
        // For a known code the inviter's name appears on the settings row and the dialog closes.
        assertTrue(TestServer.await(() -> "小明".equals(text(a, R.id.setting_invite_name))));
        assertFalse(dialog.isShowing());
        // The inviter id is stored under a key made of "invite_code_" and the current token, so it
        // belongs to this login.
        assertEquals("1", PrefsUtils.getString("invite_code_seed-token-1", ""));
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsTheSize() throws Exception {
        SettingActivity probe = open(SettingActivity.class);
        // The first activity only provides the cache directory, and the 2048-byte file is written
        // before a second activity is opened, so the size it shows includes that file.
        try (FileOutputStream out = new FileOutputStream(new File(probe.getCacheDir(), "img.bin"))) {
            out.write(new byte[2048]);
        }
        SettingActivity a = open(SettingActivity.class);
        assertNotEquals("0 B", text(a, R.id.setting_cache_size));
        assertEquals("清除缓存成功", clickForToast(a, R.id.setting_clear_cache));
        assertEquals("0 B", text(a, R.id.setting_cache_size));
        // Clearing both shows "0 B" and empties the directory itself.
        assertEquals(0, a.getCacheDir().listFiles().length);
    }

    @Test
    public void logoutClearsTheLoginAndOpensTheLoginScreen() {
        SettingActivity a = open(SettingActivity.class);
        click(a, R.id.setting_logout);
        assertEquals(AuthenticationActivity.class.getName(), startedClass());
        // Logging out clears both the flag and the token, opens the login screen and finishes
        // settings.
        assertFalse(PrefsUtils.getBoolean("isLogin", false));
        assertEquals("", PrefsUtils.getString("token", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutShowsVersionProtocolAndDebugDialog() {
        PrefsUtils.putString("invite_code_seed-token-1", "1");
        // The stored invite id and the static ApiUrls.inviteName are set before the activity
        // opens, so the version label includes the name.
        com.garrebex.passerby.http.ApiUrls.inviteName = "小明";
        AboutActivity a = open(AboutActivity.class);
        assertTrue(text(a, R.id.version_label).contains("小明专版 V 1.6.0"));
        click(a, R.id.about_protocol);
        Intent web = awaitStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The protocol page URL is built on the running server's base URL.
        assertTrue(web.getStringExtra("url").startsWith(server.baseUrl() + "mobile/dynamic.php?mod=mob&ctl=proto&act=user"));
        // Five taps on the image open a dialog whose input_invite_code view lists the spcode and
        // the current token.
        for (int i = 0; i < 5; i++) {
            click(a, R.id.about_img);
        }
        TextView info = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input_invite_code);
        assertTrue(info.getText().toString().startsWith("spcode:01011002\ttoken:seed-token-1"));
    }

    @Test
    public void contactListsTheStoredContacts() {
        // The contacts are stored as a JSON array in preferences, and the screen builds its list
        // from it.
        PrefsUtils.putString("contact", "[{\"type\":\"1\",\"title\":\"客服电话\",\"contact\":\"01000000000\"},"
                + "{\"type\":\"2\",\"title\":\"客服邮箱\",\"contact\":\"help@donation.example\"}]");
        ContactActivity a = open(ContactActivity.class);
        ListView list = (ListView) a.findViewById(R.id.contact_object);
        assertEquals(2, list.getAdapter().getCount());
        // With a null convertView, getView inflates a new row, and position 1 is the second entry.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("help@donation.example", ((TextView) row.findViewById(R.id.contact_way)).getText().toString());
    }

    @Test
    public void feedbackChecksFieldsSendsAndCloses() throws Exception {
        FeedBackActivity a = open(FeedBackActivity.class);
        type(a, R.id.edt_feedback_email, "not-an-email");
        // The email format is checked first, so it is refused before the empty message is noticed.
        assertEquals("邮箱格式不正确！", clickForToast(a, R.id.bt_save_feed));
        type(a, R.id.edt_feedback_email, "me@mail.test");
        assertEquals("请填写反馈", clickForToast(a, R.id.bt_save_feed));
        type(a, R.id.edt_feedback_massage, "很好用");
        // The toast from the send click is not checked; awaitToast waits for the one that follows
        // the server's reply.
        clickForToast(a, R.id.bt_save_feed);
        assertTrue(awaitToast("感谢您的反馈"));
        assertTrue(TestServer.await(a::isFinishing));
    }

    @Test
    public void safetyShowsAndBindsPlatformsAndChecksThePassword() throws Exception {
        SafetyActivity a = open(SafetyActivity.class);
        // The stored number is shown masked, with its first three and last three digits kept and
        // the middle five replaced.
        assertEquals("138*****001", text(a, R.id.tv_phoneNumber));
        // The layout for binding a phone is hidden because a number is already stored.
        assertEquals(View.GONE, a.findViewById(R.id.bindPhoneNumber_layout).getVisibility());
        click(a, R.id.qq_bind);
        assertTrue(TestServer.await(() -> "已绑定".equals(text(a, R.id.qq_bind_tip))));
        // A new SafetyActivity loads the bindings again, so QQ shows as bound there while Sina
        // does not.
        SafetyActivity again = open(SafetyActivity.class);
        assertTrue(TestServer.await(() -> "已绑定".equals(text(again, R.id.qq_bind_tip))));
        assertFalse("已绑定".equals(text(again, R.id.sina_bind_tip)));

        click(again, R.id.updatePwd_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_enterPwd)).setText("badpass");
        // Toasts are reset so that awaitToast cannot match an older one.
        AccountTest.resetToasts();
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertTrue(awaitToast("密码错误"));
        ((TextView) dialog.findViewById(R.id.et_enterPwd)).setText("123456");
        dialog.findViewById(R.id.bt_confirm).performClick();
        Intent next = awaitStarted();
        assertEquals(UpdatePwdActivity.class.getName(), next.getComponent().getClassName());
        // The correct password is passed on to UpdatePwdActivity as "oldpass", as
        // changePasswordStoresTheNewToken also does.
        assertEquals("123456", next.getStringExtra("oldpass"));
    }

    @Test
    public void bindPhoneWithCodeThenPassword() throws Exception {
        String phone = "13900000077";
        BindActivity a = open(BindActivity.class);
        type(a, R.id.input_phonenumber, phone);
        // the code request's reply toasts: wait for it, or it may land on a later toast check
        clickForToast(a, R.id.request_code);
        assertTrue(awaitToast("验证码已发送"));
        // server.smsCode reads the code the server issued for this phone, so no real SMS is
        // needed.
        type(a, R.id.input_code, server.smsCode(phone));
        click(a, R.id.submit);
        Intent next = awaitStarted();
        assertEquals(BindPassWordActivity.class.getName(), next.getComponent().getClassName());
        BindPassWordActivity b = open(next, BindPassWordActivity.class);
        type(b, R.id.input_login_password, "abcdef");
        type(b, R.id.input_login_repasssword_again, "abcdeg");
        assertEquals("两次输入的密码不一致!", clickForToast(b, R.id.button_register2));
        type(b, R.id.input_login_repasssword_again, "abcdef");
        click(b, R.id.button_register2);
        assertEquals(MainActivity.class.getName(), startedClass());
        // Finishing the password step stores the bound phone and a new token, then opens the main
        // screen.
        assertEquals(phone, PrefsUtils.getString("phoneNumber", ""));
        assertNotEquals("seed-token-1", PrefsUtils.getString("token", ""));
    }

    @Test
    public void myPhoneNumberShowsTheNumberAndChangesIt() throws Exception {
        MyPhoneNumberActivity a = open(MyPhoneNumberActivity.class);
        assertEquals("您的手机号: " + AccountTest.PHONE, text(a, R.id.tv_myphoneNumber));
        click(a, R.id.change_bind_phone);
        Intent next = awaitStarted();
        assertEquals(BindActivity.class.getName(), next.getComponent().getClassName());
        BindActivity bind = open(next, BindActivity.class);
        type(bind, R.id.input_phonenumber, AccountTest.PHONE);
        clickForToast(bind, R.id.request_code);
        // For a number that is already bound the server refuses, and the code button stays
        // enabled.
        assertTrue(awaitToast("该手机号已被绑定"));
        assertTrue(bind.findViewById(R.id.request_code).isEnabled());
    }

    private static int smsReceivers() {
        // Counts every receiver on the application whose filter includes the SMS_RECEIVED action.
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            n += w.getIntentFilter().hasAction("android.provider.Telephony.SMS_RECEIVED") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void codeRequestedTwiceKeepsOneSmsReceiverUntilTheScreenCloses() {
        ActivityController<BindActivity> controller = Robolectric.buildActivity(BindActivity.class).setup();
        BindActivity a = controller.get();
        type(a, R.id.input_phonenumber, "13900000078");
        click(a, R.id.request_code);
        // settle lets the code request finish before the clock is moved on.
        TestServer.settle();
        // the resend button comes back after the 60 s countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(a.findViewById(R.id.request_code).isEnabled());
        click(a, R.id.request_code);
        TestServer.settle();
        // The second request must not register another receiver, so exactly one is counted.
        assertEquals(1, smsReceivers());
        controller.pause().stop().destroy();
        // Destroying the screen unregisters the receiver.
        assertEquals(0, smsReceivers());
    }

    @Test
    public void smsCodeFilledThenTheScreenCloses() {
        ActivityController<BindActivity> controller = Robolectric.buildActivity(BindActivity.class).setup();
        BindActivity a = controller.get();
        type(a, R.id.input_phonenumber, "13900000079");
        click(a, R.id.request_code);
        assertTrue(TestServer.await(() -> server.smsCode("13900000079") != null));
        String code = server.smsCode("13900000079");
        // An ordered broadcast with a "pdus" extra from AccountTest.deliverPdu carries the message
        // text with the code in it.
        a.sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {AccountTest.deliverPdu("【路人甲】您的验证码是" + code)}), null);
        // Running the main looper delivers the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, text(a, R.id.input_code));
        // Once the code is filled in, the receiver unregisters itself before the screen is
        // destroyed.
        assertEquals(0, smsReceivers());
        controller.pause().stop().destroy();
    }

    @Test
    public void changePasswordStoresTheNewToken() throws Exception {
        // The old password is passed as "oldpass", just as SafetyActivity does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePwdActivity.class).putExtra("oldpass", "123456");
        UpdatePwdActivity a = open(intent, UpdatePwdActivity.class);
        type(a, R.id.et_updatePwd, "654321");
        type(a, R.id.et_updaterePwd, "654320");
        // Mismatched entries are refused with a toast before any request is sent.
        assertEquals("您输入的密码不一致!", clickForToast(a, R.id.bt_newPwd));
        type(a, R.id.et_updaterePwd, "654321");
        clickForToast(a, R.id.bt_newPwd);
        assertTrue(TestServer.await(a::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change finishes the screen and stores a new token in place of the seed
        // token.
        assertNotEquals("seed-token-1", PrefsUtils.getString("token", ""));
    }
}
