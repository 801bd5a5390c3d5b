package vip.qfq.sdk.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import vip.qfq.sdk.ad.model.QfqUserInfo;
import vip.qfq.sdk.ad.startup.QfqAdSdk2;

/**
 * Test support: a fresh SDK against a fresh backend stand-in, and waiting for answers that arrive
 * on the main looper.
 */
public class SdkTestSupport {

    public static BackendServer startServer() throws Exception {
        QfqAdSdk2.instance = null;
        QfqAdSdk2.initDone.set(false);
        QfqAdSdk2.configRequested.set(false);
        return new BackendServer().start();
    }

    public static QfqConfig config() {
        return new QfqConfig.Builder().appId("1001").appName("Saver").appChannel("store")
                .appPackage(RuntimeEnvironment.getApplication().getPackageName())
                .secret("s3cret").componentVersion("1.4.6-sensors").build();
    }

    /** Inits the SDK as the app does and waits for the callback; true when it succeeded. */
    public static boolean init(boolean enabled) {
        Boolean[] result = new Boolean[1];
        Application app = RuntimeEnvironment.getApplication();
        QfqAdSdk.init(app, config(), enabled, callback(result));
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Signs the device in and waits for the user. */
    public static QfqUserInfo login() {
        QfqUserInfo[] user = new QfqUserInfo[1];
        QfqAdSdk.getUserManager().login(new QfqUserManager.UserListener() {
            @Override
            public void loginSucceed(QfqUserInfo info) {
                user[0] = info;
            }

            @Override
            public void loginFailed(String errorMsg) {
                fail(errorMsg);
            }
        });
        waitFor(() -> user[0] != null);
        return user[0];
    }

    public static QfqInitializeCallback callback(Boolean[] result) {
        return new QfqInitializeCallback() {
            @Override
            public void onQfqInitFailed(String errorMsg) {
                result[0] = false;
            }

            @Override
            public void onQfqInitSucceed() {
                result[0] = true;
            }
        };
    }

    /** Runs the main looper (its clock included) until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
