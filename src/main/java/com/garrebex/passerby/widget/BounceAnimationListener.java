package com.garrebex.passerby.widget;

import android.view.animation.Animation;

class BounceAnimationListener implements Animation.AnimationListener {
    final BouncyScrollView scrollView;

    BounceAnimationListener(BouncyScrollView view) {
        this.scrollView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.scrollView.animationFinished = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}


    @Override
    public void onAnimationEnd(Animation animation) {
        // Clear the animation before laying out, then move the view back to normalRect and empty
        // it. animationFinished turns true only after that.
        this.scrollView.innerView.clearAnimation();
        this.scrollView.innerView.layout(this.scrollView.normalRect.left, this.scrollView.normalRect.top,
                this.scrollView.normalRect.right, this.scrollView.normalRect.bottom);
        this.scrollView.normalRect.setEmpty();

        this.scrollView.animationFinished = true;
    }
}
