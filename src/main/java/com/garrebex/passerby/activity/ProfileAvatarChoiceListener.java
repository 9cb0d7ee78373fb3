package com.garrebex.passerby.activity;

import com.actionsheet.widget.ActionSheet;
import com.garrebex.passerby.util.ToastUtils;

class ProfileAvatarChoiceListener implements ActionSheet.ActionSheetListener {
    final ProfileActivity activity;

    ProfileAvatarChoiceListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        switch (index) {
            case 0:// 拍照
                activity.takeCamera();
                break;
            case 1:// 从相册中选择
                // A false return shows the upload-failed toast.
                if (!com.soundcloud.android.crop.b.b(activity)) {
                    ToastUtils.show2("头像上传失败!");
                }
                break;
            default:
                break;
        }
    }

}
