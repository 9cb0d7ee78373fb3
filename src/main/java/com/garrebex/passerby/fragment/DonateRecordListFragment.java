/*
 * Lists donation records of one kind chosen through DonateRecordDelegate, with a row action that
 * either resumes an unpaid order or starts a new donation. The type index given to newInstance
 * selects the delegate in onCreate. loadData asks the delegate for the current page with a
 * callback that receives this fragment, and onResume resets to page 1 and loads again. The adapter
 * holds the fragment's own items list object, so rows show whatever that list contains when the
 * adapter redraws. Tapping a row opens the project detail, and the pay-again label uses its row
 * position to build payment extras.
 */
package com.garrebex.passerby.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.PaymentActivity;
import com.garrebex.passerby.controller.DonateRecordDelegate;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.bean.DonateList.DonateItem;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.alipay.DonatePayClient;
import com.garrebex.passerby.widget.CustomPullToRefreshListView;
import com.garrebex.passerby.pay.DonateLauncher;

import java.util.ArrayList;
import java.util.List;

public class DonateRecordListFragment extends BaseFragment {

    /**
     * Bundle keys for the payment extras that onClick fills.
     */
    public static final String PROJECT_ID = "project_id";
    public static final String PROJECT_TITLE = "project_title";
    public static final String PAY_COUNT = "pay_count";
    public static final String COUPON_NUM = "coupon_num";

    DonateRecordDelegate delegate;
    DonateRecordAdapter adapter;
    CustomPullToRefreshListView refreshListView;
    private ListView listView;
    private Activity activity;

    /**
     * Starts at 1, and onResume sets it back to 1 before loading.
     */
    int page = 1;
    List<DonateItem> items = new ArrayList<>();

    public static DonateRecordListFragment newInstance(int type) {
        DonateRecordListFragment fragment = new DonateRecordListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is an index into DonateRecordDelegate.values(), so an out-of-range number
        // throws here.
        delegate = DonateRecordDelegate.values()[getArguments().getInt("type")];
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_donate_record_list, null);
        refreshListView = (CustomPullToRefreshListView) rootView;
        listView = refreshListView.getRefreshableView();
        refreshListView.setRefreshCallback(
                new DonateRecordRefreshListener(this));

