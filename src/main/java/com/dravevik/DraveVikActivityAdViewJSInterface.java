/*
 * Bridge for AdViewActivity. It reuses the banner bridge's parsing and click handling, but closes
 * by finishing the activity and shows the ad by swapping the progress bar for the web view.
 */
package com.dravevik;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

final class DraveVikActivityAdViewJSInterface extends DraveVikAdViewJSInterface {
    public DraveVikActivityAdViewJSInterface(final Activity activity, final View webView,
            final View progressBar, final String token) {
        super(activity, webView, token);
        // Replaces the banner URL the parent constructor set, so feedback goes to the full-screen
        // endpoint.
        this.setFeedBackURL(AdViewActivity.getFullUrl(token));
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    private Activity activity;
    View             webView;
    View             progressBar;

    @Override
    @JavascriptInterface
    public final void close(final int doLog) {
        activity.finish();
        if (doLog != 0)
            closeFeedBack();
    }

    @Override
    @JavascriptInterface
    public final void show() {
        // Both posts use the same 100 ms delay, so the page appears as the spinner disappears.
        webView.postDelayed(new ShowWebViewRunnable(this), 100);
        progressBar.postDelayed(new HideProgressRunnable(this), 100);
    }
}
