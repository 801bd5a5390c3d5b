/*
 * Checks that the mediation startup's static initialized flag stays false for a start with an
 * empty app id and turns true on a later start that has one.
 */
package vip.qfq.sdk.ad.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediationInitializerTest {

    /** A start before the app id is loaded leaves the mediation SDK to the start that has it. */
    @Test
    public void startWithoutAnAppIdWaitsForOneWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is static and survives earlier tests in the same process, so it is reset first.
        MediationInitializer.initialized = false;

        MediationInitializer.initialize(app, "Saver", "");
        assertFalse(MediationInitializer.initialized);

        MediationInitializer.initialize(app, "Saver", "5001");
        assertTrue(MediationInitializer.initialized);
    }
}
