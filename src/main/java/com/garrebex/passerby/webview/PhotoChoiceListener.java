package com.garrebex.passerby.webview;

import android.app.Activity;

import com.a.a.a;
import com.garrebex.passerby.util.ToastUtils;

/**
 * 拍照或从相册选取头像
 */
class PhotoChoiceListener implements a.b {
    final PasserByJsInterface jsInterface;

    PhotoChoiceListener(PasserByJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    /**
     * Index 0 takes a photo, index 1 picks from the album; any other index does nothing.
     */
    @Override
    public void a(int index) {
        switch (index) {
            case 0:
                jsInterface.getPhotoFromCamera();
                break;
            case 1:
                // The context must be an Activity; a failed pick only shows a toast.
                boolean success = jsInterface.pickImage((Activity) jsInterface.context);
                if (!success) {
                    ToastUtils.show("头像上传失败!");
                }

                break;
        }
    }
}
