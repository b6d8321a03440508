/*
 * A variant of AdView whose strip is 144 dp tall, whose ad comes from the animated endpoint and
 * which uses the animated bridge. That bridge later shrinks the view to 48 dp, so the 144 dp
 * height set here is the starting point of SlideUpAnimationListener's arithmetic.
 */
package com.dravevik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class AnimatedAdView extends AdView {
    public AnimatedAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedAdView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    static String getAnimatedUrl(final String token) {
        return DraveVikConfig.baseUrl + token + "/animated/android";
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected final void loadAd() {
        // Runs from inside the AdView constructor, so only what AdView's init has already set
        // (context, webView and token) is usable here. Unlike the base class, it logs nothing.
        webView.addJavascriptInterface(new DraveVikAnimatedAdViewJSInterface(
                context, this, token), "DraveVik");
        String url = AnimatedAdView.getAnimatedUrl(token);

        webView.postUrl(url, new RequestData(context).getPostData());
    }

    @Override
    protected final void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            final ViewGroup.LayoutParams params = this.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            // 144 dp, for example 288 px at density 2; a missing LayoutParams throws and is
            // ignored.
            params.height = (int) (144 * super.getDensity());
            setMeasuredDimension(params.width, params.height);
            this.setLayoutParams(params);
        } catch (final Exception e) {

        }
    }
}
