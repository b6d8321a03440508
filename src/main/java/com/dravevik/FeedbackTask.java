/*
 * Posts one feedback event as JSON in the background. The constructor fixes the endpoint and the
 * event type. doInBackground builds a body of bannerId, device id, package name and feedbackType
 * and sends it with the SDK user agent. The response is read and thrown away and every failure is
 * swallowed, so callers learn nothing about the outcome.
 */
package com.dravevik;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

final class FeedbackTask extends AsyncTask {
    /**
     * A new client for each task, so tasks share no connection state.
     */
    private HttpClient httpClient   = new DefaultHttpClient();

    private JSONObject body = new JSONObject();

    private Context context;

    private String   feedbackType;
    private String url;
    private String bannerId;

    public FeedbackTask(final Context context, final String url,
            final String bannerId, final String feedBackType) {
        this.context = context;
        this.bannerId = bannerId;
        // For a banner with token abc, the target becomes baseUrl + "abc/banner/android/feedback".
        this.url = url + "/feedback";
        feedbackType = feedBackType;
    }

    private String postFeedback() {
        try {
            body.put("bannerId", bannerId);
            body.put("id", RequestData.getDeviceId(context));
            body.put("packageName", context.getPackageName());
            body.put("feedbackType", feedbackType);
            final HttpPost httpPost = new HttpPost(url);

            HttpParams httpParameters = httpClient.getParams();
            httpParameters.setParameter("http.useragent", DraveVikConfig.getUserAgent());

            final StringEntity se = new StringEntity(body.toString());
            httpPost.setEntity(se);
            httpPost.addHeader("Content-type", "application/json");
            final BasicResponseHandler responseHandler = new BasicResponseHandler();
            // BasicResponseHandler throws on a status of 300 or above, and the catch ignores that
            // like any network error.
            httpClient.execute(httpPost, responseHandler);

        } catch (final Exception e) {

        }
        // Always null; the task has no result.
        return null;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return postFeedback();
    }
}
