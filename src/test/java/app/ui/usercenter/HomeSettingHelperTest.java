/*
 * Steps one user through the server's home-setting states and checks which dialog
 * UserCenterManager.showHomeSetting starts from a bare host activity. Between calls the test edits
 * that user's check-in record on the server through UserRoutes. show() clears the cached setting
 * first, so each call waits for a fresh answer.
 */
package app.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

import backend.User;
import backend.UserRoutes;
import vip.qfq.component.storage.QfqHomeSettingModel;
import vip.qfq.component.user.QfqCheckInDialog;
import vip.qfq.component.user.QfqNewcomerRewardDialog;
import vip.qfq.sdk.ad.SdkTestSupport;

/**
 * Which dialog the main screen gets from the server's setting: the newcomer reward first, then the
 * check-in while one is open, then none.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingHelperTest extends SdkTestSupport {

    private User user;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.startApp();
        user = user(server);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Asks for the setting and waits until the one with the given check-ins left arrives. */
    private ShadowActivity.IntentForResult show(int remain) {
        UserCenterManager manager = UserCenterManager.getInstance();
        // Without clearing, the wait could pass at once on the previous answer, which may carry
        // the same remaining count.
        manager.homeSettingHelper.homeSettingLiveData.setValue(null);
        manager.showHomeSetting(host, 7);
        waitFor(() -> {
            QfqHomeSettingModel model = manager.getHomeSettingLiveData().getValue();
            return model != null && model.getCheckinRemain() == remain;
        });
        // Null when no dialog activity was started.
        return shadowOf(host).getNextStartedActivityForResult();
    }

    @Test
    public void newcomerRewardFirstThenCheckInThenNothing() {
        ShadowActivity.IntentForResult started = show(1);
        assertEquals(QfqNewcomerRewardDialog.class.getName(), started.intent.getComponent().getClassName());
        // The request code passed to showHomeSetting must reach the started dialog unchanged.
        assertEquals(7, started.requestCode);

        UserRoutes.checkInOf(user).firstRewarded = true;
        started = show(1);
        assertEquals(QfqCheckInDialog.class.getName(), started.intent.getComponent().getClassName());

        UserRoutes.CheckIn state = UserRoutes.checkInOf(user);
        // Marking today as already checked in should leave zero check-ins remaining and start no
        // dialog.
        state.lastDay = LocalDate.now().toEpochDay();
        state.keepDays = 1;
        state.dayCount = 1;
        assertNull(show(0));
    }
}
