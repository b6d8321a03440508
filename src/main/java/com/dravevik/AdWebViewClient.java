/*
 * Keeps navigation to the ad server's host inside the web view and hands every other URL to the
 * system as an ACTION_VIEW intent.
 */
package com.dravevik;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
    public AdWebViewClient() {
        super();
    }
    @Override
    public final void onPageFinished(final WebView view, final String url) {
        Log.d("DraveVik", "Page finished loading");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Only the ad server's own pages load here, where the DraveVik bridge is; others open in the browser
        if (Uri.parse(DraveVikConfig.baseUrl).getHost().equals(Uri.parse(url).getHost()))
            return false;
        // A URL with no host, such as a tel: link, never matches and goes to the system.
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
