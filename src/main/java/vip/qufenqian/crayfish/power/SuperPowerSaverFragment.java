/*
 * Lets the user pick one of three battery modes, confirm the choice in a dialog and apply it
 * through BatteryMonitor. onInitView fills three preset rows from the settings list. Their order
 * (auto, night, super) is the index that the dialog and the apply step switch on. showModeDialog
 * reuses one dialog, refills its six-cell grid for the chosen mode and rebinds its buttons. The
 * confirm button applies the mode only when write-settings permission is granted. selectedIndex is
 * the state shared by the row clicks, the dialog and updateItemState.
 */
package vip.qufenqian.crayfish.power;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import app.util.ActivityNav;
import app.core.battery.BatteryMonitor;
import app.ui.base.BaseFragment;
import app.helper.IntentHelper;
import app.helper.SensorsReporter;
import app.widget.CustomDialog;

import vip.qufenqian.crayfish.entities.power.SettingModel;
import vip.qufenqian.powermaster.R;
import vip.qufenqian.powersaver.MainActivity;

public class SuperPowerSaverFragment extends BaseFragment {

    public CustomDialog dialog;
    public int[] iconResIds;
    public String[] titles;

    /**
     * Index into settings of the applied mode, or -1 when none is selected.
     */
    public int selectedIndex = -1;
    public ArrayList<SettingModel> settings = new ArrayList<>();

