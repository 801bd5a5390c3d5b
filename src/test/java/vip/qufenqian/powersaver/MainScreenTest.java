/*
 * Each test runs against a fresh BackendServer, whose settings.tabs, set before start(), become
 * the template the main screen builds its tabs from. Singletons outlive a test, so setUp and
 * tearDown reset them: the ad config, the navigation template and index, the Qfq callbacks and the
 * splash timer. start() launches the app, opens the splash that the main screen starts, and idles
 * until the splash finishes and the pager has pages. The page, shown and tab helpers then read or
 * build pager state.
 */
package vip.qufenqian.powersaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.AppScreens;
import app.model.NameHolder;
import app.navigation.module.NavigationManager;
import app.power.PowerSaverFragment;
import app.setting.SettingFragment;
import app.ui.KsFeedPageFragment;
import app.ui.usercenter.ServerUrls;
import app.util.PrefsUtil;
import app.web.CommonWebFragment;
import app.web.WebPageActivity;
import backend.BackendServer;
import push.message.PushMessageHolder;
import ui.fragment.VisibilityFragment;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.component.splash.QfqSplashActivity;
import vip.qfq.component.splash.QfqSplashConfig;
import vip.qfq.component.splash.QfqSplashManager;
import vip.qfq.component.storage.PushMessage;
import vip.qfq.component.user.QfqNewcomerRewardDialog;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * The main screen after the splash: its tabs from the server's template, switching them, the
 * names other parts of the app send it, and its web and content tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Kept so that a test can drive the main screen's lifecycle, as the pause-and-resume check
     * does.
     */
    private ActivityController<? extends Activity> mainController;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        // Cleared so that the template and selected tab come from this test's server and not from
        // a previous test.
        QfqAdSdkCore.getInstance().adConfig = null;
        NavigationManager.getInstance().template = null;
        NavigationManager.getInstance().selectedIndex = 0;
        // Stored before launch, so the run never depends on this flag's first-launch value.
        PrefsUtil.putBoolean(app, "HAS_SHOW_PRIVACY", true);
        // Granted up front, so no storage permission request is pending during the start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The system's battery reading, which a device always has.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
    }

    @After
    public void tearDown() {
        server.stop();
        // Closes the screens and drops the singletons' listeners and splash timer, which could
        // otherwise fire into the next test.
        AppScreens.closeAll();
        QfqManager.getInstance().callbacks.clear();
        QfqSplashManager.getInstance().callbacks.clear();
        QfqSplashManager.getInstance().cancelTimer();
    }

    /** Launches the app and lets the splash run to its end. */
    private MainActivity start() throws Exception {
        mainController = AppScreens.launchApp();
        MainActivity main = (MainActivity) mainController.get();
        Activity splash = AppScreens.openStarted(main).get();
        assertTrue(splash instanceof QfqSplashActivity);
        // idleUntil gives false when it gives up, so the assert fails rather than hangs. Both
        // conditions must hold: the splash has finished and the pager has pages.
        assertTrue(AppScreens.idleUntil(() -> splash.isFinishing() && main.pager.getPageSize() > 0));
        return main;
    }

    private static Fragment page(MainActivity main, int position) {
        // Reads the module at the tab position, so the index follows the template's order.
        return main.pager.tabView.modules.get(position).getFragment();
    }

    private static boolean shown(Fragment fragment) {
        // isAdded alone would also count a tab whose fragment is added but hidden.
        return fragment.isAdded() && !fragment.isHidden();
    }

    private static JSONObject tab(String name, String title) throws Exception {
        // Builds one template entry; callers then add the fields each tab type uses, such as url,
        // action, ext, statistics and selectedColor.
        return new JSONObject().put("name", name).put("title", title);
    }

    @Test
    public void theSplashEndsInTheMainScreenWithTheDefaultTab() throws Exception {
        MainActivity main = start();

        // No tabs are set in this test, so the four pages come from the server's default settings.
        assertEquals(4, main.pager.getPageSize());
        assertEquals(0, main.pager.getCurPageIndex());
        assertEquals("省电", main.pager.tabView.tabViews.get(0).title.getText().toString());
        assertTrue(page(main, 0) instanceof PowerSaverFragment);
        assertTrue(shown(page(main, 0)));
        // A new user gets the newcomer reward dialog.
        assertTrue(AppScreens.idleUntil(() -> {
            // peek rather than get, so that polling does not consume the intent before the check
            // sees it.
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && QfqNewcomerRewardDialog.class.getName().equals(next.getComponent().getClassName());
        }));
    }

    @Test
    public void tappingATabSwitchesThePageAndReportsIt() throws Exception {
        server.settings.tabs = new JSONArray()
                .put(tab("native_power_saver", "省电").put("statistics", "tab_power_saver"))
                .put(tab("native_setting", "设置").put("statistics", "tab_setting")
                        .put("selectedColor", "#2E7DFF"));
        MainActivity main = start();
        // Looked up by name, since the position follows the template's order.
        int setting = main.pager.getTabPosition("native_setting");

        main.pager.tabView.tabViews.get(setting).content.performClick();
        // Lets the tab switch's pending work run before the pages are checked.
        AppScreens.settle();

        assertEquals(setting, main.pager.getCurPageIndex());
        assertTrue(page(main, setting) instanceof SettingFragment);
        assertTrue(shown(page(main, setting)));
        assertFalse(shown(page(main, 0)));
        // The template's selectedColor paints the selected tab's title.
        assertEquals(Color.parseColor("#2E7DFF"), main.pager.tabView.tabViews.get(setting).title.getCurrentTextColor());
        // Pausing and resuming the screen leaves the hidden tab not visible.
        mainController.pause().resume();
        // The hidden tab must stay not visible even after onResume.
        assertFalse(((VisibilityFragment) page(main, 0)).visible);
        assertTrue(((VisibilityFragment) page(main, setting)).visible);
        // The click report reaches the server asynchronously, so received is polled for a
        // BottomNavigationClick event whose value is the tab's statistics field.
        assertTrue(AppScreens.idleUntil(() -> server.received.stream().anyMatch(event ->
                "BottomNavigationClick".equals(event.optString("name")) && "tab_setting".equals(event.optString("value")))));
    }

    @Test
    public void namesSelectTabsOrOpenTheirWebPages() throws Exception {
        MainActivity main = start();

        // Checked without idling, so the tab must be selected while the event is posted.
        EventBus.getDefault().post(new NameHolder("native_setting"));
        assertEquals(main.pager.getTabPosition("native_setting"), main.pager.getCurPageIndex());

        PushMessage message = new PushMessage();
        message.action = "native_power_saver";
        // A push message whose action names a tab selects that tab just as a NameHolder does.
        EventBus.getDefault().post(new PushMessageHolder(message, 1));
        assertEquals(0, main.pager.getCurPageIndex());

        // Cleared so that the next started activity read below is the one this post opens.
        shadowOf(app).clearNextStartedActivities();
        EventBus.getDefault().post(new NameHolder("qfq_web_idiom"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), opened.getComponent().getClassName());
        WebPageActivity page = (WebPageActivity) AppScreens.open(opened).get();
        // The name maps to a path under the Web3 base URL, and also to its own title and
        // status-bar colour, checked next.
        assertEquals(ServerUrls.getWeb3Url() + "game/idiom", page.webFragment.getUrl());
        assertEquals("猜成语", ((android.widget.TextView) page.findViewById(vip.qufenqian.powermaster.R.id.tv_title)).getText().toString());
        assertEquals(Color.parseColor("#4e01d3"), page.getWindow().getStatusBarColor());
    }

    @Test
    public void aWebTabShowsItsUrlAndAnActionOneTabOpensTheWebPage() throws Exception {
        server.settings.tabs = new JSONArray()
                .put(tab("QFQ_WEB", "福利").put("url", "https://site.example/welfare"))
                .put(tab("QFQ_WEB", "活动").put("url", "https://site.example/event").put("action", 1));
        MainActivity main = start();

        Fragment web = page(main, 0);
        assertTrue(web instanceof CommonWebFragment);
        assertTrue(shown(web));
        // A web tab loads its url in its own WebView.
        assertEquals("https://site.example/welfare", shadowOf(((CommonWebFragment) web).getWebView()).getLastLoadedUrl());

        shadowOf(app).clearNextStartedActivities();
        // This tab has action 1, so a tap opens WebPageActivity instead of switching pages, and
        // the index stays 0.
        main.pager.tabView.tabViews.get(1).content.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, main.pager.getCurPageIndex());
        WebPageActivity page = (WebPageActivity) AppScreens.open(opened).get();
        assertEquals("https://site.example/event", shadowOf(page.webFragment.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aContentTabShowsTheContentPageOrTheFeedPage() throws Exception {
        server.settings.tabs = new JSONArray()
                .put(tab("QFQ_KS_CONTENT", "视频").put("ext", new JSONObject().put("ksContentId", 9)))
                .put(tab("QFQ_KS_CONTENT", "推荐").put("ext", new JSONObject().put("ksContentId", 9).put("ksContentType", "feed")));
        MainActivity main = start();

        // Compared by class name because that fragment is an inner class of KsContentPage.
        assertEquals("com.kwad.sdk.api.KsContentPage$ContentFragment", page(main, 0).getClass().getName());
        assertTrue(shown(page(main, 0)));

        // Without ksContentType "feed" the tab holds the content fragment itself; with "feed",
        // KsFeedPageFragment holds it as its first child.
        main.pager.setCurPage(1);
        Fragment feed = page(main, 1);
        assertTrue(feed instanceof KsFeedPageFragment);
        assertTrue(shown(feed));
        assertEquals("com.kwad.sdk.api.KsContentPage$ContentFragment",
                feed.getChildFragmentManager().getFragments().get(0).getClass().getName());
    }

    @Test
    public void returningAfterTheTimeoutShowsTheSplashAgain() throws Exception {
        MainActivity main = start();
        List<String> codes = new ArrayList<>();
        // Records each splash code the manager reports, so the test can read what the return
        // triggered.
        QfqSplashManager.getInstance().setInterceptor(code -> codes.add(code));
        try {
            QfqSplashConfig config = new QfqSplashConfig();
            // 100 ms, so the 200 ms sleep below leaves the app in the background for longer than
            // the timeout.
            config.setMaxTimeout(100);
            QfqSplashManager.getInstance().configLiveData.setValue(config);

            // The app goes to the background for longer than the configured time and comes back.
            LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
            // The start and stop pair sends the process to the background.
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            Thread.sleep(200);
            // Nothing is reported while in the background; the splash is decided only on return.
            assertTrue(codes.isEmpty());
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);

            // Exactly one code, "splash2", is expected after the return.
            assertEquals(List.of("splash2"), codes);
        } finally {
            // Restored in finally because the manager is a singleton shared with later tests, even
            // when an assert fails.
            QfqSplashManager.getInstance().setInterceptor(null);
            QfqSplashManager.getInstance().configLiveData.setValue(new QfqSplashConfig());
        }
    }
}
