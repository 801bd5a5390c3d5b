package vip.qfq.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.bridge.ApiRequestBridge;
import app.core.battery.BatteryMonitor;
import backend.BackendServer;
import backend.User;
import vip.qfq.sdk.ad.SdkTestSupport;
import vip.qfq.sdk.ad.model.QfqUser;
import vip.qfq.sdk.ad.startup.QfqAdSdk2;

@RunWith(RobolectricTestRunner.class)
public class QfqSuccessActivityTest extends SdkTestSupport {

    private User user;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        user = server.users.signIn("device-success");
        // The device as signed in: the SDK keeps the user whose ext carries the token.
        QfqAdSdk2.getInstance().setUser((QfqUser) new QfqUser().jsonObjToJavaBean(new JSONObject()
                .put("status", 0).put("model", new JSONObject().put("id", user.id))
                .put("ext", new JSONObject().put("token", user.token))));
        BatteryMonitor.getInstance().setJsonRequester(new ApiRequestBridge());
    }

    @After
    public void tearDown() {
        BatteryMonitor.getInstance().setJsonRequester(null);
        QfqAdSdk2.getInstance().setUser(null);
        System.clearProperty(BackendServer.SERVER_PROPERTY);
    }

    @Test
    public void showsTitleStatusCoinsAndColoursFromItsExtrasAndClaimsTheAward() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QfqSuccessActivity.launch(app, "垃圾清理", "清理完成", null, 30, "#FFB600", "#F77E00");

        QfqSuccessActivity success = Robolectric.buildActivity(QfqSuccessActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals("垃圾清理", ((TextView) success.findViewById(R.id.tv_back)).getText().toString());
        assertEquals("清理完成，本次共获得金币", ((TextView) success.findViewById(R.id.tv_status)).getText().toString());
        TextView coin = success.findViewById(R.id.tv_coin);
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertEquals("30", coin.getText().toString());
        assertEquals(Color.parseColor("#FFB600"), success.getWindow().getStatusBarColor());
        GradientDrawable background = (GradientDrawable) success.findViewById(R.id.content).getBackground();
        assertArrayEquals(new int[]{Color.parseColor("#FFB600"), Color.parseColor("#F77E00")}, background.getColors());

        waitFor(() -> user.coin != 0, 0);
        assertEquals(88, user.coin);
    }
}
