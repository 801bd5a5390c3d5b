package vip.qfq.system.boost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ad.api.AdHost;
import ad.bridge.ApiRequestBridge;
import app.core.battery.BatteryMonitor;
import backend.BackendServer;
import backend.User;
import vip.qfq.sdk.ad.model.QfqUser;
import vip.qfq.sdk.ad.startup.QfqAdSdk2;
import vip.qfq.system.R;

@RunWith(RobolectricTestRunner.class)
public class QfqScanRamActivityTest {

    private BackendServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        user = server.users.signIn("device-boost");
        // The device as signed in: the SDK keeps the user whose ext carries the token.
        QfqAdSdk2.getInstance().setUser((QfqUser) new QfqUser().jsonObjToJavaBean(new JSONObject()
                .put("status", 0).put("model", new JSONObject().put("id", user.id))
                .put("ext", new JSONObject().put("token", user.token))));
        BatteryMonitor.getInstance().setJsonRequester(new ApiRequestBridge());
    }

    @After
    public void tearDown() {
        BatteryMonitor.getInstance().setAdHost(null);
        BatteryMonitor.getInstance().setJsonRequester(null);
        QfqAdSdk2.getInstance().setUser(null);
        server.stop();
        System.clearProperty(BackendServer.SERVER_PROPERTY);
    }

    @Test
    public void scanCountsUpAcceleratesPlaysTheRewardAdAndOpensTheBoostScreenWithTheCoins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L * 1024 * 1024 * 1024;
        memory.availMem = memory.totalMem - 1536L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        List<String> adCalls = new ArrayList<>();
        BatteryMonitor.getInstance().setAdHost(new AdHost() {
            @Override
            public void showExtVideoDialog(Activity activity, int adType, String adCode, String alias, int num, String rewardName, ResultCallback callback) {
                adCalls.add("ext:" + adCode + ":" + num);
                callback.onResult(true);
            }

            @Override
            public void loadFeedAd(Activity activity, ViewGroup adViewGroup, String adCode, AdDisplayListener listener) {
            }

            @Override
            public void showRewardAd(Activity activity, int adType, String adCode, ResultCallback callback) {
                adCalls.add("reward:" + adCode);
                callback.onResult(true);
            }
        });

        Intent start = new Intent(app, QfqScanRamActivity.class)
                .putExtra("VIDEO_CODE", "accelerate_reward").putExtra("REWARD_COIN", 88);
        // Robolectric runs the animators to their end while the screen starts, so the whole flow
        // from the count-up to the boost screen has run by the time setup returns.
        QfqScanRamActivity scan = Robolectric.buildActivity(QfqScanRamActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals(1536L * 1024 * 1024, scan.fakeMemory);
        assertEquals("正在加速", scan.statusText.getText().toString());
        assertEquals("0", scan.valueText.getText().toString());
        assertEquals("[ext:accelerate_reward:88]", adCalls.toString());

        Intent boostIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(QfqBoostActivity.class.getName(), boostIntent.getComponent().getClassName());
        assertEquals(1536L * 1024 * 1024, boostIntent.getLongExtra("FAKE_MEMORY", 0));
        assertTrue(scan.isFinishing());
        // Created only: attached to a window, its endless ripples would keep Robolectric drawing frames.
        QfqBoostActivity boost = Robolectric.buildActivity(QfqBoostActivity.class, boostIntent).create().get();
        assertEquals("1.5", ((TextView) boost.findViewById(R.id.tv_value)).getText().toString());
        TextView coin = boost.findViewById(R.id.tv_coin);
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertEquals("88", coin.getText().toString());

        for (int i = 0; i < 300 && user.coin == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(88, user.coin);
    }
}
