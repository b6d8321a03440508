/*
 * A WebView set up for ads. Every constructor runs setup, which makes the view transparent,
 * enables JavaScript for the DraveVik bridge and sends the SDK user agent. It also hides the
 * scrollbars, blocks drag scrolling through MoveTouchListener and routes navigation through
 * AdWebViewClient.
 */
package com.dravevik;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

final class CustomWebView extends WebView {
    public CustomWebView(final Context context) {
        super(context);
        setup(context);
    }

    public CustomWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CustomWebView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private Context context;

    private void setup(final Context context) {
        this.context = context;

        this.setBackgroundColor(this.context.getResources().getColor(
                android.R.color.transparent));
        final WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        // The same string FeedbackTask sends, so page loads and feedback posts identify themselves
        // alike.
        settings.setUserAgentString(DraveVikConfig.getUserAgent());
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOnTouchListener(new MoveTouchListener(this));
        setWebViewClient(new AdWebViewClient());
    }
}
