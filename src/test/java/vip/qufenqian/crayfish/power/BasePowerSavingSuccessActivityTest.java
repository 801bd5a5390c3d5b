/*
 * Checks the award popup on the battery care success page. After the first video, the popup shows
 * 100 coins already on the balance. Its top button plays another video that takes the balance to
 * 200 while the page stays open. Signed in without the video code, the first video does not
 * finish, the page closes and no coins are paid.
 */
package vip.qufenqian.crayfish.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.User;
import vip.qfq.sdk.ad.SdkTestSupport;

@RunWith(RobolectricTestRunner.class)
public class BasePowerSavingSuccessActivityTest extends SdkTestSupport {

    private static Intent careSuccess() {
        // problemCount and life travel as string extras.
        return new Intent(RuntimeEnvironment.getApplication(), BatteryHealthySuccessActivity.class)
                .putExtra("problemCount", "3").putExtra("life", "1");
    }

    @Test
    public void claimsTheAwardAfterTheGateVideoAndTheDoubleAfterAnotherVideo() throws Exception {
        User user = signIn("maintain_reward");
        BatteryHealthySuccessActivity page = Robolectric.buildActivity(BatteryHealthySuccessActivity.class, careSuccess()).setup().get();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("100", ((TextView) popup.findViewById(vip.qfq.sdk.R.id.qfq_reward_count)).getText().toString());
        assertEquals(100, user.coin);

        popup.findViewById(vip.qfq.sdk.R.id.qfq_reward_top_button).performClick();
        // The doubled award shows as a new popup, so the wait compares against the first one.
        waitFor(() -> ShadowDialog.getLatestDialog() != popup && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(200, user.coin);
        assertFalse(page.isFinishing());
    }

    @Test
    public void unfinishedGateVideoClosesThePageWithoutAnAward() throws Exception {
        User user = signIn();
        BatteryHealthySuccessActivity page = Robolectric.buildActivity(BatteryHealthySuccessActivity.class, careSuccess()).setup().get();
        waitFor(page::isFinishing);
        assertEquals(0, user.coin);
    }
}
