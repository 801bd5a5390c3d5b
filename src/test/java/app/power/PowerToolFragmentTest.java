/*
 * Checks the tools tab that PowerToolFragment builds. It verifies the on-screen order of group and
 * row titles, that each tool row starts its activity, and, on a taller screen, that the
 * limited-task list at the bottom shows its rows and opens a web page. Both tests host the
 * fragment in a bare AppCompatActivity and read started intents from the activity's Robolectric
 * shadow.
 */
package app.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ActivityNav;
import app.web.WebPageActivity;
import vip.qfq.system.boost.activity.QfqScanRamActivity;
import vip.qfq.system.junk.activity.QfqJunkActivity;
import vip.qufenqian.crayfish.power.BatteryCoolDownActivity;
import vip.qufenqian.crayfish.power.BatteryHealthyActivity;
import vip.qufenqian.crayfish.power.SuperPowerSaverActivity;
import vip.qufenqian.crayfish.view.LimitTaskListView;
import vip.qufenqian.powermaster.R;

@RunWith(RobolectricTestRunner.class)
public class PowerToolFragmentTest {

    /**
     * Walks the view tree depth first and collects every titleTv in layout order. It skips the
     * inside of a LimitTaskListView, because task rows reuse the titleTv id and would otherwise be
     * mixed into the tool titles.
     */
    private static void collectTitles(View view, List<TextView> out) {
        if (view.getId() == R.id.titleTv) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup && !(view instanceof LimitTaskListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void toolsTabListsItsGroupsAndEachRowOpensItsScreen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PowerToolFragment fragment = PowerToolFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its views exist before findView runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ViewGroup content = fragment.findView(R.id.contentPnl);
        List<TextView> titleViews = new ArrayList<>();
        collectTitles(content, titleViews);
        List<String> titles = new ArrayList<>();
        for (TextView tv : titleViews) {
            titles.add(tv.getText().toString());
        }
        // Group headings and row titles are expected interleaved, exactly as they appear from top
        // to bottom.
        assertEquals(Arrays.asList("推荐工具", "手机降温", "电池维护", "电池保养", "超级省电",
                "手机维护", "手机加速", "手机瘦身", "限期活动", "现金红包", "幸运大转盘"), titles);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof LimitTaskListView);

        Map<String, Class<?>> targets = new LinkedHashMap<>();
        targets.put("手机降温", BatteryCoolDownActivity.class);
        targets.put("电池保养", BatteryHealthyActivity.class);
        targets.put("超级省电", SuperPowerSaverActivity.class);
        targets.put("手机加速", QfqScanRamActivity.class);
        targets.put("手机瘦身", QfqJunkActivity.class);
        for (Map.Entry<String, Class<?>> target : targets.entrySet()) {
            // indexOf in titles finds the matching TextView because both lists were filled in the
            // same order.
            TextView title = titleViews.get(titles.indexOf(target.getKey()));
            // The row is the title's card: the item layout's root.
            ((View) title.getParent().getParent()).performClick();
            // Idling lets a click handler that posts its navigation finish before the started
            // intent is read.
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The row label is the assertion message, so a failure names the row that opened the
            // wrong screen.
            assertEquals(target.getKey(), target.getValue().getName(), started.getComponent().getClassName());
        }
    }

    /** On a screen with some room left below the tools, but less than the tasks need. */
    @Test
    @Config(qualifiers = "h900dp")
    public void limitedTasksShowEveryRowBelowTheToolsAndARowOpensItsPage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PowerToolFragment fragment = PowerToolFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work posted during the first layout before the task list is inspected.
        ShadowLooper.idleMainLooper();

        ViewGroup content = fragment.findView(R.id.contentPnl);
        LimitTaskListView tasks = (LimitTaskListView) content.getChildAt(content.getChildCount() - 1);
        List<String> titles = new ArrayList<>();
        // Child 0 is left out of the title check; children 1 to 4 carry the four task titles.
        for (int i = 1; i < tasks.getChildCount(); i++) {
            titles.add(((TextView) tasks.getChildAt(i).findViewById(R.id.titleTv)).getText().toString());
        }
        assertEquals(Arrays.asList("天降红包", "领福利礼包", "幸运砸金蛋", "每日领红包"), titles);

        // The click on child 4 is checked against entry 4 of tasks.tasks, so the test relies on
        // child and entry indices lining up.
        tasks.getChildAt(4).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(tasks.tasks.get(4).url, started.getStringExtra(ActivityNav.EXTRA_URL));
    }
}
