/*
 * Checks QfqConcaveLayout's notch geometry at a fixed density. It also checks that the layout
 * paints its bar even without a background drawable, by rendering it through a parent FrameLayout
 * into a bitmap under native graphics.
 */
package vip.qfq.component.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class QfqConcaveLayoutTest {

    /**
     * At xxhdpi (3 px per dp) the notch sizes are the dp values times three, rounded.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void notchIsSizedInDensityPixels() {
        // Built from code with no attributes, so the sizes are the layout's defaults.
        QfqConcaveLayout layout = new QfqConcaveLayout(RuntimeEnvironment.getApplication());
        // 126 px and 15 px at 3 px per dp: half the first plus the second, 63 + 15 = 78.
        assertEquals(126 / 2 + 15, layout.notchRadius);
        assertEquals(69, layout.notchDepth);
        assertEquals(2, layout.strokeWidth);
    }

    /** Without a background it still draws its white bar below the raised circle. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsTheBarWithoutABackground() {
        // Drawn as its parent draws it, the way a window does.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(new QfqConcaveLayout(RuntimeEnvironment.getApplication()));
        // Exact 300 x 200 specs give the layout a known size, so the sampled pixel falls inside
        // it.
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 200);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        // The point at x 20, y 190 lies near the bottom-left corner, inside the bar.
        assertEquals(Color.WHITE, bitmap.getPixel(20, 190));
    }
}
