/*
 * A base user-centre screen; subclasses supply the layout, the menu rows and extra views.
 * onCreateView inflates the layout, restores the ad gap times, and wires a RecyclerView to
 * UserCenterManager's menu LiveData; it then requests ads and loads extra task entries from the
 * SDK's inner API. Row clicks go to a fixed set of screens chosen by the item's type string, and
 * subclasses handle any other type. Feed and interaction ads are throttled by boolean flags: a
 * cooldown turns a flag off, the handler turns it back on after the gap time, and destroying the
 * view resets both.
 */
package app.ui.usercenter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import ad.bridge.AdLauncher;
import ui.fragment.VisibilityFragment;
import app.update.UpdateProvider;
import app.util.ActivityNav;
import app.lib.core.util.DisplayUtils;
import app.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.component.R;
import vip.qfq.component.storage.ActionSettingModel;
import vip.qfq.component.storage.TabItemModel;
import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;

/**
 * 用户中心
 */
public abstract class BaseUserCenterFragment extends VisibilityFragment {

    /**
     * Set by onCreateView from getLayoutId; null until then, which makes findChildView return
     * null.
     */
    public View rootView;
    /**
     * Created in initRecyclerView; the LiveData observer calls notifyDataSetChanged on it.
     */
    public RecyclerView.Adapter<BaseViewHolder> adapter;

    /**
     * Tap-sequence state for the "version" row. lastClickTime is a wall-clock millisecond stamp,
     * and clickCount counts taps that each came within 800 ms of the previous one.
     */
    public long lastClickTime = 0;
    /**
     * Reset to 1 by a slow tap and to 0 after the seventh quick one.
     */
    public long clickCount = 0;

    /**
     * Replaced as a whole by the LiveData observer. The adapter reads it by index, so every swap
     * must be followed by notifyDataSetChanged.
     */
    public List<SettingItem> items = new ArrayList<>();


    // 信息流和插屏相关逻辑
    public int feedAdGapTime = 0;
    /**
     * Both gap times are in milliseconds once restoreAdGapTimes has run. They are saved in that
     * unit and read back without rescaling.
     */
    public int dialogAdGapTime = 0;
    /**
     * While true, showAds loads a feed ad; startFeedCooldown turns it off for feedAdGapTime.
     */
    public boolean feedAdEnabled = true;
    /**
     * restoreAdGapTimes turns it off when the dialog gap is -1, and with a negative gap no
     * cooldown turns it back on while that view lives.
     */
    public boolean interactionAdEnabled = true;
    /**
     * Its delayed callbacks turn the ad flags back on. onDestroyView clears them.
     */
    public Handler handler = new Handler();

    /**
     * 子类初始化 View 时使用该方法查找
     */
    public View findChildView(int id) {
        // Null-safe, so a call made before inflation gets null rather than an exception.
        if (null != rootView) {
            return rootView.findViewById(id);
        } else {
            return null;
        }
    }

    /**
     * Ads are requested again every time the fragment becomes visible. The cooldown flags decide
     * whether anything is actually loaded.
     */
    @Override
    public void onFragmentVisible(boolean isVisible) {
        super.onFragmentVisible(isVisible);
        // Only becoming visible triggers a request; hiding does nothing here.
        if (isVisible) {
            showAds();
        }
    }

    /**
     * 获取布局 Id
     */
    public abstract int getLayoutId();

    /**
     * 初始化View时使用
     */
    public abstract void initViews();

    /**
     * Handed to UserCenterManager first. The rows shown come from the manager's LiveData, not
     * straight from this list.
     */
    public abstract ArrayList<SettingItem> getMenuItems();

    /**
     * Called for any item type the built-in switch does not handle. It does nothing unless
     * overridden.
     */
    public void onUnknownItemClick(String type) {

    }

