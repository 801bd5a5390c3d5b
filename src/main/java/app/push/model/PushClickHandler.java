/*
 * Handles taps on push notifications by turning the message payload into a PushMessage. It wraps
 * the result in a PushMessageHolder with the value 1 and posts it on the default EventBus.
 * Custom-action messages carry their JSON in UMessage.custom. Open-activity messages are parsed
 * here only when their activity equals the configured channel secret. A missing config or an empty
 * secret hands the message to the default Umeng behavior. Parsing errors are caught and printed
 * rather than thrown.
 */
package app.push.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import push.message.PushMessageHolder;
import app.util.JsonUtil;

import vip.qfq.component.sdk.QfqManager;
import vip.qfq.component.storage.PushMessage;

import org.greenrobot.eventbus.EventBus;

public class PushClickHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {

        try {
            // An empty custom payload posts nothing.
            if (!TextUtils.isEmpty(uMessage.custom)) {
                PushMessage pushMessage = JsonUtil.fromJson(uMessage.custom, PushMessage.class);
                PushMessageHolder holder = new PushMessageHolder(pushMessage, 1);
                EventBus.getDefault().post(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void openActivity(Context context, UMessage msg) {
        ChannelConfig config = QfqManager.getInstance().getConfig();
        if (null == config || TextUtils.isEmpty(config.getSecret())) {
            super.openActivity(context, msg);
            return;
        }

        // When the activity does not match the secret, the message is neither parsed nor passed to
        // the default handler.
        if (config.getSecret().equals(msg.activity)) {
            try {
                if (msg.extra == null) return;

                // "d" holds plain JSON, "d64" Base64-encoded JSON, "action" a bare action
                String data = msg.extra.get("d");
                String data64 = msg.extra.get("d64");
                String action = msg.extra.get("action");

                PushMessage pushMessage = null;
                // The keys are checked in the order d, d64, action, and the first non-empty one
                // wins. A message that has both d and d64 is read from d only.
                if (!TextUtils.isEmpty(data)) {
                    pushMessage = JsonUtil.fromJson(data, PushMessage.class);
                } else if (!TextUtils.isEmpty(data64)) {
                    // The Base64 bytes are turned into a String using the platform default charset
                    // before the JSON is parsed.
                    String decoded = new String(Base64.decode(data64, Base64.DEFAULT));
                    pushMessage = JsonUtil.fromJson(decoded, PushMessage.class);
                } else if (!TextUtils.isEmpty(action)) {
                    // Without a JSON body, the message is built from the flat extra keys. item0
                    // and item1 may be null when they are absent.
                    pushMessage = new PushMessage();
                    pushMessage.action = action;
                    pushMessage.item0 = msg.extra.get("item0");
                    pushMessage.item1 = msg.extra.get("item1");
                }

                // If none of the three keys is set, nothing is posted.
                if (pushMessage != null) {
                    PushMessageHolder holder = new PushMessageHolder(pushMessage, 1);
                    EventBus.getDefault().post(holder);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
