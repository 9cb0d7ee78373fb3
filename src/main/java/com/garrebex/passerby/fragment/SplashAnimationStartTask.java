package com.garrebex.passerby.fragment;

import com.nineoldandroids.animation.Animator;

/**
 * Starts the animator it was built with when run, which lets the start be scheduled as a Runnable.
 */
class SplashAnimationStartTask implements Runnable {

    final SplashFragment fragment;

    final Animator animator;

    SplashAnimationStartTask(SplashFragment fragment, Animator animator) {
        this.fragment = fragment;
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.start();
    }

}
