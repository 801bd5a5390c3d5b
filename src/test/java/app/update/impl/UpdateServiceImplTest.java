/*
 * Checks that UpdateServiceImpl.checkUpdate shows an UpdateDialog carrying the server's announced
 * version. setUp starts the server and requires init(true) to succeed, so the check always runs
 * against a live backend.
 */
package app.update.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.UpdateDialog;
import vip.qfq.sdk.ad.SdkTestSupport;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceImplTest extends SdkTestSupport {

    @Before
    public void setUp() throws Exception {
        server = startServer();
        assertTrue(init(true));
    }

    @Test
    public void newerReleaseOnTheServerOpensTheUpdateDialog() {
        // Version code 7 is the newer release the test name describes, and the version string set
        // next is what the dialog must carry.
        server.settings.latestVersionCode = 7;
        server.settings.latestVersion = "3.1";
        server.settings.latestApk = "https://dl.example/saver-3.1.apk";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateServiceImpl().checkUpdate(activity, true);
        // The check completes asynchronously, so the test polls until the latest dialog is an
        // UpdateDialog before reading its info.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("3.1", ((UpdateDialog) ShadowDialog.getLatestDialog()).info.getVersion());
    }
}
