/*
 * Binds the mission list, choosing the layout by item type: 10011 for the NoDataModel placeholder
 * and 0 for MissionItemModel rows. Each mission row gets an icon chosen by mission id, a title, a
 * coloured coin reward, and an action button whose text and background follow the mission's status
 * and progress. A tap forwards to rewardListener and tracks getAward only for a mission that is
 * complete and not yet claimed.
 */
package vip.qufenqian.crayfish.power;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.inner.QfqSensorsUtil;
import vip.qufenqian.crayfish.entities.common.NoDataModel;
import vip.qufenqian.crayfish.entities.power.DailyMissionListModel;
import vip.qufenqian.powermaster.R;

public class DailyMissionListActivityAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public DailyMissionListActivity.MissionRewardListener rewardListener;

    public DailyMissionListActivityAdapter(List<MultiItemEntity> data) {
        super(data);
        // These type codes must match each entity's getItemType, because convert casts the item
        // based on them.
        addItemType(10011, R.layout.view_nodata);
        addItemType(0, R.layout.battery_layout_daily_mission_item);
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 10011:
                ((TextView) helper.itemView).setText(((NoDataModel) item).text);
                break;
            case 0:
                bindMissionItem(helper, (DailyMissionListModel.MissionItemModel) item);
                break;
            default:
                break;
        }
    }

    public final void bindMissionItem(BaseViewHolder helper, final DailyMissionListModel.MissionItemModel model) {
        int imageResId;
        // Mission ids 3, 4 and 5 have their own icons; every other id uses the normal icon.
        switch (model.missionId) {
            case 3:
                imageResId = R.drawable.battery_icon_daily_mission_type_jiangwen;
                break;
            case 4:
                imageResId = R.drawable.battery_icon_daily_mission_type_dazhuanpan;
                break;
            case 5:
                imageResId = R.drawable.battery_icon_daily_mission_type_chouquhongbao;
                break;
            default:
                imageResId = R.drawable.battery_icon_daily_mission_type_normal;
                break;
        }
        helper.setImageResource(R.id.imageIv, imageResId);
        helper.setText(R.id.titleTv, model.title);
        SpannableStringBuilder coinSpan = new SpannableStringBuilder("奖励 " + model.coin);
        // Colours from index 3 to the end, which is the coin number after the three-character "奖励
        // ". For example, coin 50 colours "50".
        coinSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA811")), 3, coinSpan.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.descTv, coinSpan);
        final TextView actionView = helper.getView(R.id.moreTv);
        String actionText;
        int actionBgResId;
        // Status 2 is checked first, so a claimed mission reads 已领取 even when its count meets the
        // target. An unfinished mission shows its progress, such as "1/3".
        if (model.status == 2) {
            actionText = "已领取";
            actionBgResId = R.drawable.battery_btn_daily_mission_not_finished;
        } else if (model.completionCount >= model.needTheNumber) {
            actionText = "领取金币";
            actionBgResId = R.drawable.battery_btn_daily_mission_finished;
        } else {
            actionText = model.completionCount + "/" + model.needTheNumber;
            actionBgResId = R.drawable.battery_btn_daily_mission_not_finished;
        }
        actionView.setText(actionText);
        actionView.setBackgroundResource(actionBgResId);
        // The click repeats the label's checks, so only a complete, unclaimed mission reaches the
        // listener. The analytics click is recorded on every tap.
        actionView.setOnClickListener(v -> {
            if (model.status != 2) {
                if (model.completionCount >= model.needTheNumber) {
                    if (rewardListener != null) {
                        rewardListener.onMissionReward(model.missionId, model.coin);
                    }
                    final JSONObject property = new JSONObject();
                    try {
                        property.put("mission_name", model.title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    QfqSensorsUtil.track("getAward", property);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setRewardListener(DailyMissionListActivity.MissionRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }
}
