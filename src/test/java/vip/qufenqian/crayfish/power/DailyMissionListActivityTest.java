/*
 * Drives the daily mission list against a signed-in test server. Switching saving mode on through
 * PowerSaverManager makes the server count one mission as done, and the test waits for that before
 * it builds the activity. It then reads each row's action text by the row's title, before and
 * after the claim. The claim must show the reward popup, add 100 coins to the server's user and
 * turn the button's text into "已领取".
 */
package vip.qufenqian.crayfish.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.power.PowerSaverManager;
import app.power.PowerSavingTestSupport;
import vip.qfq.sdk.ad.SdkTestSupport;
import vip.qufenqian.powermaster.R;

@RunWith(RobolectricTestRunner.class)
public class DailyMissionListActivityTest extends SdkTestSupport {

    /**
     * Null until the test has built the activity, so action() can only be called after that.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Assigns the server field inherited from SdkTestSupport, which the test later reads
        // through user(server).
        server = PowerSavingTestSupport.startSignedIn();
    }

    private TextView action(String title) {
        // Looks up a row's action text by its title. The list is measured at 1080 wide and at most
        // 1920 tall, then laid out, because a RecyclerView has no child views until layout. Only
        // rows that were laid out are searched, and a title that is not found gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView titleView = row.findViewById(R.id.titleTv);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return row.findViewById(R.id.moreTv);
            }
        }
        return null;
    }

    @Test
    public void completedMissionIsClaimedAfterItsVideoAndTheListRefreshes() throws Exception {
        // Enabling saving mode completes mission 1 on the server.
        PowerSaverManager.INSTANCE.loadMissions();
        // Waits for the first load so that the completion check below reads a list and not null.
        PowerSavingTestSupport.waitFor(() -> PowerSaverManager.INSTANCE.missionsLiveData.getValue() != null);
        PowerSaverManager.INSTANCE.setPowerSaving(true);
        PowerSavingTestSupport.waitFor(() -> PowerSaverManager.INSTANCE.missionsLiveData.getValue() != null
                && PowerSaverManager.INSTANCE.missionsLiveData.getValue().get(0).completionCount == 1);
        DailyMissionListActivity activity = Robolectric.buildActivity(DailyMissionListActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_mission_list);
        // The header and the server's three missions.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("0/1", action("手机降温").getText().toString());
        TextView claim = action("开启省电模式");
        assertEquals("领取金币", claim.getText().toString());

        claim.performClick();
        // Polled because the popup appears only after the claim's asynchronous work returns.
        PowerSavingTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("100", ((TextView) popup.findViewById(vip.qfq.sdk.R.id.qfq_reward_count)).getText().toString());
        assertEquals(100, user(server).coin);
        // The refresh is asynchronous too. action() lays the list out again on each poll, so
        // rebound rows are seen.
        PowerSavingTestSupport.waitFor(() -> "已领取".contentEquals(action("开启省电模式").getText()));
    }
}
