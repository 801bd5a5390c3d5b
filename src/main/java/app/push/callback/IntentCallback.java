/*
 * Callback that receives an Android Intent for the implementer to handle.
 */
package app.push.callback;

import android.content.Intent;

public interface IntentCallback {
    void handleIntent(Intent intent);
}
