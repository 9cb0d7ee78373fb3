/*
 * Shows and edits the user's profile: avatar, nickname, gender, birthday and zone. Displayed
 * values come from preferences. Nickname and zone are edited in child activities and are re-read
 * when those return RESULT_OK. Gender and birthday are sent to the server through updateProfile.
 * The avatar comes from the camera or a gallery pick, is cropped, written to a JPEG file and
 * uploaded. onActivityResult routes each returning activity to its step by request code.
 */
package com.garrebex.passerby.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.AvatarUtils;
import com.garrebex.passerby.util.DialogHelper;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.StorageManager;
import com.garrebex.passerby.util.ToastUtils;
import com.garrebex.passerby.widget.BirthdayPicker;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Profile page. Users can set the nickname, avatar, birthday, gender and where she come from here.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ProfileActivity";

    /**
     * Request codes for onActivityResult; they share its switch with Crop.REQUEST_PICK and
     * Crop.REQUEST_CROP.
     */
    private static final int REQUEST_NICKNAME = 1;
    private static final int REQUEST_ZONE = 2;
    private static final int REQUEST_CROP = 3;
    private static final int REQUEST_CAMERA = 4;

    private ImageView avatarView;

    private TextView nicknameView;

    private TextView genderView;

    TextView birthdayView;

    private TextView zoneView;

    BirthdayPicker birthdayPicker;

    private String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        avatarView = (ImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        genderView = (TextView) findViewById(R.id.gender);
        birthdayView = (TextView) findViewById(R.id.birthday);
        zoneView = (TextView) findViewById(R.id.zone);

        birthdayPicker = new BirthdayPicker(this, findViewById(R.id.birthday_item));
        birthdayPicker.bindClick();
        birthdayPicker.setOnDateSetListener(new ProfileDateListener(this));

        findViewById(R.id.avatar_editor).setOnClickListener(this);
        findViewById(R.id.nickname_item).setOnClickListener(this);
        findViewById(R.id.gender_item).setOnClickListener(this);
        findViewById(R.id.zone_item).setOnClickListener(this);

        loadProfile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancel, is ignored for every request.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NICKNAME: {
                    showNickname();
                    break;
                }
                case REQUEST_ZONE: {
                    showZone();
                    break;
                }
                // The system crop intent is launched with return-data true, so the cropped bitmap
                // arrives in the "data" extra, not as a file.
                case REQUEST_CROP: {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap photo = extras.getParcelable("data");

                            if (photo != null ) {
                                avatarView.setImageBitmap(photo);
                                // Save the bitmap
                                saveAvatar(photo);
                            }
                        }
                    }

                    break;
                }
                case REQUEST_CAMERA: {
                    // takeCamera sets cameraImagePath just before launching the camera; an empty
                    // value means there is nothing to crop.
                    if (!TextUtils.isEmpty(cameraImagePath)) {
                        File cameraFile = new File(cameraImagePath);
                        if (cameraFile != null) {
                            cropImage(Uri.fromFile(cameraFile));
                        }
                    }
                    break;
                }

                // data.getData() is the Uri of the picked image, which is passed on to be cropped.
                case Crop.REQUEST_PICK: {
                    AvatarUtils.cropImage(this, data.getData());
                    break;
                }
                case Crop.REQUEST_CROP: {
                    handleCropResult(resultCode, data);
                    break;
                }
            }
        }
    }

    /**
     * Loads the bitmap from Crop's output Uri. Any exception leaves the bitmap null, which shows
     * the failure toast and skips the save and upload.
     */
    private void handleCropResult(int resultCode, Intent result) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap);
            // Save the bitmap
            saveAvatar(bitmap);
        } else {
            ToastUtils.show("头像上传失败!");
        }

    }

    /**
     * Loads the profile data from preference.
     */
    private void loadProfile() {
        // Each show method reads its own preference keys, so the order here does not matter.
        showAvatar();
        showNickname();
        showGender();
        showBirthday();
        showZone();
    }

    private void showZone() {
        // Example: province "A" with empty city and district gives "A  ", which is shown as is.
        // All three empty gives two spaces, which trim to empty and show the default text.
        String zone = PrefsUtils.getString("province", "") + " "
                + PrefsUtils.getString("city", "") + " "
                + PrefsUtils.getString("district", "");
        if (zone.trim().isEmpty()) {
            zone = getString(R.string.default_setting);
        }
        zoneView.setText(zone);
    }

    private void showNickname() {
        String nickname = PrefsUtils.getString("nickname", getString(R.string.default_setting));
        nicknameView.setText(nickname);
    }

    private void showAvatar() {
        // Loads the avatar, falling back to the default image
        ImageLoadUtils.loadImageWithPlaceholder(avatarView, PrefsUtils.getString("avatar", ""), R.drawable.avatar_default);
    }

    private void showBirthday() {
        String birthday = PrefsUtils.getString("birthday", "");
        // An empty or unparseable stored date shows the default text.
        if (BirthdayPicker.parseDate(birthday) == null) {
            birthday = getString(R.string.default_setting);
        }
        birthdayView.setText(birthday);
    }

    final void showGender() {
        // An unset gender reads as "0", which falls through to the default text.
        String genderId = PrefsUtils.getString("gender", "0");
        String genderText = null;
        if (genderId.equals("1")) {
            genderText = "女";
        } else if (genderId.equals("2")) {
            genderText = "男";
        } else {
            genderText = getString(R.string.default_setting);
        }
        genderView.setText(genderText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_editor:
                // Displays a dialog
                DialogHelper.show(this, new ProfileAvatarChoiceListener(this), getString(R.string.take_picture), getString(R.string.pick_from_gallery));
                break;
            case R.id.nickname_item:
                startActivityForResult(new Intent(this, NicknameActivity.class), REQUEST_NICKNAME);
                break;
            case R.id.gender_item:
                // showGender reads "1" as female and "2" as male, so the id stored for each option
                // must follow that mapping.
                DialogHelper.show(this, new ProfileGenderChoiceListener(this), getString(R.string.male), getString(R.string.female));
                break;
            case R.id.zone_item:
                startActivityForResult(new Intent(this, ZoneActivity.class), REQUEST_ZONE);
                break;
        }
    }

    private boolean hasPermission(String permission) {
        // A permission not granted makes takeCamera show a toast and stop.
        return AvatarUtils.hasPermission(this, permission);
    }

    /**
     * Checks the camera permission, creates a new temp file, points the camera's EXTRA_OUTPUT at
     * it and remembers its path. If file creation throws IOException, the error is only logged and
     * the camera does not start.
     */
    final void takeCamera() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            ToastUtils.show("摄像头打开失败，请检查设备并开放权限");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File imageFile = createAvatarFile();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            // Saved before the launch so the REQUEST_CAMERA branch can find the photo.
            cameraImagePath = imageFile.getPath();
            this.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void cropImage(Uri uri) {
        // Requests a square 1:1 crop at AvatarUtils' avatar size. If no activity handles this
        // action, the exception is only logged and nothing else happens.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", AvatarUtils.AVATAR_WIDTH);
        intent.putExtra("outputY", AvatarUtils.AVATAR_HEIGHT);
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    private String cameraImagePath;
    private Uri pendingUri;

    /**
     * createTempFile inserts a random part between prefix and suffix, so each call makes a new
     * file; it throws IOException if the target directory does not exist.
     */
    private File createAvatarFile() throws IOException {

        String filename = "avatar";
        String imageType = "jpg";
        File targetDir = new File(AvatarUtils.getAppDir(StorageManager.getInstance(this).getStoragePath()));
        return File.createTempFile(filename, imageType, targetDir);
    }

    /**
     * Reads the file path from the MediaStore DATA column of the first row, and returns "" when
     * the query gives no cursor, no row or no such column. The cursor is closed in every case.
     */
    public static String getPathFromUri(Uri uri, ContentResolver contentResolver) {
        String path = "";

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the column is missing, which the check below maps
                // to "".
                int colIndex = cursor.getColumnIndex(projection[0]);
                path = colIndex < 0 ? "" : cursor.getString(colIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;

    }

    /**
     * Only gender is sent; the birthday fields are passed as null.
     */
    final void updateGender(final String gender) {
        HttpApi.updateProfile(gender, null, null, null, new ProfileGenderCallback(this, gender));
    }

    final void uploadBirthday() {
        // Reads the picker's year, month and day fields at call time, so the date listener must
        // have set them first.
        HttpApi.updateProfile(null, birthdayPicker.year, birthdayPicker.month, birthdayPicker.day, new ProfileBirthdayCallback(this));
    }

    private void saveAvatar(Bitmap bitmap) {
        // Uses a fixed file name, so each save overwrites the previous cropped avatar.
        File avatarFile = new File(AvatarUtils.getAppDir(StorageManager.getInstance(this).getStoragePath()), "cropped_avatar.jpg");

        if (bitmap != null) {
            try {
                OutputStream stream = new FileOutputStream(avatarFile);
                // JPEG at quality 95; a write failure shows the toast and returns, so nothing is
                // uploaded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                stream.flush();
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.show("头像上传失败!");
                return;
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show("头像上传失败!");
                return;
            }
        }

        // Upload avatar to the server
        HttpApi.uploadAvatar(avatarFile, new ProfileAvatarUploadCallback(this));
    }
}
