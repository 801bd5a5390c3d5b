/*
 * Builds the notification shown for an incoming Umeng message. It uses a NotificationCompat
 * builder on the common channel. When the message has an expand image, it adds a big-picture
 * expanded style. It then picks one of two custom RemoteViews layouts: a single-image layout when
 * a bar image is present, otherwise a layout with title, text and large icon. Icons come from
 * ImageUtil, drawing on the message's Umeng resource folder.
 */
package app.push.model;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.umeng.message.UmengDownloadResourceService;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import app.sdk.core.util.ImageUtil;

import vip.qfq.component.R;

public class PushNotificationHandler extends UmengMessageHandler {

    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        // A null message produces no notification.
        if (uMessage == null) return null;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "common");
        if (!TextUtils.isEmpty(uMessage.expand_image)) {
            // If loading the expanded image fails, the error is printed and the notification is
            // still built, just without the big-picture style.
            try {
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                                .setBigContentTitle(uMessage.title)
                                .setSummaryText(uMessage.text)
                                .bigPicture(getExpandImage(context, uMessage))
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean isFromInternet = uMessage.isLargeIconFromInternet();
        String resPath = UmengDownloadResourceService.getMessageResourceFolder(context, uMessage);

        RemoteViews remoteViews;

        // With a bar image, only the image view is filled, and no large icon is set on the
        // builder.
        if (!TextUtils.isEmpty(uMessage.bar_image)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.qfq_notification_single_image);
            remoteViews.setImageViewBitmap(R.id.notification_large_icon1, getBarImage(context, uMessage));

        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.qfq_notification_normal);
            remoteViews.setTextViewText(R.id.notification_title, uMessage.title);
            remoteViews.setTextViewText(R.id.notification_text, uMessage.text);
            remoteViews.setImageViewBitmap(R.id.notification_large_icon1, ImageUtil.getLargeIcon(context, isFromInternet, resPath, uMessage.img, uMessage.largeIcon));
            builder.setLargeIcon(ImageUtil.getLargeIcon(context, isFromInternet, resPath, uMessage.img, uMessage.largeIcon));
        }

        // The standard title and text are set alongside the custom view. Auto-cancel removes the
        // notification once it is tapped.
        builder.setContent(remoteViews)
                .setContentTitle(uMessage.title)
                .setContentText(uMessage.text)
                .setSmallIcon(ImageUtil.getSmallIconId(context, uMessage.icon))
                .setTicker(uMessage.ticker)
                .setAutoCancel(true);

        return builder.build();
    }
}
