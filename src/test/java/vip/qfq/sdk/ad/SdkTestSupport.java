/*
 * Base for SDK tests, plus static helpers over a local BackendServer. startServer clears the SDK's
 * static singleton and start flags, then starts the server. init and login call the public SDK
 * entry points and block on their callbacks, and addVideoAd puts ad entries into the server's
 * config. Answers arrive on the Robolectric main looper, so every wait goes through waitFor, which
 * advances that looper's clock until a ten-second real-time limit. The server must be started
 * before init and init must run before login, since user looks up the token the login stored.
 */
package vip.qfq.sdk.ad;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.sensorsdata.analytics.android.sdk.data.SensorsDataContentProvider;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.push.model.ChannelConfig;
import backend.BackendServer;
import backend.User;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.sdk.ad.model.QfqUserInfo;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * Test support: a fresh SDK against a fresh backend stand-in, and waiting for answers that arrive
 * on the main looper. As a test's base class it stops the test's server after each test.
 */
public class SdkTestSupport {

    /** The server a test started; stopped after each test. */
    protected BackendServer server;

    @After
    public void stopServer() {
        // Tests that never start a server leave it null.
        if (server != null) {
            server.stop();
        }
    }

    public static BackendServer startServer() throws Exception {
        return startServer(new BackendServer());
    }

    /**
     * Drops the SDK and its start flags, then starts the given server. As the host would, creates
     * the analytics SDK's store (a manifest provider Robolectric leaves out) and grants the network
     * state permission the SDK checks before it uploads (granted at install on a device).
     */
    public static BackendServer startServer(BackendServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SensorsDataContentProvider.class,
                app.getPackageName() + ".SensorsDataContentProvider");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The SDK state is static and survives between tests in the same JVM, so the singleton and
        // both flags are cleared for init to run again.
        QfqAdSdkCore.instance = null;
        QfqAdSdkCore.initDone.set(false);
        QfqAdSdkCore.configRequested.set(false);
        return server.start();
    }

    /** A server with a video ad entry for each code, and the SDK started and signed in to it. */
    public static BackendServer startSignedIn(String... videoCodes) throws Exception {
        BackendServer server = startServer();
        for (String code : videoCodes) {
            addVideoAd(server, code);
        }
        // The app's channel settings, as the application hands them to QfqManager on start.
        QfqManager.getInstance().config = new ChannelConfig();
        // Fails the test at once if init reports failure, rather than later at login.
        assertTrue(init(true));
        login();
        return server;
    }

    /** Starts this test's server with the video slots and signs in; the user as the server keeps it. */
    protected User signIn(String... videoCodes) throws Exception {
        server = startSignedIn(videoCodes);
        return user(server);
    }

    /** A video ad entry for the code in the server's config. */
    public static void addVideoAd(BackendServer server, String code) throws Exception {
        // The ad id is derived from the code's hash. The remainder is taken before abs, so the
        // result stays within 0 to 999999; for example, code "a" has hash 97, giving "94597".
        server.settings.adList.put(new JSONObject().put("adModule", code).put("channel", "csj")
                .put("adId", "945" + Math.abs(code.hashCode() % 1000000)).put("renderType", 1));
    }

    /** The signed-in user as the server keeps it. */
    public static User user(BackendServer server) {
        // Valid only after login, when the SDK holds the token the server issued.
        return server.users.byToken(QfqAdSdkCore.getInstance().getUserToken());
    }

    public static QfqConfig config() {
        // This secret is what the sign checks hash together with the input.
        return new QfqConfig.Builder().appId("1001").appName("Saver").appChannel("store")
                .appPackage(RuntimeEnvironment.getApplication().getPackageName())
                .secret("s3cret").componentVersion("1.4.6-sensors").build();
    }

    /** Inits the SDK as the app does and waits for the callback; true when it succeeded. */
    public static boolean init(boolean enabled) {
        // A one-element array lets the anonymous callback hand back its result; null means no
        // answer yet.
        Boolean[] result = new Boolean[1];
        Application app = RuntimeEnvironment.getApplication();
        QfqAdSdk.init(app, config(), enabled, callback(result));
        waitFor(() -> result[0] != null);
        // Unboxed only once waitFor has seen the callback set it.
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
                // A failed login fails the test from inside the callback.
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
        waitFor(condition, 100);
    }

    /**
     * The same, moving the clock the given milliseconds a step (with 0 only what is due runs).
     */
    public static void waitFor(BooleanSupplier condition, long stepMillis) {
        // The deadline is in wall-clock time, independent of the looper clock that idleFor
        // advances.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Moves the looper clock one step and runs whatever became due, including posted
            // answers and timers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            try {
                // A short real sleep lets work on other threads progress between steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }
}
