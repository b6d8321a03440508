/*
 * Banner bridge, exposed to the page as "DraveVik". The page calls params with a JSON description,
 * then show, and on a tap calls click, which acts on type and target, reports a click and hides
 * the ad. These methods run on the WebView's bridge thread, so view changes are posted to the
 * view's thread through Runnables.
 */
package com.dravevik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONObject;

class DraveVikAdViewJSInterface extends DraveVikRawJSInterface {
    public DraveVikAdViewJSInterface(final Context context, final View view,
            final String token) {
        super(context, view, token);
        this.setFeedBackURL(AdView.getBannerUrl(token));
    }

    // Tries each market app in turn until one can show the target package
    private void openMarket() {
        // Stops at the first market whose startActivity succeeds. If the list is empty or every
        // launch throws, nothing opens and no error reaches the page.
        for (final String market : markets) {
            try {
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setPackage(market);
                i.setData(Uri.parse("market://details?id=" + target));
                context.startActivity(i);
            } catch (final Exception e) {
                continue;
            }

            break;
        }
    }

    @Override
    @JavascriptInterface
    public void click() {
        // Each type is tested separately. An unknown or empty type launches nothing, but click
        // feedback is still sent and the ad still closes.
        if (type.equals("web")) {
            final Intent i = new Intent(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setData(Uri.parse(target));
            context.startActivity(i);
        }
        if (type.equals("android")) {
            openMarket();
        }
        if (type.equals("call")) {
            final Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:" + target));
            context.startActivity(i);
        }
        clickFeedBack();
        // Passing 0 hides the ad without also sending close feedback, since click feedback was
        // just sent.
        close(0);
    }

    @Override
    @JavascriptInterface
    public void close(final int doLog) {
        // With no view nothing happens, not even feedback.
        if (view != null) {
            view.post(new HideAdRunnable(this));
            if (doLog != 0) {
                closeFeedBack();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void params(final String p) {
        try {
            // type, target and bannerId are assigned one by one, so JSON missing a later key keeps
            // the earlier values and skips the rest. Markets are appended, so repeated calls build
            // up duplicates.
            final JSONObject json = new JSONObject(p);
            type = json.getString("type");
            target = json.getString("target");
            bannerId = json.getString("bannerId");
            final JSONArray jsonArray = json.getJSONArray("markets");
            for (int i = 0; i < jsonArray.length(); i++) {
                markets.add(jsonArray.getString(i));
            }
        } catch (final Exception e) {
        }
    }

    @Override
    @JavascriptInterface
    public void show() {
        // Waits 100 ms before ShowAdRunnable makes the view visible.
        view.postDelayed(new ShowAdRunnable(this), 100);
    }
}
