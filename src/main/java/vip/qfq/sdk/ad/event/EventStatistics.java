/*
 * Builds a "sdk/event" request, adds the event's name and value to its parameters and sends it
 * through AdManager with no listeners.
 */
package vip.qfq.sdk.ad.event;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.manager.AdManager;
import vip.qfq.sdk.ad.model.request.BaseRequest;

/**
 * Sends a named statistics event with its value to the SDK's host; the answer is not used.
 */
public class EventStatistics {

    private static final EventStatistics INSTANCE = new EventStatistics();

    public static EventStatistics getInstance() {
        return INSTANCE;
    }

    public void onEvent(String name, String value) {
        BaseRequest request = new BaseRequest("sdk/event");
        JSONObject params = request.toParams();
        // Android's JSONObject.put with a null value removes the key instead of failing, so a null
        // value is sent without the "value" field.
        try {
            params.put("name", name);
            params.put("value", value);
        } catch (JSONException ignore) {
        }
        // Both listeners are null, so the answer and any network error are dropped.
        AdManager.getInstance().requestUrl(null, request.getPath(), params, null, null);
    }
}
