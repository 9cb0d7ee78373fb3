/*
 * Maps action sheet items to the JS bridge. Index 0 takes a photo with the camera, and index 1
 * picks an image. Any other index does nothing.
 */
package com.garrebex.passerby.webview;

import android.app.Activity;

import com.actionsheet.widget.ActionSheet;
import com.garrebex.passerby.util.ToastUtils;

/**
 * 拍照或从相册选取头像
 */
class PhotoChoiceListener implements ActionSheet.ActionSheetListener {
    final PasserByJsInterface jsInterface;

    PhotoChoiceListener(PasserByJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onItemClick(int index) {
        switch (index) {
            case 0:
                jsInterface.getPhotoFromCamera();
                break;
            case 1:
                // jsInterface.context must be an Activity for the cast. A false result from
                // pickImage shows a failure toast, and nothing else is retried.
                boolean success = jsInterface.pickImage((Activity) jsInterface.context);
                if (!success) {
                    ToastUtils.show("头像上传失败!");
                }

                break;
        }
    }
}
