/*
 * Splash screen that shrinks the centred logo and title into a row at the bottom of the screen,
 * then fades in a cached background image. show() passes an image file name through the arguments,
 * which onCreate reads. onViewCreated must run calculateLayout before startAnimation, because the
 * animators read the fields it fills. The logo and title animation starts after 500 ms and the
 * background fade after 1500 ms, both posted to the main looper.
 */
package com.garrebex.passerby.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.util.ScreenUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;

/**
 * 欢迎页面，两个操作：
 * 1.Logo和文字组合动画
 * 2.背景图像渐变
 */
public class SplashFragment extends BaseFragment {
    private static final String TAG = "SplashFragment";
    private static final String IMAGE_PATH_KEY = "image_path";
    private View centerLogo, centerTitle;
    /**
     * Pixel values: start and end are the bottom-row positions of logo and title, the translate
     * values are offsets from their centred positions, and the scales shrink or grow each view to
     * its bottom-row size.
     */
    private float startX, startY, endX, endY, logoTranslateX, logoTranslateY,
            titleTranslateX, titleTranslateY, logoScale, titleScale;
    private View rootView;
    ImageView splashImage;
    private Handler handler = new Handler(Looper.getMainLooper());
    private String imagePath;

    public static void show(FragmentActivity activity, String imagePath) {
        Fragment splashFragment = new SplashFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_PATH_KEY, imagePath);
        splashFragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, splashFragment).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            imagePath = args.getString(IMAGE_PATH_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_splash, null);
        splashImage = (ImageView) rootView.findViewById(R.id.splash_content);
        centerLogo = rootView.findViewById(R.id.center_logo);
        centerTitle = rootView.findViewById(R.id.center_title);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calculateLayout();
        startAnimation();
    }

    /**
     * 为动画准备布局属性
     */
    private void calculateLayout() {
        Resources resources = getResources();
        float screenWidth = ScreenUtils.getScreenWidth(getActivity());
        float screenHeight = ScreenUtils.getScreenHeight(getActivity());
        float elementGap = resources.getDimensionPixelSize(R.dimen.splash_element_gap);
        float elementMargin = resources.getDimensionPixelSize(R.dimen.splash_element_margin);
        float centerLogoWidth = resources.getDimensionPixelSize(R.dimen.logo_center_width);
        float centerLogoHeight = resources.getDimensionPixelSize(R.dimen.logo_center_height);
        float centerTitleWidth = resources.getDimensionPixelSize(R.dimen.title_center_width);
        float centerTitleHeight = resources.getDimensionPixelSize(R.dimen.title_center_height);
        float bottomLogoWidth = resources.getDimensionPixelSize(R.dimen.logo_footer_width);
        float bottomLogoHeight = resources.getDimensionPixelSize(R.dimen.logo_footer_height);
        // Top y of the logo when logo, gap and title are stacked and centred vertically; e.g.
        // screen 1920, logo 300, gap 40, title 100 gives (1920-300-40-100)/2 = 740.
        float centerYPos = (screenHeight - centerLogoHeight - elementGap - centerTitleHeight) / 2;

        //动画的起点：LOGO起点位置，Title终点位置
        startX = elementMargin;
        // The logo ends with its left edge one margin from the left of the screen and its bottom
        // edge one margin above the bottom; the title starts one gap to its right.
        startY = screenHeight - elementMargin - bottomLogoHeight;
        endX = startX + bottomLogoWidth + elementGap;

        //计算标题终点y坐标
        //计算缩放比例时，要消除两边间距影响
        titleScale = (screenWidth - 2 * elementMargin - bottomLogoWidth - elementGap) / centerTitleWidth;
        // Centres the scaled title vertically against the bottom logo; e.g. logo height 120 and a
        // 40 px title scaled by 2.0 give (120-80)/2 = 20.
        float endYOffset = (bottomLogoHeight - titleScale * centerTitleHeight) / 2;
        endY = startY + endYOffset;

        logoScale = bottomLogoWidth / centerLogoWidth;
        // Each translation is the target minus the view's centred position, (screenWidth -
        // width)/2, so the code takes both views to start horizontally centred.
        logoTranslateX = startX - (screenWidth - centerLogoWidth) / 2;
        logoTranslateY = startY - centerYPos;
        titleTranslateX = endX - (screenWidth - centerTitleWidth) / 2;
        // The title's resting top lies below the logo plus the gap.
        titleTranslateY = endY - (centerYPos + centerLogoHeight + elementGap);
    }

    private void startAnimation() {
        //Logo和Title动画部分

        //先设置一下两个视图的初始状态
        ViewHelper.setPivotX(centerLogo, 0);
        // Pivots at the top-left corner keep that corner fixed while scaling, so the translation
        // targets land as computed.
        ViewHelper.setPivotY(centerLogo, 0);
        ViewHelper.setPivotX(centerTitle, 0);
        ViewHelper.setPivotY(centerTitle, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(centerLogo, "scaleX", 1.0f, logoScale),
                ObjectAnimator.ofFloat(centerLogo, "scaleY", 1.0f, logoScale),
                ObjectAnimator.ofFloat(centerLogo, "translationX", 0, logoTranslateX),
                ObjectAnimator.ofFloat(centerLogo, "translationY", 0, logoTranslateY),
                ObjectAnimator.ofFloat(centerTitle, "scaleX", 1.0f, titleScale),
                ObjectAnimator.ofFloat(centerTitle, "scaleY", 1.0f, titleScale),
                ObjectAnimator.ofFloat(centerTitle, "translationX", 0, titleTranslateX),
                ObjectAnimator.ofFloat(centerTitle, "translationY", 0, titleTranslateY));

        animatorSet.setDuration(2000);
        // The animator set is handed to SplashAnimationStartTask, which runs 500 ms later on the
        // main thread.
        handler.postDelayed(new SplashAnimationStartTask(this, animatorSet), 500);
        // The image is read from the app's cache directory by the file name from the arguments;
        // decodeFile returns null if the file is missing or cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(getActivity().getCacheDir() + File.separator + imagePath);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(1000);
        // Uses a new main-looper handler instead of the field; the 1000 ms fade begins 1000 ms
        // after the logo animation starts.
        new Handler(Looper.getMainLooper()).postDelayed(new SplashBackgroundTask(this, alphaAnim, bitmap), 1500);
    }
}
