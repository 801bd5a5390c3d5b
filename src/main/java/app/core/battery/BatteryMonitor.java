/*
 * A process-wide singleton that turns the system battery broadcast into BatteryInfo readings. init
 * registers a receiver; each broadcast is parsed by onBatteryIntent, stored in the volatile
 * batteryInfo and pushed to every listener on the thread that delivers it. The power modes write
 * settings on the caller's thread, while junk scanning and cleaning each start their own thread
 * and post results back through mainHandler. The ad host, requester and scan config are plain
 * fields that the app sets and screens read; nothing here fills them.
 */
package app.core.battery;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.api.AdHost;
import ad.api.JsonRequester;
import app.cache.CacheDao;
import app.cache.CacheDatabase;
import app.cache.CacheEntry;
import app.core.battery.state.BatteryInfo;
import app.core.battery.state.BatteryListener;
import sdk.core.clean.api.JunkCleanListener;
import sdk.core.clean.api.JunkFile;
import sdk.core.clean.api.JunkScanListener;
import sdk.core.system.boost.ScanConfig;
import vip.qfq.system.PhoneInfo;

/**
 * The app's one battery and system helper: it keeps the latest battery reading and tells its
 * listeners, applies the super-saver modes, scans and cleans junk, and holds the ad host, JSON
 * requester and scan config the app sets at start.
 */
public class BatteryMonitor {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final BatteryMonitor INSTANCE = new BatteryMonitor();

    /**
     * Copy-on-write, so a listener may add or remove listeners inside onBatteryChanged without
     * disturbing the loop that is notifying.
     */
    private final List<BatteryListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper; every scan and clean callback goes through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by a new object on each broadcast; volatile so readers on other threads see the
     * newest one.
     */
    private volatile BatteryInfo batteryInfo;
    /**
     * Set by init; onBatteryIntent and readCapacity use it, so init must have run first.
     */
    private Context appContext;
    /**
     * Non-null once init has run; init uses it to tell a first call from a repeat.
     */
    private BroadcastReceiver batteryReceiver;

    private AdHost adHost;
    private JsonRequester jsonRequester;
    private ScanConfig scanConfig;

