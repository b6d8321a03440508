/*
 * Reveals the full-screen ad's web view, which onCreate left invisible while the page loaded.
 */
package com.dravevik;

import android.view.View;

final class ShowWebViewRunnable implements Runnable {
    ShowWebViewRunnable(DraveVikActivityAdViewJSInterface owner) {
        super();
        this.owner = owner;
    }

    final DraveVikActivityAdViewJSInterface owner;

    @Override
    public final void run() {
        owner.webView.setVisibility(View.VISIBLE);
    }
}
