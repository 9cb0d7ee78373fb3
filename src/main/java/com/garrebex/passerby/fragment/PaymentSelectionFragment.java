/*
 * Lets the user choose how many units to donate to a project and a payment method, then hands off
 * to WeChat or Alipay payment. show replaces the content with this fragment and passes project
 * data and a PayParams object. onCreate parses the price, step, bounds, methods and coupon ratio
 * from it and builds the coupon tip and the protocol link text. The count moves in steps between
 * minCount and maxCount: tapping add or reduce moves it once, and holding a control repeats the
 * step through repeatHandler. Each change goes through updateCount, which redraws the sum and the
 * coupon tip. acquireLock and lockTimer refuse a second payment launch while paying is true.
 */
package com.garrebex.passerby.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.WebViewActivity;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.PayParams;
import com.garrebex.passerby.pay.DonateLauncher;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.alipay.DonatePayClient;

import java.util.HashMap;
import java.util.Map;

public class PaymentSelectionFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "PaymentSelectionFragment";
    /**
     * Serves as both the duration and the interval of lockTimer: 5 seconds.
     */
    private  static final int COUNTDOWN_MS = 5000;

    private TextView countText;
    private TextView sumText;
    private TextView projectDescriptionText;
    private TextView projectTitleText;
    private TextView addCountText;
    private TextView reduceCountText;
    private TextView protocolText;
    private String projectTitle;
    private String pid;
    /**
     * There is one message code per direction, so removing one direction's pending messages never
     * cancels the other's.
     */
    static final int MSG_ADD = 0;
    static final int MSG_REDUCE = 1;
    private View rootView;
    private ImageView projectImage;
    private String brief;
    private int unitPrice;
    private PayParams payParams;
    private int maxCount;
    private int minCount;
    private int step;
    private String[] payMethods;
    private int count;
    private TextView tipText;
    private String donateTip;
    private SpannableStringBuilder protocolSpannable;
    private SpannableStringBuilder tipSpannable;
    private int donateCoupons;
    private String orderIds;
    private String imageUrl;
    private String prefixText;
    private String middleText;
    private String highlightText;
    private String suffixText;
    private int highlightColor;
    private int highlightLength;
    private int middleLength;
    private int prefixLength;
    private String completeUrl;

    /**
     * Becomes true once acquireLock lets a payment through; while it is true, acquireLock refuses.
     */
    boolean paying = false;

    /**
     * Built with this fragment, and started by acquireLock each time a payment is let through.
     */
    private CountDownTimer lockTimer = new PaymentCountDownTimer(this, COUNTDOWN_MS, COUNTDOWN_MS);

    /**
     * Carries the MSG_ADD and MSG_REDUCE messages for press-and-hold repeats. It is built with
     * this fragment.
     */
    private Handler repeatHandler = new PaymentHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required: a missing bundle or payParams throws here. The numeric fields
        // must parse as integers, or NumberFormatException is thrown.
        pid = bundle.getString("pid");
        projectTitle = bundle.getString("title");
        orderIds = bundle.getString("oIds");
        imageUrl = bundle.getString("url");
        completeUrl = bundle.getString("complete_url");
        brief = bundle.getString("brief");
        payParams = (PayParams) bundle.get("payParams");
        unitPrice = Integer.parseInt(payParams.payPrice);
        step = Integer.parseInt(payParams.payStep);
        maxCount = Integer.parseInt(payParams.payNumHigh);
        minCount = Integer.parseInt(payParams.payNumLow);
        // payMethod is a comma-separated list; onCreateView uses its entries to decide which
        // payment rows to show.
        payMethods = payParams.payMethod.split(",");
        // The count starts at the lower bound.
        count = minCount;
        // The coupon count is truncated. For example, count 3 with ratio 0.5 gives 1.5, which
        // becomes 1.
        donateCoupons = (int) (count * Float.parseFloat(payParams.payRatio));
        prefixText = "捐赠成功后，您可以收到 ";
        middleText = ",请到";
        highlightText = "“发现-答谢中心”";
        suffixText = "中兑换各企业提供的优惠或服务。";
        // The fixed lengths are cached because updateCount reuses them for its span offsets.
        prefixLength = prefixText.length();
        middleLength = middleText.length();
        highlightLength = highlightText.length();
        // donateTip is the only part whose length depends on the count, so the span offsets below
        // are computed from its length.
        donateTip = getString(R.string.donate_tip, donateCoupons + "张答谢券");
        String text = prefixText + donateTip + middleText + highlightText + suffixText;
        tipSpannable = new SpannableStringBuilder(text);
        highlightColor = getResources().getColor(R.color.base_color_orange);
        // Orange covers donateTip, which starts right after the prefix.
        tipSpannable.setSpan(new ForegroundColorSpan(highlightColor), prefixLength, prefixLength + donateTip.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The second orange span covers highlightText and skips middleText. For example, with a
        // 12-character prefix, a 10-character tip and a 3-character middle, it starts at 25.
        tipSpannable.setSpan(new ForegroundColorSpan(highlightColor), prefixLength + donateTip.length() + middleLength, prefixLength + donateTip.length() + middleLength + highlightLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        String protocolLabel = getActivity().getString(R.string.payment_protocol_label);
        protocolSpannable = new SpannableStringBuilder(protocolLabel);
        // Colours the last 6 characters of the label. For a 20-character label that is 14 to 20,
        // and a label shorter than 6 characters makes setSpan throw.
        protocolSpannable.setSpan(new ForegroundColorSpan(highlightColor), protocolLabel.length() - 6, protocolLabel.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Underlines the 4 characters before the final one, which is 15 to 19 for a 20-character
        // label.
        protocolSpannable.setSpan(new UnderlineSpan(), protocolLabel.length() - 5, protocolLabel.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_selection, null);
        countText = (TextView) rootView.findViewById(R.id.donate_count);
        sumText = (TextView) rootView.findViewById(R.id.donate_sum);
        tipText = (TextView) rootView.findViewById(R.id.donate_tip);
        projectDescriptionText = (TextView) rootView.findViewById(R.id.project_list_item_description);
        projectTitleText = (TextView) rootView.findViewById(R.id.project_list_item_title);
        projectImage = (ImageView) rootView.findViewById(R.id.project_list_item_image);
        protocolText = (TextView) rootView.findViewById(R.id.payment_protocol);
        protocolText.setText(protocolSpannable);
        tipText.setText(tipSpannable);
        projectDescriptionText.setText(brief);
        projectTitleText.setText(projectTitle);
        // Shows the starting count; later changes go through updateCount.
        countText.setText("" + count);
        // For example, unitPrice 10 and count 3 give "10元 X 3 = 30元".
        sumText.setText(unitPrice + "元 X " + count + " = " + count *unitPrice + "元");
        ImageLoadUtils.loadImageFull(projectImage,
                R.dimen.home_imageview_width, R.dimen.home_imageview_height,
                R.drawable.default_image, imageUrl, null);
        // only the payment methods listed in payMethod are shown
        rootView.findViewById(R.id.weichat_pay).setVisibility(View.GONE);
        rootView.findViewById(R.id.alipay).setVisibility(View.GONE);
        // Entry "2" reveals and wires the alipay row and "1" the weichat_pay row. Other entries
        // are ignored, and a repeated entry only sets the same state again.
        for(String method: payMethods) {
            if("2".equals(method)) {
                rootView.findViewById(R.id.alipay).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.alipay).setOnClickListener(this);
            }
            if("1".equals(method)) {
                rootView.findViewById(R.id.weichat_pay).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.weichat_pay).setOnClickListener(this);
            }
        }
        rootView.findViewById(R.id.payment_protocol).setOnClickListener(this);
        addCountText = (TextView) rootView.findViewById(R.id.add_count);
        reduceCountText = (TextView) rootView.findViewById(R.id.reduce_count);
        // Each control gets two listeners: onClick handles a single tap and onTouch schedules the
        // hold repeat.
        reduceCountText.setOnClickListener(this);
        reduceCountText.setOnTouchListener(this);
        addCountText.setOnClickListener(this);
        addCountText.setOnTouchListener(this);
        return rootView;
    }

    /**
     * Replaces whatever is in fragment_container, tags it "payment_selection" and adds no
     * back-stack entry. payParams travels as a Serializable.
     */
    public static void show(FragmentActivity fragmentActivity, String pid, String title, String brief, String imageUrl, String orderIds, PayParams payParams, String completeUrl) {
        Bundle argsBundle = new Bundle();
        argsBundle.putString("pid", pid);
        argsBundle.putString("title", title);
        argsBundle.putString("oIds", orderIds);
        argsBundle.putString("brief", brief);
        argsBundle.putString("url", imageUrl);
        argsBundle.putString("complete_url", completeUrl);
        argsBundle.putSerializable("payParams", payParams);
        Fragment fragment = new PaymentSelectionFragment();
        fragment.setArguments(argsBundle);
        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "payment_selection").commit();
    }

    /**
     * Does not store newCount, so callers update count first. The tip is rebuilt from scratch
     * because the coupon text's length changes with the count, and that shifts both span offsets.
     */
    private void updateCount(int newCount) {
        countText.setText("" + newCount);
        sumText.setText(unitPrice + "元 X " + newCount + " = " + unitPrice * newCount + "元");
        donateCoupons = (int) (newCount * Float.parseFloat(payParams.payRatio));
        String text = getString(R.string.donate_tip, donateCoupons + "张答谢券");
        String fullText = prefixText + text + middleText + highlightText + suffixText;
        tipSpannable = new SpannableStringBuilder(fullText);
        tipSpannable.setSpan(new ForegroundColorSpan(highlightColor), prefixLength, prefixLength + text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipSpannable.setSpan(new ForegroundColorSpan(highlightColor), prefixLength + text.length() + middleLength, text.length() + prefixLength + middleLength + highlightLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipText.setText(tipSpannable);
    }

    // Lets only one payment request through until lockTimer finishes.
    private boolean acquireLock() {
        // The first check skips the lock once a payment is under way. The second check, inside the
        // lock, stops two callers that both passed the first check from both starting a payment.
        if(!paying) {
            synchronized (lockTimer) {
                if(!paying) {
                    paying = true;
                    lockTimer.start();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.reduce_count:
            // A tap that would go below minCount changes nothing. Stepping down re-enables the add
            // control.
            if (count - step >= minCount) {
                addCountText.setBackgroundResource(R.drawable.donate_control_background);
                reduceCountText.setBackgroundResource(R.drawable.donate_control_background);
                addCountText.setTextColor(getResources().getColor(R.color.base_color_orange));
                count -= step;
                updateCount(count);
            }
            // Reduce is greyed once the count reaches minCount. For example, with min 1, step 1
            // and count 2, the tap sets count to 1 and greys reduce.
            if(count <= minCount) {
                reduceCountText.setBackgroundResource(R.drawable.donate_control_background_disable);
                reduceCountText.setTextColor(getResources().getColor(R.color.font_light_color));
            }
            break;
        case R.id.add_count:
            // This mirrors reduce: a tap past maxCount changes nothing, and add is greyed once the
            // count reaches maxCount.
            if (count + step <= maxCount) {
                addCountText.setBackgroundResource(R.drawable.donate_control_background);
                reduceCountText.setBackgroundResource(R.drawable.donate_control_background);
                reduceCountText.setTextColor(getResources().getColor(R.color.base_color_orange));
                count += step;
                updateCount(count);
            }
            if(count >= maxCount) {
                addCountText.setBackgroundResource(R.drawable.donate_control_background_disable);
                addCountText.setTextColor(getResources().getColor(R.color.font_light_color));
            }
            break;
        case R.id.payment_protocol:
            // Opens the payment protocol page, built from the order ids, in a WebViewActivity,
            // then logs the click.
            WebViewActivity.start(getActivity(), getString(R.string.user_payment_protocol), HttpApi.getPaymentProtocolUrl(orderIds), null, null);
            logStatementClick();
            break;
        case R.id.weichat_pay:
            if(acquireLock()) {
                // Passes the current count, the coupon count from the last update, and
                // completeUrl.
                new DonateLauncher().launch(getActivity(), pid, projectTitle, count, donateCoupons, completeUrl);
            }
            break;
        case R.id.alipay:
            if (acquireLock()) {
                DonatePayClient.launch(getActivity(), pid, projectTitle, count, completeUrl);
                logAlipaySelected();
                // TextUtils.isEmpty treats null and "" alike. Without a completeUrl, this activity
                // is finished right after Alipay is launched; with one, it stays open.
                if(TextUtils.isEmpty(completeUrl)) {
                    getActivity().finish();
                }
            }
            break;
        }
    }

    private void logStatementClick() {
        Map<String, String> eventLog = new HashMap<String, String>();
        eventLog.put("pid", pid);
        LogReporter.report("donate_click_statement", eventLog);
    }

    private void logAlipaySelected() {
        Map<String, String> eventLog = new HashMap<String, String>();
        eventLog.put("pid", pid);
        LogReporter.report("donate_select_alipay", eventLog);
    }

    /**
     * Each call clears any pending MSG_ADD and posts a new one 200 ms later, so only one add is
     * pending at a time. When the next step would pass maxCount, it only greys the add control and
     * leaves count as it is.
     */
    final void increaseCount() {
        repeatHandler.removeMessages(MSG_ADD);
        repeatHandler.sendEmptyMessageDelayed(MSG_ADD, 200L);
        if (count + step > maxCount) {
            addCountText.setTextColor(getResources().getColor(R.color.font_light_color));
            addCountText.setBackgroundResource(R.drawable.donate_control_background_disable);
        } else {
            addCountText.setBackgroundResource(R.drawable.donate_control_background);
            reduceCountText.setBackgroundResource(R.drawable.donate_control_background);
            reduceCountText.setTextColor(getResources().getColor(R.color.base_color_orange));
            count += step;
            updateCount(count);
        }
    }

    /**
     * Mirrors increaseCount: one pending MSG_REDUCE at a time, and a step below minCount only
     * greys the reduce control.
     */
    final void decreaseCount() {
        repeatHandler.removeMessages(MSG_REDUCE);
        repeatHandler.sendEmptyMessageDelayed(MSG_REDUCE, 200L);
        if (count - step < minCount) {
            reduceCountText.setTextColor(getResources().getColor(R.color.font_light_color));
            reduceCountText.setBackgroundResource(R.drawable.donate_control_background_disable);
        } else {
            reduceCountText.setBackgroundResource(R.drawable.donate_control_background);
            addCountText.setBackgroundResource(R.drawable.donate_control_background);
            addCountText.setTextColor(getResources().getColor(R.color.base_color_orange));
            count -= step;
            updateCount(count);
        }
    }

    /**
     * ACTION_DOWN schedules the first repeat after 1 second, and ACTION_UP or ACTION_CANCEL
     * removes the pending messages, ending a hold. Returning false lets the view keep handling the
     * touch, so a release still delivers onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.reduce_count:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    repeatHandler.sendEmptyMessageDelayed(MSG_REDUCE, 1000L);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    repeatHandler.removeMessages(MSG_REDUCE);
                }
                break;

            case R.id.add_count:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    repeatHandler.sendEmptyMessageDelayed(MSG_ADD, 1000L);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    repeatHandler.removeMessages(MSG_ADD);
                }
                break;
        }

        return false;
    }
}
