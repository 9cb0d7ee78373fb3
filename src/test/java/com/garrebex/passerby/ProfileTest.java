/*
 * Drives the profile screens under Robolectric against a StandInServer that each test starts
 * afresh, with the seed token stored so the user counts as logged in. Each test builds
 * ProfileActivity, ZoneActivity or NicknameActivity, clicks its views, and answers the activities
 * it starts through shadowOf(...).receiveResult. It then checks the shown text and what was
 * written to PrefsUtils. Chooser dialogs are driven by finding a button by its text in the latest
 * dialog, and list dialogs by clicking a row of their ListView. Server replies arrive
 * asynchronously, so results are polled with TestServer.await rather than asserted at once.
 */
package com.garrebex.passerby;

import static com.garrebex.passerby.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.activity.NicknameActivity;
import com.garrebex.passerby.activity.ProfileActivity;
import com.garrebex.passerby.activity.ZoneActivity;
import com.garrebex.passerby.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import backend.StandInServer;

/** The profile jobs (avatar, gender and birthday, zone, nickname) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private StandInServer server;

    @Before
    public void login() throws Exception {
        // Runs before every test, so each test begins with a fresh server and a stored token.
        server = startLoggedIn();
    }

    /** The stand-in with the seed user logged in. */
    static StandInServer startLoggedIn() throws Exception {
        StandInServer server = TestServer.start();
        // Written after the server is up and before any activity is built, so screens created in
        // the test already find the token in PrefsUtils.
        PrefsUtils.putString("token", "seed-token-1");
        return server;
    }

    @After
    public void stop() {
        // Stopping after each test lets the next @Before start its own server.
        server.stop();
    }

    /** Clicks the chooser button (ActionSheet stand-in) that shows this text. */
    static void choose(String text) {
        // Only the most recently shown dialog is searched, so this must follow directly after the
        // click that opens the chooser.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        // A missing button fails here, with the wanted text as the message, instead of as a
        // NullPointerException on performClick.
        assertNotNull(text, button);
        button.performClick();
    }

    /**
     * Depth-first search in layout order that returns the first TextView whose text equals the
     * given one exactly, or null when none does. Buttons are TextViews, so they match too.
     * contentEquals compares characters, so a label with extra spaces does not match.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are visited by index, so when two views show the same text the earlier one
            // in the layout wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /** Avatar editor → gallery choice → a picked picture → the square crop it asks for. */
    static Intent pickAndCrop(ProfileActivity profile) throws Exception {
        // The chooser must be opened first, because choose reads the latest dialog.
        profile.findViewById(R.id.avatar_editor).performClick();
        choose(profile.getString(R.string.pick_from_gallery));
        // getNextStartedActivityForResult takes intents in the order they were started, so the
        // gallery pick must be taken before the crop intent can be read.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(profile.getCacheDir(), "picked.png");
        // A real 40×40 PNG is written because the activity receives only the file Uri and has to
        // read a picture from it.
        writePng(picked);
        // Answering the pick with the file Uri as data is what makes the activity go on to start
        // the crop.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The gallery path leads to an in-app crop activity, matched by the end of its class name,
        // and only its aspect_x of 1 is checked.
        assertTrue(crop.getComponent().getClassName().endsWith("CropImageActivity"));
        assertEquals(1, crop.getIntExtra("aspect_x", 0));
        // Returned so that callers can answer the crop with either success or failure.
        return crop;
    }

    @Test
    public void avatarPickedCroppedUploadedShownAndStored() throws Exception {
        // setup() runs create, start and resume, so the views can be clicked at once.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Intent crop = pickAndCrop(profile);
        // the crop activity's output file, as it would write it
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Nothing runs the crop activity here, so the test writes a real PNG at the output path
        // that the crop intent named.
        writePng(new File(output.getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        // the cropped picture is shown, not the placeholder
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.avatar)).getDrawable()).getBitmap();
        // Robolectric describes a decoded bitmap by its source, so a description starting with
        // "Bitmap for " plus the output Uri shows that the image came from the crop file.
        assertTrue(shadowOf(shown).getDescription().startsWith("Bitmap for " + output));
        // The upload runs asynchronously, so the test polls until the avatar preference is set and
        // then checks that it is a URL on this server.
        assertTrue(TestServer.await(() -> !PrefsUtils.getString("avatar", "").isEmpty()));
        assertTrue(PrefsUtils.getString("avatar", "").startsWith(server.baseUrl()));
    }

    @Test
    public void avatarTakenWithTheCameraAndTheSystemCrop() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // CAMERA is granted first, so choosing to take a picture starts the capture without a
        // permission request.
        shadowOf(profile.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        profile.findViewById(R.id.avatar_editor).performClick();
        choose(profile.getString(R.string.take_picture));
        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo file must already exist when the camera is launched, because the activity
        // passes its Uri in EXTRA_OUTPUT.
        assertTrue(new File(photo.getPath()).exists());
        // The result carries no data, because the photo goes to the file, so the activity has to
        // use the Uri it saved before.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Unlike the gallery path, the camera path uses the system crop action on the same photo
        // Uri.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // The system crop returns the 120×120 bitmap inline under "data" rather than in a file,
        // and that bitmap is still uploaded.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(TestServer.await(() -> !PrefsUtils.getString("avatar", "").isEmpty()));
    }

    /** Before Marshmallow the camera permission is granted at install, so the camera opens. */
    @Test
    public void avatarCameraOpensBeforeMarshmallow() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.avatar_editor).performClick();
        // SDK_INT is lowered by reflection only around the choice and restored in finally, so a
        // failing choose cannot pass API 22 on to later tests.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            // No CAMERA permission is granted in this test, so the capture intent can appear only
            // if the runtime check is skipped below Marshmallow.
            choose(profile.getString(R.string.take_picture));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(profile).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cropWithoutOutputShowsTheUploadFailure() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Intent crop = pickAndCrop(profile);
        // A successful result without EXTRA_OUTPUT gives the activity no cropped file to upload.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals("头像上传失败!", ShadowToast.getTextOfLatestToast());
        // After the failure the avatar preference stays empty.
        assertEquals("", PrefsUtils.getString("avatar", ""));
    }

    @Test
    public void genderAndBirthdaySavedShownAndStored() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.gender_item).performClick();
        choose("男");
        // The chosen gender is stored as "2" while its label is shown, and the stored value
        // appears only after the server replies.
        assertTrue(TestServer.await(() -> "2".equals(PrefsUtils.getString("gender", ""))));
        assertEquals("男", text(profile, R.id.gender));

        profile.findViewById(R.id.birthday_item).performClick();
        // The date picker can appear after an asynchronous step, so the test waits for it; if it
        // never appears, the next lines fail.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 and day 7 are stored and shown as
        // 1990-03-07.
        picker.updateDate(1990, 2, 7);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestServer.await(() -> "1990-03-07".equals(PrefsUtils.getString("birthday", ""))));
        assertEquals("1990-03-07", text(profile, R.id.birthday));
    }

    @Test
    public void zoneChosenSavedAndShownOnTheProfile() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.zone_item).performClick();
        // The zone screen is started for a result, and it is built from that same intent so it
        // sees the same extras.
        Intent open = shadowOf(profile).getNextStartedActivityForResult().intent;
        ZoneActivity zone = Robolectric.buildActivity(ZoneActivity.class, open).setup().get();

        // Choosing a province also fills in its first city, so the city button shows a name before
        // it is opened.
        zone.findViewById(R.id.btn_province).performClick();
        pickRow(2); // 广东省 → 广州市 越秀区
        assertEquals("广州市", text(zone, R.id.btn_city));
        zone.findViewById(R.id.btn_city).performClick();
        pickRow(1); // 深圳市 → 福田区
        zone.findViewById(R.id.btn_zone).performClick();
        pickRow(1); // 南山区
        zone.findViewById(R.id.title_bar_action_button).performClick();
        // Saving waits for the server, and the screen finishes only after the reply, so finishing
        // is polled.
        assertTrue(TestServer.await(zone::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(zone).getResultCode());

        // No data comes back with the result, so the profile has to read the saved zone again to
        // show the new text.
        shadowOf(profile).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals("广东省 深圳市 南山区", text(profile, R.id.zone));
    }

    /** Taps a row of the open ListDialog. */
    static void pickRow(int position) {
        // Only the latest dialog's list is searched, and rows are counted from zero.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.d7h_list_dialog_listv_content);
        // performItemClick calls the item listener in the same way a real tap does.
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void nicknameSavedAndReturnedToTheProfile() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.nickname_item).performClick();
        Intent open = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Built from the intent that the profile started, just as with the zone screen.
        NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class, open).setup().get();

        ((EditText) nickname.findViewById(R.id.nickname_input)).setText("小树苗");
        nickname.findViewById(R.id.title_bar_action_button).performClick();
        assertTrue(TestServer.await(nickname::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(nickname).getResultCode());

        // The result again carries no data, so the profile shows the nickname that was saved on
        // the server.
        shadowOf(profile).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals("小树苗", text(profile, R.id.nickname));
    }

    @Test
    public void emptyNicknameIsRefusedAndTheScreenStays() {
        // Built without an intent, and the clear button starts out visible; clearing the text
        // hides it.
        NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class).setup().get();
        View clear = nickname.findViewById(R.id.clear_nickname);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals(View.GONE, clear.getVisibility());
        nickname.findViewById(R.id.title_bar_action_button).performClick();
        // The refusal shows a toast and the screen stays open, so no request has finished it.
        assertTrue(TestServer.await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(nickname.isFinishing());
    }

    @Test
    public void addressDataParsedWithEmptyLevelsDisabled() {
        // Built with no prior choice, so the province button shows its prompt and saving is
        // refused with a toast.
        ZoneActivity zone = Robolectric.buildActivity(ZoneActivity.class).setup().get();
        assertEquals("请选择", text(zone, R.id.btn_province));
        zone.findViewById(R.id.title_bar_action_button).performClick();
        assertEquals("请选择地区!", ShadowToast.getTextOfLatestToast());
        assertFalse(zone.isFinishing());

        zone.findViewById(R.id.btn_province).performClick();
        ListView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.d7h_list_dialog_listv_content);
        // The address data lists four provinces, and row 3 is the last of them.
        assertEquals(4, provinces.getAdapter().getCount());
        pickRow(3); // 台湾省: no cities
        assertEquals("台湾省", text(zone, R.id.btn_province));
        // A province without cities leaves the city button empty.
        assertEquals("", text(zone, R.id.btn_city));
        Dialog before = ShadowDialog.getLatestDialog();
        zone.findViewById(R.id.btn_city).performClick();
        // Clicking the empty city level opens no dialog, so the latest dialog is still the same
        // instance.
        assertTrue(before == ShadowDialog.getLatestDialog());

        zone.findViewById(R.id.btn_province).performClick();
        pickRow(2); // 广东省
        zone.findViewById(R.id.btn_city).performClick();
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.d7h_list_dialog_listv_content);
        // The chosen province has three cities, and the last one has no districts, so the district
        // button becomes empty.
        assertEquals(3, cities.getAdapter().getCount());
        pickRow(2); // 东莞市: no districts
        assertEquals("东莞市", text(zone, R.id.btn_city));
        assertEquals("", text(zone, R.id.btn_zone));
    }

    @Test
    public void profileShowsTheDefaultForUnknownGenderAndBadBirthday() {
        // An unknown gender code and an impossible date, 1990-02-30, both fall back to the default
        // label, and so does the zone, for which nothing is stored.
        PrefsUtils.putString("gender", "0");
        PrefsUtils.putString("birthday", "1990-02-30");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("未设置", text(profile, R.id.gender));
        assertEquals("未设置", text(profile, R.id.birthday));
        assertEquals("未设置", text(profile, R.id.zone));
    }

    static void writePng(File file) throws Exception {
        // A 40×40 bitmap filled with an opaque colour, the 0xff in its top byte being full alpha.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        // Try-with-resources closes the stream, so the PNG is complete on disk before the activity
        // reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
