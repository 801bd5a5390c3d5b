/*
 * Checks that ClickHelper.throttleClick wraps the action so that two taps with no clock movement
 * between them run it only once.
 */
package app.helper;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ClickHelperTest {

    @Test
    public void aSecondTapWithin800MsDoesNotRunTheActionAgain() {
        View view = new View(RuntimeEnvironment.getApplication());
        AtomicInteger runs = new AtomicInteger();
        ClickHelper.throttleClick(view, v -> runs.incrementAndGet());

        // Both clicks happen at the same looper time, inside the throttle window.
        view.performClick();
        view.performClick();

        assertEquals(1, runs.get());
    }
}
