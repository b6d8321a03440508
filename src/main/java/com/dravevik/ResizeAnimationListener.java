/*
 * Commits a new height to a view when its animation ends.
 */
package com.dravevik;

import android.view.View;
import android.view.animation.Animation;

final class ResizeAnimationListener implements Animation.AnimationListener {
    final float   height;
    final View    view;

    ResizeAnimationListener(View v, float h) {
        view = v;
        height = h;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Sets the real height in pixels. clearAnimation then drops the fill-after transform so
        // the view is not shifted twice, and requestLayout applies the change.
        view.getLayoutParams().height = (int) height;
        view.clearAnimation();
        view.requestLayout();
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
