/*
 * Shows a vertical list of fixed task rows under a heading row, and each task opens a web page
 * when tapped. The constructor reads the two row layouts from styled attributes and falls back to
 * built-in layouts, then initView fills the task list and attaches an inline adapter. The adapter
 * picks a view type per position: the entry whose id is "title" gets type 1 and is bound as a
 * plain TextView heading, and any other entry gets type 0 and fills icon, title, button text and
 * description. A tap on a task row opens that entry's url through the app navigator and reports
 * the tap to analytics.
 */
package vip.qufenqian.crayfish.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import web.config.WebPageConfig;
import app.util.ActivityNav;
import app.helper.SensorsReporter;
import app.widget.DividerDecoration;

import vip.qufenqian.crayfish.entities.power.LimitTaskItemModel;
import vip.qufenqian.powermaster.R;

/**
 * LimitTask List + TaskItem + TaskItemTitle
 */
public class LimitTaskListView extends RecyclerView {
    /**
     * Position in this list is display order, so index 0 is the heading row.
     */
    public List<LimitTaskItemModel> tasks;
    public int titleLayoutId;
    public int itemLayoutId;

    public LimitTaskListView(Context context) {
        this(context, null);
    }

    public LimitTaskListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable index 1 holds the heading layout and index 0 the task layout; the TypedArray
        // must be recycled once both ids are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, vip.qufenqian.powersaver.R.styleable.LimitTaskListView);
        titleLayoutId = ta.getResourceId(1, R.layout.battery_layout_power_saver_limit_task_title);
        itemLayoutId = ta.getResourceId(0, R.layout.battery_layout_power_saver_limit_task_item);
        ta.recycle();
        // Both layout ids are set before the adapter is attached, because onCreateViewHolder
        // inflates them.
        initView();
    }

    public final void initTasks() {
        tasks = new ArrayList<>();
        // The heading entry uses the three-argument constructor; only its id and title are read
        // when binding.
        tasks.add(new LimitTaskItemModel("title", "限时任务", 0));
        // Each task entry carries the text, icon and page address that onBindViewHolder and the
        // click handler read back.
        tasks.add(new LimitTaskItemModel("task1", 0, "天降红包", "红包大派送，提现秒到账", "领取", R.drawable.battery_icon_tool_4_redpacket, "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_AD_SPACE_KEY_1&from=H5&1="));
        tasks.add(new LimitTaskItemModel("task2", 0, "领福利礼包", "玩的越久奖励越多", "领取", R.drawable.battery_icon_tool_4_gift, "https://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY_2&adslotId=YOUR_AD_SLOT_ID"));
        tasks.add(new LimitTaskItemModel("task3", 0, "幸运砸金蛋", "红包大派送，速来领取不吃亏", "领取", R.drawable.battery_icon_tool_4_golden_egg, "https://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY_2&adslotId=YOUR_AD_SLOT_ID"));
        tasks.add(new LimitTaskItemModel("task4", 0, "每日领红包", "小小红包来了，可提现", "+2000", R.drawable.battery_icon_tool_4_daily_redpacket, "https://interaction.clotfun.online/horse?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_AD_SPACE_KEY_2&from=H5&1=1"));
    }

    public final void initView() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration(new DividerDecoration(getContext()));
        initTasks();
        setAdapter(new Adapter() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 0 inflates a task row and 1 inflates the heading, matching the values
                // getItemViewType returns.
                switch (viewType) {
                    case 0:
                        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
                    case 1:
                        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(titleLayoutId, parent, false));
                }
                return null;
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                // The same position indexes tasks here and in getItemViewType, so the entry always
                // agrees with the holder's type.
                LimitTaskItemModel item = tasks.get(position);
                switch (holder.getItemViewType()) {
                    case 0:
                        ImageView imageIv = holder.itemView.findViewById(R.id.imageIv);
                        imageIv.setImageResource(item.imageRes);
                        TextView titleTv = holder.itemView.findViewById(R.id.titleTv);
                        titleTv.setText(item.title);
                        TextView moreTv = holder.itemView.findViewById(R.id.moreTv);
                        moreTv.setText(item.more);
                        TextView descTv = holder.itemView.findViewById(R.id.descTv);
                        descTv.setText(item.desc);
                        // The listener is replaced on every bind, so a recycled row always opens
                        // the entry it currently shows.
                        holder.itemView.setOnClickListener(v -> {
                            Context context = v.getContext();
                            WebPageConfig config = new WebPageConfig();
                            config.setUrl(item.url);
                            ActivityNav.open(context, config);
                            SensorsReporter.trackActivityOpen(item.title);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        break;
                    case 1:
                        // The heading layout's root must itself be a TextView for this cast to
                        // hold.
                        TextView headingTv = (TextView) holder.itemView;
                        headingTv.setText(item.title);
                        break;
                }
            }

            @Override
            public int getItemCount() {
                return tasks.size();
            }

            @Override
            public int getItemViewType(int position) {
                LimitTaskItemModel item = tasks.get(position);
                // Only the id decides the type, so any further entry with id "title" would also
                // render as a heading.
                if ("title".equals(item.id)) {
                    return 1;
                }
                return 0;
            }
        });
    }
}
