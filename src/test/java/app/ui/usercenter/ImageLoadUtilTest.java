/*
 * Calls ImageLoadUtil.loadImage with a file URL that does not exist, once for a live activity and
 * once for a destroyed one. The live activity's view should get a drawable straight away, which
 * can only be a placeholder since no file exists. The destroyed activity's view should stay empty.
 */
package app.ui.usercenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadUtilTest {

    @Test
    public void aLiveScreenShowsThePlaceholderWhileADestroyedOneIsSkipped() {
        ActivityController<FragmentActivity> live = Robolectric.buildActivity(FragmentActivity.class).setup();
        ImageView icon = new ImageView(live.get());
        ImageLoadUtil.loadImage(live.get(), "file:///no/such/icon.png", icon);
        assertNotNull(icon.getDrawable());

        ActivityController<FragmentActivity> gone = Robolectric.buildActivity(FragmentActivity.class).setup().destroy();
        ImageView other = new ImageView(gone.get());
        ImageLoadUtil.loadImage(gone.get(), "file:///no/such/icon.png", other);
        assertNull(other.getDrawable());
    }
}