    /**
     * Needs rootView already inflated with an R.id.recyclerView child. Otherwise findChildView
     * returns null and setLayoutManager throws.
     */
    public final void initRecyclerView() {
        final UserCenterManager manager = UserCenterManager.getInstance();
        // The subclass rows reach the manager before the list is observed below.
        manager.setMenuItems(getMenuItems());

        // The cast assumes the view with this id is a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) findChildView(R.id.recyclerView);
        // Uses the activity as context, so the fragment must be attached at this point.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerView.Adapter<BaseViewHolder>() {

            @Override
            public int getItemCount() {
                // items starts as an empty list, so the list shows nothing until the first
                // non-null LiveData value arrives.
                return items.size();
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int position) {
                // The click lambda below captures this position and item, so a click reports the
                // row as it was when bound.
                SettingItem item = items.get(position);

                TextView infoTv = baseViewHolder.getView(R.id.infoTv);
                infoTv.setText(item.title);

                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's minimum size. iconRes must be a valid drawable resource.
                Drawable drawableLeft = getResources().getDrawable(item.iconRes);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                infoTv.setCompoundDrawables(drawableLeft, null, null, null);

                // The arrow and moreText are exclusive: the arrow shows only when there is no
                // text.
                baseViewHolder.getView(R.id.moreIv).setVisibility(TextUtils.isEmpty(item.moreText) ? View.VISIBLE : View.GONE);
                // BaseViewHolder.setText gets an empty string rather than null when moreText is
                // empty.
                baseViewHolder.setText(R.id.moreTv, (TextUtils.isEmpty(item.moreText) ? "" : item.moreText));

                // Each bind sets a new listener, replacing the one from the row's previous item.
                baseViewHolder.itemView.setOnClickListener(v -> {
                    // A filter that returns true consumes the click. The switch is skipped, but
                    // the click is still tracked.
                    final UserCenterManager.ItemClickInterceptor itemFilter = manager.getItemFilter();
                    if (itemFilter != null) {
                        // The filter sees the bound position and item, and may act on the click
                        // itself.
                        if (itemFilter.shouldHandleItem(position, item)) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    switch (item.type) {

                        case "version":
                            // 版本更新
                            if (System.currentTimeMillis() - lastClickTime > 800) {
                                // A tap more than 800 ms after the last one starts a new sequence
                                // and also checks for updates.
                                clickCount = 1;
                                UpdateProvider.getInstance().checkUpdate(getActivity(), true);
                            } else {
                                // Quick taps count up without checking for updates: taps at 0, 300
                                // and 600 ms give counts 1, 2 and 3, and the seventh tap of one
                                // sequence opens the hidden page.
                                clickCount += 1;
                                if (clickCount == 7) {
                                    // Reset to 0 rather than 1, so seven more quick taps are
                                    // needed to open the page again.
                                    clickCount = 0;
                                    ActivityNav.openHiddenPage(getActivity());
                                }
                            }
                            // Stamped after every version tap, so the 800 ms window is measured
                            // between consecutive taps, not from the first one.
                            lastClickTime = System.currentTimeMillis();
                            break;
                        case "person":
                            // 个人信息填写中心
                            ActivityNav.openPersonInfo(getActivity());
                            break;
                        case "feedback":
                            // 意见反馈
                            ActivityNav.openFeedback(getActivity());
                            break;
                        case "agreement":
                            ActivityNav.openUserAgreement(getActivity());
                            break;
                        case "privacy":
                            ActivityNav.openPrivacyPolicy(getActivity());
                            break;
                        // Both types open the same coin detail page.
                        case "beanDetail":
                        case "withdraw":
                            // 我的金币
                            ActivityNav.openCoinDetail(getActivity());
                            break;
                        default:
                            onUnknownItemClick(item.type);
                            break;
                    }
                    // Every handled type, unknown ones included, reaches this tracking call.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Inflated against the parent but not attached, so RecyclerView adds the row
                // itself; there is only one view type.
                return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_usercenter_setting_item, parent, false));
            }
        };
        recyclerView.setAdapter(adapter);

        // Bound to the view lifecycle, so updates stop once the view is destroyed. A null emission
        // keeps the current list.
        manager.getMenuItemsLiveData().observe(getViewLifecycleOwner(), menuItems -> {
            if (menuItems == null) {
                return;
            }
            // The LiveData's own list is kept, not a copy.
            items = menuItems;
            adapter.notifyDataSetChanged();
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters. rootView must exist before any findChildView call, and gap times must be
        // restored before showAds starts its first cooldowns.
        rootView = inflater.inflate(getLayoutId(), container, false);
        restoreAdGapTimes(savedInstanceState);
        // The list is wired before initViews, so subclass code can already use adapter.
        initRecyclerView();
        initViews();
        showAds();

        // 加载数据以及初始化页面
        loadOtherTabs();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending cooldowns are dropped with the view, so their flags are switched back on here;
        // restoreAdGapTimes switches interaction ads off again for the next view when they are off.
        if (handler != null) {
            // Passing null removes every pending runnable on this handler, for both cooldown
            // kinds.
            handler.removeCallbacksAndMessages(null);
        }
        feedAdEnabled = true;
        interactionAdEnabled = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored values are already in milliseconds.
        outState.putInt("feedAdGapTime", feedAdGapTime);
        outState.putInt("dialogAdGapTime", dialogAdGapTime);
        // A -1 that marks disabled interaction ads is saved as well, and restoreAdGapTimes reads
        // it back as disabled.
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing until the SDK reports the app as open. The request asks only for the
     * "usercenter" flag.
     */
    public final void loadOtherTabs() {
        // 未开启显示前，直接返回。
        if (!QfqSdkInnerApi.getApiManager().isAppOpen()) {
            // No request is made at all, so the panel keeps what its layout holds.
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flags", "usercenter");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback code needs rootView and an attached activity when the response arrives; any
        // exception there is printed by its catch.
        QfqAdSdk.qfqInnerApiManager().getQfqDataWithPath(ServerUrls.getApiBaseUrl(), "v1/OtherTabs", jsonObject, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONObject model = null;
                    if (jsonObject != null) {
                        model = jsonObject.optJSONObject("model");
                    }
                    JSONObject tabsData = null;
                    if (model != null) {
                        tabsData = model.optJSONObject("tabs");
                    }
                    // Expected shape is {"model":{"tabs":{"usercenter":[...]}}}. A missing level,
                    // an empty list or a null parse leaves the current panel untouched.
                    if (tabsData != null && tabsData.has("usercenter")) {
                        Object usercenter = tabsData.opt("usercenter");
                        // The usercenter value is turned back into text and parsed with Gson's
                        // type token into TabItemModel objects.
                        ArrayList<TabItemModel> list = JsonUtil.fromJson(usercenter.toString(),
                                new TypeToken<ArrayList<TabItemModel>>() {
                                }.getType());
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        LinearLayout taskPanel = (LinearLayout) findChildView(R.id.taskPnl);
                        // The panel is cleared only once a non-empty list has arrived.
                        taskPanel.removeAllViews();
                        for (final TabItemModel tabItem : list) {
                            // At most two entries are shown. Skipped entries do not count toward
                            // the two.
                            if (taskPanel.getChildCount() >= 2) {
                                // Stops at two shown entries; later entries in the list are never
                                // inflated.
                                break;
                            }
                            // Read once, so the label and the click handler use the same action.
                            final int action = tabItem.action;
                            // Action 4 entries whose package is already installed are skipped.
                            if (action == 4 && tabItem.actionSetting != null
                                    && QfqInnerEventUtil.hasInstall(getActivity(), tabItem.actionSetting.packageName, "{}")) {
                                continue;
                            }
                            // Inflated without a parent, so the item root's layout parameters are
                            // dropped and the panel applies its own.
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_usercenter_task_item, null);
                            ((TextView) view.findViewById(R.id.titleTv)).setText(tabItem.title);
                            ((TextView) view.findViewById(R.id.descTv)).setText(tabItem.desc);
                            ((TextView) view.findViewById(R.id.moreTv)).setText(action == 4 ? "下载领取" : "立即查看");
                            // Loads the entry's icon url into imageIv.
                            ImageLoadUtil.loadImage(getActivity(), tabItem.icon, (ImageView) view.findViewById(R.id.imageIv));
                            // The handler captures this entry's tabItem and action, so each view
                            // acts on its own entry.
                            view.setOnClickListener(v -> {
                                ActionSettingModel actionSetting = tabItem.actionSetting;
                                // An entry without actionSetting is tracked on click, but it
                                // neither navigates nor sends a statistic.
                                if (actionSetting == null) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                // Actions other than 6, 4 and 7 still send the statistic below.
                                switch (action) {
                                    case 6: //内部浏览器
                                        ActivityNav.openWebPage(getActivity(), tabItem.actionSetting.url, tabItem.title);
                                        break;
                                    case 4:
                                        QfqInnerEventUtil.downloadApp(getActivity(), actionSetting.url,
                                                actionSetting.name, "", "{}");
                                        break;
                                    case 7:
                                        QfqInnerEventUtil.openWebModuleWithType(1, actionSetting.url, null, getActivity());
                                        break;
                                }
                                // Example: id 12 gives "usercenter_12", with an empty event name.
                                sendStatistic("usercenter_" + tabItem.id, "");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
                            // Added only after its texts and click handler are set, and counts
                            // toward the two-entry limit.
                            taskPanel.addView(view);
                        }
                    }
                } catch (Exception e) {
                    // A failure here leaves the panel as far as it got, possibly already cleared
                    // or partly rebuilt.
                    e.printStackTrace();
                }
            }

            // Errors are ignored, leaving the panel as it was.
            @Override
            public void onErrorResponse(String error) {
            }
        });
    }

    /**
     * Called from onCreateView and on each visibility change; the cooldown flags make repeat calls
     * within the gap do nothing.
     */
    public final void showAds() {
        try {
            // Nothing is requested unless the fragment is attached and its layout has
            // R.id.advertIv. Exceptions are printed and swallowed.
            if (!isAdded() || rootView == null || findChildView(R.id.advertIv) == null) {
                return;
            }
            // Like the task panel, ads wait until the SDK reports the app as open.
            if (!QfqSdkInnerApi.getApiManager().isAppOpen()) {
                return;
            }
            if (feedAdEnabled) {
                FrameLayout adLayout = (FrameLayout) findChildView(R.id.advertIv);
                // Made visible here, so a layout may keep the ad frame hidden until the first feed
                // request.
                adLayout.setVisibility(View.VISIBLE);
                int width = DisplayUtils.getScreenWidth(getActivity());
                // Width is the full screen width in pixels; height 0 is passed as is to
                // loadFeedAdInto.
                int height = 0;
                AdLauncher.loadFeedAdInto(getActivity(), adLayout, width, height, "usercenter_feed", null);
                // The cooldown starts right after the request, whether or not an ad arrives.
                startFeedCooldown();
            }
            // 当可见时，请求插屏
            if (visible && interactionAdEnabled) {
                // visible is inherited from VisibilityFragment, so unlike the feed ad this one
                // waits until the fragment counts as visible.
                AdLauncher.showInteractionAd(getActivity(), 2, "usercenter_interaction", false);
                startInteractionCooldown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sources are checked in order: saved state (already milliseconds), then arguments (seconds,
     * floored at 60), then 60000 ms defaults. Examples: argument 30 gives 60000, argument 90 gives
     * 90000, and a missing feedAdGapTime reads as 0 and gives 60000. A missing dialogAdGapTime
     * stays -1 and disables interaction ads. Arguments above 2147483 seconds do not fit in an int
     * once multiplied by 1000.
     */
    public void restoreAdGapTimes(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved values are used as is; a bundle without these keys gives 0 for both.
            feedAdGapTime = savedInstanceState.getInt("feedAdGapTime");
            dialogAdGapTime = savedInstanceState.getInt("dialogAdGapTime");
            if (dialogAdGapTime == -1) {
                interactionAdEnabled = false;
            }
        } else {
            // 无默认间隔时间前为60秒，参数中的间隔时间单位是秒，最小单位是60
            final Bundle arguments = getArguments();
            if (arguments != null) {
                feedAdGapTime = arguments.getInt("feedAdGapTime");
                // The floor is applied in seconds before scaling: 45 becomes 60, then 60000.
                feedAdGapTime = Math.max(feedAdGapTime, 60);
                feedAdGapTime = feedAdGapTime * 1000;

                dialogAdGapTime = arguments.getInt("dialogAdGapTime", -1);
                if (dialogAdGapTime == -1) {
                    interactionAdEnabled = false;
                } else {
                    // A present value gets the same 60-second floor: 0 gives 60000 and 120 gives
                    // 120000.
                    dialogAdGapTime = Math.max(dialogAdGapTime, 60) * 1000;
                }
            } else {
                // With neither saved state nor arguments, both ads stay enabled with 60000 ms
                // gaps.
                feedAdGapTime = 60 * 1000;
                dialogAdGapTime = 60 * 1000;
            }
        }
    }

    /**
     * An empty id sends nothing. The response is ignored either way.
     */
    public final void sendStatistic(String statisticid, String eventName) {
        if (TextUtils.isEmpty(statisticid)) {
            return;
        }
        JSONObject argJs = new JSONObject();
        try {
            argJs.put("statisticid", statisticid);
            // eventName is sent as given, even when empty.
            argJs.put("eventName", eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //sdk接口
        QfqAdSdk.qfqInnerApiManager().getQfqDataWithPath(ServerUrls.getApiBaseUrl(), "home/Recommend2Summary0602", argJs, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {

            }

            @Override
            public void onErrorResponse(String error) {

            }
        });
    }


    public final void startInteractionCooldown() {
        // A negative gap means interaction ads are disabled, so the flag is left unchanged.
        if (dialogAdGapTime < 0) {
            return;
        }
        // The flag goes off first; the delayed runnable turns it back on after dialogAdGapTime ms.
        interactionAdEnabled = false;
        handler.postDelayed(() -> interactionAdEnabled = true, dialogAdGapTime);
    }

    public final void startFeedCooldown() {
        // Same pattern as the interaction cooldown but with no disabled case, so a gap of 0 turns
        // the flag back on at the handler's next turn.
        feedAdEnabled = false;
        handler.postDelayed(() -> feedAdEnabled = true, feedAdGapTime);
    }

}
