/*
 * Shows the success screen after a donation: a message with the pay count enlarged, a grid of
 * partner logos and titles loaded for the project, and buttons that leave the flow. show adds the
 * fragment on top of fragment_container and puts it on the back stack, keeping the newest
 * instance, manager and transaction in static fields. onCreateView builds the message, wires the
 * buttons and starts the partner request. PartnerAdapter and OrganizationHolder read paySuccess to
 * fill the grid, so paySuccess must be set before the grid asks the adapter for items. Each of the
 * three clickable views finishes the host activity after starting the next screen.
 */
package com.garrebex.passerby.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.MainActivity;
import com.garrebex.passerby.controller.CouponDelegate;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.PaySuccess;
import com.garrebex.passerby.util.DisplayUtil;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.widget.TitleBar;

public class PaySuccessFragment extends BaseFragment implements View.OnClickListener {

    private static final String PID_KEY = "pid";

    private TextView couponCountText;
    private Button exchangeButton;
    private Button backHomeButton;
    PaySuccess paySuccess;
    private String pid;
    private String payCount;
    private ImageView jumpToCouponImage;
    private TitleBar titleBar;

    PartnerAdapter partnerAdapter;
    GridView couponIconGrid;

    /**
     * Static, so each show call replaces the previous reference and only the newest instance is
     * held.
     */
    private static Fragment sInstance;
    private static FragmentTransaction transaction;
    private static FragmentManager fragmentManager;

    /**
     * Adds rather than replaces, so the screen beneath remains; the back-stack entry lets Back
     * remove this one.
     */
    public static void show(FragmentActivity activity, String pid, String payCount) {
        sInstance = new PaySuccessFragment();
        Bundle args = new Bundle();
        args.putString(PID_KEY, pid);
        args.putString("pay_count", payCount);
        sInstance.setArguments(args);
        fragmentManager = activity.getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, sInstance);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argsBundle = getArguments();
        // Without arguments, pid and payCount stay null.
        if (argsBundle != null) {
            pid = argsBundle.getString(PID_KEY);
            payCount = argsBundle.getString("pay_count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pay_success, null);
        jumpToCouponImage = (ImageView) rootView.findViewById(R.id.jump_to_coupon_center);
        couponCountText = (TextView) rootView.findViewById(R.id.coupon_count);
        exchangeButton = (Button) rootView.findViewById(R.id.exchange_coupon);
        backHomeButton = (Button) rootView.findViewById(R.id.back_home);
        titleBar = (TitleBar) rootView.findViewById(R.id.title);
        // Back from the title bar goes through PaySuccessBackListener; the second listener is
        // null.
        titleBar.setClickListeners(new PaySuccessBackListener(this), null);
        couponIconGrid = (GridView) rootView.findViewById(R.id.coupon_icon);
        couponIconGrid.setSelector(new ColorDrawable(0)); // transparent selector
        jumpToCouponImage.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        // The message is three string resources joined together; only the middle one, formatted
        // with payCount, is enlarged.
        String prefix = getActivity().getString(R.string.pay_success_tip1);
        String middle = getActivity().getString(R.string.pay_success_tip2, payCount);
        String suffix = getActivity().getString(R.string.pay_success_tip3);
        SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + middle + suffix);
        // AbsoluteSizeSpan with one argument takes pixels, so 20 dp is converted first to keep the
        // size the same across screen densities.
        int highlightSize = DisplayUtil.dpToPx(getActivity(), 20.0F);
        // The span covers exactly the middle part. For example, with a 6-character prefix and a
        // 4-character middle it runs from 6 to 10.
        ssb.setSpan(new AbsoluteSizeSpan(highlightSize), prefix.length(), prefix.length()+middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        couponCountText.setText(ssb);
        // The message above is shown before this response arrives; PaySuccessCallback receives the
        // response.
        loadPartners(pid);
        return rootView;
    }

    private void loadPartners(String pid) {
        HttpApi.getPaySuccess(pid, new PaySuccessCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both the coupon image and the exchange button open the coupon discover page. They then
        // finish this activity, so Back does not return to the payment flow.
        case R.id.jump_to_coupon_center:
        case R.id.exchange_coupon:
            CouponDelegate.launch(getActivity(), CouponDelegate.Page.DISCOVER);
            getActivity().finish();
            break;
        case R.id.back_home:
            // Starts MainActivity, then finishes the current activity, leaving the payment flow.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
            break;
        }
    }

    /**
     * Adapts paySuccess.partner to the grid. It reads the outer fragment's field on every call, so
     * a new list shows up on the grid's next refresh.
     */
    public class PartnerAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ImageView logoImage;
        private TextView titleText;

        public PartnerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // paySuccess and its partner list must be non-null; an empty list gives 0.
            return !paySuccess.partner.isEmpty() ? paySuccess.partner.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return paySuccess.partner.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrganizationHolder holder;
            // A cell is inflated and given a holder only when convertView is null. Otherwise the
            // holder stored in the cell's tag saves the view lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gridview_organization, parent, false);
                holder = new OrganizationHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OrganizationHolder) convertView.getTag();
            }

            // A null or empty logo skips the image load.
            if (!TextUtils.isEmpty(paySuccess.partner.get(position).logo)) {
                ImageLoadUtils.loadImage(holder.logoImage, paySuccess.partner.get(position).logo);
            }
            holder.titleText.setVisibility(View.VISIBLE); // show title text every time
            holder.titleText.setText(paySuccess.partner.get(position).title);
            return convertView;
        }
    }

    /**
     * Caches the two child views of one grid cell, so getView can skip findViewById when a cell is
     * reused.
     */
    class OrganizationHolder {
        private ImageView logoImage;
        private TextView titleText;

        public OrganizationHolder(View v) {
            logoImage = (ImageView) v.findViewById(R.id.organization);
            titleText = (TextView) v.findViewById(R.id.title);
        }
    }
}
