/*
 * Drives the power-saving home screen: it shows the battery level in a wave ball, switches the
 * page between a saving state and a high-consumption state whenever the manager's enabledLiveData
 * emits, and lets the user collect floating coin rewards. Data arrives through LiveData observers
 * on PowerSaverManager, a BatteryMonitor listener and the user center's withdraw-list observer,
 * and each updates its own views. While saving, a self-reposting runnable on a main-thread Handler
 * ticks every second to grow savedSeconds, and a second runnable re-shows the battery warning
 * after a five-minute gap. Both runnables are removed on leaving the saving state or in onDestroy.
 */
package app.power;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;
import java.util.Random;

import ad.bridge.AdLauncher;
import ad.bridge.RewardPopupInfo;
import app.core.battery.BatteryMonitor;
import app.core.battery.state.BatteryListener;
import app.helper.BatteryNavigator;
import app.helper.ChargeApi;
import app.helper.ClickHelper;
import app.model.NameHolder;
import app.ui.base.BaseFragment;
import app.ui.usercenter.UserCenterManager;
import app.update.UpdateProvider;
import app.util.ActivityNav;
import app.util.JsonUtil;
import app.util.PrefsUtil;
import app.util.ToastUtils;
import app.ui.usercenter.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.component.storage.QfqBaseDataModel;
import vip.qfq.component.storage.QfqWithdrawListModel;
import vip.qfq.component.storage.QfqWithdrawModel;
import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqSensorsUtil;
import vip.qufenqian.crayfish.entities.base.BaseDataModel;
import vip.qufenqian.crayfish.entities.power.FloatCoinAwardModel;
import vip.qufenqian.crayfish.entities.power.PowerSaverIndexModel;
import vip.qufenqian.crayfish.power.DailyMissionListActivity;
import vip.qufenqian.crayfish.power.PowerSavingActivity;
import vip.qufenqian.crayfish.view.LifecycleFloatCoinView;
import vip.qufenqian.crayfish.view.MarqueeView;
import vip.qufenqian.crayfish.view.WaveBallProgress;
import vip.qufenqian.powermaster.R;

/**
 * 省电首页
 */
public class PowerSaverFragment extends BaseFragment {

    /**
     * Builds the fragment with an empty arguments bundle; no arguments are read anywhere in this
     * class.
     */
    public static PowerSaverFragment newInstance() {
        Bundle args = new Bundle();
        PowerSaverFragment fragment = new PowerSaverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the six floating coin views in layout order; bindObservers maps coin list index i to
     * element i, so the order of the ids in initViews decides which coin each view shows.
     */
    public LifecycleFloatCoinView[] floatCoinViews;
    public MarqueeView tipsMarquee, moneyMarquee;
    public TextView statusTv, savingTimeTv, percentTv, saveNowTv,
            exitTv, savingTimePerTv, withdrawTipsTv;
    public WaveBallProgress waveProgress;
    public View batteryWarnPanel;
    /**
     * Created on the main looper, so the tick and warning runnables and the animator updates all
     * run on the UI thread.
     */
    public Handler handler;
    public Random random;
    public BatteryListener batteryListener;
    public ExitSavingModeDialog exitDialog;
    public ValueAnimator floatAnimator;
    /**
     * Set by refreshBatteryWarn and read again when the warning panel is clicked, so a click uses
     * the type from the most recent refresh.
     */
    public int warningType;
    /**
     * These span objects are built once and reused on every tick and every warning refresh rather
     * than allocated per call.
     */
    public final ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF3319")),
            yellowSpan = new ForegroundColorSpan(Color.parseColor("#f9ea00"));
    public final RelativeSizeSpan minuteSpan = new RelativeSizeSpan(1.4f),
            secondSpan = new RelativeSizeSpan(1.4f);

    /**
     * Each runnable is created lazily once and then reposted, so removeCallbacks with the same
     * instance can cancel it.
     */
    public Runnable tickRunnable, warnRefreshRunnable;

    @Override
    public void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        // Handler and Random are created before initViews and refreshSavingTexts because the tick
        // loop and the savings percentage both use them.
        inflateLayout(R.layout.battery_fragment_power_saver);
        handler = new Handler(Looper.getMainLooper());
        random = new Random();
        bindObservers();
        initViews();
        // Needs saveNowTv and tipsMarquee, so it must run after initViews has looked them up.
        refreshSavingTexts();
        initMoneyMarquee();
        // Requests the index data last, once the observers and views are in place.
        PowerSaverManager.INSTANCE.loadIndex();
    }

