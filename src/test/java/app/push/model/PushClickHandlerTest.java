/*
 * Drives the push handlers that app start-up installs on PushAgent. Taps go straight to the click
 * handler with a message whose activity field carries a secret. onPush collects every
 * PushMessageHolder posted on the default EventBus. The tests check which payload forms are
 * decoded, that malformed or foreign messages post nothing, and that a built notification's
 * channel exists.
 */
package app.push.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.util.Base64;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.usercenter.UserTestSupport;
import push.message.PushMessageHolder;
import vip.qfq.sdk.ad.SdkTestSupport;

/**
 * A push, through the handlers QfqManager.initPush registers with the push service: the channel its
 * notification is posted on, and a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PushClickHandlerTest extends SdkTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by EventBus delivery; the assertions read it straight after the taps, which relies on
     * the default posting mode delivering on the tapping thread.
     */
    private final List<PushMessageHolder> posted = new ArrayList<>();
    private UmengNotificationClickHandler handler;

    @Subscribe
    public void onPush(PushMessageHolder holder) {
        posted.add(holder);
    }

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.startApp();
        PushAgent agent = PushAgent.getInstance(app);
        assertTrue(agent.getMessageHandler() instanceof PushNotificationHandler);
        handler = agent.getNotificationClickHandler();
        // Registering after start-up collects only what this test's taps post; tearDown
        // unregisters so the next test's instance starts alone.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Extras must come as key, value pairs; an odd count makes extras[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private void tap(String secret, String... extras) {
        UMessage msg = new UMessage();
        msg.activity = secret;
        msg.extra = new HashMap<>();
        for (int i = 0; i < extras.length; i += 2) {
            msg.extra.put(extras[i], extras[i + 1]);
        }
        handler.openActivity(app, msg);
    }

    @Test
    public void dataBase64AndActionExtrasPostTheMessage() {
        String secret = UserTestSupport.PUSH_SECRET;
        // Three payload forms: raw JSON in d, Base64 JSON in d64, and flat action and item extras;
        // each tap should post exactly one holder, in order.
        tap(secret, "d", "{\"action\":\"native_power_tool\",\"item0\":\"a\"}");
        String json = "{\"action\":\"qfq_web_idiom\",\"item1\":\"b\"}";
        // NO_WRAP keeps the encoded text on one line with no trailing newline.
        tap(secret, "d64", Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        tap(secret, "action", "native_setting", "item0", "x", "item1", "y");

        assertEquals(3, posted.size());
        assertEquals("native_power_tool", posted.get(0).getData().action);
        assertEquals("a", posted.get(0).getData().item0);
        assertEquals("qfq_web_idiom", posted.get(1).getData().action);
        assertEquals("b", posted.get(1).getData().item1);
        assertEquals("native_setting", posted.get(2).getData().action);
        assertEquals("y", posted.get(2).getData().item1);
    }

    @Test
    public void malformedOrForeignPushPostsNothing() {
        tap(UserTestSupport.PUSH_SECRET, "d", "{not json");
        tap(UserTestSupport.PUSH_SECRET, "other", "1");
        // A well-formed action under a different secret must be dropped as well.
        tap("another-secret", "action", "native_setting");
        assertEquals(0, posted.size());
    }

    @Test
    public void pushNotificationsPostOnAChannelPushSetUpCreated() {
        UMessage msg = new UMessage();
        msg.title = "电量提醒";
        msg.text = "省电模式可延长待机";
        // The notification comes from the handler start-up installed, so the channel checked is
        // one that setup created, not the test.
        Notification notification = PushAgent.getInstance(app).getMessageHandler().getNotification(app, msg);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }
}
