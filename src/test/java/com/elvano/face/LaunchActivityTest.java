/*
 * Checks the splash screen's timed hand-off on Robolectric's paused main looper. Its content is
 * the app name; nothing has started after 2400 ms; by 2500 ms MainActivity has started and the
 * splash is finishing. A splash destroyed early starts nothing, even after 3000 ms.
 */
package com.elvano.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void splashOpensMainScreenAfterItsTimeUnlessClosedEarly() {
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The splash content is a single TextView directly under android.R.id.content.
        TextView content = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), content.getText().toString());
        // Moves the looper clock forward with no real waiting, running the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<LaunchActivity> closed = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Destroyed long before the hand-off, so its pending launch must not fire.
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }
}