    public final void bindObservers() {
        // Observers are tied to the view lifecycle, so they stop delivering when the view is
        // destroyed.
        PowerSaverManager.INSTANCE.coinsLiveData.observe(getViewLifecycleOwner(), coins -> {
            for (int i = 0; i < floatCoinViews.length; i++) {
                // When the list is shorter than the six views, every view without data is hidden.
                PowerSaverIndexModel.FloatCoins info = coins != null && coins.size() > i ? coins.get(i) : null;
                if (info == null) {
                    floatCoinViews[i].setVisibility(View.GONE);
                    continue;
                }
                // The view at index 1 always gets true as the last argument; the other five get it
                // only while power saving is on.
                floatCoinViews[i].bind(info.id, info.type, info.second, info.isfinish,
                        i == 1 || PowerSaverManager.INSTANCE.isPowerSavingOn());
            }
        });
        // Every emission of the enabled flag flips the whole page between its saving and
        // high-consumption layouts.
        PowerSaverManager.INSTANCE.enabledLiveData.observe(getViewLifecycleOwner(), this::onPowerSaveChanged);
    }

    /**
     * Re-queues refreshBatteryWarn so the warning panel comes back five minutes after the last
     * recorded warning click; does nothing when saving is off.
     */
    public final void scheduleWarnRefresh() {
        if (!PowerSaverManager.INSTANCE.isPowerSavingOn()) return;
        long last = PrefsUtil.getLong(getAppContext(), "LATEST_CLICK_WARNING_VIEW_TIME", 0L);
        // Example: a last click two minutes ago gives 300000 - 120000 = 180000 ms; a stored time
        // of 0 or a click more than five minutes ago gives a negative delay.
        long delayMilli = 300000L - (System.currentTimeMillis() - last);
        if (warnRefreshRunnable == null) warnRefreshRunnable = this::refreshBatteryWarn;
        else handler.removeCallbacks(warnRefreshRunnable);
        // Negative delays are clamped to 0, which runs the refresh on the next loop pass.
        handler.postDelayed(warnRefreshRunnable, Math.max(0L, delayMilli));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 50010: 从省电页返回
        if (requestCode == 50010 && resultCode == Activity.RESULT_OK) {
            PowerSaverManager.INSTANCE.setPowerSaving(true);
        }
    }

    @Override
    public void onDestroy() {
        // Passing null clears every pending callback, which stops both the tick loop and the
        // queued warning refresh.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // Unregisters the listener added in initViews so the monitor stops calling into this
        // fragment.
        if (batteryListener != null) BatteryMonitor.getInstance().removeListener(batteryListener);
        super.onDestroy();
    }

    public void onFloatCoinClick(LifecycleFloatCoinView fv) {
        // Clicks on a view whose isExpired returns false are ignored.
        if (!fv.isExpired()) return;
        if (fv.isVideoType()) {
            // Video coins request the award only after the reward ad reports it was shown; other
            // coins request it straight away.
            AdLauncher.loadVideoAd(getActivity(), "floatgold_reward", isVideoShow -> {
                if (isVideoShow) {
                    requestFloatCoinAward(fv.getFloatId(), fv.isVideoType(), "floatgold_feed", "floatgold_double_reward");
                }
            });
        } else {
            requestFloatCoinAward(fv.getFloatId(), fv.isVideoType(), "floatgold_feed", "floatgold_double_reward");
        }
        // The click is tracked once per accepted click, whether or not the video later shows, with
        // an empty award number.
        trackFloatGold(fv.isVideoType(), true, "");
    }

