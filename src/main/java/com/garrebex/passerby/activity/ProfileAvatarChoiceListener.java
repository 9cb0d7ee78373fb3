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
                // The library shows its own toast when no picker can be found.
                com.soundcloud.android.crop.Crop.pickImage(activity);
                break;
            default:
                break;
        }
    }

}
