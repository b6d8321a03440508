/*
 * Hides the bridge's ad view; close posts it so the change happens on the view's own thread.
 */
package com.dravevik;

import android.view.View;

final class HideAdRunnable implements Runnable {
    final DraveVikAdViewJSInterface owner;

    HideAdRunnable(DraveVikAdViewJSInterface owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // GONE frees the strip's layout space as well as hiding it.
        owner.view.setVisibility(View.GONE);
    }
}