    public static SuperPowerSaverFragment newInstance() {
        Bundle args = new Bundle();
        SuperPowerSaverFragment fragment = new SuperPowerSaverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        inflateLayout(R.layout.battery_fragment_super_power_saver);

        settings.add(new SettingModel(R.id.tabAuto, "智能模式", "推荐使用", R.drawable.battery_icon_super_power_saver_type_auto, R.drawable.battery_bg_round_rectangle_top));
        settings.add(new SettingModel(R.id.tabNight, "睡眠模式", "睡觉时打开，不怕打扰", R.drawable.battery_icon_super_power_saver_type_night, 0));
        settings.add(new SettingModel(R.id.tabHight, "超级省电模式", "低电量时用，最强的省电能力", R.drawable.battery_icon_super_power_saver_type_hight, R.drawable.battery_bg_round_rectangle_bottom));

        // Labels for the six dialog grid cells. getItemCount uses this length, so each iconResIds
        // array set in showModeDialog must also hold six entries, in this same order.
        titles = new String[]{"锁屏", "亮度", "声音", "WLAN", "蓝牙", "震动反馈"};

        for (int i = 0; i < settings.size(); i++) {
            SettingModel setting = settings.get(i);
            View view = findView(setting.id);
            ((ImageView) view.findViewById(R.id.imageIv)).setImageResource(setting.imageResId);
            ((TextView) view.findViewById(R.id.titleTv)).setText(setting.title);
            ((TextView) view.findViewById(R.id.descTv)).setText(setting.desc);
            // A backgroundResId of 0 means no rounded background, so the middle row gets plain white.
            if (setting.backgroundResId == 0) {
                view.setBackgroundColor(0xFFFFFFFF);
            } else {
                view.setBackgroundResource(setting.backgroundResId);
            }

            final ImageView moreIv = view.findViewById(R.id.moreIv);
            moreIv.setTag(setting.id);
            final int index = i;
            moreIv.setOnClickListener(v -> {
                // Tapping the selected mode again deselects it
                if (index == selectedIndex) {
                    // Deselecting only resets the icon and selectedIndex; no BatteryMonitor call
                    // is made.
                    moreIv.setImageResource(R.drawable.battery_btn_super_power_saver_no);
                    selectedIndex = -1;
                } else {
                    showModeDialog(index, setting.title);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        SensorsReporter.trackSuperSaveOpen("超级省电页展示", false, "超级省电页展示");
    }

    /**
     * Shows the confirmation dialog for the mode at index, titled modeName. A later call for
     * another row reuses the same dialog and replaces its content and button handlers.
     */
    public final void showModeDialog(final int index, final String modeName) {
        // The dialog and its adapter are created only on the first call; later calls reuse them.
        if (dialog == null) {
            dialog = new CustomDialog(getActivity(), R.layout.battery_dialog_power_saver_setting);
            RecyclerView rv = dialog.findViewById(R.id.recyclerView);
            rv.setLayoutManager(new GridLayoutManager(getAppContext(), 3));
            // The adapter reads the iconResIds and titles fields at bind time rather than copying
            // them, so assigning a new iconResIds below and calling notifyDataSetChanged is enough
            // to redraw the grid. With six titles and three columns, the grid shows two rows.
            rv.setAdapter(new RecyclerView.Adapter() {
                @Override
                public int getItemCount() {
                    return titles.length;
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    ((ImageView) (holder.itemView.findViewById(R.id.imageIv))).setImageResource(iconResIds[position]);
                    ((TextView) (holder.itemView.findViewById(R.id.infoTv))).setText(titles[position]);
                }

                @Override
                @NonNull
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new BaseViewHolder(LayoutInflater.from(getAppContext()).inflate(R.layout.battery_layout_dialog_power_saver_setting_item, null));
                }
            });
            // Makes the dialog non-cancelable, which leaves the two buttons as the way to close
            // it.
            dialog.setCancelable(false);
        }

        dialog.setTitle(modeName);

        // Index 0, index 1 and any other value pick the icon sets for auto, night and super mode;
        // e.g. index 1 shows the light_10 brightness icon and the kept WLAN icon.
        if (index == 0) {
            iconResIds = new int[]{R.drawable.battery_icon_saver_4_screen,
                    R.drawable.battery_icon_saver_4_light,
                    R.drawable.battery_icon_saver_4_sound,
                    R.drawable.battery_icon_saver_4_wlan,
                    R.drawable.battery_icon_saver_4_bluetooth_dark,
                    R.drawable.battery_icon_saver_4_vibrate_dark,
            };
        } else if (index == 1) {
            iconResIds = new int[]{R.drawable.battery_icon_saver_4_screen,
                    R.drawable.battery_icon_saver_4_light_10,
                    R.drawable.battery_icon_saver_4_sound_dark,
                    R.drawable.battery_icon_saver_4_wlan_keep,
                    R.drawable.battery_icon_saver_4_bluetooth_dark,
                    R.drawable.battery_icon_saver_4_vibrate_dark,
            };
        } else {
            iconResIds = new int[]{R.drawable.battery_icon_saver_4_screen,
                    R.drawable.battery_icon_saver_4_light_20,
                    R.drawable.battery_icon_saver_4_sound_dark,
                    R.drawable.battery_icon_saver_4_wlan_dark,
                    R.drawable.battery_icon_saver_4_bluetooth_dark,
                    R.drawable.battery_icon_saver_4_vibrate_dark,
            };
        }

        RecyclerView rv = dialog.findViewById(R.id.recyclerView);
        rv.getAdapter().notifyDataSetChanged();

        // Listeners are set on every call so they capture the current index and modeName,
        // replacing those from an earlier mode.
        dialog.findViewById(R.id.positiveButton).setOnClickListener(v -> {
            boolean hasPerms = BatteryMonitor.getInstance().hasWriteSettingsPermission(getAppContext());
            if (hasPerms) {
                // selectedIndex is set before the loop so that updateItemState gives the yes icon
                // to this row and the no icon to the other two.
                selectedIndex = index;
                for (int i = 0; i < settings.size(); i++) {
                    updateItemState(i);
                }
                dialog.dismiss();
                if (index == 0) {
                    BatteryMonitor.getInstance().setAutoMode(getAppContext());
                } else if (index == 1) {
                    BatteryMonitor.getInstance().setNightMode(getAppContext());
                } else if (index == 2) {
                    BatteryMonitor.getInstance().setPowerSaveMode(getAppContext());
                }
                ActivityNav.startActivity(getAppContext(), new Intent(getActivity(), SuperPowerSaverSuccessActivity.class)
                        .putExtra("title", modeName));

                // The host activity is finished unless its local class name equals MainActivity's
                // class name.
                if (!getActivity().getLocalClassName().equals(MainActivity.class.getName())) {
                    getActivity().finish();
                }
            } else {
                // 123 is the request code for the permission screen
                IntentHelper.openWriteSettings(getActivity(), 123);
            }
            // Each confirm tap is reported with the permission result and a status label that
            // differs between granted and not granted.
            SensorsReporter.trackSuperSaveOpen(modeName, hasPerms, hasPerms ? "开启成功" : "前往授权");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        dialog.findViewById(R.id.negativeButton).setOnClickListener(v -> {
            dialog.dismiss();
            SensorsReporter.trackSuperSaveOpen(modeName, false, "取消开启");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Showing the dialog and the mode-click report happen only when the dialog is not already
        // visible, so a repeat call while it is open just refreshes its content.
        if (!dialog.isShowing()) {
            dialog.show();
            SensorsReporter.trackSuperSaveOpen(modeName, false, "模式点击");
        }
    }

    /**
     * Sets the row's moreIv icon to yes when index equals selectedIndex and to no otherwise.
     * Callers loop over every row, so only one row shows yes.
     */
    public final void updateItemState(int index) {
        SettingModel setting = settings.get(index);
        View view = findView(setting.id);
        ImageView moreIv = view.findViewById(R.id.moreIv);
        if (index == selectedIndex) {
            moreIv.setImageResource(R.drawable.battery_btn_super_power_saver_yes);
        } else {
            moreIv.setImageResource(R.drawable.battery_btn_super_power_saver_no);
        }
    }
}
