// Stand-in for Umeng push's UmengMessageHandler: the base of the handler that builds the notification
// for a push message. The stand-in downloads nothing: an image of the message is read from the
// message's resource folder (UmengDownloadResourceService), under the last part of its URL, and is
// null when no such file is there.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import java.io.File;

public class UmengMessageHandler {

    /**
     * Null leaves the notification to the SDK's default.
     */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }

    public Bitmap getExpandImage(Context context, UMessage msg) {
        return loadImage(context, msg, msg.expand_image);
    }

    public Bitmap getBarImage(Context context, UMessage msg) {
        return loadImage(context, msg, msg.bar_image);
    }

    private Bitmap loadImage(Context context, UMessage msg, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File file = new File(UmengDownloadResourceService.getMessageResourceFolder(context, msg), name);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