    public final void initMoneyMarquee() {
        moneyMarquee = findView(R.id.marquee_money);
        // Slot 0 of the money marquee shows the coin count and slot 1 the cash with two decimals,
        // e.g. 1.5 becomes "￥1.50".
        UserCenterManager.getInstance().observeWithdrawList(this, model -> {
            try {
                if (isAdded() && model != null && model.ext != null) {
                    int currentCoin = model.ext.getCoin();
                    moneyMarquee.setText(0, String.valueOf(currentCoin));
                    moneyMarquee.setText(1, String.format(Locale.getDefault(), "￥%.2f", model.ext.getCash()));
                }
                // Runs even when the model is null or the fragment is detached, in which case
                // refreshWithdrawTips hides the tip; any exception is caught and printed.
                refreshWithdrawTips(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public final void initViews() {
        floatCoinViews = new LifecycleFloatCoinView[]{
                findView(R.id.floatCoinTv1), findView(R.id.floatCoinTv2),
                findView(R.id.floatCoinTv3), findView(R.id.floatCoinTv4),
                findView(R.id.floatCoinTv5), findView(R.id.floatCoinTv6)
        };

        for (LifecycleFloatCoinView fv : floatCoinViews) {
            // Throttled clicks guard the coin award path against rapid repeated taps.
            ClickHelper.throttleClick(fv, v -> onFloatCoinClick(fv));
        }

        savingTimeTv = findView(R.id.powerSaverTimeTv);
        savingTimePerTv = findView(R.id.powerSaverTimePerTv);
        batteryWarnPanel = findView(R.id.batteryWarnPnl);
        statusTv = findView(R.id.tv_power_saving_status);
        withdrawTipsTv = findView(R.id.tv_withdraw_tips);
        waveProgress = findView(R.id.progress);
        percentTv = findView(R.id.tv_percent);
        tipsMarquee = findView(R.id.marquee_tips);
        exitTv = findView(R.id.exitPowerSaverTv);
        // Tracks the exit with initiative true before showing the confirmation dialog.
        ClickHelper.throttleClick(exitTv, v -> {
            trackExitSaving(true);
            showExitDialog();
        });
        saveNowTv = findView(R.id.powerSaverBtn);
        // Opens the saving screen with request code 50010 that onActivityResult checks, then
        // reports the user's current coin count.
        saveNowTv.setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), PowerSavingActivity.class), 50010);
            JSONObject data = new JSONObject();
            try {
                data.put("account_coins", QfqAdSdk.getUserManager().getUser().getCoin());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            QfqSensorsUtil.track("savingClick", data);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);//埋点上报
        });
        // The withdraw, idiom, draw-packet and mission entries all use throttled clicks; the idiom
        // and draw-packet entries only post a NameHolder event with a page name for an EventBus
        // subscriber.
        ClickHelper.throttleClick(findView(R.id.ll_withdraw), v -> ActivityNav.openWithdrawPage(getActivity()));

        ClickHelper.throttleClick(findView(R.id.iv_idiom), v -> {
            org.greenrobot.eventbus.EventBus.getDefault().post(new NameHolder("qfq_web_idiom"));
        });

        ClickHelper.throttleClick(findView(R.id.advertIv), v -> {
            org.greenrobot.eventbus.EventBus.getDefault().post(new NameHolder("qfq_web_draw_packet"));
        });


        ClickHelper.throttleClick(findView(R.id.iv_mission), v -> {
            Activity activity = getActivity();
            // getActivity can be null once the fragment is detached, so navigation is skipped
            // then.
            if (null != activity) {
                Intent intent = new Intent(activity, DailyMissionListActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_bottom_in, 0);
            }
        });
        // The listener is kept in a field so onDestroy can remove the same instance.
        BatteryMonitor.getInstance().addListener(batteryListener = info -> {
            int battery = info.getLevel();
            // Skips redraws while the level is unchanged; lastProgress starts at 0, the int
            // default.
            if (lastProgress == battery) return;
            lastProgress = battery;
            waveProgress.setProgress(lastProgress);
            percentTv.setText(String.format(Locale.getDefault(), "%d%%", lastProgress));
        });

    }