        // loadData runs before the adapter exists; the adapter then receives the same items list
        // the fragment holds.
        loadData();
        adapter = new DonateRecordAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        return rootView;
    }

    void loadData() {
        delegate.fetchListData(new DonateRecordCallback(this), page);
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        // onResume follows onCreateView, so the first display requests page 1 from both methods.
        loadData();
    }

    static class DonateRecordViewHolder {
        public View itemView;
        public TextView briefView;
        public TextView priceView;
        public TextView payTimeView;
        public TextView payStateView;
        public ImageView pictureView;
        public TextView payAgainView;
        public ImageView sealView;
        public ImageView payIconView;

        public DonateRecordViewHolder(View itemView) {
            this.payTimeView = (TextView) itemView.findViewById(R.id.pay_time);
            this.payStateView = (TextView) itemView.findViewById(R.id.pay_state);
            this.priceView = (TextView) itemView.findViewById(R.id.pay_price);
            this.titleView = (TextView) itemView.findViewById(R.id.donate_brief);
            this.pictureView = (ImageView) itemView.findViewById(R.id.donate_picture);
            this.payAgainView = (TextView) itemView.findViewById(R.id.pay_again);
            this.sealView = (ImageView) itemView.findViewById(R.id.donate_seal);
            this.payIconView = (ImageView) itemView.findViewById(R.id.pay_icon);
        }

        public TextView titleView;
    }

    static class DonateRecordAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
        private List<DonateItem> items;
        private LayoutInflater inflater;

        /**
         * Overwritten by every getView call, so it refers to the last row bound, not the clicked
         * one; onClick looks items up by position instead.
         */
        DonateItem currentItem;

        /**
         * One Bundle reused by every pay-again click; each click overwrites its four keys before
         * launching payment.
         */
        private Bundle payBundle = new Bundle();

        public DonateRecordAdapter(Context context, List<DonateItem> items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getDonateItem(position);
        }

        public DonateItem getDonateItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DonateRecordViewHolder donateRecordViewHolder;


            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_donate_record_list, null);
                donateRecordViewHolder = new DonateRecordViewHolder(convertView);
                convertView.setTag(donateRecordViewHolder);
            } else {
                donateRecordViewHolder = (DonateRecordViewHolder) convertView.getTag();
            }

            currentItem = items.get(position);

            donateRecordViewHolder.titleView.setText(currentItem.title);
            donateRecordViewHolder.priceView.setText(context.getString(R.string.pay_price, currentItem.pay_price));
            donateRecordViewHolder.payTimeView.setText(currentItem.addtime);
            // Label and icon are cleared first because a recycled view keeps the previous row's
            // values, and an unknown pay_method sets neither.
            donateRecordViewHolder.payStateView.setText("");
            donateRecordViewHolder.payIconView.setBackground(null);

            // pay_method "1" and "3" both use the WeChat icon with different labels, while "2"
            // sets only the Alipay icon.
            if ("1".equals(currentItem.pay_method)) {// weixin
                donateRecordViewHolder.payIconView.setBackground(context.getResources().getDrawable(R.drawable.weixin_donate_record_icon));
                donateRecordViewHolder.payStateView.setText("微信支付");
            } else if ("2".equals(currentItem.pay_method)) {// alipay
                donateRecordViewHolder.payIconView.setBackground(context.getResources().getDrawable(R.drawable.alipay_donate_record_icon));
            } else if ("3".equals(currentItem.pay_method)) {// wechat official account
                donateRecordViewHolder.payIconView.setBackground(context.getResources().getDrawable(R.drawable.weixin_donate_record_icon));
                donateRecordViewHolder.payStateView.setText("微信公众号支付");
            }

            // pay_status "1" shows the success seal with the pay-again text; any other status
            // clears the seal and shows the continue text.
            if ("1".equals(currentItem.pay_status)) {//success
                donateRecordViewHolder.sealView.setBackgroundResource(R.drawable.donate_success_seal);
                donateRecordViewHolder.payAgainView.setText(R.string.pay_again);
            } else {
                donateRecordViewHolder.sealView.setBackground(null);
                donateRecordViewHolder.payAgainView.setText(R.string.donate_continue);
            }

            // The position tag lets onClick find this row's item. The row view's own tag is the
            // holder, and its pay-again view gives the same position.
            donateRecordViewHolder.payAgainView.setTag(position);
            donateRecordViewHolder.payAgainView.setOnClickListener(this);

            ImageLoadUtils.loadImage(donateRecordViewHolder.pictureView, currentItem.logo.W242);

            convertView.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.donate_record_item:
                    // The row's tag is its holder, so the position comes from the pay-again view's
                    // tag set in getView; the detail jump passes the project id.
                    DonateItem item = getDonateItem((int) ((DonateRecordViewHolder) view.getTag()).payAgainView.getTag());
                    JumpToAction.jumpTo(context, JumpToAction.PROJECT_DETAIL.ordinal(), item.pid);

                    break;
                case R.id.pay_again:
                    item = getDonateItem((int) view.getTag());
                    payBundle.putString(PROJECT_ID, item.pid);
                    payBundle.putString(PROJECT_TITLE, item.title);
                    // pay_num and payRatio are parsed from strings, and non-numeric text throws
                    // NumberFormatException. With pay_num "10" and payRatio "1.5", COUPON_NUM is
                    // (int)(10 × 1.5) = 15. Fractions are truncated, so "3" with "0.5" gives 1.
                    payBundle.putInt(PAY_COUNT, Integer.parseInt(item.pay_num));
                    payBundle.putInt(COUPON_NUM, (int) (Integer.parseInt(item.pay_num) * Float.parseFloat(item.payParams.payRatio)));

                    if ("0".equals(item.pay_status)) {// not paid yet: continue the existing order
                        // The existing order id is resumed with the client for its method: "2"
                        // goes to DonatePayClient, "1" and "3" go to DonateLauncher, and any other
                        // method does nothing. The context was built from the fragment's activity,
                        // so the Activity cast holds.
                        if ("2".equals(item.pay_method)) {//alipay
                            DonatePayClient.launchWithBundle((Activity) context, item.pay_orderid, payBundle);
                        } else if ("1".equals(item.pay_method)) { //weixin pay
                            new DonateLauncher().startPay((Activity) context, item.pay_orderid, payBundle);
                        } else if ("3".equals(item.pay_method)) { //wechat official account pay
                            new DonateLauncher().startPay((Activity) context, item.pay_orderid, payBundle);
                        }
                    } else {// otherwise start a new donation
                        // Any pay_status other than "0", including a paid record, opens a new
                        // payment screen for the same project with its stored pay parameters.
                        PaymentActivity.start(context, item.pid, item.title, item.brief, item.logo.W242, item.orgid, item.payParams, "");
                    }

                    break;

            }
        }
    }


}
