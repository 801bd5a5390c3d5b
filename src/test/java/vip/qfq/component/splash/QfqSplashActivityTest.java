/*
 * Covers the splash once privacy is agreed. On open it requests storage permissions; the test then
 * calls onRequestPermissionsResult by hand with every permission denied. When the config needs
 * permissions, the splash shows its permission dialog; otherwise it goes on to start the SDK. The
 * dialog's positive button asks again while a rationale is due and opens the app's settings once
 * it is not; the negative button finishes and broadcasts EXIT_APP. A failed SDK start shows a tip
 * that a tap retries, and each test starts with a running server, no ad config and a default
 * splash config.
 */
package vip.qfq.component.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.AppScreens;
import app.util.PrefsUtil;
import backend.BackendServer;
import vip.qfq.component.R;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * The splash after the privacy page: the permission request and its dialog, and the SDK start
 * with its retry.
 */
@RunWith(RobolectricTestRunner.class)
public class QfqSplashActivityTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreedToPrivacy() throws Exception {
        // A fresh server for each test; tests that need a failed start stop it, and closeScreens
        // stops it again.
        server = new BackendServer().start();
        // The SDK as the app started it, without a config an earlier test loaded.
        QfqAdSdkCore.getInstance().adConfig = null;
        // Marks the privacy page as agreed, so the splash skips it and asks for permissions at
        // once.
        PrefsUtil.putBoolean(app, "HAS_SHOW_PRIVACY", true);
        QfqSplashManager.getInstance().configLiveData.setValue(new QfqSplashConfig());
    }

    @After
    public void closeScreens() {
        server.stop();
        AppScreens.closeAll();
        QfqManager.getInstance().callbacks.clear();
        QfqSplashManager.getInstance().callbacks.clear();
        QfqSplashManager.getInstance().cancelTimer();
    }

    @Test
    public void deniedPermissionsShowTheDialogWhenTheyAreNeeded() {
        QfqSplashConfig config = new QfqSplashConfig();
        config.setNeedPermission(true);
        QfqSplashManager.getInstance().configLiveData.setValue(config);
        QfqSplashActivity splash = AppScreens.open(QfqSplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        String[] permissions = asked.requestedPermissions;
        // One result per requested permission, all denied, in the order they were requested.
        int[] denied = new int[permissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // Denied once: the dialog's button asks again.
        setRationale(permissions, true);
        // With a rationale due, the denial is treated as one that can be asked again.
        splash.onRequestPermissionsResult(70, permissions, denied);
        clickDialogButton(splash, R.id.tv_positive);
        // A new PermissionsRequest object shows that the button issued a second request rather
        // than leaving the first in place.
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());

        // Denied for good: the button opens the app's settings.
        setRationale(permissions, false);
        // A denial with no rationale is the refused-for-good case, so the same button now leads to
        // settings instead.
        splash.onRequestPermissionsResult(70, permissions, denied);
        // Earlier starts are cleared so the next started activity read is the one this click
        // opens.
        shadowOf(app).clearNextStartedActivities();
        clickDialogButton(splash, R.id.tv_positive);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this package through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // The other button leaves the app.
        splash.onRequestPermissionsResult(70, permissions, denied);
        // The third denial above shows the dialog again, so its other button can be tried; that
        // button finishes the splash.
        clickDialogButton(splash, R.id.tv_negative);
        assertTrue(splash.isFinishing());
        // The exit is announced as a broadcast, found by its EXIT_APP action among everything the
        // application sent.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "EXIT_APP".equals(i.getAction())));
    }

    @Test
    public void neededPermissionsRefusedForGoodAreAskedForAgainOnTheNextStart() {
        QfqSplashConfig config = new QfqSplashConfig();
        config.setNeedPermission(true);
        QfqSplashManager.getInstance().configLiveData.setValue(config);
        // Asked on an earlier start and refused for good: no rationale shows.
        PrefsUtil.putBoolean(app, "request_storage_permission", true);

        // The flag stored on an earlier start does not stop a new request when the config needs
        // permissions.
        QfqSplashActivity splash = AppScreens.open(QfqSplashActivity.class);

        assertNotNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void deniedPermissionsAreOnlyReportedWhenNotNeeded() {
        // The default config does not need permissions, so the denials lead on without a dialog.
        QfqSplashActivity splash = AppScreens.open(QfqSplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        splash.onRequestPermissionsResult(70, asked.requestedPermissions, denied);

        // The dialog was never created, so the field stays null.
        assertNull(splash.permissionDialog);
        // The SDK starts against the server and the splash ends.
        assertTrue(AppScreens.idleUntil(splash::isFinishing));
    }

    @Test
    public void initFailureShowsTheRetryTipAndATapRetries() throws Exception {
        // The server is down before the splash opens, so the first SDK start fails.
        server.stop();
        // Granted so the splash goes straight to starting the SDK instead of handling a denial.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        QfqSplashActivity splash = AppScreens.open(QfqSplashActivity.class);
        TextView tip = splash.findViewById(R.id.tipTv);
        // The tip turns visible once the failed start is reported.
        assertTrue(AppScreens.idleUntil(() -> tip.getVisibility() == View.VISIBLE));
        AppScreens.settle();
        assertEquals("如加载异常, 点击屏幕重试", tip.getText().toString());

        // A tap more than 0.8 s after the last start tries again.
        server.start();
        // The server is back up first, so the retry the tap triggers can succeed; the tip shows
        // the in-progress text at once, before any looper work.
        splash.splashContainer.performClick();
        assertEquals("初始化中...", tip.getText().toString());

        // The tip hides after the retried start succeeds, and the splash then finishes.
        assertTrue(AppScreens.idleUntil(() -> tip.getVisibility() == View.GONE));
        assertTrue(AppScreens.idleUntil(splash::isFinishing));
    }

    /**
     * Sets what the package manager reports for shouldShowRequestPermissionRationale on each
     * permission, which decides how the dialog's positive button responds to a denial.
     */
    private void setRationale(String[] permissions, boolean show) {
        for (String permission : permissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    private static void clickDialogButton(QfqSplashActivity splash, int id) {
        // Idled before the click so the dialog the denial posted is showing, and after it so the
        // click's effects have run before the caller asserts.
        ShadowLooper.idleMainLooper();
        assertTrue(splash.permissionDialog.getDialog().isShowing());
        splash.permissionDialog.getDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
