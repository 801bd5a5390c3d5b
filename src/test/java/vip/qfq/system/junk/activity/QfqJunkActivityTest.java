/*
 * Covers the junk clean screens. The first test lays out files under the shadowed external storage
 * plus a cache table row, and lets the junk screen scan them. It then unticks one folder and
 * follows the clean through the clean screen to the success screen, checking sizes as they are
 * summed and shown. The second test closes the clean screen during its countdown and checks
 * nothing further starts. The third refuses storage permission through the tips dialog. The
 * battery monitor singleton is emptied of its ad host and requester before each test.
 */
package vip.qfq.system.junk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.qfq.sdk.ad.SdkTestSupport.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.cache.CacheDatabase;
import app.core.battery.BatteryMonitor;
import vip.qfq.system.QfqSuccessActivity;
import vip.qfq.system.R;

@RunWith(RobolectricTestRunner.class)
public class QfqJunkActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BatteryMonitor.getInstance().setAdHost(null);
        BatteryMonitor.getInstance().setJsonRequester(null);
    }

    private static File cacheDir(String pkg) {
        // The per-package cache folder under the shadowed external storage: Android/data/, then
        // the package name, then /cache.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache");
    }

    private static void write(File file, int bytes) throws IOException {
        // Creates missing parents so nested paths such as sub/c.bin can be written; the file then
        // holds the given number of zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void scanListsCacheFoldersUntickingUpdatesTotalAndCleanDeletesTickedOnes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.junk";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        File keptFile = new File(cacheDir(app.getPackageName()), "a.bin");
        // 3000 bytes in this app's own Android/data cache folder, one of the two listed junk
        // items.
        write(keptFile, 3000);
        // The cache table names this package's folder, so its Android/data folder is not looked at.
        CacheDatabase database = CacheDatabase.open(app);
        database.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO cache (package, cn_name, en_name, filepath) VALUES (?, ?, ?, ?)",
                new Object[]{other.packageName, "示例", "Example", "/example/junk/cache"});
        database.close();
        // These 700 bytes appear in no total below: 8.8 KB comes from 3000 + 5000 + 1000 alone.
        write(new File(cacheDir(other.packageName), "ignored.bin"), 700);
        File cleanedDir = new File(Environment.getExternalStorageDirectory(), "example/junk/cache");
        write(new File(cleanedDir, "b.bin"), 5000);
        // A file in a subfolder counts too, so this folder's size is 5000 + 1000 = 6000 bytes.
        write(new File(cleanedDir, "sub/c.bin"), 1000);

        QfqJunkActivity junk = Robolectric.buildActivity(QfqJunkActivity.class,
                new Intent(app, QfqJunkActivity.class).putExtra("REWARD_COIN", 0)).setup().get();
        waitFor(() -> junk.clearButton.getVisibility() == View.VISIBLE, 0);

        assertEquals(2, junk.junkItems.size());
        // 3000 + 6000 = 9000 bytes, and 9000 / 1024 ≈ 8.79, shown as 8.8 KB.
        assertEquals("8.8", junk.romValueView.getText().toString());
        assertEquals("KB", junk.romUnitView.getText().toString());

        RecyclerView list = junk.findViewById(R.id.lv_app_list);
        // Measuring and laying out the list makes it create the row views; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The two items may come in either order, so the kept folder's position is found by its
        // path.
        int keptIndex = junk.junkItems.get(0).getPath().equals(keptFile.getParent()) ? 0 : 1;
        View row = list.findViewHolderForAdapterPosition(keptIndex).itemView;
        // 3000 / 1024 ≈ 2.93, shown as 2.9 KB.
        assertEquals("2.9 KB", ((TextView) row.findViewById(R.id.tv_memory)).getText().toString());
        CheckBox box = row.findViewById(R.id.cb_finish);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();

        // Unticking leaves 6000 bytes (6000 / 1024 ≈ 5.86, shown as 5.9) and one ticked item.
        assertEquals("5.9", junk.romValueView.getText().toString());
        assertEquals("1", junk.boostCountView.getText().toString());

        junk.clearButton.performClick();
        Intent cleanIntent = shadowOf(junk).getNextStartedActivity();
        assertEquals(QfqCleanRomActivity.class.getName(), cleanIntent.getComponent().getClassName());
        // Only the ticked folder's absolute path is passed on, with its 6000 bytes as the total.
        assertEquals(new ArrayList<>(Collections.singletonList(cleanedDir.getAbsolutePath())),
                cleanIntent.getStringArrayListExtra("SELECTED_JUNK_PATH"));
        assertEquals(6000L, cleanIntent.getLongExtra("TOTAL_JUNK_FILE_SIZE", 0));

        QfqCleanRomActivity clean = Robolectric.buildActivity(QfqCleanRomActivity.class, cleanIntent).setup().get();
        // The ticked folder is already deleted once the countdown animator exists, and the
        // unticked one is untouched.
        waitFor(() -> clean.countdownAnimator != null, 0);
        assertFalse(cleanedDir.exists());
        assertTrue(keptFile.exists());

        // Ten seconds of looper time lets the countdown finish and the success screen start.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Intent success = shadowOf(clean).getNextStartedActivity();
        assertEquals(QfqSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("垃圾清理", success.getStringExtra("TITLE"));
        assertTrue(clean.isFinishing());
    }

    @Test
    public void cleanScreenClosedDuringItsCountdownShowsNothingMore() {
        // Frames only as the clock moves, so the countdown is still running when the screen closes.
        // The clock moves in steps while waiting, as a pending frame holds back the clean's report.
        ShadowChoreographer.setPaused(true);
        // Only a total size is passed, with no selected paths.
        ActivityController<QfqCleanRomActivity> controller = Robolectric.buildActivity(QfqCleanRomActivity.class,
                new Intent(app, QfqCleanRomActivity.class).putExtra("TOTAL_JUNK_FILE_SIZE", 6000L)).setup();
        QfqCleanRomActivity clean = controller.get();
        waitFor(() -> clean.countdownAnimator != null);
        assertTrue(clean.countdownAnimator.isRunning());

        // The screen closes while the countdown runs; ten seconds later no success screen may have
        // been started.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertNull(shadowOf(clean).getNextStartedActivity());
    }

    @Test
    public void withoutStoragePermissionTheTipsDialogAsksAndARefusalClosesTheScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        QfqJunkActivity junk = Robolectric.buildActivity(QfqJunkActivity.class).setup().get();
        assertTrue(junk.tipsDialog.isShowing());

        // The tips dialog's button asks for storage permission, write permission first, and
        // dismisses the dialog.
        junk.tipsDialog.findViewById(R.id.btn_clean).performClick();
        String[] asked = shadowOf(junk).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        assertFalse(junk.tipsDialog.isShowing());

        // Reporting both permissions refused makes the junk screen finish.
        junk.onRequestPermissionsResult(0, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(junk.isFinishing());
    }
}
