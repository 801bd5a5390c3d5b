/*
 * Resolves notification icons. getLargeIcon and getSmallIconId look names up through
 * getResourceId, which tries the app's drawable resources and then its mipmap resources, and
 * toBitmap turns any drawable into a Bitmap. Every path ends at the application icon when nothing
 * else is found.
 */
package app.sdk.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * The icons of a push notification, from the message's icon fields or else the app icon.
 */
public class ImageUtil {

    /**
     * A large icon from the internet is the file the push service downloaded into resPath, named
     * by the last part of its url; otherwise largeIcon names a drawable of the app. Whatever is
     * missing falls back to the app icon.
     */
    public static Bitmap getLargeIcon(Context context, boolean isFromInternet, String resPath, String img, String largeIcon) {
        Bitmap bitmap = null;
        // When isFromInternet is set but resPath or img is empty, this condition fails and
        // largeIcon is tried instead.
        if (isFromInternet && !TextUtils.isEmpty(resPath) && !TextUtils.isEmpty(img)) {
            String name = Uri.parse(img).getLastPathSegment();
            // A url with no last segment gives an empty name, which points at resPath itself; that
            // is a folder, so isFile rejects it.
            File file = new File(resPath, name == null ? "" : name);
            if (file.isFile()) {
                // decodeFile returns null for an unreadable image, which then falls back to the
                // app icon below.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        } else if (!TextUtils.isEmpty(largeIcon)) {
            int id = getResourceId(context, largeIcon);
            if (id != 0) {
                bitmap = toBitmap(context.getResources().getDrawable(id, null));
            }
        }
        if (bitmap == null) {
            bitmap = toBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        }
        return bitmap;
    }

    /**
     * The drawable the message's icon names, or the app icon.
     */
    public static int getSmallIconId(Context context, String icon) {
        if (!TextUtils.isEmpty(icon)) {
            int id = getResourceId(context, icon);
            if (id != 0) {
                return id;
            }
        }
        // An id of 0 means the name was not found, so the manifest icon of the app is used.
        return context.getApplicationInfo().icon;
    }

    public static int getResourceId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        }
        return id;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable's own bitmap is returned as is, with no copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap from
        // rejecting the size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