    public final void refreshSavingTexts() {
        // Integer division in steps of 20. For level 67: 67 / 20 = 3, then 30 + 5 + (1..5) gives
        // 36 to 40.
        int savePer = BatteryMonitor.getInstance().getLatestInfo().getLevel() / 20 * 10 + 5 + (random.nextInt(5) + 1);
        saveNowTv.setText(String.format(Locale.getDefault(), "立即省电%d%%", savePer));

        SpannableStringBuilder percentTip = new SpannableStringBuilder();
        // Slots 0 to 3 of the tips marquee each hold one message; the percentage is enlarged 1.5
        // times.
        percentTip.append("预计可节省").append(savePer + "%", new RelativeSizeSpan(1.5f), Spanned.SPAN_INCLUSIVE_EXCLUSIVE).append("电量");
        tipsMarquee.setText(0, percentTip);

        SpannableStringBuilder costTip = new SpannableStringBuilder();
        costTip.append("省电一天可省").append(String.valueOf(2), new RelativeSizeSpan(1.5f), Spanned.SPAN_INCLUSIVE_EXCLUSIVE).append("元电费");
        tipsMarquee.setText(1, costTip);

        SpannableStringBuilder modeTip = new SpannableStringBuilder();
        modeTip.append("为避免损耗电池寿命，请开启").append("省电模式", new ForegroundColorSpan(Color.RED), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsMarquee.setText(2, modeTip);

        // 每小时节省0.5元
        float money = 0.5f * (int) (PowerSaverManager.INSTANCE.savedSeconds / 3600L + 1L);
        SpannableStringBuilder savedTip = new SpannableStringBuilder();
        savedTip.append("累积节省相当于").append(String.format(Locale.getDefault(), "%.1f", money), new RelativeSizeSpan(1.5f), Spanned.SPAN_INCLUSIVE_EXCLUSIVE).append("元电费");
        tipsMarquee.setText(3, savedTip);
        tipsMarquee.setVisibility(View.VISIBLE);
        // Scrolling is restarted on every call, including the one from showHighConsumptionState.
        tipsMarquee.startScroll();
    }

    public final void showSavingState() {
        // Hides the tips marquee and shows the warning panel instead while saving.
        tipsMarquee.stopScroll();
        tipsMarquee.setVisibility(View.GONE);
        refreshBatteryWarn();
        if (tickRunnable == null) {
            // The runnable reposts itself with a 1000 ms delay, so once posted it runs every
            // second until removeCallbacks is called in showHighConsumptionState or onDestroy.
            tickRunnable = () -> {
                int perSecond = random.nextInt(5) + 1;
                // Each tick adds a random 1 to 5 to savedSeconds, and the same amount is shown as
                // "+Ns".
                PowerSaverManager.INSTANCE.savedSeconds = PowerSaverManager.INSTANCE.savedSeconds + perSecond;
                // For example, 125 saved seconds show "02分05秒".
                long second = PowerSaverManager.INSTANCE.savedSeconds, min = second / 60, sec = second % 60;
                SpannableStringBuilder sb = new SpannableStringBuilder("本次已节省电量时长:");
                sb.append(String.format(Locale.getDefault(), "%02d", min), minuteSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE).append("分")
                        .append(String.format(Locale.getDefault(), "%02d", sec), secondSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE).append("秒");
                savingTimeTv.setText(sb);
                savingTimePerTv.setText(String.format(Locale.getDefault(), "+%ds", perSecond));

                if (floatAnimator == null) {
                    // Five evenly spaced values over 1000 ms give 250 ms per step: the label
                    // slides up from 100 to 0, holds for 500 ms, then slides to -100.
                    floatAnimator = ValueAnimator.ofFloat(100f, 0f, 0f, 0f, -100f);
                    floatAnimator.addUpdateListener(animation -> {
                        float translationY = (float) animation.getAnimatedValue();
                        if (savingTimePerTv != null) savingTimePerTv.setTranslationY(translationY);
                    });
                    floatAnimator.setInterpolator(new LinearInterpolator());
                    floatAnimator.setDuration(1000);
                }
                // Cancelling first restarts the slide from its start on every tick.
                floatAnimator.cancel();
                floatAnimator.start();


                handler.postDelayed(tickRunnable, 1000L);
            };
        }
        // Posts the first tick at once; later ticks come from the runnable's own repost.
        handler.post(tickRunnable);
        tipsMarquee.setVisibility(View.INVISIBLE);

        saveNowTv.setVisibility(View.GONE);
        exitTv.setVisibility(View.VISIBLE);
        findView(R.id.powerSaveTimePnl).setVisibility(View.VISIBLE);
        batteryWarnPanel.setVisibility(View.VISIBLE);

        statusTv.setText("省电中");
        statusTv.setBackgroundResource(R.drawable.battery_bg_green_tips);
        waveProgress.setWaveColor(Color.parseColor("#69BFFD"), Color.parseColor("#98D3FE"));
    }

    public final void showHighConsumptionState() {
        // 高耗电模式
        if (floatAnimator != null) floatAnimator.cancel();
        if (tickRunnable != null) handler.removeCallbacks(tickRunnable);
        if (warnRefreshRunnable != null) handler.removeCallbacks(warnRefreshRunnable);
        savingTimePerTv.clearAnimation();
        // Rebuilds the tips with a fresh random percentage and the latest savedSeconds before
        // showing them.
        refreshSavingTexts();
        tipsMarquee.setVisibility(View.VISIBLE);
        saveNowTv.setVisibility(View.VISIBLE);
        exitTv.setVisibility(View.GONE);
        findView(R.id.powerSaveTimePnl).setVisibility(View.GONE);
        batteryWarnPanel.setVisibility(View.GONE);
        statusTv.setText("高耗电");
        statusTv.setBackgroundResource(R.drawable.battery_bg_orange_tips);
        waveProgress.setWaveColor(Color.parseColor("#E0A007"), Color.parseColor("#FCCB57"));
    }

    public final void refreshBatteryWarn() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The type picks one of four messages; any other value hides the panel and re-queues a
        // later refresh.
        warningType = BatteryNavigator.getWarningType(getAppContext(), false);
        final String title, operate;
        switch (warningType) {
            case 0:
                title = "电量低于20%";
                operate = "超级省电";
                sb.append("建议开启超级省电模式");
                break;
            case 1:
                title = "电池温度预警!";
                sb.append("检测温度超过").append("40℃");
                // "检测温度超过" is six characters, so the red, enlarged span from index 6 covers
                // exactly "40℃".
                sb.setSpan(redSpan, 6, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(minuteSpan, 6, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                operate = "立即降温";
                break;
            case 2:
                float life = PowerSaverManager.INSTANCE.getBatteryHealth().lifespan;
                // Values above 1 are shown with no decimals and others with one, e.g. 12.7 becomes
                // "13" and 0.46 becomes "0.5".
                String ts = String.format(Locale.getDefault(), life > 1 ? "%.0f" : "%.1f", life);
                sb.append("保养可提升").append(ts).append("小时寿命");
                // "保养可提升" is five characters, so the span from 5 to 5 plus the number's length
                // covers only the number.
                sb.setSpan(redSpan, 5, 5 + ts.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(minuteSpan, 5, 5 + ts.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                title = "电池寿命预警!";
                operate = "立即保养";
                break;
            case 3:
                title = "手机寿命预警!";
                ts = String.valueOf(PowerSaverManager.INSTANCE.getRandomInterval());
                sb.append("加速可提升").append(ts).append("小时寿命");
                // The same five-character prefix rule highlights the random interval in the
                // speed-up message.
                sb.setSpan(redSpan, 5, 5 + ts.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(minuteSpan, 5, 5 + ts.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                operate = "立即加速";
                break;
            default:
                batteryWarnPanel.setVisibility(View.GONE);
                scheduleWarnRefresh();
                return;
        }
        // The tracking value is the title without the exclamation mark, e.g. "电池温度预警".
        final String alarmType = title.replace("!", "");
        ((TextView) findView(R.id.batteryWarnTitleTv)).setText(title);
        ((TextView) findView(R.id.batteryWarnDescTv)).setText(sb);
        ((TextView) findView(R.id.batteryWarnOperateTv)).setText(operate);
        batteryWarnPanel.setVisibility(View.VISIBLE);
        // A click hides the panel, opens the target for the current warningType and queues the
        // next refresh through the five-minute rule.
        batteryWarnPanel.setOnClickListener(v -> {
            // The panel stays hidden until scheduleWarnRefresh brings it back after the
            // five-minute gap.
            batteryWarnPanel.setVisibility(View.GONE);
            BatteryNavigator.openWarningTarget(getContext(), warningType);
            scheduleWarnRefresh();
            JSONObject data = new JSONObject();
            try {
                data.put("alarm_type", alarmType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            QfqSensorsUtil.track("alarmClick", data);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public final void onPowerSaveChanged(boolean isEnable) {
        // Coin visibility is updated before the layout switch so it matches the new saving flag.
        refreshFloatCoins();
        if (isEnable) {
            showSavingState();
        } else {
            showHighConsumptionState();
        }
    }

    /**
     * The initiative flag separates a user-started exit, sent as true from the exit button, from
     * other callers.
     */
    public final void trackExitSaving(boolean initiative) {
        JSONObject data = new JSONObject();
        try {
            // Dividing the saved seconds by 60 reports whole minutes.
            data.put("saving_times", PowerSaverManager.INSTANCE.savedSeconds / 60L);
            data.put("initiative", initiative);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqSensorsUtil.track("exitSaving", data);

    }

    /**
     * The award number is empty for clicks and holds the awarded coins for award events;
     * gold_event is "金币点击" for clicks and otherwise repeats the gold type.
     */
    public final void trackFloatGold(boolean isVideo, boolean click, String awardNumber) {
        JSONObject data = new JSONObject();
        try {
            data.put("power_save_status", PowerSaverManager.INSTANCE.isPowerSavingOn() ? "已省电" : "未省电");
            data.put("gold_number", awardNumber);
            data.put("gold_type", isVideo ? "视频金币" : "时段金币");
            data.put("gold_event", click ? "金币点击" : (isVideo ? "视频金币" : "时段金币"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QfqSensorsUtil.track("floatGold", data);
    }

    @Override
    public void onFragmentVisible(boolean isVisible) {
        super.onFragmentVisible(isVisible);
        // Only becoming visible does work: the warning is refreshed while saving, and the user
        // center is asked to reload its data.
        if (!isVisible) return;
        if (PowerSaverManager.INSTANCE.isPowerSavingOn()) refreshBatteryWarn();
        UserCenterManager.getInstance().refreshData();
    }

    /**
     * 展示提现tips
     */
    public final void refreshWithdrawTips(QfqBaseDataModel<QfqWithdrawListModel> model) {
        // Any missing part or an empty withdraw list hides the tip.
        if (model == null || model.ext == null || model.model == null || model.model.list == null
                || model.model.list.isEmpty()) {
            this.withdrawTipsTv.setVisibility(View.GONE);
            return;
        }
        int myCoin = model.ext.getCoin();
        // Only the first entry of the list is compared against the user's coins.
        QfqWithdrawModel latestWithdraw = model.model.list.get(0);
        // The tip is hidden when the user already has enough coins for that entry or when the
        // entry costs more than 10000 coins.
        if (myCoin >= latestWithdraw.coin || latestWithdraw.coin > 10000) {
            this.withdrawTipsTv.setVisibility(View.GONE);
            return;
        }

        // Example: a 3000-coin entry with 1200 owned shows "还差1800金币", and because 3000 / 10000 is
        // 0 it adds "，可以提现0.3元"; an entry of exactly 10000 shows "可以提现1元".
        int yuan = latestWithdraw.coin / 10000;
        SpannableStringBuilder sb = new SpannableStringBuilder("还差")
                .append(String.format(Locale.getDefault(), "%d金币", (latestWithdraw.coin - myCoin)), yellowSpan,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (yuan > 0) {
            sb.append(String.format(Locale.getDefault(), "，可以提现%d元", yuan));
        } else {
            sb.append(String.format(Locale.getDefault(), "，可以提现%.1f元", (latestWithdraw.coin / 10000f)));
        }
        this.withdrawTipsTv.setVisibility(View.VISIBLE);
        this.withdrawTipsTv.setText(sb);
    }

    /**
     * The last battery level drawn in the wave ball, read by the battery listener to skip repeated
     * levels.
     */
    public int lastProgress;


    public final void refreshFloatCoins() {
        for (LifecycleFloatCoinView fv : this.floatCoinViews) {
            // Each view decides its own visibility from the current saving flag.
            fv.updateVisibility(PowerSaverManager.INSTANCE.isPowerSavingOn());
        }
    }

    /**
     * 悬浮金币奖励请求
     */
    public final void requestFloatCoinAward(final int id, final boolean videoFlag, final String feedKey, final String rewardKey) {
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the coin id to the float-coin-award path; a non-empty error message is shown as a
        // toast and an empty one is dropped.
        QfqAdSdk.qfqInnerApiManager().postQfqDataWithPath(ServerUrls.getApiBaseUrl(), "power-saving/float-coin-award", data, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onErrorResponse(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(getAppContext(), errorMsg);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                BaseDataModel<FloatCoinAwardModel> dataModel = JsonUtil.fromJson(response.toString(), new TypeToken<BaseDataModel<FloatCoinAwardModel>>() {
                }.getType());
                // Stops silently unless the status code is 0, a model is present and its result
                // flag is true.
                if (dataModel == null || dataModel.statuscode != 0 || dataModel.model == null || !dataModel.model.result) {
                    return;
                }
                // 弹出奖励弹窗
                RewardPopupInfo info = new RewardPopupInfo();
                info.setAdCode(feedKey);
                info.setRewardCount(dataModel.model.coin);
                // The multiple count is set only when the response carries a multiple block.
                if (dataModel.model.mutiple != null) {
                    info.setMultipleCount(dataModel.model.mutiple.mutiple);
                }
                // 展示一级弹窗
                AdLauncher.showDialog(getActivity(), getClassName(), info, code -> {
                    // Only the code that matches the popup's top button plays the reward video;
                    // after it shows, the multiple charge is requested with the multiple key.
                    if (code.equals(info.getTopButtonData())) {
                        AdLauncher.loadVideoAd(getActivity(), rewardKey, isVideoShow -> {
                            if (isVideoShow) {
                                ChargeApi.requestMultipleCharge(getActivity(), dataModel.model.mutiple.key, "floatgold_getreward_feed");
                            }
                        });
                    }
                });

                // Reloads the index so the floating coins reflect the collected award.
                PowerSaverManager.INSTANCE.loadIndex();

                // Passes the response's ext data on to refresh the displayed coin count.
                UpdateProvider.getInstance().refreshCoin(dataModel.ext);
                // 埋点
                trackFloatGold(videoFlag, false, String.valueOf(dataModel.model.coin));
            }
        });
    }

    public final void showExitDialog() {
        // One dialog instance is reused, and a second show while it is visible is skipped.
        if (exitDialog == null) exitDialog = new ExitSavingModeDialog();
        if (exitDialog.isVisible()) return;
        exitDialog.show(getChildFragmentManager(), "ExitSavingModelDialog");
    }
}
