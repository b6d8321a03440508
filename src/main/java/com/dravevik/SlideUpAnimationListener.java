/*
 * When the hold animation ends, this moves the animated ad down by all but 48 dp of its height
 * over animationTime. ResizeAnimationListener then makes 48 dp the view's real height.
 */
package com.dravevik;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class SlideUpAnimationListener implements Animation.AnimationListener {
    final DraveVikAnimatedAdViewJSInterface owner;

    SlideUpAnimationListener(DraveVikAnimatedAdViewJSInterface owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        View parentView = owner.view;
        float height = owner.getDensity() * 48;

        float parentHeight = parentView.getLayoutParams().height;
        long duration = owner.animationTime;
        // At density 2 the strip is 96 px and the view 288 px, so percentage is 1/3. The view
        // moves down two thirds of its height, 192 px, leaving its top 96 px inside the original
        // bounds.
        float percentage = height / parentHeight;

        TranslateAnimation tae = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 1 - percentage);
        tae.setDuration(duration);
        tae.setFillAfter(true);
        // Fill-after keeps the moved position until the resize listener replaces it with a 96 px
        // layout height.
        tae.setAnimationListener(new ResizeAnimationListener(parentView, height));

        parentView.startAnimation(tae);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
