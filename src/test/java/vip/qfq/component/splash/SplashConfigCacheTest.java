/*
 * Round-trips a QfqSplashConfig through JsonUtil and PrefsUtil under the cache key. An empty cache
 * reads as null, a saved config reads back with its timeout and agreement flag, and truncated JSON
 * also reads as null rather than throwing.
 */
package vip.qfq.component.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.JsonUtil;
import app.util.PrefsUtil;

/**
 * The splash config cached under "qfq_splash_config", read the way QfqSplashManager
 * .loadConfigFromLocal reads it: nothing cached or a corrupt entry gives null, so the default
 * config is used.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashConfigCacheTest {

    /**
     * Repeats the manager's read path so the test runs without the manager; a missing string goes
     * straight to fromJson, which must then return null.
     */
    private static QfqSplashConfig readCached(Context context) {
        return JsonUtil.fromJson(PrefsUtil.getString(context, "qfq_splash_config"),
                QfqSplashConfig.class);
    }

    @Test
    public void cachedConfigIsReadBackAndNothingOrGarbageGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(readCached(context));

        QfqSplashConfig saved = new QfqSplashConfig();
        saved.setMaxTimeout(5000);
        saved.setMustAgreeProtocol(false);
        PrefsUtil.putString(context, "qfq_splash_config", JsonUtil.toJson(saved));
        QfqSplashConfig read = readCached(context);
        assertEquals(5000, read.getMaxTimeout());
        assertFalse(read.isMustAgreeProtocol());

        // Cut-off JSON overwrites the good entry, and the failed parse gives null rather than the
        // earlier saved value.
        PrefsUtil.putString(context, "qfq_splash_config", "{\"maxTimeout\":");
        assertNull(readCached(context));
    }
}
