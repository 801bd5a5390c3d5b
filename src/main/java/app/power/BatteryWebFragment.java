/*
 * Hosts a web page and feeds live battery readings into the page's JavaScript. The page calls
 * QFQ_SYSTEM.registerBatteryCallback with a function name. The bridge stores that name and
 * subscribes the fragment to BatteryMonitor. Each reading is then formatted into a javascript: URL
 * and loaded on the web view's thread. While the fragment is hidden, only the latest reading is
 * kept, and it is replayed when the fragment becomes visible. The listener is removed in
 * onDestroy.
 */
package app.power;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.core.battery.BatteryMonitor;
import app.core.battery.state.BatteryInfo;
import app.core.battery.state.BatteryListener;
import app.util.JsonUtil;
import app.web.CommonWebFragment;

public class BatteryWebFragment extends CommonWebFragment implements BatteryListener {

    /**
     * Created in onCreate; initJsEvent exposes it to the page as QFQ_SYSTEM.
     */
    public JsBridge jsBridge;
    /**
     * Holds the latest reading received while hidden; each newer one overwrites it, so only the
     * last is replayed.
     */
    public BatteryInfo pendingData;

    @Override
    public void onBatteryChanged(BatteryInfo data) {
        // Hidden fragments only store the reading, so no script runs into an invisible page.
        if (!visible) {
            pendingData = data;
            return;
        }
        pendingData = null;
        // Produces a call such as cb(80,2,4200,...,"Li-ion",1,31.3); temperature is printed with
        // one decimal, so 31.25 becomes 31.3, with a point in any locale.
        runJs(String.format(Locale.US,
                "javascript:%s(%d,%d,%d,%f,%d,\"%s\",%d,%.1f)",
                jsBridge.callbackName,
                data.getLevel(), data.getStatus(), data.getVoltage(), data.getCapacity(), data.getHealth(),
                data.getTechnology(), data.getPlugged(), data.getTemperature()));
    }

    @Override
    public void dispatchVisible(boolean isVisible) {
        super.dispatchVisible(isVisible);
        // The replay goes back through onBatteryChanged, which clears pendingData once the script
        // is sent.
        if (isVisible && jsBridge != null) {
            if (pendingData != null) {
                onBatteryChanged(pendingData);
            }
        }
    }

    public final void runJs(String js) {
        // Only strings starting with javascript: are run; anything else, and any call made while
        // the web view is null, is dropped silently.
        if (!TextUtils.isEmpty(js) && js.startsWith("javascript:")) {
            final WebView webView = getWebView();
            if (webView == null) {
                return;
            }
            // loadUrl must run on the view's thread, and post queues it there whatever thread the
            // reading arrived on; the URL also goes to the analytics loadUrl hook.
            webView.post(() -> {
                webView.loadUrl(js);
                SensorsDataAutoTrackHelper.loadUrl2(webView, js);
            });
        }
    }

    @Override
    public void initJsEvent() {
        super.initJsEvent();
        getWebView().addJavascriptInterface(jsBridge, "QFQ_SYSTEM");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsBridge = new JsBridge(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the base teardown, so the monitor stops calling this fragment once
        // it is destroyed.
        BatteryMonitor.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Holds the fragment weakly, so the page's reference to the bridge does not keep the fragment
     * alive.
     */
    public static class JsBridge {

        public static final String TAG = "JsBridge";
        public final WeakReference<BatteryWebFragment> fragmentRef;
        /**
         * Page function called with each reading; null until the page registers one.
         */
        public String callbackName;

        public JsBridge(BatteryWebFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @JavascriptInterface
        public String getPhoneInfo() {
            BatteryWebFragment fragment = fragmentRef.get();
            if (fragment == null) {
                // Returns null to the page once the fragment has been collected.
                return null;
            }
            return JsonUtil.toJson(BatteryMonitor.getInstance().getPhoneInfo(fragment.getContext()));
        }

        @JavascriptInterface
        public void registerBatteryCallback(String callbackName) {
            Log.d(TAG, "registerBatteryCallback:[" + callbackName + "]");
            if (TextUtils.isEmpty(callbackName)) {
                return;
            }
            // A repeat of the current name is ignored; a new name replaces the old one and calls
            // addListener again.
            if (callbackName.equals(this.callbackName)) {
                return;
            }
            BatteryWebFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            this.callbackName = callbackName;
            BatteryMonitor.getInstance().addListener(fragment);
        }

    }


}
