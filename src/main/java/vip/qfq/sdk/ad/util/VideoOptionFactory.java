/*
 * Builds the mediation SDK's video options and the ad request for full-screen and reward video
 * loads. videoAdSlot always embeds the muted options from create and asks for exactly one ad.
 */
package vip.qfq.sdk.ad.util;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTVideoOption;

import vip.qfq.sdk.ad.model.QfqAdSlot;

/**
 * Video options shared by every mediation request: muted autoplay; and the video ad request.
 */
public class VideoOptionFactory {

    public static TTVideoOption create() {
        return new TTVideoOption.Builder()
                .setMuted(true)
                .build();
    }

    /**
     * The request for one full-screen or reward video: the slot's size, 1080x1920 without a slot.
     */
    public static AdSlot videoAdSlot(QfqAdSlot slot) {
        return new AdSlot.Builder()
                .setTTVideoOption(create())
                .setImageAdSize(slot == null ? 1080 : slot.getAdWidth(), slot == null ? 1920 : slot.getAdHeight())
                .setAdCount(1)
                .build();
    }
}
