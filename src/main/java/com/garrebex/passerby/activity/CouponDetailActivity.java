/*
 * Loads and shows the details of one coupon and lets the user use it. The "id" extra drives both
 * actions. When it is empty no detail request is made, but the use button still sends whatever
 * value it holds. Both network callbacks receive this activity, and the views, voucher and
 * formatDate are package-visible so those callbacks can reach them.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.VoucherDetails;

public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CouponDetailActivity.class.getSimpleName();

    TextView copyCodeView;
    /**
     * 优惠券id
     */
    private String couponId;
    /**
     * 优惠券类型
     */
    private String couponType;
    /**
     * 优惠券实体
     */
    VoucherDetails voucher;

    /**
     * These views are only looked up in bindViews; filling them in is left to other code that
     * holds this activity.
     */
    ImageView detailImage;//详情图片
    TextView titleView, codeView, validTimeView, instructionView;
    private TextView shareView; // 分享
    private ImageView shareIcon;

    TextView useButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        bindViews();
        readIntent();
        // The check skips the request for a null or empty id, and the screen then keeps its layout
        // defaults.
        if (!TextUtils.isEmpty(couponId)) {
            loadDetails(couponId);
        }
        bindClickListener();
    }

    private void bindClickListener() {
        useButton.setOnClickListener(this);
    }

    /**
     * 加载优惠券详情
     */
    private void loadDetails(String couponId) {
        HttpApi.getCouponDetail(couponId, new CouponDetailCallback(this));
    }

    /**
     * 时间格式 XXXX年XX月XX日
     *
     * @return 格式化的时间
     */
    final String formatDate(String data) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(data) && data.contains("-")) {
            //分隔后数组{yy-MM-dd} 0:年 1：月 2：日
            String[] datas = data.split("-");
            for (int i = 0;i< datas.length;i++){
                if (i == 0){
                    builder.append(datas[i] + "年");
                }else if (i == 1){
                    builder.append(datas[i]+"月");
                }else if ( i == 2){
                    builder.append(datas[i]+"日");
                }
            }
        }
        return builder.toString();
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        couponId = intent.getStringExtra("id");
        couponType = intent.getStringExtra("type");
    }

    private void bindViews() {
        useButton = (TextView) findViewById(R.id.coupon_use);
        detailImage = (ImageView) findViewById(R.id.coupon_details_image);
        titleView = (TextView) findViewById(R.id.coupon_title);
        codeView = (TextView) findViewById(R.id.coupon_code);
        validTimeView = (TextView) findViewById(R.id.coupon_valid_time);
        instructionView = (TextView) findViewById(R.id.coupon_instruction);
        copyCodeView = (TextView) findViewById(R.id.coupon_code_copy);
        shareView = (TextView) findViewById(R.id.coupon_share);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_use:
                // The coupon id is sent as it is, even when it is null or empty.
                HttpApi.useCoupon(couponId, new CouponUseCallback(this));
            break;
            default:
                break;
        }
    }
}
