package app.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import app.core.battery.BatteryMonitor;
import vip.qfq.component.navigation.IQfqModule;
import vip.qfq.component.navigation.IQfqModuleFactory;
import vip.qfq.component.navigation.QfqModuleConfig;

@RunWith(RobolectricTestRunner.class)
public class BatteryWebFragmentTest {

    private static void sendBattery(Application app, int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bridgeReturnsPhoneInfoAndPushesReadingsToThePageCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BatteryMonitor.getInstance().init(app);
        sendBattery(app, 80);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A web tab, as the module factory builds it from the server's template.
        IQfqModule module = IQfqModuleFactory.create("QFQ_WEB");
        QfqModuleConfig config = new QfqModuleConfig();
        config.setUrl("https://site.example/battery");
        module.init(activity, config);
        BatteryWebFragment fragment = (BatteryWebFragment) module.getFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        BatteryWebFragment.JsBridge bridge =
                (BatteryWebFragment.JsBridge) shadowOf(fragment.getWebView()).getJavascriptInterface("QFQ_SYSTEM");

        assertEquals("https://site.example/battery", fragment.getUrl());
        assertEquals(Build.MODEL, new JSONObject(bridge.getPhoneInfo()).getString("model"));

        bridge.registerBatteryCallback("onBattery");
        ShadowLooper.idleMainLooper();
        String js = shadowOf(fragment.getWebView()).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onBattery(80,2,4200,"));
        assertTrue(js, js.contains(",\"Li-ion\","));
        sendBattery(app, 50);
        ShadowLooper.idleMainLooper();
        js = shadowOf(fragment.getWebView()).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onBattery(50,"));
        // A decimal-comma locale still passes the page its eight arguments.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            sendBattery(app, 40);
        } finally {
            Locale.setDefault(locale);
        }
        js = shadowOf(fragment.getWebView()).getLastLoadedUrl();
        assertTrue(js, js.matches("javascript:onBattery\\(40,2,4200,[0-9.]+,\\d+,\"Li-ion\",\\d+,[0-9.]+\\)"));
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }
}
