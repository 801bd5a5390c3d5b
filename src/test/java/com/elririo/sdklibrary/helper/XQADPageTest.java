/*
 * Covers XQADPage. getADLink builds the offer-wall detail URL from an XQADPageConfig and a device
 * id, and signs it with an MD5 keycode. jumpToAD starts XQWebActivity, which loads that same link
 * in its WebView. setUp initialises XQAdSdk with an app id and secret before each test, because
 * both feed into the link.
 */
package com.elririo.sdklibrary.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.elririo.sdklibrary.R;
import com.elririo.sdklibrary.page.XQWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class XQADPageTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        XQAdSdk.init(app, "app1", "secret1");
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 text. Signum 1 keeps the BigInteger positive, and
     * %032x pads with zeros so a digest that starts with zero bytes still gives 32 characters.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void detailLinkIsSignedWithTheSecret() throws Exception {
        XQADPageConfig config = new XQADPageConfig.Builder("sign1").pageType(XQADPageConfig.PAGE_AD_DETAIL)
                .advertID("ad7").msaOAID("oaid").build();
        int sdk = Build.VERSION.SDK_INT;
        // The signed text joins, in this order, a leading 2, the device id, OAID, OS SDK level,
        // app id, app sign, advert id and the secret passed to init; on SDK 28 it reads
        // 2dev9oaid28app1sign1ad7secret1. Reordering any part changes the keycode.
        String key = "2" + "dev9" + "oaid" + sdk + "app1" + "sign1" + "ad7" + "secret1";

        // The whole URL is compared as one string, so the order of its query parameters is pinned
        // as well as their values.
        assertEquals("https://h5.offerwall.example/try/try_cpl_plus.aspx?ptype=2&adid=ad7&deviceid=dev9"
                        + "&appid=app1&msaoaid=oaid&androidosv=" + sdk + "&appsign=sign1&keycode=" + md5(key) + "&version=2",
                XQADPage.getADLink(config, "dev9"));
    }

    @Test
    public void jumpToADOpensTheXqPageOnTheLink() {
        // Only the app sign is set; the expected link below is built from the same config, so it
        // holds whatever the other fields default to.
        XQADPageConfig config = new XQADPageConfig.Builder("sign1").build();
        XQADPage.jumpToAD(config);

        // jumpToAD is called with no activity, so the started intent is read from the
        // application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(XQWebActivity.class.getName(), started.getComponent().getClassName());
        XQWebActivity page = Robolectric.buildActivity(XQWebActivity.class, started).setup().get();
        WebView webView = page.findViewById(R.id.xq_web);
        // The expected link uses the device id Utils reports for the page itself, so it matches
        // the id the page signs with.
        assertEquals(XQADPage.getADLink(config, com.elririo.sdklibrary.utils.Utils.getDeviceId(page)),
                shadowOf(webView).getLastLoadedUrl());
    }
}
