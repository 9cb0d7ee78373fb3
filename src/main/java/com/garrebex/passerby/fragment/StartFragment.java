/*
 * Start page with a four-page swipeable guide, a page indicator, and login and register buttons.
 * show() puts a new instance in the fragment container and hands it the caller's Handler through a
 * plain field, not the arguments. onCreateView wires the buttons, the pager adapter and the
 * indicator. The indicator's page-change listener calls applyThemeColor to recolour the indicator
 * and buttons for each page. Register opens AuthenticationActivity with type "1" and finishes this
 * activity; login sends message 2 to the handler.
 */
package com.garrebex.passerby.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.AuthenticationActivity;
import com.garrebex.passerby.widget.viewpagerindicator.SquarePageIndicator;

public class StartFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "StartFragment";
    private ViewPager viewPager;
    /**
     * Each guide page index also indexes themeColorIds, so both arrays must keep the same length
     * and order.
     */
    private int[] guideImageIds = {R.drawable.splash1, R.drawable.splash2, R.drawable.splash3, R.drawable.splash4};
    private int[] themeColorIds = {R.color.start_page_theme_color1, R.color.start_page_theme_color2,
            R.color.start_page_theme_color3, R.color.start_page_theme_color4};
    private SquarePageIndicator indicator;
    private Button registerButton, loginButton;
    private View rootView;
    /**
     * Set only by show(); onClick relies on it for the login button.
     */
    private Handler handler;

    public static void show(FragmentActivity activity, Handler handler) {
        StartFragment startFragment = new StartFragment();
        startFragment.handler = handler;
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, startFragment).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_start, null);

        //登录按钮
        loginButton = (Button) rootView.findViewById(R.id.bt_login);
        loginButton.setOnClickListener(this);

        //注册按钮
        registerButton = (Button) rootView.findViewById(R.id.bt_register);
        registerButton.setOnClickListener(this);

        //准备ViewPager
        viewPager = (ViewPager) rootView.findViewById(R.id.guide_pager);
        viewPager.setAdapter(new GuidePagerAdapter());

        //指示器
        indicator = (SquarePageIndicator) rootView.findViewById(R.id.guide_indicator);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new StartPageChangeListener(this));
        indicator.setCurrentItem(0);
        return rootView;
    }

    /**
     * 根据当前的索引修改指示器颜色
     *
     * @param pos 引导页索引位置
     */
    void applyThemeColor(int pos) {
        // pos must be below themeColorIds.length, otherwise the array lookup throws.
        int themeColor = getResources().getColor(themeColorIds[pos]);

        //修改指示器的颜色
        indicator.setFillColor(themeColor);
        indicator.setStrokeColor(themeColor);

        //修改按钮的颜色
        registerButton.setTextColor(themeColor);
        ((GradientDrawable) registerButton.getBackground()).setStroke(2, themeColor);
        // Both backgrounds are cast to GradientDrawable. The register button gets a 2 px stroke
        // and coloured text, while the login button is stroked and filled with the colour.
        GradientDrawable background = (GradientDrawable) loginButton.getBackground();
        background.setStroke(2, themeColor);
        background.setColor(themeColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register:
                AuthenticationActivity.startWithType(getActivity(), "1");
                getActivity().finish();
                break;
            case R.id.bt_login:
                handler.sendEmptyMessage(2);
                break;
        }
    }

    class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guideImageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made for each page and removed again in destroyItem.
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            imageView.setImageResource(guideImageIds[position]);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
