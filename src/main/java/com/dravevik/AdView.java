/*
 * Hosts a banner ad in a 48 dp strip. init builds a CustomWebView, installs the DraveVik
 * JavaScript bridge and posts the ad request. The view stays GONE until the page calls show
 * through the bridge. The token is held statically and shared by every AdView and by the bridges
 * built from it; it comes from setToken or from a "token" layout attribute. Subclasses change the
 * kind of ad by overriding loadAd, and change the strip height in onAttachedToWindow.
 */
package com.dravevik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements NoProguard {
    /**
     * Read by every class in the package, through isDoLogging or directly; while it is false the
     * SDK writes no log lines.
     */
    static boolean doLogging = false;
    protected static String token;

    public static boolean isDoLogging() {
        return doLogging;
    }

    public static void setDoLogging(final boolean doLogging) {
        AdView.doLogging = doLogging;
    }

    public static void setToken(final String t) {
        token = t;
    }

    protected Context context;

    protected CustomWebView webView;

    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AdView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    static String getBannerUrl(final String token) {
        return DraveVikConfig.baseUrl + token + "/banner/android";
    }

    private void init(final Context context, final AttributeSet atts) {
        if (doLogging)
            Log.i("DraveVik", "[DraveVik] DraveVik view has been attached to the view");

        this.context = context;

        this.setBackgroundColor(this.context.getResources().getColor(
                android.R.color.transparent));
        // Stays hidden until the page calls show through the bridge, which posts ShowAdRunnable to
        // make it visible.
        this.setVisibility(GONE);
        try {
            // The attribute is read with no namespace and replaces any token set earlier through
            // setToken; when it is absent the static value stays. A null atts throws here, and so
            // does a null token while logging is on. Only the catch's log then runs, and the ad
            // still loads.
            if (atts.getAttributeValue(null, "token") != null)
                token = atts.getAttributeValue(null, "token");

            if (doLogging) {
                if (token.equals(""))
                    Log.e("DraveVik", "[DraveVik] The token is empty");
                else
                    Log.i("DraveVik", "[DraveVik] Your token has been setted to "
                            + token);
            }
        } catch (final Exception e) {
            if (doLogging)
                Log.e("DraveVik",
                        "[DraveVik] You have forgotten to add your token to the adview");
        }
        webView = new CustomWebView(this.context);

        // The web view is a fixed 320 dp wide, centred and full height; at density 2 it is 640 px
        // wide inside the full-width strip.
        final LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (320 * getDensity()), LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(webView, params);
        loadAd();
    }

    @SuppressLint("JavascriptInterface")
    protected void loadAd() {
        // The bridge must be added before postUrl, because a WebView exposes a new interface only
        // to pages loaded after it was added.
        webView.addJavascriptInterface(new DraveVikAdViewJSInterface(context,
                this, token), "DraveVik");
        final String url = AdView.getBannerUrl(token);
        webView.postUrl(url, new RequestData(context).getPostData());
        if (doLogging)
            Log.i("DraveVik", "[DraveVik] Loading advertisement");
    }

    public final float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            final ViewGroup.LayoutParams params = this.getLayoutParams();
            // Forces full width and a 48 dp height whatever the layout set, for example 96 px at
            // density 2. A missing LayoutParams throws, the catch ignores it, and the layout's
            // size stays.
            params.width = LayoutParams.MATCH_PARENT;
            params.height = (int) (48 * getDensity());
            setMeasuredDimension(params.width, params.height);
            this.setLayoutParams(params);

        } catch (final Exception e) {

        }
    }
}
