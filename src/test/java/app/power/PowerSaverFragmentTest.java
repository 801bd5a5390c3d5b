package app.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.helper.BatteryNavigator;
import app.util.ActivityNav;
import app.util.PrefsUtil;
import backend.BackendServer;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.SdkTestSupport;
import vip.qufenqian.crayfish.entities.power.PowerSaverIndexModel;
import vip.qufenqian.crayfish.power.PowerSavingActivity;
import vip.qufenqian.crayfish.view.LifecycleFloatCoinView;
import vip.qufenqian.crayfish.view.MarqueeView;
import vip.qufenqian.crayfish.view.WaveBallProgress;
import vip.qufenqian.powersaver.MainActivity;
import vip.qufenqian.powermaster.R;

@RunWith(RobolectricTestRunner.class)
public class PowerSaverFragmentTest extends SdkTestSupport {

    private AppCompatActivity activity;
    private PowerSaverFragment fragment;

    @Before
    public void setUp() throws Exception {
        // The server is stored in the inherited field, which user(server) and event read later.
        server = PowerSavingTestSupport.startSignedIn();
    }

    private void showHome() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        activity = controller.get();
        // The theme is set before setup creates the activity, so it is in place when the
        // fragment's views inflate.
        activity.setTheme(R.style.BatteryPowerSavingTheme);
        controller.setup();
        fragment = PowerSaverFragment.newInstance();
        // commitNow attaches the fragment at once, so getView is ready when the test continues.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The home is ready only once the server's coin list has been posted to the manager.
        PowerSavingTestSupport.waitFor(() -> PowerSaverManager.INSTANCE.coinsLiveData.getValue() != null);
    }

    private TextView text(int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void homeShowsBatteryLevelAndEstimatedSaving() throws Exception {
        showHome();
        // The level the home shows is 67 in this setup, and the wave ball shows the same value.
        assertEquals("67%", text(R.id.tv_percent).getText().toString());
        assertEquals(67, fragment.waveProgress.progress);
        Matcher m = Pattern.compile("立即省电(\\d+)%").matcher(text(R.id.powerSaverBtn).getText());
        assertTrue(m.matches());
        // 67 / 20 = 3 steps of 10, plus 5 and a random 1 to 5.
        int saving = Integer.parseInt(m.group(1));
        // 67 / 20 is 3 in integer division, so 30 + 5 + 1 = 36 at the least and 30 + 5 + 5 = 40 at
        // the most.
        assertTrue(saving >= 36 && saving <= 40);
        MarqueeView tips = fragment.getView().findViewById(R.id.marquee_tips);
        // The marquee's first tip repeats the same figure, so the two texts must agree.
        assertEquals("预计可节省" + saving + "%电量", ((TextView) tips.getChildAt(0)).getText().toString());
    }

    @Test
    public void waveBallTakesItsWaveColoursAndBorderWidthFromTheLayout() {
        // The attribute set is built in code with no layout: radius 100 px, border 3 px, front
        // wave green, back wave red.
        WaveBallProgress ball = new WaveBallProgress(Robolectric.buildActivity(Activity.class).get(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.wave_radius, "100px")
                        .addAttribute(R.attr.wave_border_width, "3px").addAttribute(R.attr.wave_color, "#00FF00")
                        .addAttribute(R.attr.wave_back_color, "#FF0000").build());
        assertEquals(Color.GREEN, ball.frontWaveColor);
        assertEquals(Color.RED, ball.backWaveColor);
        ball.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the view picks its own size: 2 × 100
        // radius + 2 × 3 border = 206.
        assertEquals(206, ball.getMeasuredWidth());
    }

    @Test
    public void saveNowRunsTheSavingScreenThenSavingModeIsOn() throws Exception {
        showHome();
        text(R.id.powerSaverBtn).performClick();
        // The button starts the saving screen rather than switching the mode itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PowerSavingActivity.class.getName(), started.getComponent().getClassName());

        PowerSavingActivity saving = Robolectric.buildActivity(PowerSavingActivity.class, started).setup().get();
        assertEquals("67%", ((TextView) saving.findViewById(R.id.tv_percent)).getText().toString());
        // After four seconds of looper time the saving screen's index has reached its 5 rows; half
        // a second later it finishes with RESULT_OK.
        assertEquals(5, ((android.view.ViewGroup) saving.findViewById(R.id.contentPnl)).getChildCount());
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals(5, saving.currentIndex);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(saving.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(saving).getResultCode());

        // Robolectric does not deliver results on its own; this hands RESULT_OK back for the
        // intent the home started, which is what turns saving mode on.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(PowerSaverManager.INSTANCE.isPowerSavingOn());
        assertEquals("省电中", text(R.id.tv_power_saving_status).getText().toString());
        assertEquals(View.GONE, text(R.id.powerSaverBtn).getVisibility());
        assertEquals(View.VISIBLE, text(R.id.exitPowerSaverTv).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.powerSaveTimePnl).getVisibility());
        assertTrue(text(R.id.powerSaverTimeTv).getText().toString().startsWith("本次已节省电量时长:"));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.batteryWarnPnl).getVisibility());
        assertEquals("手机寿命预警!", text(R.id.batteryWarnTitleTv).getText().toString());
    }

    @Test
    public void exitDialogTurnsSavingModeOff() throws Exception {
        showHome();
        // Saving is switched on directly, skipping the saving screen, so that the exit button is
        // shown.
        PowerSaverManager.INSTANCE.setPowerSaving(true);
        text(R.id.exitPowerSaverTv).performClick();
        ShadowLooper.idleMainLooper();
        ExitSavingModeDialog dialog = fragment.exitDialog;
        assertNotNull(dialog);
        assertTrue(dialog.isVisible());
        dialog.getView().findViewById(R.id.tv_exit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!PowerSaverManager.INSTANCE.isPowerSavingOn());
        assertEquals("高耗电", text(R.id.tv_power_saving_status).getText().toString());
        assertEquals(View.VISIBLE, text(R.id.powerSaverBtn).getVisibility());
        assertEquals(View.GONE, text(R.id.exitPowerSaverTv).getVisibility());
    }

    private TextView rewardPopup() {
        // The reward popup is the latest dialog; its count view id comes from the SDK's resources.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup.findViewById(vip.qfq.sdk.R.id.qfq_reward_count);
    }

    @Test
    public void videoCoinIsClaimedAfterItsVideoAndTheDoubleChargesTheMultiple() throws Exception {
        showHome();
        // Saving is off: only the second view shows; the server's second coin is a video coin.
        LifecycleFloatCoinView coin = fragment.floatCoinViews[1];
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertTrue(coin.isVideoType());
        coin.performClick();
        PowerSavingTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("50", rewardPopup().getText().toString());
        // The base reward is already credited on the server before any double is claimed.
        assertEquals(50, user(server).coin);
        // Claimed for this period: the reloaded index hides it.
        PowerSavingTestSupport.waitFor(() -> coin.getVisibility() == View.GONE);

        // The top button claims the doubled reward, so the server's balance must go from 50 to
        // 100.
        ShadowDialog.getLatestDialog().findViewById(vip.qfq.sdk.R.id.qfq_reward_top_button).performClick();
        PowerSavingTestSupport.waitFor(() -> user(server).coin == 100);
    }

    @Test
    public void timedCoinIsClaimedOnceItsCountdownEnds() throws Exception {
        showHome();
        Object shown = PowerSaverManager.INSTANCE.coinsLiveData.getValue();
        // Turning saving on shows every coin and reloads the index, which rebinds them.
        PowerSaverManager.INSTANCE.setPowerSaving(true);
        // The test compares by identity, since a reload posts a new list object.
        PowerSavingTestSupport.waitFor(() -> PowerSaverManager.INSTANCE.coinsLiveData.getValue() != shown);
        LifecycleFloatCoinView coin = fragment.floatCoinViews[0];
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertTrue(!coin.isVideoType());
        // One second of looper time ends the coin's countdown, after which a click claims it.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(coin.isExpired());
        coin.performClick();
        PowerSavingTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("20", rewardPopup().getText().toString());
        // The timed coin pays 20 straight away, with no video.
        assertEquals(20, user(server).coin);

        // A shorter list hides every view it no longer fills.
        PowerSavingTestSupport.waitFor(() -> coin.getVisibility() == View.GONE);
        List<PowerSaverIndexModel.FloatCoins> coins = PowerSaverManager.INSTANCE.coinsLiveData.getValue();
        // Two coins are kept; copying the subList gives the LiveData a list of its own rather than
        // a view into the old value.
        PowerSaverManager.INSTANCE.coinsLiveData.setValue(new ArrayList<>(coins.subList(0, 2)));
        for (int i = 2; i < fragment.floatCoinViews.length; i++) {
            assertEquals(View.GONE, fragment.floatCoinViews[i].getVisibility());
        }
    }

    @Test
    public void noWarningWithinFiveMinutesOfTheLastOneUnlessTimeIsIgnored() {
        Context app = RuntimeEnvironment.getApplication();
        // The last warning was 60 s ago, inside the five-minute window, so no type is given (-1)
        // unless the time is ignored, which gives 3.
        PrefsUtil.putLong(app, "LATEST_BATTERY_WARNING_TIME", System.currentTimeMillis() - 60000L);
        assertEquals(-1, BatteryNavigator.getWarningType(app, false));
        assertEquals(3, BatteryNavigator.getWarningType(app, true));
        PrefsUtil.putLong(app, "LATEST_BATTERY_WARNING_TIME", 0L);
    }

    @Test
    public void withdrawTipAndCoinMarqueeFollowTheServerTotals() throws Exception {
        // The balance is set before the home loads, so the totals it fetches include it.
        user(server).coin = 1200;
        showHome();
        // The withdraw list and the totals arrive in either order.
        MarqueeView money = fragment.getView().findViewById(R.id.marquee_money);
        PowerSavingTestSupport.waitFor(() -> money.getChildCount() == 2
                && "1200".contentEquals(((TextView) money.getChildAt(0)).getText())
                && text(R.id.tv_withdraw_tips).getVisibility() == View.VISIBLE);
        // 1200 coins + 1800 more = 3000 coins for 0.3; the marquee's ￥0.12 for 1200 coins uses the
        // same rate of 10000 coins to 1.
        assertEquals("还差1800金币，可以提现0.3元", text(R.id.tv_withdraw_tips).getText().toString());
        assertEquals("￥0.12", ((TextView) money.getChildAt(1)).getText().toString());
    }

    @Test
    public void idiomAndRedPacketButtonsOpenTheirGamePages() throws Exception {
        // The main screen (restored, so no splash) opens the pages the home asks for by name.
        // The SDK is not ready yet, so the tabs are not built and no tab takes these names.
        QfqManager.getInstance().sdkInitResult = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(new Bundle()).get();
        fragment = PowerSaverFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.iv_idiom).performClick();
        ShadowLooper.idleMainLooper();
        // Reading the started intent consumes it, so the next check sees only the start from the
        // second tap.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(ActivityNav.EXTRA_URL).endsWith("game/idiom"));
        // A second of looper time passes before the second button is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fragment.getView().findViewById(R.id.advertIv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(ActivityNav.EXTRA_URL).endsWith("game/lucky"));
    }

    @Test
    public void saveNowClickReachesTheAnalyticsServerWithItsProperties() throws Exception {
        showHome();
        fragment.saveNowTv.performClick();
        // The analytics SDK uploads what it stored once its flush interval has passed.
        waitFor(() -> event(server, "savingClick") != null);
        JSONObject properties = event(server, "savingClick").getJSONObject("properties");
        // The event carries the coin count that the SDK's user manager holds for the signed-in
        // user.
        assertEquals(QfqAdSdk.getUserManager().getUser().getCoin(), properties.getInt("account_coins"));
    }

    /**
     * Returns the first recorded request whose path ends in /sa and whose event field matches, or
     * null, so waitFor keeps polling until the upload arrives.
     */
    private static JSONObject event(BackendServer server, String name) {
        for (JSONObject entry : server.received) {
            if (entry.optString("path").endsWith("/sa") && name.equals(entry.optString("event"))) {
                return entry;
            }
        }
        return null;
    }
}
