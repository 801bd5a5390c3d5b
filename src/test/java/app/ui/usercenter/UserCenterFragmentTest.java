/*
 * Runs the user-centre fragment from MineModule and the settings tab inside a FragmentActivity,
 * against a server whose user, settings and received statistics the tests read and edit. Most
 * tests host a fragment with show(), click rows found by their infoTv text and check the URL of
 * the web page started. Others call UserCenterManager or the update provider directly. Server
 * answers arrive on the main looper, so every assertion that depends on one first waits with
 * waitFor.
 */
package app.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.navigation.module.MineModule;
import app.setting.SettingFragment;
import app.ui.UpdateDialog;
import app.util.ActivityNav;
import backend.User;
import vip.qfq.component.R;
import vip.qfq.component.storage.QfqExtModel;
import vip.qfq.sdk.ad.SdkTestSupport;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;

/**
 * The user centre (the QFQ_MINE module) and the settings tab against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest extends SdkTestSupport {

    private User user;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.startApp();
        user = user(server);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * commitNow builds the view synchronously, and the idle runs what it posted before the view is
     * returned.
     */
    private View show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    /**
     * Searches only rows the RecyclerView has laid out as children, so a title outside the visible
     * window is reported as missing.
     */
    private static View row(View root, String title) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.infoTv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Consumes the next started activity, asserts it is the web page activity and returns its URL
     * extra.
     */
    private String nextPageUrl() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNav.WEB_PAGE_ACTIVITY, intent.getComponent().getClassName());
        return intent.getStringExtra(ActivityNav.EXTRA_URL);
    }

    @Test
    public void showsCoinsCashAndTodaysCoinsFromTheServer() {
        // 11900 plus the 100 the check-in is expected to grant shows as 12000; the "约1.2元" text
        // then implies 10000 coins to one yuan.
        user.coin = 11900;
        boolean[] checkedIn = new boolean[1];
        // The check-in goes through the SDK's own API, so the server has recorded today's coins
        // before the fragment asks.
        QfqSdkInnerApi.getApiManager().postQfqDataWithPath(null, "Home/Checkin", new JSONObject(),
                new QfqInnerApiManager.QfqRespListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        checkedIn[0] = true;
                    }

                    @Override
                    public void onErrorResponse(String message) {
                    }
                });
        waitFor(() -> checkedIn[0]);

        View root = show(new MineModule().createFragment());
        TextView total = root.findViewById(R.id.totalBeanTv);
        waitFor(() -> "12000".equals(total.getText().toString()));
        assertEquals("约1.2元", ((TextView) root.findViewById(R.id.moneyTv)).getText().toString());
        assertEquals("今日获得100金币", ((TextView) root.findViewById(R.id.dailyBeanTv)).getText().toString());
    }

    @Test
    public void withdrawListStaysWhenAnExtPostedFromAnotherThreadArrivesAfterIt() throws Exception {
        UserCenterManager manager = UserCenterManager.getInstance();
        // Clearing and idling first means a non-null model at the end can only come from this
        // refresh.
        manager.withdrawListLiveData.setValue(null);
        shadowOf(Looper.getMainLooper()).idle();
        manager.refreshData();
        // Both answers wait on the main looper before the other thread posts its ext.
        long end = System.currentTimeMillis() + 10000;
        // Polls until the main looper has work queued, giving up after 10 seconds; the 300 ms
        // sleep that follows gives the second answer time to queue as well.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        Thread.sleep(300);
        // join makes sure the ext update from the other thread is in place before the idle runs it
        // together with the queued answers.
        Thread other = new Thread(() -> manager.setExt(new QfqExtModel()));
        other.start();
        other.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Both halves must be set: the model from the refresh and the ext from the other thread.
        assertNotNull(manager.withdrawListLiveData.getValue().model);
        assertNotNull(manager.withdrawListLiveData.getValue().ext);
    }

    @Test
    public void aViewBackFromTheBackStackLoadsItsFeedAdAgain() {
        Fragment fragment = new MineModule().createFragment();
        show(fragment);
        FragmentManager manager = activity.getSupportFragmentManager();
        // The replace with a back-stack entry destroys the fragment's view, and the pop recreates
        // it, so the check is on a fresh view.
        manager.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.advertIv).getVisibility());
    }

    @Test
    public void interactionAdsLeftOffByTheArgumentsStayOffAfterARecreation() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Bundle args = new Bundle();
        // 65 is the gap value under which the arguments turn interaction ads off; the recreation
        // then checks that the flag is rebuilt from the saved arguments.
        args.putInt("feedAdGapTime", 65);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserCenterFragment.newInstance(args), "mine").commitNow();
        // recreate destroys and rebuilds the activity, so the fragment found by tag is a new
        // instance restored from saved state.
        controller.recreate();
        BaseUserCenterFragment restored = (BaseUserCenterFragment) controller.get().getSupportFragmentManager().findFragmentByTag("mine");
        assertFalse(restored.interactionAdEnabled);
    }

    @Test
    public void rowsOpenTheirPages() {
        View root = show(new MineModule().createFragment());
        // Each pair is a row title and the path its page URL must end with.
        String[][] pages = {{"个人资料", "person"}, {"提现明细", "coin/detail"}, {"意见反馈", "feedback"},
                {"隐私政策", "privacy"}, {"用户协议", "agreement"}};
        for (String[] page : pages) {
            row(root, page[0]).performClick();
            assertTrue(page[0], nextPageUrl().endsWith("/" + page[1]));
        }
    }

    @Test
    public void sevenQuickTapsOnTheVersionOpenTheHiddenPage() {
        View version = row(show(new MineModule().createFragment()), "当前版本");
        // The taps come with no delay between them; six open nothing, and the seventh opens the
        // hidden page.
        for (int i = 0; i < 6; i++) {
            version.performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        version.performClick();
        assertTrue(nextPageUrl().endsWith("/hidden"));
    }

    @Test
    public void versionTapShowsTheUpdateDialogWhenNewer() {
        // versionCode 100 is above the installed 1, so the check finds a newer release.
        server.settings.latestVersionCode = 100;
        server.settings.latestVersion = "2.0";
        server.settings.latestContent = "省电更快";
        server.settings.latestApk = "https://site.example/saver-2.0.apk";
        row(show(new MineModule().createFragment()), "当前版本").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("省电更快", ((TextView) dialog.findViewById(R.id.update_content_tv)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.update_version_tv)).getText().toString().contains("2.0"));
        // Confirm should open the apk URL with ACTION_VIEW and close the dialog for an update that
        // is not mandatory.
        dialog.findViewById(R.id.update_confirm_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://site.example/saver-2.0.apk", intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void versionTapToastsWhenCurrent() {
        // The latest release is the installed one, versionCode 1.
        server.settings.latestVersionCode = 1;
        row(show(new MineModule().createFragment()), "当前版本").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the installed version name after the fixed text.
        assertEquals("当前已是最新版本1.0.0", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMustUpdateCannotBeDismissed() {
        server.settings.latestVersionCode = 100;
        server.settings.latestApk = "https://site.example/saver-2.0.apk";
        // A value of 1 makes the update mandatory: there is no cancel button, back does nothing,
        // and confirm opens the download while the dialog stays up.
        server.settings.latestMust = 1;
        // Runs the update check directly, without going through the version row.
        app.update.UpdateProvider.getInstance().checkUpdate(activity, true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.update_cancel_btn).getVisibility());
        dialog.onBackPressed();
        dialog.findViewById(R.id.update_confirm_btn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("https://site.example/saver-2.0.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void taskPanelListsAtMostTwoServerEntries() {
        View root = show(new MineModule().createFragment());
        LinearLayout panel = root.findViewById(R.id.taskPnl);
        // The panel fills only after the server answers; once it has any child, exactly two are
        // expected, the limit the test name states.
        waitFor(() -> panel.getChildCount() > 0);
        assertEquals(2, panel.getChildCount());
        View first = panel.getChildAt(0);
        assertEquals("每日红包", ((TextView) first.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("下载领取", ((TextView) panel.getChildAt(1).findViewById(R.id.moreTv)).getText().toString());

        first.performClick();
        // The tap opens the entry's URL and also sends a statistic with id usercenter_1, which the
        // wait looks for among the requests the server received.
        assertEquals("https://site.example/packet", nextPageUrl());
        waitFor(() -> server.received.stream().anyMatch(e -> "usercenter_1".equals(e.optString("statisticid"))));
    }

    @Test
    public void settingsTabListsItsFourRows() {
        View root = show(SettingFragment.newInstance());
        // All four rows fit on screen, so the child count equals the row count.
        RecyclerView list = root.findViewById(R.id.recyclerView);
        String[] titles = {"当前版本", "隐私政策", "用户协议", "意见反馈"};
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.infoTv)).getText().toString());
        }
    }
}
