/*
 * Touch filter that CustomWebView installs on itself.
 */
package com.dravevik;

import android.view.MotionEvent;
import android.view.View;

// Swallows move events so the ad content cannot be scrolled
final class MoveTouchListener implements View.OnTouchListener {
    CustomWebView webView;
    MoveTouchListener(CustomWebView webView) {
        this.webView = webView;
    }
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returns true only for ACTION_MOVE, which consumes drags. Down and up events pass
        // through, so taps still reach the page and trigger click.
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
