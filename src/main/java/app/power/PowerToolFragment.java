/*
 * Builds the power-tools screen as one vertical stack inside contentPnl. Four sections each add a
 * title card, then a divider and a row for each model. The first three sections hold tool rows,
 * which show a coin reward and open a screen chosen by the row's numeric id. The last section
 * holds activity rows, which post their id on EventBus. A LimitTaskListView closes the stack. All
 * rows are built by createItemView, which rounds the bottom of each section's last row, so title
 * and rows read as one card.
 */
package app.power;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

import app.util.ActivityNav;
import app.lib.core.util.DisplayUtils;
import app.ui.base.BaseFragment;
import app.model.NameHolder;
import app.helper.ClickHelper;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.inner.QfqSensorsUtil;
import vip.qfq.system.boost.activity.QfqScanRamActivity;
import vip.qfq.system.junk.activity.QfqJunkActivity;
import vip.qufenqian.crayfish.entities.power.LimitTaskItemModel;
import vip.qufenqian.crayfish.power.BatteryCoolDownActivity;
import vip.qufenqian.crayfish.power.BatteryHealthyActivity;
import vip.qufenqian.crayfish.power.SuperPowerSaverActivity;
import vip.qufenqian.crayfish.view.LimitTaskListView;
import vip.qufenqian.powermaster.R;

/**
 * 省电工具
 */
public class PowerToolFragment extends BaseFragment {

