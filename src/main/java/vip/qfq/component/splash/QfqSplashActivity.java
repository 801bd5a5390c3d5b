/*
 * Gates app start-up through four stages: splash config, privacy consent, runtime permissions and
 * SDK initialisation, then hands over to the splash ad. onCreate waits for the config, then asks
 * QfqPrivacyActivity.checkAndShowPrivacy; consent leads to initSplash(true) either directly or
 * through onActivityResult with request code 70. initSplash(true) requests missing permissions
 * under the same code. onRequestPermissionsResult reports the outcome, then either continues or
 * shows PermissionDialog, whose confirm asks again or opens app settings, with onResume picking up
 * again through resumeFromSettings. Once nothing is left to request, initSplash waits on
 * QfqManager: success starts the splash, failure offers tap-to-retry.
 */
package vip.qfq.component.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.dialog.AdEventListener;
import app.ui.dialog.PermissionDialog;
import app.util.AppUtil;
import app.util.PrefsUtil;
import core.app.base.util.StatsUtil;
import core.app.base.util.WindowUtil;

import vip.qfq.component.QfqBaseMainActivity;
import vip.qfq.component.R;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;
import vip.qfq.sdk.ad.inner.QfqSensorsUtil;

public class QfqSplashActivity extends AppCompatActivity {
    public static final String TAG = QfqSplashActivity.class.getSimpleName();

