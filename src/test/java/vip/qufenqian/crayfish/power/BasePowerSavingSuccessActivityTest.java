package vip.qufenqian.crayfish.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.push.model.ChannelConfig;
import backend.BackendServer;
import backend.User;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqConfig;
import vip.qfq.sdk.ad.QfqInitializeCallback;
import vip.qfq.sdk.ad.QfqUserManager;
import vip.qfq.sdk.ad.model.QfqUserInfo;
import vip.qfq.sdk.ad.startup.QfqAdSdk2;

@RunWith(RobolectricTestRunner.class)
public class BasePowerSavingSuccessActivityTest {

    private BackendServer server;

    /** Runs the main looper until the condition holds; the server's answers arrive on it. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The server stand-in with the given video slots, and the SDK started and signed in to it. */
    private User startSignedIn(String... videoCodes) throws Exception {
        server = new BackendServer();
        for (String code : videoCodes) {
            server.settings.adList.put(new JSONObject().put("adModule", code).put("channel", "csj")
                    .put("adId", "945001").put("renderType", 1));
        }
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The app's channel settings, as the application hands them to QfqManager on start.
        QfqManager.getInstance().config = new ChannelConfig();
        QfqAdSdk2.getInstance().adConfig = null;
        QfqAdSdk2.getConfigRequested().set(false);
        boolean[] ready = {false, false};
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
        waitFor(() -> ready[0]);
        QfqAdSdk.getUserManager().login(new QfqUserManager.UserListener() {
            @Override
            public void loginSucceed(QfqUserInfo info) {
                ready[1] = true;
            }

            @Override
            public void loginFailed(String errorMsg) {
            }
        });
        waitFor(() -> ready[1]);
        return server.users.byToken(QfqAdSdk2.getInstance().getUserToken());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static Intent careSuccess() {
        return new Intent(RuntimeEnvironment.getApplication(), BatteryHealthySuccessActivity.class)
                .putExtra("problemCount", "3").putExtra("life", "1");
    }

    @Test
    public void claimsTheAwardAfterTheGateVideoAndTheDoubleAfterAnotherVideo() throws Exception {
        User user = startSignedIn("maintain_reward");
        BatteryHealthySuccessActivity page = Robolectric.buildActivity(BatteryHealthySuccessActivity.class, careSuccess()).setup().get();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("100", ((TextView) popup.findViewById(vip.qfq.sdk.R.id.qfq_reward_count)).getText().toString());
        assertEquals(100, user.coin);

        popup.findViewById(vip.qfq.sdk.R.id.qfq_reward_top_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != popup && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(200, user.coin);
        assertFalse(page.isFinishing());
    }

    @Test
    public void unfinishedGateVideoClosesThePageWithoutAnAward() throws Exception {
        User user = startSignedIn();
        BatteryHealthySuccessActivity page = Robolectric.buildActivity(BatteryHealthySuccessActivity.class, careSuccess()).setup().get();
        waitFor(page::isFinishing);
        assertEquals(0, user.coin);
    }
}
