/*
 * Opens the SDK's inner ad screens from an AdConfigFixture config, with no server: a pop window
 * built from a JSON model, the lock-screen activity started through an alarm, and a dialog closed
 * by its manager. Each screen is reached the way the SDK starts it, by capturing the Intent or
 * alarm it scheduled and building the activity from that. The main looper is idled so the feed ad
 * has rendered before the views are read.
 */
package vip.qfq.sdk.ad.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqDialogManager;
import vip.qfq.sdk.ad.activity.QfqNormalActivity;
import vip.qfq.sdk.ad.activity.pop.QfqPopActivity;
import vip.qfq.sdk.ad.impl.AdConfigFixture;
import vip.qfq.sdk.ad.model.deliver.QfqPopWindowModel;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /**
     * The container's first child, read as the rendered ad's TextView.
     */
    private static String adText(Activity screen, int containerId) {
        return ((TextView) ((ViewGroup) screen.findViewById(containerId)).getChildAt(0)).getText().toString();
    }

    @Test
    public void popWindowShowsTheModelWithItsFeedAd() {
        // The entry's code matches the adCode in the JSON, so the pop window finds its feed ad.
        AdConfigFixture.load(AdConfigFixture.entry("pop_feed", "csj_un", "9201", 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QfqInnerEventUtil.openExpPopDialog(activity, "https://page.example/task",
                "{\"title\":\"任务奖励\",\"rewardCount\":\"50\",\"rewardUnit\":\"金币\",\"adCode\":\"pop_feed\"}");
        // openExpPopDialog only starts an activity; the test builds QfqPopActivity from that
        // Intent itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        QfqPopActivity pop = Robolectric.buildActivity(QfqPopActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        // The opening URL travels inside the serializable model extra.
        assertEquals("https://page.example/task",
                ((QfqPopWindowModel) started.getSerializableExtra("ext_popwindow_model")).fromUrl);
        // The reward text joins rewardCount and rewardUnit, "50" + "金币".
        assertEquals("50金币", ((TextView) pop.findViewById(R.id.qfq_pop_reward)).getText().toString());
        assertEquals("Ad", adText(pop, R.id.qfq_pop_ad_container));
    }

    @Test
    public void lockScreenAdCountsEachOpening() {
        AdConfigFixture.load(AdConfigFixture.entry(QfqNormalActivity.AD_CODE, "csj_un", "9202", 0));
        Application app = RuntimeEnvironment.getApplication();
        // The lock screen is not started at once: an alarm is scheduled, and the saved Intent of
        // its PendingIntent starts the activity.
        QfqInnerEventUtil.startNormalActivity(app);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent intent = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
        QfqNormalActivity screen = Robolectric.buildActivity(QfqNormalActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // Each opening increments the NORMAL_COUNT counter in the default MMKV, so one opening
        // reads 1.
        assertEquals(1, MMKV.defaultMMKV().decodeInt("NORMAL_COUNT"));
        assertEquals("Ad", adText(screen, R.id.qfq_normal_ad_container));
    }

    @Test
    public void managerDestroyClosesItsPopups() {
        // Loads no ad entries; the popup needs none.
        AdConfigFixture.load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        QfqDialogManager manager = QfqInnerEventUtil.createDialogManager();
        // Opens a type 0 popup from JSON whose listener records button data and closes, so any
        // report would show up in events.
        manager.openDialogWithType(activity, 0, "{\"title\":\"获得奖励\",\"hasReward\":1,\"rewardCount\":\"+20\","
                + "\"rewardUnit\":\"金币\",\"closeButton\":{\"visible\":1,\"time\":3,\"data\":\"inherit\"}}",
                new QfqDialogManager.QfqDialogListener() {
                    @Override
                    public void onDialogButtonClick(String dialogId, String buttonData) {
                        events.add(buttonData);
                    }

                    @Override
                    public void onDialogClose() {
                        events.add("close");
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closes the open popups; idling lets the dismissal run.
        manager.onManagerDestroy();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // Closed by id, not by its own buttons: no close is reported.
        assertEquals(Collections.emptyList(), events);
    }
}
