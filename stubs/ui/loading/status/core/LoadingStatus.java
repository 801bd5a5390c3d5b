// Stand-in for the loading-status view library's LoadingStatus: it keeps the app-wide adapter that
// builds the loading, empty and error views.
package ui.loading.status.core;

import android.content.Context;
import android.view.View;

public class LoadingStatus {
    private static Adapter defaultAdapter;

    public static void setDefaultAdapter(Adapter adapter) {
        defaultAdapter = adapter;
    }

    /**
     * Builds, or updates convertView into, the view for a status.
     */
    public interface Adapter {
        View getView(Context context, View convertView, int status);
    }
}
