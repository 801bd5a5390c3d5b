/*
 * Runs the main screen's start-up in a fixed order. onCreate sets the layout, finds the pager and
 * registers exitReceiver. onPostCreate subscribes sdkCallback to QfqManager, and onResume starts
 * the splash once on a fresh launch. A successful SDK callback builds the tabs once and asks
 * UserCenterManager for the home-setting screen. Push messages arriving through EventBus are
 * posted again as NameHolder events, and onDestroy removes both the callback and the receiver.
 */
package vip.qfq.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.NameHolder;
import app.push.model.BoolCallback;
import app.ui.usercenter.UserCenterManager;
import push.message.PushMessageHolder;
import vip.qfq.component.sdk.QfqManager;
import vip.qfq.component.splash.QfqSplashManager;
import vip.qfq.component.storage.PushMessage;
import vip.qfq.component.view.QfqPager;

/**
 * Base of the main screen: the layout with its {@link QfqPager}, the splash over it on a fresh
 * launch, the tabs and the newcomer/check-in dialog once the SDK is ready, and the exit the splash
 * asks for. A subclass that registers itself with EventBus also gets push messages, whose action
 * is handled as a {@link NameHolder} name.
 */
public abstract class QfqBaseMainActivity extends AppCompatActivity {

    /**
     * Action of the exit broadcast; exitReceiver finishes this screen when it arrives.
     */
    public static final String ACTION_EXIT_APP = "EXIT_APP";
    /**
     * Request code passed to showHomeSetting.
     */
    public static final int REQUEST_HOME_SETTING = 71;

    public QfqPager pager;
    /**
     * Guards initTabs, so repeated SDK callbacks build the tabs only once.
     */
    public boolean tabsReady;
    /**
     * True only when onCreate had no saved state; onResume clears it, so a rotation or a later
     * resume does not show the splash again.
     */
    public boolean splashPending;

    public final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * A failed init (false) is ignored; only success goes on to onSdkReady.
     */
    public final BoolCallback sdkCallback = success -> {
        if (success) {
            onSdkReady();
        }
    };

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Subclasses return false to drop the title bar; onCreate requests that before setContentView,
     * where a window feature must be requested.
     */
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasTitleBar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(getLayoutId());
        pager = findViewById(R.id.pager);

        // Registered for every instance; onDestroy must unregister it, or the receiver leaks with
        // the activity.
        registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT_APP));

        splashPending = savedInstanceState == null;
    }

    /**
     * Runs after the subclass's onCreate, so the tabs see the navigation host it sets there.
     */
    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        QfqManager.getInstance().addCallback(sdkCallback);
    }

    /**
     * The splash of a fresh launch starts once this screen is started, when the app counts as in
     * the foreground and may start it directly.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (splashPending) {
            splashPending = false;
            QfqSplashManager.startSplash(this);
        }
    }

    public void onSdkReady() {
        // The callback can arrive after finish(), for example after the exit broadcast, so a
        // finishing screen does nothing.
        if (isFinishing()) {
            return;
        }
        // pager is null when the subclass layout has no R.id.pager view, and then no tabs are
        // built.
        if (!tabsReady && pager != null) {
            tabsReady = true;
            pager.initTabs(this);
        }
        // Runs on every successful callback, unlike initTabs.
        UserCenterManager.getInstance().showHomeSetting(this, REQUEST_HOME_SETTING);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMessageEvent(PushMessageHolder holder) {
        PushMessage message = holder == null ? null : holder.getData();
        // Null holders, null payloads and empty actions are dropped; an action "task" is posted as
        // new NameHolder("task").
        if (message != null && !TextUtils.isEmpty(message.action)) {
            EventBus.getDefault().post(new NameHolder(message.action));
        }
    }

    @Override
    public void onDestroy() {
        // Removes the callback straight from the callbacks list, so the QfqManager singleton keeps
        // no reference to this destroyed screen.
        QfqManager.getInstance().callbacks.remove(sdkCallback);
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }
}
