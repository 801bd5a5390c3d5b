/*
 * A fragment that builds its own WebView, loads the URL it was given and keeps the page running
 * only while it is visible. onCreate reads the URL and page setup from the arguments, and
 * onCreateView builds the view, applies initJsEvent and then loads. Visibility changes from
 * VisibilityFragment are passed to dispatchVisible, and onDestroyView destroys the view.
 * Subclasses extend initJsEvent and read the state through the getters.
 */
package app.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import ui.fragment.VisibilityFragment;

/**
 * A WebView page. The URL comes from the argument {@code ext_webView_from_url}, the page settings
 * (JSON) from {@code ext_webView_pageconfig}.
 */
public class CommonWebFragment extends VisibilityFragment {

    public static final String EXTRA_URL = "ext_webView_from_url";
    public static final String EXTRA_PAGE_CONFIG = "ext_webView_pageconfig";

    public WebView webView;
    public String url;
    public JSONObject pageConfig;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave url and pageConfig null; a setup string that is present but
        // unreadable also gives a null pageConfig.
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(EXTRA_URL);
            pageConfig = parsePageConfig(args.getString(EXTRA_PAGE_CONFIG));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new WebView is made each time the view is created, so a recreated view loads the URL
        // again from the start.
        webView = new WebView(inflater.getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The settings must be in place before loadUrl so the first load already runs scripts.
        initJsEvent();
        // With no URL the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    /**
     * Lets the page run its scripts; subclasses add their bridges after calling this.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initJsEvent() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject getPageConfig() {
        return pageConfig;
    }

    @Override
    public void onFragmentVisible(boolean visible) {
        super.onFragmentVisible(visible);
        dispatchVisible(visible);
    }

    /**
     * Pauses the page while it cannot be seen and resumes it when it can.
     */
    public void dispatchVisible(boolean isVisible) {
        // Null before the view is created and after onDestroyView, so calls at those times do
        // nothing.
        if (webView == null) {
            return;
        }
        if (isVisible) {
            webView.onResume();
        } else {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // Cleared so later visibility calls skip the destroyed view.
            webView = null;
        }
        super.onDestroyView();
    }

    public static JSONObject parsePageConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
