package app.helper;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 *  点击抖动问题
 */

public class ClickHelper {

    public static void throttleClick(View view, Action1<Void> action) {
        // Repeated clicks are throttled with an 800 ms window, timed on the main thread that
        // delivers the clicks.
        RxView.clicks(view).throttleFirst(800L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(action);
    }

}
