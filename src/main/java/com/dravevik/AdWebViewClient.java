package com.dravevik;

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
        view.loadUrl(url);
        return false;
    }
}
