// Stand-in for Umeng push's UmengDownloadResourceService: the folder that holds the downloaded
// images of push messages (one folder under the app's cache dir).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.io.File;

public class UmengDownloadResourceService {

    /**
     * The path ends with a separator, so a file name can be appended to it.
     */
    public static String getMessageResourceFolder(Context context, UMessage msg) {
        File folder = new File(context.getCacheDir(), "umeng_push");
        folder.mkdirs();
        return folder.getPath() + File.separator;
    }
}
