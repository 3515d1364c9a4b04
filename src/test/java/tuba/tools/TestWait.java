/*
 * The condition is checked after each idle and before the deadline, so it is always tried at least
 * once. The timeout assertion runs only after a failed check, and the real 10 ms sleep gives other
 * threads time to post their work.
 */
package tuba.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets background tasks run and idles the main looper until a condition holds (5 s at most). */
public final class TestWait {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
