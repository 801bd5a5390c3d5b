/*
 * Drives the first-launch privacy flow through AppScreens. The splash starts QfqPrivacyActivity
 * for a result; the test opens the page from that intent, clicks its buttons and hands the result
 * back to the splash by hand. Agreeing returns RESULT_OK and sets HAS_SHOW_PRIVACY, so later
 * launches go straight to the permission request. With agreement required, the first refusal only
 * swaps in a second notice and the second closes the page, the splash and the main screen; when
 * agreement is optional, one refusal counts as agreeing.
 */
package vip.qfq.component.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppScreens;
import app.util.PrefsUtil;
import vip.qfq.component.sdk.QfqManager;

/**
 * The privacy page a first launch shows over the splash, and what agreeing and refusing lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class QfqPrivacyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void defaultSplashConfig() {
        // A default config is installed for every test because configLiveData lives on the
        // singleton and another test may have changed it. The refuse-twice test relies on this
        // default requiring agreement.
        QfqSplashManager.getInstance().configLiveData.setValue(new QfqSplashConfig());
    }

    @After
    public void closeScreens() {
        // Closing the screens and clearing both singletons' callbacks and the splash timer keeps a
        // pending timeout or callback from firing into the next test.
        AppScreens.closeAll();
        QfqManager.getInstance().callbacks.clear();
        QfqSplashManager.getInstance().callbacks.clear();
        QfqSplashManager.getInstance().cancelTimer();
    }

    @Test
    public void firstLaunchShowsPrivacyAndAgreeingGoesOnAndIsRemembered() {
        QfqSplashActivity splash = AppScreens.open(QfqSplashActivity.class);
        // The splash starts the page for a result, so the shadow records it among for-result
        // starts rather than plain ones.
        ShadowActivity.IntentForResult shown = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(QfqPrivacyActivity.class.getName(), shown.intent.getComponent().getClassName());

        QfqPrivacyActivity privacy = AppScreens.open(QfqPrivacyActivity.class, shown.intent).get();
        privacy.tvPositive.performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());

        // The splash goes on to the permission request.
        shadowOf(splash).receiveResult(shown.intent, Activity.RESULT_OK, null);
        // Robolectric does not deliver activity results itself, so receiveResult hands RESULT_OK
        // back. The request code checked is the same one QfqSplashActivityTest passes to
        // onRequestPermissionsResult.
        assertEquals(70, shadowOf(splash).getLastRequestedPermission().requestCode);

        // The next launch skips the page and asks for the permissions at once.
        QfqSplashActivity next = AppScreens.open(QfqSplashActivity.class);
        // The agreement is now stored, so a fresh splash requests permissions without starting the
        // privacy page first.
        assertNotNull(shadowOf(next).getLastRequestedPermission());
    }

    @Test
    public void refusingTwiceExitsWhenAgreeingIsRequired() throws Exception {
        // Starting from the launched main activity gives a main screen that the refusal must close
        // as well.
        Activity main = AppScreens.launchApp().get();
        QfqSplashActivity splash = (QfqSplashActivity) AppScreens.openStarted(main).get();
        ShadowActivity.IntentForResult shown = shadowOf(splash).getNextStartedActivityForResult();
        QfqPrivacyActivity privacy = AppScreens.open(QfqPrivacyActivity.class, shown.intent).get();

        // Under the default config the first refusal keeps the page open and replaces its title
        // and content with a second notice.
        privacy.tvNegative.performClick();
        assertFalse(privacy.isFinishing());
        assertEquals("温馨提示", privacy.tvTitle.getText().toString());
        Spanned content = (Spanned) privacy.tvContent.getText();
        List<String> links = new ArrayList<>();
        // Collects the text under each ClickableSpan; the assertion expects both agreements to
        // stay linked in the second notice, in that order.
        for (ClickableSpan link : content.getSpans(0, content.length(), ClickableSpan.class)) {
            links.add(content.subSequence(content.getSpanStart(link), content.getSpanEnd(link)).toString());
        }
        assertEquals(Arrays.asList("《隐私政策》", "《用户服务协议》"), links);

        // The second refusal ends the page with RESULT_CANCELED.
        privacy.tvNegative.performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(privacy).getResultCode());

        // The splash closes and tells the main screen, which closes too.
        shadowOf(splash).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
        // The main screen closes only after queued main-thread work runs, so the looper is idled
        // before checking it.
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        // A refusal stores nothing, so the privacy page would show again on the next launch.
        assertFalse(PrefsUtil.getBoolean(app, "HAS_SHOW_PRIVACY"));
    }

    @Test
    public void refusingOnceCountsAsAgreeingWhenAgreeingIsOptional() {
        QfqSplashConfig config = new QfqSplashConfig();
        config.setMustAgreeProtocol(false);
        QfqSplashManager.getInstance().configLiveData.setValue(config);

        // Opened directly, without a splash, because only the page's own result and the stored
        // flag are checked.
        QfqPrivacyActivity privacy = AppScreens.open(QfqPrivacyActivity.class);
        privacy.tvNegative.performClick();

        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        // One refusal stores the same flag that agreeing does.
        assertTrue(PrefsUtil.getBoolean(app, "HAS_SHOW_PRIVACY"));
    }
}
