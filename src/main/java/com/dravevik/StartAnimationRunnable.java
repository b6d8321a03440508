/*
 * Starts the hold animation on the animated ad's view. DraveVikAnimatedAdViewJSInterface.show
 * posts it 100 ms after the page calls show, so it runs on the view's thread.
 */
package com.dravevik;

import android.view.animation.AlphaAnimation;

final class StartAnimationRunnable implements Runnable {
    StartAnimationRunnable(DraveVikAnimatedAdViewJSInterface owner, AlphaAnimation animation) {
        super();
        this.owner = owner;
        this.animation = animation;
    }

    final DraveVikAnimatedAdViewJSInterface owner;
    final AlphaAnimation animation;

    @Override
    public final void run() {
        owner.view.startAnimation(animation);
    }
}