    /**
     * The fragment takes no arguments; the bundle is empty.
     */
    public static PowerToolFragment newInstance() {
        Bundle args = new Bundle();
        PowerToolFragment fragment = new PowerToolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        inflateLayout(R.layout.battery_fragment_power_tool);
        super.onInitView(savedInstanceState);

        setupToolbarWithColor(getString(com.qq.e.R.string.app_name), null, 0, Color.parseColor("#FFFFFF"));
        //noinspection deprecation
        getTitleView().setTextColor(getResources().getColor(R.color.color_text_black));

        // titles[i] and models[i] are paired by index, and the loop runs over titles.length, so a
        // section without a models row throws ArrayIndexOutOfBoundsException.
        String[] titles = {"推荐工具", "电池维护", "手机维护", "限期活动"};
        // The first field is the id: numeric strings for tool rows, which are parsed at click
        // time, and page keys for the last section, which are posted as they are. The second field
        // is the coin amount shown as "+168" or "+88".
        LimitTaskItemModel[][] models = {
                {new LimitTaskItemModel(String.valueOf(5), 168, "手机降温", "可延长40%手机寿命", "立即降温", R.drawable.battery_icon_tool_4_battery_cooldown)},
                {new LimitTaskItemModel(String.valueOf(2), 88, "电池保养", "维护电池健康", "立即保养", R.drawable.battery_icon_tool_4_battery_healthy),
                        new LimitTaskItemModel(String.valueOf(1), 88, "超级省电", "推荐低电量时使用", "立即省电", R.drawable.battery_icon_tool_4_power_saver)},
                {new LimitTaskItemModel(String.valueOf(3), 88, "手机加速", "延长手机寿命", "立即加速", R.drawable.battery_icon_tool_4_phone_accelerate),
                        new LimitTaskItemModel(String.valueOf(4), 88, "手机瘦身", "垃圾大扫除", "立即瘦身", R.drawable.battery_icon_tool_4_garbage_clean)},
                {new LimitTaskItemModel("qfq_web_draw_packet", 0, "现金红包", "", "免费参与", R.drawable.battery_icon_tool_4_redpacket_cash),
                        new LimitTaskItemModel("qfq_web_lucky_turntable", 0, "幸运大转盘", "", "免费参与", R.drawable.battery_icon_tool_4_lucky_turntable)}
        };

        int aroundPdg = DisplayUtils.dpToPx(getAppContext(), 10);
        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Title cards get a 10dp top margin; rows and dividers get none, so they stack flush under
        // their title.
        itemParam.setMargins(aroundPdg, aroundPdg, aroundPdg, 0);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(aroundPdg, 0, aroundPdg, 0);
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getAppContext(), 1.5f));
        dividerParam.setMargins(aroundPdg, 0, aroundPdg, 0);
        LinearLayout contentPnl = findView(R.id.contentPnl);
        for (int i = 0; i < titles.length; i++) {
            createTitleView(titles[i]);
            // A 5dp spacer goes above the first section only.
            if (i == 0) {
                contentPnl.addView(new View(getAppContext()),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getActivity(), 5)));
            }
            contentPnl.addView(createTitleView(titles[i]), itemParam);
            for (int j = 0; j < models[i].length; j++) {
                // A divider precedes every row, so the first divider separates the title from the
                // first row.
                contentPnl.addView(LayoutInflater.from(getAppContext()).inflate(R.layout.battery_layout_power_tool_divider, null), dividerParam);
                // Sections 0 to 2 are tools and section 3 is activities. For example, section 1
                // adds divider, row, divider, then the last row with rounded bottom corners.
                if (i < 3) {
                    contentPnl.addView(createTaskView(models[i][j], j == models[i].length - 1), param);
                } else {
                    contentPnl.addView(createActionView(models[i][j], j == models[i].length - 1), param);
                }
            }

            // A 10dp spacer follows the last section, before the list view.
            if (i == 3) {
                contentPnl.addView(new View(getAppContext()),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getActivity(), 10)));
            }
        }

        LimitTaskListView listView = new LimitTaskListView(getActivity());
        listView.setBackgroundResource(R.drawable.battery_bg_round_rectangle_10dp);
        contentPnl.addView(listView, param);
    }

    /**
     * drawableRes is the button background and moreColor its text colour. Only the last row of a
     * section gets rounded bottom corners; the others are plain white so they join the title's
     * rounded top.
     */
    public final View createItemView(String title, String more, int imageRes, int drawableRes, @ColorInt int moreColor, boolean isLast) {
        View item = LayoutInflater.from(getAppContext()).inflate(R.layout.battery_layout_power_tool_item, null);
        ((ImageView) item.findViewById(R.id.imageIv)).setImageResource(imageRes);
        ((TextView) item.findViewById(R.id.titleTv)).setText(title);
        TextView actionTv = item.findViewById(R.id.moreTv);
        actionTv.setText(more);
        actionTv.setTextColor(moreColor);
        actionTv.setBackgroundResource(drawableRes);
        if (isLast) {
            item.setBackgroundResource(R.drawable.battery_bg_round_rectangle_bottom);
        } else {
            item.setBackgroundColor(Color.WHITE);
        }
        return item;
    }

    public final View createTaskView(LimitTaskItemModel model, boolean isLast) {
        View item = createItemView(model.title,
                model.more,
                model.imageRes,
                R.drawable.battery_btn_tool_do_mission,
                Color.parseColor("#02A7F0"),
                isLast);
        TextView desTv = item.findViewById(R.id.infoTv1);
        // Builds "desc +coin". For a 10-character desc and coin 88 the text is 14 characters, and
        // the span from 10 to 14 colours " +88" orange.
        SpannableStringBuilder builder = new SpannableStringBuilder(model.desc + " +" + model.coin);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA811")), model.desc.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        desTv.setText(builder);
        desTv.setVisibility(View.VISIBLE);
        ClickHelper.throttleClick(item, v -> {
            // The id is parsed with Integer.valueOf on each click, so a non-numeric id throws
            // NumberFormatException. Ids 1 to 5 each open a screen; any other number opens nothing
            // but is still tracked.
            switch (Integer.valueOf(model.id)) {
                case 5:
                    ActivityNav.startActivity(getActivity(), new Intent(getAppContext(), BatteryCoolDownActivity.class));
                    break;
                case 4:
                    // The junk and RAM screens receive feed and video codes plus the row's coin as
                    // extras; the other screens get none.
                    Intent intent = new Intent(getAppContext(), QfqJunkActivity.class)
                            .putExtra("FEED_CODE", "clean_getreward_feed")
                            .putExtra("VIDEO_CODE", "clean_reward")
                            .putExtra("REWARD_COIN", model.coin);
                    ActivityNav.startActivity(getActivity(), intent);
                    break;
                case 3:
                    intent = new Intent(getAppContext(), QfqScanRamActivity.class)
                            .putExtra("FEED_CODE", "accelerate_getreward_feed")
                            .putExtra("VIDEO_CODE", "accelerate_reward")
                            .putExtra("REWARD_COIN", model.coin);
                    ActivityNav.startActivity(getActivity(), intent);
                    break;
                case 2:
                    ActivityNav.startActivity(getActivity(), new Intent(getAppContext(), BatteryHealthyActivity.class));
                    break;
                case 1:
                    ActivityNav.startActivity(getActivity(), new Intent(getAppContext(), SuperPowerSaverActivity.class));
                    break;
            }
            // Tracking runs after the switch for every click, with the row title.
            trackClick(model.title);
        });
        return item;
    }

    public final View createActionView(LimitTaskItemModel model, boolean isLast) {
        View item = createItemView(model.title,
                model.more,
                model.imageRes,
                R.drawable.battery_btn_power_saving_blue,
                Color.WHITE,
                isLast);
        // Activity rows use a plain click listener rather than the throttled helper, and open no
        // screen themselves.
        item.setOnClickListener(v -> {
            // The row's id string, wrapped in NameHolder, is posted on EventBus rather than opening
            // a screen here.
            EventBus.getDefault().post(new NameHolder(model.id));
            // Reports the click to the analytics auto-track helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return item;
    }

    public final View createTitleView(String title) {
        View item = LayoutInflater.from(getAppContext()).inflate(R.layout.battery_layout_power_tool_title, null);
        TextView titleTv = item.findViewById(R.id.titleTv);
        // The rounded top, together with the last row's rounded bottom, forms each section card.
        titleTv.setBackgroundResource(R.drawable.battery_bg_round_rectangle_top);
        titleTv.setText(title);
        return item;
    }

    /**
     * Sends a functionalClick event carrying model_name. A JSONException is only printed, and the
     * event is sent either way.
     */
    public final void trackClick(String title) {
        JSONObject data = new JSONObject();
        try {
            data.put("model_name", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqSensorsUtil.track("functionalClick", data);
    }

}
