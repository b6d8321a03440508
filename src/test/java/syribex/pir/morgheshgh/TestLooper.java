/*
 * Runs the main looper's queued tasks, then checks the condition, for up to 500 rounds with 10 ms
 * sleeps in between (about five seconds). This lets work that other threads post to the main
 * looper get delivered. The test fails if the condition never holds.
 */
package syribex.pir.morgheshgh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Loaders, HTTP callbacks and timers deliver on the main looper from other threads. */
public final class TestLooper {
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }
}
