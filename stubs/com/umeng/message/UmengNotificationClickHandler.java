// Stand-in for Umeng push's UmengNotificationClickHandler: the base of the handler for a tapped push
// notification. Opening an activity starts the one the message names, with the message's extras;
// a custom action does nothing unless a subclass handles it.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
        if (msg == null || TextUtils.isEmpty(msg.activity)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, msg.activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (msg.extra != null) {
            for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }
}
