/*
 * Tests the red-packet check-in and newcomer reward activities against a BackendServer. setUp
 * registers the video ad under the empty code, starts the app and loads the home setting both
 * activities read for their text. Each test taps a first instance through its view and follows the
 * popup or started activity to the credited coins. It then opens a second instance and calls its
 * request method directly, so the server refuses the repeat with a toast and credits nothing more.
 */
package vip.qfq.component.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.usercenter.UserCenterManager;
import app.ui.usercenter.UserTestSupport;
import backend.BackendServer;
import backend.User;
import vip.qfq.component.R;
import vip.qfq.sdk.ad.SdkTestSupport;

/**
 * The red-packet check-in and the newcomer reward play their video on a tap, under the empty ad
 * code the config's entries without a code serve, and then claim their coins from the server once.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardDialogsTest extends SdkTestSupport {

    private User user;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        addVideoAd(server, "");
        UserTestSupport.startApp(server);
        user = user(server);
        // The setting the main screen loads before it opens either dialog.
        UserCenterManager.getInstance().showHomeSetting(null, 0);
        // showHomeSetting answers asynchronously, so the looper runs until the LiveData holds a
        // value.
        waitFor(() -> UserCenterManager.getInstance().getHomeSettingLiveData().getValue() != null);
    }

    @Test
    public void packetDialogChecksInOnce() {
        QfqCheckInPacketDialog first = Robolectric.buildActivity(QfqCheckInPacketDialog.class).setup().get();
        // The prize text comes from the loaded home setting.
        assertEquals("最高1元", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        // The tap leads to the check-in, whose reward popup is then the latest Dialog.
        first.findViewById(R.id.iv_open).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView count = ShadowDialog.getLatestDialog().findViewById(vip.qfq.sdk.R.id.qfq_reward_count);
        assertEquals("+100", count.getText().toString());
        assertEquals(100, user.coin);
        // The dialog stays open under its reward popup and closes with it.
        assertFalse(first.isFinishing());
        View close = ShadowDialog.getLatestDialog().findViewById(vip.qfq.sdk.R.id.qfq_reward_close);
        waitFor(() -> close.getVisibility() == View.VISIBLE);
        close.performClick();
        assertTrue(first.isFinishing());

        QfqCheckInPacketDialog second = Robolectric.buildActivity(QfqCheckInPacketDialog.class).setup().get();
        // Calling the request directly skips the tap; the server already has today's check-in and
        // refuses it.
        second.requestCheckIn();
        waitFor(second::isFinishing);
        assertEquals("今日已签到，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertEquals(100, user.coin);
    }

    @Test
    public void newcomerRewardIsClaimedOnce() {
        QfqNewcomerRewardDialog first = Robolectric.buildActivity(QfqNewcomerRewardDialog.class).setup().get();
        assertEquals("5000金币", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        // The action starts VideoRewardTempActivity with the reward text, the amount formatted as
        // a decimal, "+5000.0金币".
        first.findViewById(R.id.ll_action).performClick();
        Intent spin = shadowOf(first).getNextStartedActivity();
        assertEquals(VideoRewardTempActivity.class.getName(), spin.getComponent().getClassName());
        assertEquals("+5000.0金币", spin.getStringExtra("data"));
        waitFor(first::isFinishing);
        // A claimed reward finishes the dialog with RESULT_OK; a refused one finishes with
        // RESULT_CANCELED, as below.
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals(5000, user.coin);

        QfqNewcomerRewardDialog second = Robolectric.buildActivity(QfqNewcomerRewardDialog.class).setup().get();
        second.requestReward();
        waitFor(second::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
        assertEquals("新人奖励已领取", ShadowToast.getTextOfLatestToast());
        assertEquals(5000, user.coin);
    }
}
