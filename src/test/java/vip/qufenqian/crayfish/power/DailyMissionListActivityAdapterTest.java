/*
 * Binds a mixed list into DailyMissionListActivityAdapter: three mission rows, one per state, and
 * a no-data row. The test lays out the RecyclerView so all four rows exist as children in adapter
 * order. It checks each row's button text, then clicks every mission button to see which ones
 * reach the reward listener.
 */
package vip.qufenqian.crayfish.power;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vip.qufenqian.crayfish.entities.common.NoDataModel;
import vip.qufenqian.crayfish.entities.power.DailyMissionListModel;
import vip.qufenqian.powermaster.R;

/**
 * Mission rows and the empty row bind through the adapter; only a completed, unclaimed mission
 * reports its reward.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyMissionListActivityAdapterTest {

    @Test
    public void missionRowsAndEmptyRowBind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> rewarded = new ArrayList<>();
        DailyMissionListActivityAdapter adapter = new DailyMissionListActivityAdapter(null);
        // Records only the mission id of each reported reward.
        adapter.setRewardListener((missionId, coin) -> rewarded.add(missionId));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        NoDataModel empty = new NoDataModel();
        empty.text = "no missions";
        // Missions 3, 4 and 5 are 2 of 3 done with status 0, 5 of 5 done with status 0, and 5 of 5
        // done with status 2; the no-data row comes last.
        adapter.replaceData(Arrays.<MultiItemEntity>asList(mission(3, 2, 3, 0), mission(4, 5, 5, 0), mission(5, 5, 5, 2), empty));
        // Tall enough for all four rows, so each child index equals its adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        TextView inProgress = list.getChildAt(0).findViewById(R.id.moreTv);
        TextView claimable = list.getChildAt(1).findViewById(R.id.moreTv);
        TextView claimed = list.getChildAt(2).findViewById(R.id.moreTv);
        assertEquals("2/3", inProgress.getText().toString());
        assertEquals("领取金币", claimable.getText().toString());
        assertEquals("已领取", claimed.getText().toString());
        assertEquals("mission 4", ((TextView) list.getChildAt(1).findViewById(R.id.titleTv)).getText().toString());
        // The no-data row's whole view is the TextView holding its text.
        assertEquals("no missions", ((TextView) list.getChildAt(3)).getText().toString());

        // Of the three clicks, only mission 4 (complete with status 0) may report; the in-progress
        // row and the status-2 row stay silent.
        inProgress.performClick();
        claimed.performClick();
        claimable.performClick();
        assertEquals(Arrays.asList(4), rewarded);
    }

    private static DailyMissionListModel.MissionItemModel mission(int id, int done, int needed, int status) {
        // Builds a mission whose coin is 10 × id and whose progress text reads done/needed.
        DailyMissionListModel.MissionItemModel model = new DailyMissionListModel.MissionItemModel();
        model.missionId = id;
        model.title = "mission " + id;
        model.coin = 10 * id;
        model.completionCount = done;
        model.needTheNumber = needed;
        model.status = status;
        return model;
    }
}
