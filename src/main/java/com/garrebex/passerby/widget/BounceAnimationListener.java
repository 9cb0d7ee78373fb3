package com.garrebex.passerby.widget;

import android.view.animation.Animation;

class BounceAnimationListener implements Animation.AnimationListener {
    final BouncyScrollView scrollView;

    BounceAnimationListener(BouncyScrollView view) {
        this.scrollView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.scrollView.bounceEnabled = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}


    @Override
    public void onAnimationEnd(Animation animation) {
        // Clear the animation before laying out, then move the view back to originalRect and empty
        // it. bounceEnabled turns true only after that.
        this.scrollView.contentView.clearAnimation();
        this.scrollView.contentView.layout(this.scrollView.originalRect.left, this.scrollView.originalRect.top,
                this.scrollView.originalRect.right, this.scrollView.originalRect.bottom);
        this.scrollView.originalRect.setEmpty();

        this.scrollView.bounceEnabled = true;
    }
}
