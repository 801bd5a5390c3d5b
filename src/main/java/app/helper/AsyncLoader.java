/*
 * Builds a LoadTask from the three callbacks and starts it at once. From Honeycomb on it uses the
 * shared thread-pool executor so several tasks can run in parallel; older systems use plain
 * execute. The task is returned so the caller can cancel it.
 */
package app.helper;

import android.os.AsyncTask;
import android.os.Build;

import app.callback.Action;
import app.callback.Consumer;
import app.callback.Provider;

public class AsyncLoader {

    public static <T> LoadTask<T> runAsync(Action<T> loadingAction, Provider<T> task, Consumer<T> callback) {
        LoadTask<T> asyncTask = new LoadTask<>();
        asyncTask.beforeTask = loadingAction;
        asyncTask.task = task;
        asyncTask.listener = callback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            asyncTask.execute((Void[]) null);
        }
        return asyncTask;
    }

}
