package app.power;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.battery.BatteryMonitor;
import app.push.model.ChannelConfig;
import app.util.PrefsUtil;
import backend.BackendServer;
import backend.User;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqConfig;
import vip.qfq.sdk.ad.QfqInitializeCallback;
import vip.qfq.sdk.ad.QfqUserManager;
import vip.qfq.sdk.ad.model.QfqUserInfo;
import vip.qfq.sdk.ad.startup.QfqAdSdk2;

/**
 * Brings up what the power-saving screens run on: the server stand-in with the video slots they
 * play, the SDK signed in to it, a battery reading, and a fresh PowerSaverManager.
 */
public final class PowerSavingTestSupport {

    static final String[] VIDEO_CODES = {"floatgold_reward", "floatgold_double_reward", "mission_reward"};

    private PowerSavingTestSupport() {
    }

    public static BackendServer startSignedIn() throws Exception {
        BackendServer server = new BackendServer();
        for (String code : VIDEO_CODES) {
            server.settings.adList.put(new JSONObject().put("adModule", code).put("channel", "csj")
                    .put("adId", "9450" + code.length()).put("renderType", 1));
        }
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The app's channel settings, as the application hands them to QfqManager on start.
        QfqManager.getInstance().config = new ChannelConfig();
        // Drop what earlier tests left registered on the SDK's singletons.
        QfqAdSdk2.getInstance().initCallbacks.clear();
        QfqManager.getInstance().callbacks.clear();
        QfqAdSdk2.getInstance().adConfig = null;
        QfqAdSdk2.getConfigRequested().set(false);
        final boolean[] ready = {false};
        QfqAdSdk.init(app, new QfqConfig.Builder().appId("1001").appName("Power Saver").appChannel("test")
                .appPackage(app.getPackageName()).secret("secret").build(), true, new QfqInitializeCallback() {
            @Override
            public void onQfqInitFailed(String errorMsg) {
            }

            @Override
            public void onQfqInitSucceed() {
                ready[0] = true;
            }
        });
        // On Android 10 and later the SDK sends its config request after two seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> ready[0]);
        final boolean[] signedIn = {false};
        QfqAdSdk.getUserManager().login(new QfqUserManager.UserListener() {
            @Override
            public void loginSucceed(QfqUserInfo info) {
                signedIn[0] = true;
            }

            @Override
            public void loginFailed(String errorMsg) {
            }
        });
        waitFor(() -> signedIn[0]);

        // Battery at 67%, 30 degrees; battery care counts as just done, so the saving screen's
        // warning is the speed-up one.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 67).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
        app.sendStickyBroadcast(battery);
        BatteryMonitor.getInstance().init(app);
        ShadowLooper.idleMainLooper();
        PrefsUtil.putLong(app, "LATEST_BATTERY_HEALTHY_TIME", System.currentTimeMillis());

        // The wave ball and the saving timer animate without end; under a paused clock their
        // frames would keep the main looper busy.
        android.animation.ValueAnimator.setDurationScale(0f);

        PowerSaverManager manager = PowerSaverManager.INSTANCE;
        manager.handler.removeCallbacksAndMessages(null);
        manager.awardDelay = 0;
        manager.pausedDuration = 0;
        manager.enabledLiveData.setValue(false);
        manager.coinsLiveData.setValue(null);
        manager.missionsLiveData.setValue(null);
        return server;
    }

    /** The signed-in user on the server. */
    public static User user(BackendServer server) {
        return server.users.byToken(QfqAdSdk2.getInstance().getUserToken());
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }
}
