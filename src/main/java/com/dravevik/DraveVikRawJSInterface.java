/*
 * Base of the page bridges. It holds the context, the ad view, the token and the fields params
 * fills, and sends click and close feedback to the URL a subclass sets. The fields start empty, so
 * a click before params matches no type.
 */
package com.dravevik;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.ArrayList;

abstract class DraveVikRawJSInterface implements NoProguard {
    public DraveVikRawJSInterface(final Context context, final View view,
            final String t) {
        this.context = context;
        this.view = view;
        token = t;
        type = "";
        target = "";
        bannerId = "";
        markets = new ArrayList<>();
    }
    /**
     * Set by each subclass constructor; the last call wins, so the endpoint of the most derived
     * class is used.
     */
    private String   feedBackUrl;
    protected String bannerId;
    protected Context context;
    protected ArrayList<String> markets;
    protected String   target;
    protected String   token;
    protected String   type;

    protected View view;

    @JavascriptInterface
    public abstract void click();

    public void clickFeedBack() {
        sendFeedBack("click");
    }

    @JavascriptInterface
    public abstract void close(int doLog);

    public void closeFeedBack() {
        sendFeedBack("close");
    }

    public Context getContext() {
        return context;
    }

    @JavascriptInterface
    public abstract void params(String p);

    public void sendFeedBack(final String feedbackType) {
        if (AdView.isDoLogging())
            Log.w("DraveVik", "[AdBann] Sending feedback");

        // Runs on the shared thread pool, so the bridge thread never waits on the network and
        // several reports can be in flight at once.
        new FeedbackTask(getContext(), feedBackUrl, bannerId, feedbackType)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setFeedBackURL(final String url) {
        feedBackUrl = url;
    }

    @JavascriptInterface
    public abstract void show();

    public void toast(final String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
