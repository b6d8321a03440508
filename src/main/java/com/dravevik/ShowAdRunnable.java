/*
 * Makes the bridge's ad view visible on the view's own thread after the page calls show.
 */
package com.dravevik;

import android.view.View;

final class ShowAdRunnable implements Runnable {
    final DraveVikAdViewJSInterface owner;

    ShowAdRunnable(DraveVikAdViewJSInterface owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.view.setVisibility(View.VISIBLE);
        // Clears any held animation so the ad appears untransformed before a new animation starts.
        owner.view.clearAnimation();
    }
}
