/*
 * Walks the sleep mode of the super power saver screen. Tapping the night tab's more icon opens a
 * confirm dialog. Confirming without the write-settings app op opens the system permission screen
 * and keeps the dialog open. Confirming with the app op applies manual brightness 25 and a 15000
 * ms screen-off timeout, then opens the success page with the mode's title. It also switches the
 * tab icon to the chosen drawable and finishes the screen.
 */
package vip.qufenqian.crayfish.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import vip.qufenqian.powermaster.R;

@RunWith(RobolectricTestRunner.class)
public class SuperPowerSaverFragmentTest {

    @Test
    public void modeAsksForWriteSettingsPermissionThenAppliesItsSettingsAndOpensTheSuccessPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SuperPowerSaverActivity activity = Robolectric.buildActivity(SuperPowerSaverActivity.class).setup().get();
        ImageView nightMore = activity.findViewById(R.id.tabNight).findViewById(R.id.moreIv);
        nightMore.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("睡眠模式", ((TextView) dialog.findViewById(R.id.titleTv)).getText().toString());

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED makes the permission check fail, so the confirm must ask for the permission
        // and leave the settings untouched.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        dialog.findViewById(R.id.positiveButton).performClick();
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, permission.getAction());
        // The dialog stays open so the user can confirm again once the permission is granted.
        assertTrue(dialog.isShowing());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        dialog.findViewById(R.id.positiveButton).performClick();
        // Idles so that work posted by the confirm has run before the dialog and the settings are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        ContentResolver resolver = app.getContentResolver();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(25, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        // 15000 ms is a 15-second screen-off timeout.
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperPowerSaverSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("睡眠模式", success.getStringExtra("title"));
        // The icon swap is checked through the resource the drawable was created from.
        assertEquals(R.drawable.battery_btn_super_power_saver_yes, shadowOf(nightMore.getDrawable()).getCreatedFromResId());
        assertTrue(activity.isFinishing());
    }
}
