/*
 * Checks when the shared PowerSaverManager singleton counts mission progress. setUp resets the
 * singleton through PowerSavingTestSupport and waits for the mission list. Each test then switches
 * saving on and advances the paused main looper clock. Mission 1 should count as soon as saving is
 * enabled, and mission 2 only after five unbroken minutes of saving.
 */
package app.power;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vip.qfq.sdk.ad.SdkTestSupport;
import vip.qufenqian.crayfish.entities.power.DailyMissionListModel;

@RunWith(RobolectricTestRunner.class)
public class PowerSaverManagerTest extends SdkTestSupport {

    private final PowerSaverManager manager = PowerSaverManager.INSTANCE;

    @Before
    public void setUp() throws Exception {
        server = PowerSavingTestSupport.startSignedIn();
        // The list arrives asynchronously, and done() iterates it, so the wait keeps it from being
        // null.
        manager.loadMissions();
        PowerSavingTestSupport.waitFor(() -> manager.missionsLiveData.getValue() != null);
    }

    /**
     * Reads that mission's completion count from the current list, or returns -1 when the id is
     * absent.
     */
    private int done(int missionId) {
        for (DailyMissionListModel.MissionItemModel item : manager.missionsLiveData.getValue()) {
            if (item.missionId == missionId) {
                return item.completionCount;
            }
        }
        return -1;
    }

    @Test
    public void firstEnablingReportsMissionOneAndFiveMinutesOfSavingCompleteMissionTwo() throws Exception {
        long start = SystemClock.uptimeMillis();
        manager.setPowerSaving(true);
        PowerSavingTestSupport.waitFor(() -> done(1) == 1);
        assertEquals(0, done(2));
        // The five minutes count from enabling, whatever the wait for the server took.
        ShadowLooper.idleMainLooper(299000 - (SystemClock.uptimeMillis() - start), TimeUnit.MILLISECONDS);
        // Idling to 299000 ms after enabling keeps mission 2 at zero; one more second reaches
        // 300000 ms and completes it.
        assertEquals(0, done(2));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, done(2));
    }

    @Test
    public void turningSavingOffCancelsTheTimedMission() throws Exception {
        manager.setPowerSaving(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        // Saving is switched off at two minutes, so the ten-minute idle passes the five-minute
        // mark without mission 2 counting.
        manager.setPowerSaving(false);
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        PowerSavingTestSupport.waitFor(() -> done(1) == 1);
        assertEquals(0, done(2));
    }
}
