/*
 * Routes the avatar action-sheet choice: index 0 starts the camera through the activity, index 1
 * opens the image picker with Crop, and any other index does nothing.
 */
package com.garrebex.passerby.activity;

import com.actionsheet.widget.ActionSheet;
import com.soundcloud.android.crop.Crop;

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
                // The picker answers Crop.REQUEST_PICK in ProfileActivity.onActivityResult.
                Crop.pickImage(activity);
                break;
            default:
                break;
        }
    }

}
