/*
 * Waits timeToClose milliseconds on a background thread, then finishes the AdViewActivity on its
 * UI thread.
 */
package com.dravevik;

final class CloseDelayRunnable implements Runnable {
    final AdViewActivity activity;

    CloseDelayRunnable(AdViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // An interrupt ends the sleep early and the activity closes at once.
            Thread.sleep(activity.timeToClose);
        } catch (Exception e) {
        }
        activity.runOnUiThread(new FinishActivityRunnable(activity));
    }
}
