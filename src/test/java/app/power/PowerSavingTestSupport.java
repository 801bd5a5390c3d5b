/*
 * Puts the app into one known state before each power-saving test. It clears QfqManager callbacks,
 * starts a signed-in server for the listed video codes and feeds the battery monitor a sticky
 * battery reading. It also stops animation frames and resets every field of the PowerSaverManager
 * singleton, so nothing leaks between tests. waitFor lets a test block until an asynchronous
 * answer delivered on the main looper has changed state.
 */
package app.power;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.core.battery.BatteryMonitor;
import app.util.PrefsUtil;
import backend.BackendServer;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.sdk.ad.SdkTestSupport;

/**
 * Brings up what the power-saving screens run on: the server stand-in with the video slots they
 * play, the SDK signed in to it, a battery reading, and a fresh PowerSaverManager.
 */
public final class PowerSavingTestSupport {

    /**
     * Handed to SdkTestSupport.startSignedIn as the video codes the server is set up with.
     */
    static final String[] VIDEO_CODES = {"floatgold_reward", "floatgold_double_reward", "mission_reward"};

    private PowerSavingTestSupport() {
    }

    public static BackendServer startSignedIn() throws Exception {
        // Drop what earlier tests left registered on QfqManager.
        QfqManager.getInstance().callbacks.clear();
        BackendServer server = SdkTestSupport.startSignedIn(VIDEO_CODES);
        Application app = RuntimeEnvironment.getApplication();

        // Battery at 67%, 30 degrees; battery care counts as just done, so the saving screen's
        // warning is the speed-up one.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 67).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
        // The reading is sent as sticky before init, so it is already present when the monitor
        // registers; the idle after init runs anything that registration queued.
        app.sendStickyBroadcast(battery);
        BatteryMonitor.getInstance().init(app);
        ShadowLooper.idleMainLooper();
        PrefsUtil.putLong(app, "LATEST_BATTERY_HEALTHY_TIME", System.currentTimeMillis());

        // The wave ball and the saving timer animate without end; under a paused clock their
        // frames would keep the main looper busy.
        android.animation.ValueAnimator.setDurationScale(0f);

        PowerSaverManager manager = PowerSaverManager.INSTANCE;
        // Dropping all queued messages removes timers an earlier test left on the singleton's
        // handler, which would otherwise fire during this test.
        manager.handler.removeCallbacksAndMessages(null);
        manager.savedSeconds = 0;
        manager.pausedDuration = 0;
        manager.enabledLiveData.setValue(false);
        manager.coinsLiveData.setValue(null);
        manager.missionsLiveData.setValue(null);
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // SdkTestSupport.waitFor does the polling; the extra idle then runs whatever the answer
        // posted in turn.
        SdkTestSupport.waitFor(condition, 0);
        ShadowLooper.idleMainLooper();
    }
}
