/*
 * Removes the full-screen ad's progress spinner once the page has called show; it is posted
 * alongside the reveal of the web view.
 */
package com.dravevik;

import android.view.View;

final class HideProgressRunnable implements Runnable {
    final DraveVikActivityAdViewJSInterface owner;

    HideProgressRunnable(DraveVikActivityAdViewJSInterface owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.progressBar.setVisibility(View.GONE);
    }
}
