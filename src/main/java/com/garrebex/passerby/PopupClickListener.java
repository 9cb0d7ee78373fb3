/*
 * Click handler for the home message dialog's confirm button. It reads btnjumptype from the shared
 * message to choose a destination and passes btnjumpto as that destination's argument. It then
 * always dismisses the dialog, and unknown or null types only dismiss.
 */
package com.garrebex.passerby;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garrebex.passerby.activity.CouponDetailActivity;
import com.garrebex.passerby.controller.CouponDelegate;
import com.garrebex.passerby.controller.JumpToAction;

final class PopupClickListener implements View.OnClickListener {
        final Activity activity;
        PopupClickListener(Activity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            // Read at click time, so it reflects whatever message the static field holds then.
            String btnjumptype = HomeMessagePopup.message.btnjumptype;

            if ("1".equals(btnjumptype)) {
                JumpToAction.jumpTo(activity, JumpToAction.H5.ordinal(), HomeMessagePopup.message.btnjumpto);
            } else if ("2".equals(btnjumptype)) {
                JumpToAction.jumpTo(activity, JumpToAction.PROJECT_DETAIL.ordinal(), HomeMessagePopup.message.btnjumpto);
            } else if ("3".equals(btnjumptype)) {
                JumpToAction.jumpTo(activity, JumpToAction.SPECIAL.ordinal(), HomeMessagePopup.message.btnjumpto);
            } else if ("4".equals(btnjumptype)) {
                JumpToAction.jumpTo(activity, JumpToAction.TAG.ordinal(), HomeMessagePopup.message.btnjumpto);
            } else if ("5".equals(btnjumptype)) {
                // Type "5" opens the coupon detail screen directly, passing btnjumpto as the "id"
                // extra.
                activity.startActivity(new Intent(activity, CouponDetailActivity.class).putExtra("id", HomeMessagePopup.message.btnjumpto));
            } else if ("6".equals(btnjumptype)) {
                // Here btnjumpto is 1-based, so "1" selects index 0 of the discover page. A
                // non-numeric value throws before the dialog is dismissed.
                CouponDelegate.launchAtIndex(activity, CouponDelegate.Page.DISCOVER, Integer.parseInt(HomeMessagePopup.message.btnjumpto) - 1);
            }

            HomeMessagePopup.dismissDialog();
        }
    }
