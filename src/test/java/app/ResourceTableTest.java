/*
 * Checks that the constant still equals the literal id it was compiled with, and that this id and
 * a second literal id resolve to the named entries, so resources that shift ids fail here.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.elririo.sdklibrary.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The compiled resource table keeps the ids the app's code was built with.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void pinnedIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f0c001c, Constants.XQ_PAGE_BACK_IMAGE);
        assertEquals("icon_return_clicked", context.getResources().getResourceEntryName(Constants.XQ_PAGE_BACK_IMAGE));
        // getDrawable throws if the id has no drawable, so this also proves the entry loads.
        assertNotNull(context.getDrawable(Constants.XQ_PAGE_BACK_IMAGE));
        assertEquals("menu_default", context.getResources().getResourceEntryName(0x7f0e0010));
    }
}
