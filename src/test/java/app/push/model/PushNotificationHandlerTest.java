/*
 * Builds notifications with a fresh PushNotificationHandler from a plain titled message and checks
 * which content layout, icons and style each message field selects. The image cases first write a
 * small PNG into the push service's resource folder for that message. The handler then finds the
 * picture already downloaded and needs no network.
 */
package app.push.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Notification;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.umeng.message.UmengDownloadResourceService;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import vip.qfq.component.R;

/**
 * The notifications a push message turns into: the normal one, with a big picture, with a bar image.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private UMessage message() {
        UMessage msg = new UMessage();
        msg.title = "电量提醒";
        msg.text = "省电模式可延长待机";
        msg.ticker = "省电";
        return msg;
    }

    /** Writes a picture where the push service keeps the message's downloaded images. */
    private void download(UMessage msg, String name) throws Exception {
        // Each test names the file after the last segment of the URL it sets, big.png or bar.png.
        File file = new File(UmengDownloadResourceService.getMessageResourceFolder(app, msg), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x4 picture can be recognised by its width of 8 after the handler has loaded it.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void normalMessageUsesTheNormalLayoutAndTheNamedIcons() {
        UMessage msg = message();
        // The icon field names a drawable in vip.qfq.component.R, and the small icon is expected
        // to resolve to that resource.
        msg.icon = "user_coin_version";
        Notification n = new PushNotificationHandler().getNotification(app, msg);

        assertEquals(R.layout.qfq_notification_normal, n.contentView.getLayoutId());
        assertEquals(R.drawable.user_coin_version, n.getSmallIcon().getResId());
        assertEquals("电量提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(n.getLargeIcon());
        assertNull(n.extras.get(NotificationCompat.EXTRA_PICTURE));
    }

    @Test
    public void unknownIconFallsBackToTheAppIcon() {
        UMessage msg = message();
        // A name with no matching drawable must still build a notification, using the application
        // icon.
        msg.icon = "no_such_icon";
        Notification n = new PushNotificationHandler().getNotification(app, msg);
        assertEquals(app.getApplicationInfo().icon, n.getSmallIcon().getResId());
    }

    @Test
    public void expandImageGivesTheBigPictureStyle() throws Exception {
        UMessage msg = message();
        msg.expand_image = "http://img.example/push/big.png";
        download(msg, "big.png");
        Notification n = new PushNotificationHandler().getNotification(app, msg);

        Bitmap picture = (Bitmap) n.extras.get(NotificationCompat.EXTRA_PICTURE);
        assertEquals(8, picture.getWidth());
        // The picture changes only the expanded style; the collapsed content view keeps the normal
        // layout.
        assertEquals(R.layout.qfq_notification_normal, n.contentView.getLayoutId());
    }

    @Test
    public void barImageUsesTheSingleImageLayout() throws Exception {
        UMessage msg = message();
        msg.bar_image = "http://img.example/push/bar.png";
        download(msg, "bar.png");
        Notification n = new PushNotificationHandler().getNotification(app, msg);

        assertEquals(R.layout.qfq_notification_single_image, n.contentView.getLayoutId());
        // With a bar image the whole content view changes and no large icon is set.
        assertNull(n.getLargeIcon());
    }
}
