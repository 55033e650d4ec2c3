/*
 * Acts as a host app under Robolectric: it builds an Activity, passes it to Traceback.start, and
 * prints the returned agent before stopping it. Any Throwable is caught and printed with its first
 * stack frame, so this test never fails.
 */
package com.dralatec.traceback.example;

import android.app.Activity;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.Traceback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An example host app under Robolectric: it builds its Application and an Activity, starts the
 * SDK, and prints what came back or where it stopped. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            IAgent agent = Traceback.start(activity);
            System.out.println("Traceback started: " + agent);
            // Reached only when start returned.
            Traceback.stop();
        } catch (Throwable t) {
            // The first stack frame shows the method where start failed.
            System.out.println("Traceback stopped at " + t.getStackTrace()[0] + ": " + t);
        }
    }
}
