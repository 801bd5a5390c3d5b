/*
 * An AsyncTask driven by AsyncLoader. onPreExecute runs beforeTask on the main thread,
 * doInBackground calls task on a worker thread, and onPostExecute hands the result to listener on
 * the main thread. All three fields must be set before the task is executed.
 */
package app.helper;

import android.os.AsyncTask;
import android.util.Log;

import app.callback.Action;
import app.callback.Consumer;
import app.callback.Provider;

public class LoadTask<T> extends AsyncTask<Void, Void, T> {

    public Action<T> beforeTask;
    public Provider<T> task;
    public Consumer<T> listener;

    @Override
    public T doInBackground(Void... params) {
        try {
            if (isCancelled()) {
                return null;
            }

            // An exception from task is logged and turned into a null result, so listener can
            // receive null.
            return task.call();

        } catch (Exception e) {
            Log.e("loadingError", e.toString());
        }
        return null;
    }

    @Override
    public void onPostExecute(T result) {
        // A cancelled task never reaches listener.
        if (this.isCancelled()) {
            return;
        }

        super.onPostExecute(result);
        listener.accept(result);
        Log.e("iws", "onPostExecute -- tag为空，说明这个请求是没有用户标示的，可以直接返回");


    }

    @Override
    public void onPreExecute() {
        if (this.isCancelled()) {
            return;
        }

        super.onPreExecute();
        try {
            beforeTask.execute();
        } catch (Exception e) {
            Log.e("loadingError", e.toString());
        }
    }


}
