package com.wellebex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until work that other threads hand back to it is done. */
public class Wait {
    public static void until(BooleanSupplier done) throws InterruptedException {
        // Ten seconds by the wall clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Gives the other threads time to post their results, which the next idle runs.
            Thread.sleep(20);
        }
    }
}
