/*
 * Exercises QfqInnerEventUtil and QfqNativeEvent against a signed-in SDK and a BackendServer. It
 * covers local key-value data, MD5 signing with the config's secret, the user's token and id,
 * event upload, the named native actions and the update check. setUp starts the server, inits,
 * logs in and finds the user by device id, so the expected token and id come from the server's own
 * record.
 */
package vip.qfq.sdk.ad.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elririo.sdklibrary.page.XQWebActivity;
import com.elririo.sdklibrary.utils.XQConfigManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.User;
import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.SdkTestSupport;
import vip.qfq.sdk.ad.inner.entities.QfqUpdateInfoModel;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

@RunWith(RobolectricTestRunner.class)
public class QfqInnerEventUtilTest extends SdkTestSupport {

    private Activity activity;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        assertTrue(init(true));
        login();
        // The server's record for this device, whose token and id the SDK is expected to report.
        user = server.users.byDevice(QfqAdSdkCore.getInstance().getDeviceId());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Lowercase hex MD5. Signum 1 reads the digest as positive, and %032x keeps leading zeros, so
     * the text is always 32 digits.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void dataCallsKeepSignAndNameTheUser() throws Exception {
        QfqInnerEventUtil.writeData(activity, "step", "2");
        assertEquals("2", QfqInnerEventUtil.readData(activity, "step"));
        QfqInnerEventUtil.removeData(activity, "step");
        // A removed key reads back as an empty string, not null.
        assertEquals("", QfqInnerEventUtil.readData(activity, "step"));

        // sign hashes the input followed by the secret that config() passes, "origin" + "s3cret".
        assertEquals(md5("origin" + "s3cret"), QfqInnerEventUtil.sign("origin"));
        // signExt is checked only for its form, 32 lowercase hex digits.
        assertTrue(QfqInnerEventUtil.signExt("{\"a\":1}").matches("[0-9a-f]{32}"));
        assertEquals(user.token, QfqInnerEventUtil.getToken());
        assertEquals(user.id, QfqInnerEventUtil.getMemberId());

        QfqInnerEventUtil.eventStatistics("AppInit", "module_success");
        // The event is uploaded asynchronously; the looper runs until the server has received one
        // with this name, this value and the user's id.
        waitFor(() -> server.received.stream().anyMatch(e ->
                "AppInit".equals(e.optString("name")) && "module_success".equals(e.optString("value"))
                        && user.id.equals(e.optString("userId"))));
    }

    @Test
    public void nativeEventAnswersEachFunctionThroughAppActions() throws Exception {
        QfqNativeEvent event = new QfqNativeEvent(activity);
        List<String> answers = new ArrayList<>();
        // Each action answers through the callback, but writeData answers nothing, so these five
        // calls give four answers.
        event.handleAction("writeData", new JSONObject().put("arg1", "k").put("arg2", "v"), answers::add);
        event.handleAction("readData", new JSONObject().put("arg1", "k"), answers::add);
        event.handleAction("sign", new JSONObject().put("arg1", "x"), answers::add);
        event.handleAction("getToken", new JSONObject(), answers::add);
        event.handleAction("getMemberId", new JSONObject(), answers::add);
        assertEquals(List.of("v", md5("x" + "s3cret"), user.token, user.id), answers);

        String[] wx = new String[2];
        // openWechatMicrApp hands its two arguments to this listener as user name and path.
        QfqAdSdk.getUserManager().setWxBindListener((userName, path) -> {
            wx[0] = userName;
            wx[1] = path;
        });
        event.handleAction("openWechatMicrApp", new JSONObject().put("arg1", "gh_1").put("arg2", "pages/a"), answers::add);
        assertEquals("gh_1", wx[0]);
        assertEquals("pages/a", wx[1]);

        event.handleAction("openInnerUrl", new JSONObject().put("arg1", "https://site.example/a").put("arg2", "A"), answers::add);
        // openInnerUrl starts a page with the URL as the Intent data.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://site.example/a", page.getDataString());

        // The SDK's start set up the XQ pages with the manifest's app id.
        assertEquals("powermaster-xq-app", XQConfigManager.getXQAppID());
        // openXqActivity takes no arguments and starts XQWebActivity.
        event.handleAction("openXqActivity", new JSONObject(), answers::add);
        assertEquals(XQWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckAnswersWithTheServersRelease() {
        // The server offers this release, and the check passes its version and apk link through
        // unchanged.
        server.settings.latestVersionCode = 5;
        server.settings.latestVersion = "2.0";
        server.settings.latestApk = "https://dl.example/saver-2.0.apk";
        QfqUpdateInfoModel[] info = new QfqUpdateInfoModel[1];
        // The result arrives in a callback after the request, so the test waits for it.
        QfqSdkInnerApi.getUpdateManager().checkAppUpdateInfo(result -> info[0] = result);
        waitFor(() -> info[0] != null);
        assertEquals("2.0", info[0].getVersion());
        assertEquals("https://dl.example/saver-2.0.apk", info[0].getApk());
    }
}