    public static BatteryMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Starts listening to the system's battery broadcast on the application context; later calls
     * with the same application do nothing. The sticky broadcast, when there is one, gives the
     * first reading at once.
     */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (batteryReceiver != null) {
            // Compared by identity: the same application context object means a repeat call.
            if (app == appContext) {
                return;
            }
            // Another application instance: the reading and receiver of the old one go.
            try {
                appContext.unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException ignored) {
                // Already gone with the old application.
            }
            // Clearing the reading means a listener added before the new sticky broadcast hears no
            // stale value.
            batteryInfo = null;
        }
        appContext = app;
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBatteryIntent(intent);
            }
        };
        Intent sticky = appContext.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            // Parsed while init still holds its lock, so listeners can be called from inside init.
            onBatteryIntent(sticky);
        }
    }

    private void onBatteryIntent(Intent intent) {
        BatteryInfo info = new BatteryInfo();
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to a percentage: level 45 of scale 50 gives 90. A missing scale
        // counts as 100, and a non-positive scale leaves the raw level.
        info.level = scale > 0 ? level * 100 / scale : level;
        info.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        info.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        info.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        info.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        info.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Temperature stays in tenths of a degree and voltage in millivolts, the units BatteryInfo
        // expects.
        info.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

        BatteryManager manager = (BatteryManager) appContext.getSystemService(Context.BATTERY_SERVICE);
        if (manager != null) {
            // CURRENT_NOW is in microamperes, negative while discharging on many devices.
            int current = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            // Integer.MIN_VALUE means the property is unsupported and is shown as 0; otherwise
            // -450000 µA divides to -450 and becomes 450 mA.
            info.current = current == Integer.MIN_VALUE ? 0 : Math.abs(current / 1000);
        }
        // Gets the percentage just computed, which the charge-counter fallback divides by.
        info.capacity = readCapacity(manager, info.level);

        // Stored before listeners run, so getBatteryInfo inside a callback returns this same
        // reading.
        batteryInfo = info;
        for (BatteryListener listener : listeners) {
            listener.onBatteryChanged(info);
        }
    }

    /**
     * The design capacity in mAh from the device's power profile; without one, the full charge
     * worked out from the charge counter (microampere-hours) and the level; else 0.
     */
    private double readCapacity(BatteryManager manager, int level) {
        try {
            // PowerProfile is an internal platform class reached by reflection; any failure, such
            // as a missing class or method, falls through to the estimate below.
            Class<?> profileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = profileClass.getConstructor(Context.class).newInstance(appContext);
            double capacity = (Double) profileClass.getMethod("getBatteryCapacity").invoke(profile);
            if (capacity > 0) {
                return capacity;
            }
        } catch (Exception ignored) {
            // No readable power profile on this device.
        }
        // A level of 0 is skipped so the division below never divides by zero.
        if (manager != null && level > 0) {
            int chargeCounter = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            if (chargeCounter > 0) {
                // Counter in µAh scaled up from the current level: 2500000 µAh at 50% gives 2500 *
                // 100 / 50 = 5000 mAh.
                return chargeCounter / 1000.0 * 100 / level;
            }
        }
        return 0;
    }

    /**
     * The latest reading, or null before the first one.
     */
    public BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    /**
     * Returns the same field as getBatteryInfo.
     */
    public BatteryInfo getLatestInfo() {
        return batteryInfo;
    }

    /**
     * Adds the listener once; it hears the latest reading at once when there is one, then every
     * new reading.
     */
    public void addListener(BatteryListener listener) {
        // contains makes a second add of an equal listener do nothing.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Read once into a local so the null check and the call see the same reading, even if a
        // broadcast lands in between.
        BatteryInfo info = batteryInfo;
        if (info != null) {
            listener.onBatteryChanged(info);
        }
    }

    public void removeListener(BatteryListener listener) {
        listeners.remove(listener);
    }

    public PhoneInfo getPhoneInfo(Context context) {
        return new PhoneInfo(context);
    }

    /**
     * Whether the app may change system settings; always true below Android M.
     */
    public boolean hasWriteSettingsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /**
     * Smart mode: automatic brightness, 30 s screen timeout, sound on.
     */
    public void setAutoMode(Context context) {
        // -1 is applyMode's signal for automatic brightness.
        applyMode(context, -1, 30 * 1000, AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Sleep mode: brightness at 10%, 15 s screen timeout, silent.
     */
    public void setNightMode(Context context) {
        // 255 * 10 / 100 is 25 in integer arithmetic.
        applyMode(context, 255 * 10 / 100, 15 * 1000, AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Super-saver mode: brightness at 20%, 15 s screen timeout, silent.
     */
    public void setPowerSaveMode(Context context) {
        // 255 * 20 / 100 is 51.
        applyMode(context, 255 * 20 / 100, 15 * 1000, AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * A brightness of -1 selects automatic brightness, otherwise manual brightness at that value
     * (0 to 255).
     */
    private void applyMode(Context context, int brightness, int screenOffTimeout, int ringerMode) {
        // From Android M the writes below need the write-settings grant; callers can check it
        // first with hasWriteSettingsPermission.
        ContentResolver resolver = context.getContentResolver();
        if (brightness < 0) {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
        // The timeout is in milliseconds, as SCREEN_OFF_TIMEOUT expects.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, screenOffTimeout);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                audioManager.setRingerMode(ringerMode);
            } catch (SecurityException e) {
                // Silent needs do-not-disturb access from Android N; the sound stays as it is.
            }
        }
    }

    /**
     * Measures, off the main thread, the cache folders of every installed package: the rows the
     * cache database holds for it, or its external app-cache folder when it has none, each under
     * external storage. Reports progress and each non-empty folder while scanning, then marks all
     * found folders finished and reports the total, on the main thread.
     */
    public void scanJunk(Context context, JunkScanListener listener) {
        // Only the application context reaches the worker thread, so a finishing activity is not
        // held for the length of the scan.
        final Context app = context.getApplicationContext();
        new Thread(() -> doScanJunk(app, listener), "junk-scan").start();
    }

    private void doScanJunk(Context context, JunkScanListener listener) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        File root = Environment.getExternalStorageDirectory();

        final List<JunkFile> found = new ArrayList<>();
        long total = 0L;
        // Opened for each scan and closed once every package has been measured.
        CacheDatabase database = CacheDatabase.open(context);
        CacheDao dao = database.cacheDao();
        for (int i = 0; i < apps.size(); i++) {
            ApplicationInfo info = apps.get(i);
            List<CacheEntry> entries = dao.findByPackage(info.packageName);
            if (entries.isEmpty()) {
                // A package with no stored rows is measured at the one path that a CacheEntry
                // built from its package name gives.
                entries = Collections.singletonList(new CacheEntry(info.packageName));
            }
            // Since entries is never empty here, this always ends holding the last path looked at,
            // so progress never carries null.
            String lastPath = null;
            for (CacheEntry entry : entries) {
                File dir = new File(root, entry.getFilePath());
                lastPath = dir.getAbsolutePath();
                long size = sizeOf(dir);
                // Missing or empty folders are skipped and never reported.
                if (size <= 0) {
                    continue;
                }
                // Label and icon are loaded only for folders that hold bytes.
                String name = pm.getApplicationLabel(info).toString();
                Drawable icon = pm.getApplicationIcon(info);
                final JunkFile junkFile = new JunkFile(lastPath, name, icon, size);
                found.add(junkFile);
                total += size;
                // The posted object is the same one kept in found, which the final post marks as
                // finished.
                mainHandler.post(() -> listener.onJunkFound(junkFile));
            }
            // Integer percentage of packages done: package 3 of 120 gives 300 / 120 = 2.
            final int progress = (i + 1) * 100 / apps.size();
            final String path = lastPath;
            // Copied into finals because the posted lambdas run later and need the values from
            // this moment.
            final long totalSoFar = total;
            mainHandler.post(() -> listener.onScanProgress(progress, path, totalSoFar));
        }
        database.close();

        final long totalSize = total;
        // Posted after every progress and found message, and the main looper runs posts in order,
        // so onScanFinished always comes last.
        mainHandler.post(() -> {
            for (JunkFile junkFile : found) {
                junkFile.setScanFinished(true);
            }
            listener.onScanFinished(totalSize);
        });
    }

    /**
     * Bytes held by a file, or by everything under a folder; 0 when it does not exist.
     */
    private static long sizeOf(File file) {
        // A file counts its own length; anything that cannot be listed, including a missing path,
        // counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        File[] children = file.listFiles();
        if (children == null) {
            return 0L;
        }
        long size = 0L;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Deletes, off the main thread, each path with everything under it. Reports start and finish
     * on the main thread; a null list deletes nothing.
     */
    public void cleanJunk(List<String> paths, JunkCleanListener listener) {
        // Posted before the worker starts, so the start callback always runs before the finish
        // callback.
        mainHandler.post(listener::onCleanStarted);
        // Copied so that later changes to the caller's list do not affect the running delete.
        final List<String> toDelete = paths == null ? Collections.emptyList() : new ArrayList<>(paths);
        new Thread(() -> {
            for (String path : toDelete) {
                delete(new File(path));
            }
            mainHandler.post(listener::onCleanFinished);
        }, "junk-clean").start();
    }

    private static void delete(File file) {
        // Children go first because a folder must be empty before delete succeeds; a plain file
        // lists no children and is deleted directly. Failures are not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public void setAdHost(AdHost adHost) {
        this.adHost = adHost;
    }

    /**
     * The ad host the app set at start, or null, in which case the screens skip their ads.
     */
    public AdHost getAdHost() {
        return adHost;
    }

    public void setJsonRequester(JsonRequester jsonRequester) {
        this.jsonRequester = jsonRequester;
    }

    /**
     * The requester the app set at start, or null, in which case no award is reported.
     */
    public JsonRequester getJsonRequester() {
        return jsonRequester;
    }

    /**
     * Same field as getJsonRequester.
     */
    public JsonRequester getRequester() {
        return jsonRequester;
    }

    public void setScanConfig(ScanConfig scanConfig) {
        this.scanConfig = scanConfig;
    }

    public ScanConfig getScanConfig() {
        return scanConfig;
    }
}
