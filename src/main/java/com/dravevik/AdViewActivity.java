/*
 * Shows a full-screen interstitial. onCreate puts a centred progress spinner and a hidden 320×480
 * dp web view into one RelativeLayout, installs the activity bridge and posts the ad request. When
 * the page calls show through the bridge, the spinner is swapped for the web view.
 * CloseDelayRunnable finishes the activity after timeToClose milliseconds, whether or not the ad
 * appeared. The token is a static that init sets before the activity starts.
 */
package com.dravevik;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public final class AdViewActivity extends Activity implements NoProguard {
    public static String token;

    private RelativeLayout layout;
    private ProgressBar    progressBar;
    /**
     * Milliseconds before the automatic close; CloseDelayRunnable reads it on its own thread.
     */
    public long    timeToClose = 5000;

    private CustomWebView  webView;

    private float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    static String getFullUrl(final String token) {
        return DraveVikConfig.baseUrl + token + "/full/android";
    }

    public static void init(final String t) {
        token = t;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new RelativeLayout(this);
        layout.setGravity(Gravity.CENTER);
        setContentView(layout);

        if (getActionBar() != null)
            getActionBar().hide();

        // Callers pass the delay as the "time_to_close" extra. Values above 10000 are capped, so
        // 15000 becomes 10000; smaller or negative values pass through unchanged.
        timeToClose = getIntent().getLongExtra("time_to_close", timeToClose);
        if (timeToClose > 10000)
            timeToClose = 10000;
        progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (50 * getDensity()), (int) (50 * getDensity()));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(params);
        layout.addView(progressBar);

        webView = new CustomWebView(this);
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int adWidth = (int) (320 * getDensity());
        int adHeight = (int) (480 * getDensity());
        int heightPixels = adHeight;
        // In landscape at density 3 on a 1920×1080 screen, 960×1440 px becomes a height of
        // min(1440, 1080) = 1080 and a width of 960 / 1440 × 1080 = 720. Portrait keeps the full
        // size.
        if (screenWidth > screenHeight) {
            // Shrink to the screen height, keeping the 320:480 aspect ratio
            heightPixels = Math.min(adHeight, screenHeight);
            adWidth = (int) (((double) adWidth / adHeight) * heightPixels);

            if (AdView.doLogging)
                Log.e("DraveVik", "[DraveVik] Screen changed!");
        }
        params = new RelativeLayout.LayoutParams(adWidth, heightPixels);
        webView.setLayoutParams(params);
        // Invisible rather than gone, so it is still laid out while the page loads; the page
        // reveals it by calling show.
        webView.setVisibility(View.INVISIBLE);
        webView.addJavascriptInterface(new DraveVikActivityAdViewJSInterface(this,
                webView, progressBar, token), "DraveVik");
        if (AdView.doLogging) {
            if (token.equals(""))
                Log.e("DraveVik", "[DraveVik] The token is empty");
            else
                Log.i("DraveVik", "[DraveVik] Your token has been setted to "
                        + token);
        }
        final String url = getFullUrl(token);

        if (AdView.doLogging)
            Log.i("DraveVik", "[DraveVik] Loading ads!");
        webView.postUrl(url, new RequestData(this).getPostData());

        layout.addView(webView);

        // Started last, after the request is posted; the thread sleeps and then finishes the
        // activity on the UI thread.
        new Thread(new CloseDelayRunnable(this)).start();
    }
}
