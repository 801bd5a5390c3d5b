package vip.qfq.component.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class QfqConcaveLayoutTest {

    /**
     * At xxhdpi (3 px per dp) the notch sizes are the dp values times three, rounded.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void notchIsSizedInDensityPixels() {
        QfqConcaveLayout layout = new QfqConcaveLayout(RuntimeEnvironment.getApplication());
        assertEquals(126 / 2 + 15, layout.notchRadius);
        assertEquals(69, layout.notchDepth);
        assertEquals(2, layout.strokeWidth);
    }
}
