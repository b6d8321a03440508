/*
 * Finishes the AdViewActivity; CloseDelayRunnable posts it to the UI thread after the close delay.
 */
package com.dravevik;

final class FinishActivityRunnable implements Runnable {
    final AdViewActivity activity;

    FinishActivityRunnable(AdViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
