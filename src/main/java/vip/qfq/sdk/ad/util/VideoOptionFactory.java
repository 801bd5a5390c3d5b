package vip.qfq.sdk.ad.util;

import com.bytedance.msdk.api.TTVideoOption;

/**
 * Video options shared by every mediation request: muted autoplay.
 */
public class VideoOptionFactory {

    public static TTVideoOption create() {
        return new TTVideoOption.Builder()
                .setMuted(true)
                .build();
    }
}
