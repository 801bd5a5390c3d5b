/*
 * Shows short toasts from any thread; a null context shows nothing.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows a short toast. Calls from other threads are handed to the main thread.
     */
    public static void show(final Context context, final String message) {
        if (context == null) {
            return;
        }
        // On the main thread the toast is shown at once; otherwise it is posted to the main looper
        // and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }
}
