package app.helper;

import android.view.View;

import java.util.concurrent.TimeUnit;

/**
 *  点击抖动问题
 */

public class ClickHelper {

    public static void throttleClick(View view, m.i.b_2 action) {
        // Repeated clicks are throttled with an 800 ms window.
        f.e.a.b.a_2.a(view).g(800L, TimeUnit.MILLISECONDS).f(action);
    }

}
