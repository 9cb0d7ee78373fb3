/*
 * Fills the coupon detail screen from the parsed voucher reply: use button, image, title bar,
 * title, serial codes with their copy action, a validity line and the brief. The serial codes are
 * joined into one builder, which is shared with the copy listener so both show the same text.
 */
package com.garrebex.passerby.activity;

import android.text.TextUtils;
import android.view.View;

import com.garrebex.passerby.R;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.VoucherDetails;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.widget.TitleBar;

class CouponDetailCallback implements ConfigFetcher.ResponseCallback {
    final CouponDetailActivity activity;

    CouponDetailCallback(CouponDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        activity.voucher = GsonUtils.fromJson(content, VoucherDetails.class);
        VoucherDetails.VoucherDetailsList detail = activity.voucher.list;
        // This only ever makes the button visible; any other isuse value leaves its current
        // visibility unchanged.
        if ("1".equals(detail.isuse)) {
            activity.useButton.setVisibility(View.VISIBLE);
        }
        ImageLoadUtils.loadImage(activity.detailImage, detail.logo.W320);
        ((TitleBar) activity.findViewById(R.id.title_bar)).setTitle(detail.title);
        StringBuilder builder = new StringBuilder();
        String[] serial = activity.voucher.list.serial;
        // Each code is followed by a newline, so the codes "A" and "B" give "A\nB\n".
        for (String code : serial) {
            builder.append(code).append("\n");
        }
        activity.titleView.setText(detail.title);
        activity.codeView.setText(builder.toString());
        activity.copyCodeView.setOnClickListener(new CopySerialClickListener(this, builder));
        String startTime = detail.starttime;
        String endTime = detail.endtime;
        String timeText = "";
        // The validity text takes one of four forms. Both dates give a range. With no end date,
        // the coupon is shown as open-ended, and the start date is added if present. An end date
        // alone gives an until-date line.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            timeText = "有效期: " + activity.formatDate(startTime) + " - " + activity.formatDate(endTime);
        } else if (TextUtils.isEmpty(endTime)) {
            timeText = "有效期: 长期有效";
            if (!TextUtils.isEmpty(startTime)) {
                timeText = "有效期: 长期有效, 开始自 " + activity.formatDate(startTime);
            }
        } else {
            timeText = "有效期: 截止至 " + activity.formatDate(endTime);
        }
        if (!TextUtils.isEmpty(timeText)) {
            activity.validTimeView.setText(timeText);
        }
        activity.instructionView.setText(detail.brief);
    }

    @Override
    public void onFailure(String content) {

    }
}
