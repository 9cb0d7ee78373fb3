/*
 * Hosts one coupon list fragment per coupon type in a tabbed pager, with an edit mode for
 * selecting and using coupons. The "page" extra picks a CouponDelegate.Page, which sets
 * couponTypes; that array fixes the tab count, the titles and the type each fragment receives. The
 * "index" extra picks the starting tab. The pager adapter records every fragment it creates in
 * fragments, and the edit button, the onStart reset and toggleEditMode all work over that list.
 * Each start clears the static check state on CouponListFragment and requests the coupon count,
 * which showCount displays through countText.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.garrebex.passerby.BaseFragmentActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.controller.CouponDelegate;
import com.garrebex.passerby.fragment.CouponListFragment;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.CheckState;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.theme.ThemedProperty;
import com.garrebex.passerby.util.ToastUtils;
import com.garrebex.passerby.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券
 *
 */
public class CouponActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private TitleBar titleBar;
    private TextView useButton;
    private TextView actionButton;

    CouponPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    LinearLayout tabLayout;

    /**
     * Comes from an ordinal in the intent and decides both the tab types and what a header click
     * does.
     */
    private CouponDelegate.Page currentPage;
    /**
     * False until toggleEditMode turns it on. onStart resets it to false once fragments exist.
     */
    private boolean editMode;

    private CouponListFragment listFragment;
    /**
     * 优惠券数量
     */
    private TextView couponNumView;

    /**
     * 优惠券 布局
     */
    private View couponView;

    /**
     * 优惠券 header
     */
    private View tipsView;

    /**
     * Only CouponPagerAdapter.getItem adds to this list. It is empty until the pager first creates
     * fragments and grows by one for each fragment created.
     */
    private List<CouponListFragment> fragments = new ArrayList<>();

    StringBuffer selectedIds = new StringBuffer();

    CouponDelegate.CouponType[] couponTypes;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        findViews();
        Intent intent = getIntent();
        // The "page" extra is used as an ordinal with a default of 0. A value outside the enum's
        // range throws when the array is indexed.
        currentPage = CouponDelegate.Page.values()[intent.getIntExtra(
                "page", 0)];
        couponTypes = CouponDelegate.getCouponTypes(currentPage);
        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Sets the button for tab 0 before the setCurrentItem call below moves to the requested
        // tab.
        updateActionButton(0);
        tabStrip.setViewPager(viewPager);
        // The strip's first child is the row of tab views. Only tab 0's text is recolored here as
        // the selected colour.
        tabLayout = (LinearLayout) tabStrip.getChildAt(0);
        ((TextView) tabLayout.getChildAt(0)).setTextColor(getResources()
                .getColor(R.color.font_deep_color));// 修改已选中的颜色
        tabStrip.setOnPageChangeListener(new CouponPageChangeListener(this));
        applyTheme();
        title = CouponDelegate.getPageTitle(getIntent());
        titleBar.setTitle(title);
        // Runs after the strip is attached to the pager, so the tab strip follows this initial
        // move.
        viewPager.setCurrentItem(intent.getIntExtra("index", 0));
        bindClickListeners();
        reportListView();
    }



    private void findViews() {
        couponView = findViewById(R.id.coupon_view);
        tipsView = findViewById(R.id.coupon_tips);
        useButton = (TextView) this.findViewById(R.id.coupon_use);
        tabStrip = (PagerSlidingTabStrip) this
                .findViewById(R.id.ticket_tabs);
        viewPager = (ViewPager) this.findViewById(R.id.tickets_pager);
        titleBar = (TitleBar) this.findViewById(R.id.coupon_title);

        actionButton = (TextView) this
                .findViewById(R.id.title_bar_action_button);

        couponNumView = (TextView) this.findViewById(R.id.coupon_num);
    }

    private void bindClickListeners() {
        tipsView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
    }

    /**
     * index must fall within couponTypes. Only the VALID type shows the button. Its label reads
     * edit while editMode is off and cancel while it is on.
     */
    public void updateActionButton(int index) {
        CouponDelegate.CouponType type = couponTypes[index];
        if (CouponDelegate.CouponType.VALID.equals(type)) {
            // 未使用状态下才显示编辑按钮
            actionButton.setVisibility(View.VISIBLE);
            if (!editMode) {
                actionButton.setText(getString(R.string.edit));
            } else {
                actionButton.setText(getString(R.string.cancel));
            }
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void reportListView() {
        Map<String, String> properties = new HashMap<>();
        properties.put("sourceView", "CouponActivity");
        LogReporter.reportLog("coupon_list", properties, true);
    }


    /**
     * 埋点：优惠券首部点击
     */
    private void reportHeadClick() {
        Map<String, String> options = new HashMap<>();
        options.put("type", currentPage.name());
        LogReporter.report("coupon_head_click", options);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Fragments exist only on a later start. That start leaves edit mode and refreshes the
        // button for the tab showing.
        if (!fragments.isEmpty()) {
            editMode = false;
            updateActionButton(viewPager.getCurrentItem());
            useButton.setVisibility(View.GONE);
            for (CouponListFragment fragment : fragments) {
                fragment.setEditMode(editMode);
            }
        }

        // The static check maps are cleared on every start, so selections do not carry over after
        // leaving the screen and coming back.
        CouponListFragment.checkStates.clear();
        CouponListFragment.checkedFlags.clear();
        HttpApi.getCouponCount(new CouponCountCallback(this));
    }

    /**
     * 显示优惠券数量
     */
    String countText;

    /**
     * Puts countText into the count view and reveals the header. countText has to be assigned
     * before this is called.
     */
    final void showCount() {
        couponNumView.setText(countText);
        tipsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_tips:
                // On the ME page the header opens the discover page; on any other page it only
                // shows a toast. Both cases report the click.
                if (CouponDelegate.Page.ME == currentPage) {
                    openDiscover();
                } else {
                    ToastUtils.show(getString(R.string.exchange_coupon));
                }
                reportHeadClick();
                break;
            case R.id.coupon_use:
                CouponSelectionHandler callback = new CouponSelectionHandler(
                        this);
                // A new fragment instance, not one taken from fragments, calls collectCheckStates
                // and passes its result to the selection handler.
                new CouponListFragment().collectCheckStates(callback);
                break;
            case R.id.title_bar_action_button:
                // Only the first tab's fragment decides whether editing is allowed. get(0) throws
                // if the pager has not created any fragment yet.
                CouponListFragment firstFragment = fragments.get(0);
                if (firstFragment.hasTickets()) {
                    toggleEditMode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 将选定优惠券提交到服务器.
     */
    void submitCheckedCoupons(
            Map<String, CheckState> checkStates,
            String couponIds) {
        HttpApi.useCoupon(couponIds, new CouponExchangeCallback(this,checkStates));
    }

    /**
     * 切换编辑模式
     */
    final void toggleEditMode() {
        // The new mode comes from the button's label, not from editMode. Example: the label reads
        // edit, so editMode becomes true, the use button appears, the label becomes cancel and
        // every fragment is told true.
        editMode = getString(R.string.edit).equals(
                actionButton.getText().toString());
        useButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        actionButton
                .setText(editMode ? getString(R.string.cancel) : getString(R.string.edit));
        for (CouponListFragment fragment : fragments) {
            fragment.onEditModeChanged(editMode);
        }
    }

    /**
     * 去发现页
     */
    private void openDiscover() {
        CouponDelegate.launch(this, CouponDelegate.Page.DISCOVER);
    }

    /**
     * 添加一个fragment
     */
    private void addFragment(CouponListFragment fragment) {
        fragments.add(fragment);
    }

    /**
     * ViewPager的adapter
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {
        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position ranges over 0..getCount()-1, matching couponTypes.
            return couponTypes[position].title();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives its type's ordinal. FragmentPagerAdapter calls getItem only
            // for positions that have no fragment in the manager yet, so only fragments created
            // here are added to the list.
            CouponListFragment fragment = CouponListFragment.newInstance(couponTypes[position].ordinal());
            addFragment(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return couponTypes.length;
        }
    }

    private void applyTheme() {
        ThemeManager.bind(findViewById(R.id.tips_1), null, "00200201", ThemedProperty.FONT_COLOR);

        ThemeManager.bind(findViewById(R.id.tips_2), null, "00200201", ThemedProperty.FONT_COLOR);

        ThemeManager.bind(findViewById(R.id.coupon_num), null, "00200204", ThemedProperty.FONT_COLOR);

        // The gray theme swaps the icon and the indicator colour. Any other theme keeps the
        // layout's defaults.
        if ("gray".equals(ThemeManager.activeTheme)) {
            findViewById(R.id.coupon_hui).setBackgroundResource(R.drawable.coupon_icon_gray);
            tabStrip.setIndicatorColorResource(R.color.font_deep_color);//指标颜色
        }
    }



    /**
     * Carries the new edit mode: true when entering edit mode and false when leaving it. This
     * matches the onEditModeChanged call made in toggleEditMode.
     */
    public interface CouponEditListener {
        void onEditModeChanged(boolean editMode);
    }

}
