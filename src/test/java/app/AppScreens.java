/*
 * Every screen opened through open is recorded, and closeAll pauses, stops and destroys them all,
 * then forgets them, so tests call it at their end. The looper helpers combine two clocks. The
 * main looper's clock is moved forward in fixed steps so delayed posts fire. Thread.sleep gives
 * work on other threads real time to finish and post its answer back before the next round.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens in Robolectric: a launcher start of the main screen, the screens each
 * one starts, the main looper until the app's answers arrive, and the texts a screen shows.
 */
public final class AppScreens {

    /**
     * Static and kept in opening order, so it spans tests until closeAll empties it.
     */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private AppScreens() {
    }

    /**
     * Starts the app's launcher screen as a launcher does: the package's launch intent, created,
     * started and resumed.
     */
    public static ActivityController<? extends Activity> launchApp() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent's component names the launcher activity class, which open then loads
        // by name.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /**
     * Creates, starts and resumes the screen the given one started last, or returns null.
     */
    public static ActivityController<? extends Activity> openStarted(Activity from) throws ClassNotFoundException {
        // Reading the next started intent removes it from the shadow's queue, so repeated calls
        // walk through the screens started, oldest first.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        // The class is found by the name in the intent's component, so it must be on the test
        // classpath or ClassNotFoundException is thrown; the cast is unchecked, which the
        // annotation allows.
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs the full create, start, postCreate, resume and visible sequence before the
        // controller is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, null).get();
    }

    /**
     * Destroys the screens opened here, so none of them outlives its test and hears the next
     * one's events.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : OPENED) {
            try {
                // The steps must come in lifecycle order. A screen the app already finished throws
                // here, and the loop carries on with the rest.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // Already finished by the app itself.
            }
        }
        // Emptied so the next test's closeAll does not tear the same screens down again.
        OPENED.clear();
    }

    /**
     * Runs the main looper, letting the server's answers in and the app's clock move on 50 ms a
     * round, until the condition holds (at most about ten seconds); returns whether it does.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        // 500 rounds move the looper clock 25 s (500 × 50 ms) and sleep at least 10 s in real time
        // (500 × 20 ms).
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and false is returned without
                // checking the condition again.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check catches a condition that became true during the final sleep.
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper for about a second, letting the server's answers in and the app's clock
     * move on as much.
     */
    public static void settle() {
        // 50 rounds of 20 ms move the looper clock one second and sleep about one real second.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The texts of the shown text views under a view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree; empty texts are
        // skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // A view's own text is added before its children's, giving a depth-first, pre-order walk
        // that follows child index order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
