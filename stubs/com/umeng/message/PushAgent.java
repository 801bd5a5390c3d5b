// Stand-in for Umeng push's PushAgent: it keeps the notification settings and handlers it is given,
// and registration always succeeds, on the main thread, with a device token made from the app's
// package name (the same token every time for one app).
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    /**
     * These modes are only stored and nothing here reads them, whereas the real agent applies them
     * to the notifications it posts.
     */
    private int notificationPlaySound;
    private int notificationPlayLights;
    private int notificationPlayVibrate;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setNotificationPlayLights(int mode) {
        notificationPlayLights = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        notificationPlayVibrate = mode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /**
     * Start and end are given as hour and minute. The stand-in posts no notification of its own,
     * so there is nothing to hold back.
     */
    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void register(final IUmengRegisterCallback callback) {
        // Every device running the app gets this same token, unlike a real registration, which
        // yields one token per device.
        final String deviceToken = UUID.nameUUIDFromBytes(
                context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }
}
