/*
 * Bridge for AnimatedAdView. After the normal show, it holds the 144 dp ad unchanged for keepTime
 * milliseconds. SlideUpAnimationListener then slides and shrinks it to a 48 dp strip over
 * animationTime milliseconds. params adds these two timings to the banner fields.
 */
package com.dravevik;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

final class DraveVikAnimatedAdViewJSInterface extends DraveVikAdViewJSInterface {
    public DraveVikAnimatedAdViewJSInterface(final Context context,
            final View view, final String token) {
        super(context, view, token);
        this.setFeedBackURL(AnimatedAdView.getAnimatedUrl(token));
    }

    /**
     * These defaults hold when the page omits the keys: 2000 ms held and 1000 ms sliding.
     */
    private int keepTime = 2000;

    int         animationTime = 1000;

    final float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    @JavascriptInterface
    public final void params(final String param) {
        super.params(param);
        try {
            final JSONObject json = new JSONObject(param);
            // animationTime is set before keepTime is read, so JSON with only animationTime
            // updates it and keeps the default keepTime.
            animationTime = json.getInt("animationTime");
            keepTime = json.getInt("keepTime");
        } catch (final Exception e) {
        }
    }

    @Override
    @JavascriptInterface
    public final void show() {
        super.show();
        // Once the ad has shrunk, its layout height equals 48 dp, so a later show only reveals the
        // ad and does not repeat the animation.
        if (view.getLayoutParams().height != (int) (48 * getDensity())) {
            // A no-op alpha animation that only keeps the full ad visible for keepTime
            final AlphaAnimation animation = new AlphaAnimation(1f, 1f);
            animation.setDuration(keepTime);
            animation.setFillAfter(true);
            animation.setAnimationListener(new SlideUpAnimationListener(this));
            // Posted after super.show's ShowAdRunnable with the same delay, so the view is visible
            // and cleared before the hold starts.
            view.postDelayed(new StartAnimationRunnable(this, animation), 100);
        }
    }
}
