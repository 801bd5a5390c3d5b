/*
 * Checks AppUtil.isMainProcess against the Robolectric application, which runs in the app's own
 * process, so the call must report true.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    /**
     * QfqManager and QfqSplashManager set nothing up outside the main process.
     */
    @Test
    public void theAppsOwnProcessIsItsMainProcess() {
        assertTrue(AppUtil.isMainProcess(RuntimeEnvironment.getApplication()));
    }
}
