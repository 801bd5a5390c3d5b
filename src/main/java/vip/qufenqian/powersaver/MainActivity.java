/*
 * Main screen of the app. On creation it installs a navigation host that picks raw list resources
 * by the SDK's test-environment flag, subscribes itself to the default event bus, and starts
 * battery monitoring and the battery service. Name events from the bus arrive on the main thread.
 * A name that matches a pager tab selects that tab. A name with no tab but one of four known keys
 * opens a configured web page and reports the opening.
 */
package vip.qufenqian.powersaver;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.core.battery.BatteryMonitor;
import app.model.NameHolder;
import app.util.ActivityNav;
import app.helper.SensorsReporter;
import app.navigation.module.NavigationManager;
import app.ui.usercenter.ServerUrls;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import vip.qfq.component.QfqBaseMainActivity;
import vip.qfq.component.navigation.IQfqModule;
import vip.qfq.component.sdk.QfqManager;
import vip.qufenqian.crayfish.power.PowerSaverService;
import vip.qufenqian.powermaster.R;
import web.config.WebPageConfig;

public class MainActivity extends QfqBaseMainActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each resource getter reads the test flag when it is called, not when the host is set, so
        // the choice follows the current config.
        NavigationManager.getInstance().setHost(new NavigationManager.NavigationHost() {
            @Override
            public int getReviewListRes() {
                boolean testEnvironment = QfqManager.getInstance().getConfig().isTestEnvironment();
                return testEnvironment ? R.raw.audit_test : R.raw.audit;
            }

            @Override
            public int getDefaultListRes() {
                boolean testEnvironment = QfqManager.getInstance().getConfig().isTestEnvironment();
                return testEnvironment ? R.raw.menu_default_test : R.raw.menu_default;
            }

            @Override
            public IQfqModule findModule(String key) {
                return null;
            }
        });

        // Paired with unregister(this) in onDestroy on this same instance.
        EventBus.getDefault().register(this);

        // From here on the battery readings are kept and the battery service shows them in its
        // notification.
        BatteryMonitor.getInstance().init(getApplicationContext());
        startService(new Intent(this, PowerSaverService.class));
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregistering before the base teardown stops events from reaching this instance while it
        // is being destroyed; without it the default bus would keep a reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * MAIN delivery is needed because the handler changes the pager page and starts activities,
     * which must happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NameHolder holder) {
        String name =  holder == null ? null : holder.getText();

        // The pager field comes from the base class; the null check drops events that arrive
        // before it exists.
        if(name != null && this.pager != null) {
            // A negative index is read as "no tab with this name". For example, a name found at
            // the first tab gives 0, and that page is selected.
            int index = this.pager.getTabPosition(name);
            if(index >= 0) {
                this.pager.setCurPage(index);
            } else {
                // Modules without a tab are opened as web game pages
                switch (name) {
                    // A name with no tab that matches none of these cases is silently ignored;
                    // switching on a String requires a non-null value, which the check above
                    // guarantees.
                    case "qfq_web_idiom": {
                        WebPageConfig webPageConfig = new WebPageConfig();
                        webPageConfig.setTitle("猜成语");
                        webPageConfig.setUrl(ServerUrls.getWeb3Url() + "game/idiom");
                        webPageConfig.setStatusbarColor("#4e01d3");
                        webPageConfig.setHasRefresh(false);
                        ActivityNav.open(this, webPageConfig);
                        SensorsReporter.trackActivityOpen("猜成语");
                    }
                    // The braces only scope each case's local config, so this break is what stops
                    // fall-through into the next case.
                    break;
                    case "qfq_web_scrapcard": {
                        WebPageConfig webPageConfig = new WebPageConfig();
                        webPageConfig.setTitle("刮刮卡");
                        webPageConfig.setUrl(ServerUrls.getWeb3Url() + "game/scratchcard");
                        webPageConfig.setStatusbarColor("#f76a1a");
                        webPageConfig.setHasRefresh(false);
                        ActivityNav.open(this, webPageConfig);
                        SensorsReporter.trackActivityOpen("刮刮卡");
                    }
                    break;
                    case "qfq_web_lucky_turntable": {
                        WebPageConfig webPageConfig = new WebPageConfig();
                        // The turntable and cash-packet pages set no title, unlike the first two,
                        // but they still report a name to analytics.
                        webPageConfig.setUrl(ServerUrls.getWeb3Url() + "game/turntable");
                        webPageConfig.setStatusbarColor("#ffffff");
                        webPageConfig.setHasRefresh(false);
                        ActivityNav.open(this, webPageConfig);
                        SensorsReporter.trackActivityOpen("幸运大转盘");
                    }
                    break;
                    case "qfq_web_draw_packet": {
                        WebPageConfig webPageConfig = new WebPageConfig();
                        webPageConfig.setUrl(ServerUrls.getWeb3Url() + "game/lucky");
                        webPageConfig.setStatusbarColor("#f76a1a");
                        webPageConfig.setHasRefresh(false);
                        ActivityNav.open(this, webPageConfig);
                        SensorsReporter.trackActivityOpen("现金红包");
                    }
                    break;
                }
            }
        }

    }
}
