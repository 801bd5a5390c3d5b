/*
 * Checks which tabs NavigationManager builds from the fake server's settings: the server's
 * template, the default tab picked by its place among the entries kept, and the audit raw file
 * when the app is under review. setUp clears the template left on the shared singleton and
 * installs a host whose findModule always returns a Tab. Every named entry therefore becomes a
 * tab, and the list of names shows which template was used. startServer, init and server come from
 * SdkTestSupport.
 */
package app.navigation.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import vip.qfq.component.R;
import vip.qfq.component.navigation.IQfqModule;
import vip.qfq.sdk.ad.SdkTestSupport;

@RunWith(RobolectricTestRunner.class)
public class NavigationManagerTest extends SdkTestSupport {

    /**
     * A singleton shared by every test, which is why setUp resets its template and host.
     */
    private final NavigationManager navigation = NavigationManager.getInstance();

    /** A tab that is always valid, so the test sees which template's names were used. */
    static class Tab extends BaseModule {
        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public Fragment getFragment() {
            return null;
        }

        @Override
        public void onModuleSelected(Context context, boolean selected, boolean fromClick) {
        }

        @Override
        public void attachFragment(Context context, boolean hidden) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
        navigation.template = null;
        navigation.setHost(new NavigationManager.NavigationHost() {
            @Override
            public int getDefaultListRes() {
                // Raw list resources used when the server gives no template, or when the app is
                // under review.
                return R.raw.menu_default;
            }

            @Override
            public int getReviewListRes() {
                return R.raw.audit;
            }

            @Override
            public IQfqModule findModule(String moduleName) {
                return new Tab();
            }
        });
    }

    private List<String> tabNames() {
        // Modules are rebuilt from the current template on each call, after init has run.
        navigation.initModules(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        for (IQfqModule module : navigation.getModules()) {
            names.add(module.getConfig().getName());
        }
        return names;
    }

    @Test
    public void openAppUsesTheServersTemplate() {
        assertTrue(init(true));
        // The web tab in second place shows the server's own template was used.
        assertEquals(List.of("native_power_saver", "QFQ_WEB", "native_power_tool", "native_setting"), tabNames());
    }

    @Test
    public void theDefaultTabIsSelectedByItsPlaceAmongTheTabsKept() throws Exception {
        // An entry without a name makes no tab, so the default third entry is the second tab.
        server.settings.tabs = new JSONArray().put(new JSONObject().put("title", "无名"))
                .put(new JSONObject().put("name", "native_power_saver"))
                .put(new JSONObject().put("name", "native_setting"));
        server.settings.defaultTab = 2;
        assertTrue(init(true));
        assertEquals(List.of("native_power_saver", "native_setting"), tabNames());
        assertEquals(1, navigation.getSelectedIndex());
    }

    @Test
    public void appUnderReviewUsesTheAuditRawFile() {
        // With "store" listed as a review channel, the tabs come from the audit file: no web tab,
        // and an extra native_super_power_saver tab.
        server.settings.reviewChannels.add("store");
        assertTrue(init(true));
        assertEquals(List.of("native_power_saver", "native_power_tool", "native_super_power_saver", "native_setting"),
                tabNames());
    }
}