    public ViewGroup splashContainer;
    /**
     * Debounce stamp for the retry tap, set when the SDK reload starts and on each accepted tap.
     */
    public long lastClickTime;
    /**
     * Set when the dialog sends the user to app settings; onResume consumes it once.
     */
    public boolean resumeFromSettings;
    /**
     * Set when every denied permission has no rationale; this class only ever sets it to true.
     */
    public boolean neverAskAgain;
    /**
     * Built lazily on the first denial and reused for later ones.
     */
    public PermissionDialog permissionDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WindowUtil.applyStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qfq_splash);

        splashContainer = findViewById(R.id.splash_container);

        // The lifecycle-bound observer runs the privacy check only after a config is available,
        // which handleDeny in the privacy screen reads.
        QfqSplashManager.getInstance().getConfigLiveData().observe(this, config -> {
            if (QfqPrivacyActivity.checkAndShowPrivacy(this)) // 检查隐私政策
                initSplash(true);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult[requestCode=" + requestCode + ", resultCode=" + resultCode + "]");
        // Code 70 is used both for the privacy activity and for the permission request; the two
        // are told apart by which callback receives them.
        if (requestCode == 70) {
            if (resultCode == RESULT_CANCELED) { // 拒绝, 直接退出应用
                exitApp();
            } else if (resultCode == RESULT_OK) { // 同意, 用户确认, 继续
                initSplash(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 70) {
            // Tracked before the empty check, so even an interrupted request records it.
            QfqSensorsUtil.trackAppInstall();
            // Android delivers empty arrays when the request is interrupted; nothing proceeds and
            // no dialog is shown.
            if (permissions.length == 0) {
                return;
            }

            boolean reportStorage = false;
            for (int i = 0; i < permissions.length; i++) {
                // grantResults is index-aligned with permissions.
                boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);

                if ((Manifest.permission.READ_PHONE_STATE.equals(permissions[i]))) {
                    // Remembering that phone access was asked lets isPermissionMissing tell "never
                    // asked" from "don't ask again", since neither shows a rationale.
                    PrefsUtil.putBoolean(this, "request_phone_permission", true);
                    QfqInnerEventUtil.eventStatistics("ReadPhoneStatePopWindow", granted ? "click_allow" : "click_deny");
                    StatsUtil.trackClick("电话权限", granted ? 1 : 2);
                }

                if ((Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                        || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i]))
                        && !reportStorage) {
                    // Both storage permissions share this key and are reported only once, because
                    // they are always requested as a pair.
                    PrefsUtil.putBoolean(this, "request_storage_permission", true);
                    QfqInnerEventUtil.eventStatistics("ReadExternalStoragePopWindow", granted ? "click_allow" : "click_deny");
                    StatsUtil.trackClick("读写权限", granted ? 1 : 2);
                    reportStorage = true;
                }
            }

            if (!QfqSplashManager.getInstance().getConfig().isNeedPermission()) { // 不需要权限, 直接进入
                // Only in this branch are refusals passed to the API manager; initSplash(false)
                // then skips the permission check, so nothing is asked twice.
                for (int j = 0; j < permissions.length; j++) {
                    String p = permissions[j];
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p) && grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                        QfqSdkInnerApi.getApiManager().userWritePermissionReject(true);
                    }
                    if (Manifest.permission.READ_PHONE_STATE.equals(p) && grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                        QfqSdkInnerApi.getApiManager().userImeiReject(true);
                    }
                }
                initSplash(false);
            } else { // 检查权限
                String[] denied = getDeniedPermissions(permissions, grantResults);
                // Nothing was denied, so initSplash(true) goes straight to loading.
                if (denied == null || denied.length == 0) {
                    initSplash(true);
                } else {
                    // Example: the storage pair is denied for good but phone still has a
                    // rationale, so count is 2 of 3, neverAskAgain stays as it was, and confirm
                    // asks again.
                    int count = 0;
                    for (String p : denied) {
                        // No rationale after a request means "don't ask again". Only when every
                        // denied permission is in that state does the dialog send the user to
                        // settings.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(p)) {
                            count++;
                        }
                    }
                    if (count == denied.length) {
                        neverAskAgain = true;
                    }

                    showPermissionDialog();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before continuing so that later resumes do not restart
        // initialisation.
        if (resumeFromSettings) {
            resumeFromSettings = false;
            initSplash(true);
        }
    }

    /**
     * 运行时权限申请
     */
    @Nullable
    public final String[] getRequiredPermissions() {
        Log.d(TAG, "checkPermission");
        List<String> permissions = new ArrayList<>();

        // If either storage permission is missing, both are requested, so the result holds two
        // storage entries.
        if (isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || isPermissionMissing(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // Phone access is left out entirely when AppUtil says to skip it.
        if (!AppUtil.shouldSkipPhonePermission() && isPermissionMissing(Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        // Null tells initSplash there is nothing to ask, so it moves on to the SDK.
        if (permissions.isEmpty()) {
            return null;
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * The permissions a request's result denies, or null when it denies none, those denied for good
     * included, which the dialog sends to settings.
     */
    @Nullable
    public final String[] getDeniedPermissions(String[] permissions, int[] grantResults) {
        // Assumes both arrays have the same length, as a permission result provides.
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied.isEmpty() ? null : denied.toArray(new String[0]);
    }

    public final void exitApp() {
        // Notifies any receiver registered for ACTION_EXIT_APP, then closes this screen.
        sendBroadcast(new Intent(QfqBaseMainActivity.ACTION_EXIT_APP));
        finish();
    }

    public final void initSplash(boolean checkPermission) {
        Log.d(TAG, "initSplash");
        // False comes only from onRequestPermissionsResult when the config does not need
        // permissions, so they are not asked for again.
        if (checkPermission) {
            String[] permissions = getRequiredPermissions();
            if (permissions != null) {
                Log.i(TAG, "initSplash[permissions=" + Arrays.toString(permissions) + "]");

                boolean reportStorage = false;
                for (String p : permissions) {
                    // 读写权限是一起申请的, 只请求一次权限后回调有2个元素. 所以要过滤一下
                    if ((Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)
                            || Manifest.permission.READ_EXTERNAL_STORAGE.equals(p))
                            && !reportStorage) {
                        QfqInnerEventUtil.eventStatistics("ReadExternalStoragePopWindow", "show");
                        StatsUtil.trackPageShow("读写权限");
                        reportStorage = true;
                    }

                    if (Manifest.permission.READ_PHONE_STATE.equals(p)) {
                        QfqInnerEventUtil.eventStatistics("ReadPhoneStatePopWindow", "show");
                        StatsUtil.trackPageShow("电话权限");
                    }
                }

                // The request runs asynchronously; the flow resumes in onRequestPermissionsResult
                // with code 70.
                ActivityCompat.requestPermissions(this, permissions, 70);
                return;
            }
        }

        QfqManager.getInstance().addCallback(success -> {
            if (success) {
                // Removing the retry listener stops later taps from restarting SDK initialisation.
                splashContainer.setOnClickListener(null);
                findViewById(R.id.tipTv).setVisibility(View.GONE);

                startSplash();
            } else {
                TextView tipTv = findViewById(R.id.tipTv);
                tipTv.setVisibility(View.VISIBLE);
                tipTv.setText("如加载异常, 点击屏幕重试");
                splashContainer.setOnClickListener(v -> {
                    long curTime = System.currentTimeMillis();
                    // Example: last stamp 500, tap at 1000 gives 500 ≤ 800 and is ignored; tap at
                    // 1400 gives 900, re-initialises and stamps 1400.
                    if (curTime - lastClickTime > 800) {
                        QfqManager.getInstance().initSdk(getApplication());

                        lastClickTime = curTime;
                        TextView tv = findViewById(R.id.tipTv);
                        tv.setText("初始化中...");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        });

        QfqManager.getInstance().reloadSdk(this);
        // Stamped after the reload starts so a tap within 800 ms of it does not trigger a second
        // initialisation.
        lastClickTime = System.currentTimeMillis();
    }

    public final boolean isPermissionMissing(String permission) {
        // Below Android M, permissions are granted at install, so nothing is reported missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // 是否已申请过对应权限
        boolean readyRequestPermission;
        // READ_PHONE_STATE uses the phone flag; every other permission falls back to the storage
        // flag.
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            readyRequestPermission =
                    PrefsUtil.getBoolean(this, "request_phone_permission", false);
        } else {
            readyRequestPermission =
                    PrefsUtil.getBoolean(this, "request_storage_permission", false);
        }

        // 过滤已经请求过, 并选择了不再提示的, unless permissions are needed: those are asked for
        // again, and the refusal for good that comes back at once leads to settings.
        if (readyRequestPermission && !shouldShowRequestPermissionRationale(permission)
                && !QfqSplashManager.getInstance().getConfig().isNeedPermission()) {
            return false;
        }

        // The SDK guard above makes the M-only checkSelfPermission safe to call; a permission is
        // missing when it is not granted.
        return (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED);
    }

    public final void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog();
            permissionDialog.setListener(new PermissionDialog.Listener() {
                @Override
                public void onConfirm() {
                    // Read at click time, so the latest result decides between settings and
                    // another request.
                    if (neverAskAgain) {
                        // 权限被拒绝并不再提示，跳转设置页面重新请求权限
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        // Set after launching settings so that the return trip through onResume
                        // continues start-up.
                        resumeFromSettings = true;
                    } else {
                        initSplash(true);
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel leaves the app instead of continuing without permissions.
                    exitApp();
                }
            });

            // Not cancelable, so the dialog can only be closed through confirm or cancel.
            permissionDialog.setCancelable(false);
        }

        permissionDialog.show(getSupportFragmentManager(), "PermissionDialog");
    }

    public final void startSplash() {
        Log.d(TAG, "startSplash");
        Intent intent = getIntent();
        String code = null;
        if (intent != null) {
            code = intent.getStringExtra("code");
        }
        // A missing or empty "code" extra falls back to "splash".
        if (TextUtils.isEmpty(code)) {
            code = "splash";
        }
        // Layout padding is kept only for "splash"; any other code lets the ad fill the container.
        if (!"splash".equals(code)) {
            this.splashContainer.setPadding(0, 0, 0, 0);
        }

        QfqSplashManager.getInstance().registerCallback(new AdEventListener() {
            @Override
            public void onAdErrorCode(int errCode) {
                // Any ad error closes the splash with a fade; onAdShow takes no action here.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onAdShow(String platform) {
            }
        });

        QfqSplashManager.getInstance().loadSplash(this, splashContainer, code);
    }
}
