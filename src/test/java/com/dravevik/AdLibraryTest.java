/*
 * Robolectric tests of the ad library, run against a MockWebServer. Each test points
 * DraveVikConfig.baseUrl at the server and fixes ANDROID_ID to "device-1". It then drives an ad
 * through the object that the web view registers as "DraveVik", calling params, show, click and
 * close as an ad page would. A shadow web view captures what is posted, and feedback requests are
 * read back from the server. The tests cover the interstitial, the banner in the messages screen
 * and the animated banner.
 */
package com.dravevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syribex.pir.morgheshgh.TestLooper.idleUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import syribex.pir.morgheshgh.MessagesActivity;
import syribex.pir.morgheshgh.R;

@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test instance gets a new server, and feedback() takes the requests it records in
     * arrival order.
     */
    private final MockWebServer server = new MockWebServer();

    /** Records what a web view posts; robolectric.properties names it. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        /**
         * These fields are static, so they hold the last post made by any web view and keep it
         * across tests until the next post.
         */
        static String url;
        static String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            ShadowPostingWebView.url = url;
            body = new String(postData);
        }
    }

    @Before
    public void pointAtServer() throws Exception {
        server.start();
        // server.url("/") ends in a slash, so ad paths such as "tok/full/android" are appended
        // directly.
        DraveVikConfig.baseUrl = server.url("/").toString();
        // RequestData reads this value as the device id, which gives the "id=device-1" part of
        // every posted body.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private AdViewActivity interstitial(long timeToClose) {
        // Sets the token before the activity is built, so its post goes to the "tok/full/android"
        // path.
        AdViewActivity.init("tok");
        Intent intent = new Intent(context, AdViewActivity.class).putExtra("time_to_close", timeToClose);
        // setup() runs create, start and resume, so the ad request has already been posted when
        // this returns.
        return Robolectric.buildActivity(AdViewActivity.class, intent).setup().get();
    }

    private static ViewGroup layout(AdViewActivity activity) {
        // Returns the activity's own root view. After show(), the tests expect its child 0 to be
        // hidden and its child 1, the web view, to be shown.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static DraveVikRawJSInterface js(WebView webView) {
        // Returns the object added under the name "DraveVik", which is the one ad pages call.
        return (DraveVikRawJSInterface) shadowOf(webView).getJavascriptInterface("DraveVik");
    }

    private static DraveVikRawJSInterface js(AdViewActivity activity) {
        return js((WebView) layout(activity).getChildAt(1));
    }

    private static void idleFor(long millis) {
        // Runs the main-looper tasks that fall due within the given time, moving the fake clock
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private JSONObject feedback(String path) throws Exception {
        // Waits up to 5 s; a null result fails the next line with a NullPointerException, which
        // means no feedback arrived.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(path + "/feedback", request.getPath());
        // Feedback must go to the ad's own path plus "/feedback", carry the library's user agent
        // and have a JSON body.
        assertEquals(DraveVikConfig.getUserAgent(), request.getHeader("User-Agent"));
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void interstitialPostsShowsAndClickOpensTargetWithFeedback() throws Exception {
        AdViewActivity activity = interstitial(10000);
        assertEquals(DraveVikConfig.baseUrl + "tok/full/android", ShadowPostingWebView.url);
        assertEquals("id=device-1&packageName=syribex.pir.morgheshgh", ShadowPostingWebView.body);

        DraveVikRawJSInterface js = js(activity);
        // params must come before click, because type, target and bannerId decide what click opens
        // and what the feedback carries.
        js.params("{\"type\":\"web\",\"target\":\"http://ad.example/\",\"bannerId\":\"7\",\"markets\":[]}");
        js.show();
        // The tests wait 100 ms after show() before checking visibility.
        idleFor(100);
        assertEquals(View.GONE, layout(activity).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, layout(activity).getChildAt(1).getVisibility());

        WebView webView = (WebView) layout(activity).getChildAt(1);
        // A true result means the web view does not load the link itself. The test expects nothing
        // to be loaded and an activity to be started with that URL instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/"));
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        js.click();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://ad.example/", opened.getDataString());
        // A click both opens the target and finishes the interstitial. The feedback then carries
        // the banner id, the device id, the package name and "click".
        assertTrue(activity.isFinishing());
        JSONObject feedback = feedback("/tok/full/android");
        assertEquals("7", feedback.getString("bannerId"));
        assertEquals("device-1", feedback.getString("id"));
        assertEquals("syribex.pir.morgheshgh", feedback.getString("packageName"));
        assertEquals("click", feedback.getString("feedbackType"));
    }

    @Test
    public void clickDialsOrTriesMarketsInTurn() {
        AdViewActivity call = interstitial(10000);
        // Type "call" dials the target, so "123" becomes "tel:123" with ACTION_DIAL.
        js(call).params("{\"type\":\"call\",\"target\":\"123\",\"bannerId\":\"7\",\"markets\":[]}");
        js(call).click();
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());

        // With this set, starting an activity that nothing resolves throws. The first market has
        // no handler, so it fails and the next one in the list is tried.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")).setPackage("com.second.market");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        AdViewActivity android = interstitial(10000);
        js(android).params("{\"type\":\"android\",\"target\":\"com.example.app\",\"bannerId\":\"7\",\"markets\":[\"com.first.market\",\"com.second.market\"]}");
        js(android).click();
        assertEquals("com.second.market", shadowOf(android).getNextStartedActivity().getPackage());
    }

    @Test
    public void interstitialClosesOnRequestOrAfterCappedTime() throws Exception {
        AdViewActivity activity = interstitial(20000);
        // Asked for 20000 ms, the activity keeps 10000, which is the cap.
        assertEquals(10000, activity.timeToClose);
        // close(1) finishes the activity at once and posts "close" feedback.
        js(activity).close(1);
        assertTrue(activity.isFinishing());
        assertEquals("close", feedback("/tok/full/android").getString("feedbackType"));

        // 50 ms is under the cap, so the timer finishes the activity after that delay without any
        // call from the page.
        AdViewActivity timed = interstitial(50);
        assertFalse(timed.isFinishing());
        idleUntil(timed::isFinishing);
    }

    @Test
    public void requestCarriesLocationWhenKnown() {
        // Robolectric's location manager has GPS on and the network provider off.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // String.valueOf gives "35.7" and "51.4", which is the text the body must end with.
        location.setLatitude(35.7);
        location.setLongitude(51.4);
        ShadowLocationManager locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        interstitial(10000);
        assertTrue(ShadowPostingWebView.body.endsWith("&latitude=35.7&longitude=51.4"));
        // No location update listener may remain registered once the request body is built.
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void bannerInMessagesScreenShowsAndCloses() throws Exception {
        Intent intent = new Intent(context, MessagesActivity.class).putExtra("categoryID", "1");
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        // MessagesActivity builds the banner itself, and the banner posts to the "banner" path
        // under the token "YOUR_DRAVEVIK_APP_ID".
        assertEquals(DraveVikConfig.baseUrl + "YOUR_DRAVEVIK_APP_ID/banner/android", ShadowPostingWebView.url);
        AdView banner = (AdView) ((ViewGroup) messages.findViewById(R.id.adLayout)).getChildAt(0);
        // The AdView keeps its web view in a field that the test reads directly.
        DraveVikRawJSInterface js = js(banner.webView);

        js.show();
        idleFor(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Closing with 1 hides the banner and sends "close" feedback; idleFor(0) runs the tasks
        // that are already due.
        js.close(1);
        idleFor(0);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("close", feedback("/YOUR_DRAVEVIK_APP_ID/banner/android").getString("feedbackType"));

        js.show();
        idleFor(100);
        // Closing with 0 also hides the banner but sends nothing, which the 500 ms wait below
        // checks.
        js.close(0);
        idleFor(0);
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void animatedBannerKeepsThenSlidesUpTo48dp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The token is static and must be set before construction, so the animated ad posts to
        // "tok/animated/android".
        AdView.setToken("tok");
        AnimatedAdView ad = new AnimatedAdView(host, Robolectric.buildAttributeSet().build());
        assertEquals(DraveVikConfig.baseUrl + "tok/animated/android", ShadowPostingWebView.url);
        FrameLayout frame = new FrameLayout(host);
        host.setContentView(frame);
        frame.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Lets the posted layout work run, so the initial height is set.
        idleFor(0);
        float density = ad.getDensity();
        // This is 144 dp converted to pixels and truncated; at density 1.5 it is 216.
        assertEquals((int) (144 * density), ad.getLayoutParams().height);

        DraveVikRawJSInterface js = js(ad.webView);
        // Both times are in milliseconds: the ad is kept for 500, then slides for 300.
        js.params("{\"type\":\"web\",\"target\":\"http://ad.example/\",\"bannerId\":\"7\",\"markets\":[],\"animationTime\":300,\"keepTime\":500}");
        js.show();
        long start = SystemClock.uptimeMillis();
        // Steps the clock 10 ms at a time until the height first leaves its 144 dp value.
        while (ad.getLayoutParams().height == (int) (144 * density)) {
            idleFor(10);
        }
        long elapsed = SystemClock.uptimeMillis() - start;
        // shown after 100 ms, kept keepTime, then slid for animationTime
        assertTrue(elapsed >= 100 + 500 + 300 && elapsed < 2000);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad is still visible and now 48 dp tall, which is 72 px at density 1.5.
        assertEquals((int) (48 * density), ad.getLayoutParams().height);
    }
}
