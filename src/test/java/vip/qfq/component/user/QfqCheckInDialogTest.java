/*
 * Drives the check-in activity against a local BackendServer. Each test seeds the server's
 * per-user check-in state or settings, opens the activity through Robolectric, and runs the main
 * looper with waitFor until the server's answer has reached the views. The checks then read the
 * views, the reward popups found through ShadowDialog and the toasts. They compare the user's
 * coins and streak as the server stored them. setUp must run first, since it registers the video
 * slot the doubling plays, starts the app and looks up the signed-in user.
 */
package vip.qfq.component.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import app.ui.usercenter.CheckInResponseListener;
import app.ui.usercenter.UserTestSupport;
import backend.BackendServer;
import backend.User;
import backend.UserRoutes;
import vip.qfq.component.R;
import vip.qfq.sdk.ad.SdkTestSupport;

/**
 * The check-in screen against the server: its streak and countdown, the check-in with its reward
 * popup and doubling, and a check-in the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class QfqCheckInDialogTest extends SdkTestSupport {

    /**
     * The signed-in user as the server holds it; its coin and check-in state change as requests
     * arrive, so assertions read it directly.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // Registers a video ad under the check-in video code so the doubling button has a video to
        // play.
        addVideoAd(server, server.settings.checkInVideoCode);
        UserTestSupport.startApp(server);
        user = user(server);
    }

    private QfqCheckInDialog open() {
        ActivityController<QfqCheckInDialog> controller = Robolectric.buildActivity(QfqCheckInDialog.class).setup();
        QfqCheckInDialog dialog = controller.get();
        // The views are filled only once the home setting arrives from the server on the main
        // looper, so the activity is returned only after that.
        waitFor(() -> dialog.homeSettingModel != null);
        return dialog;
    }

    private static int backgroundOf(View view) {
        // Resource id the background drawable was inflated from, so a test can tell which day
        // image is shown.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheServersStreakAndCountdown() {
        // With two check-ins a day and one already made today, the tip reads 2 - 1 = 1 remaining.
        server.settings.checkInTimesPerDay = 2;
        UserRoutes.CheckIn state = UserRoutes.checkInOf(user);
        state.lastDay = LocalDate.now().toEpochDay();
        state.keepDays = 3;
        state.dayCount = 1;
        // A last check-in at this moment starts the countdown from its full length.
        state.lastTime = System.currentTimeMillis();

        QfqCheckInDialog dialog = open();

        assertEquals(R.drawable.tian1_get, backgroundOf(dialog.day2Image));
        assertEquals(R.drawable.tian3_get, backgroundOf(dialog.day3Image));
        assertEquals(View.VISIBLE, dialog.signDay3Text.getVisibility());
        assertEquals(" 已连签3天 ", dialog.signDay3Text.getText().toString());
        assertEquals("今日剩余签到次数：1次", dialog.tipsText.getText().toString());
        String countdown = dialog.countdownTipText.getText().toString();
        // Real time passes between setting lastTime and the first render, so the pattern accepts
        // anything from 60:00 down to 59:50.
        assertTrue(countdown, countdown.matches("距离下次签到：(59:5\\d|60:00)"));
        assertEquals(View.GONE, dialog.normalButton.getVisibility());
        assertEquals("赚取更多金币", dialog.redPacketText.getText().toString());

        // At the countdown's end the button opens the packet check-in and reads so again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // idleFor moved the looper clock by an hour, so the countdown reached its end and the
        // button text switched back.
        assertEquals("红包签到", dialog.redPacketText.getText().toString());
        assertNotNull(dialog.redPacketText.getCompoundDrawables()[0]);
    }

    @Test
    public void checkInShowsTheServersCoinsAndDoublingChargesTheMultiple() {
        QfqCheckInDialog dialog = open();
        assertEquals("+100", dialog.normalText.getText().toString());

        // A fresh user with no check-in yet; the click sends the check-in, and the reward popup is
        // a Dialog, found as the latest one.
        dialog.normalButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView count = popup.findViewById(vip.qfq.sdk.R.id.qfq_reward_count);
        assertEquals("+100", count.getText().toString());
        assertEquals(100, user.coin);
        // The first check-in starts the streak at one day.
        assertEquals(1, UserRoutes.checkInOf(user).keepDays);

        TextView doubleButton = popup.findViewById(vip.qfq.sdk.R.id.qfq_reward_top_button);
        assertEquals("奖励翻倍", doubleButton.getText().toString());
        // Doubling credits the same 100 again, so the balance becomes 100 + 100 = 200 and a new
        // popup replaces the first.
        doubleButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != popup);
        assertEquals(200, user.coin);
        Dialog doubled = ShadowDialog.getLatestDialog();
        assertTrue(doubled.isShowing());
        assertEquals("+100", ((TextView) doubled.findViewById(vip.qfq.sdk.R.id.qfq_reward_count)).getText().toString());
        // The activity stays open under its popups and finishes only when the last popup is
        // closed.
        assertFalse(dialog.isFinishing());
        // The close button is not visible at first, so the looper runs until it shows.
        waitFor(() -> doubled.findViewById(vip.qfq.sdk.R.id.qfq_reward_close).getVisibility() == View.VISIBLE);
        doubled.findViewById(vip.qfq.sdk.R.id.qfq_reward_close).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void secondCheckInTheSameDayShowsTheServersMessage() {
        QfqCheckInDialog dialog = open();
        // The state is changed after the activity has opened, so its button is still shown, but
        // the server sees today's check-in as already done.
        UserRoutes.CheckIn state = UserRoutes.checkInOf(user);
        state.lastDay = LocalDate.now().toEpochDay();
        state.keepDays = 1;
        state.dayCount = 1;

        dialog.normalButton.performClick();
        waitFor(dialog::isFinishing);
        assertEquals("今日已签到，明天再来吧", ShadowToast.getTextOfLatestToast());
        // The refused check-in credits nothing.
        assertEquals(0, user.coin);
    }

    @Test
    public void successReplyWithoutItsRewardFailsTheCheckIn() throws Exception {
        QfqCheckInDialog dialog = open();
        // A status of 0 without reward fields is handled as a failure: the activity finishes with
        // the generic failure toast.
        new CheckInResponseListener(dialog).onResponse(new JSONObject().put("status", 0));
        assertTrue(dialog.isFinishing());
        assertEquals("签到失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
