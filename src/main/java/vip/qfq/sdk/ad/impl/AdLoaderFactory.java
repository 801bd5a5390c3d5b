/*
 * Chooses which config entry serves an ad slot and builds the matching loader. Entries come from
 * the ad config held by QfqAdSdkCore and are filtered by their ad module matching the slot's code.
 * A normal create method takes the code's first entry and tells the loader which other platform to
 * fall back to. A backup create method takes the entry on a named platform and sets no further
 * backup, so a failed load falls back once at most. Every create method returns null when no entry
 * matches.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.QfqFullScreenAdLoader;
import vip.qfq.sdk.ad.QfqInteractionAdLoader;
import vip.qfq.sdk.ad.QfqSplashAdLoader;
import vip.qfq.sdk.ad.QfqVideoAdLoader;
import vip.qfq.sdk.ad.model.QfqAdConfig;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * The ad manager's loader side: finds the config entries for a slot's code and builds the loader
 * for the chosen entry. Entries of one code are listed by priority: the first is the primary
 * platform, the next of another platform its backup. A code without entries gives no loader.
 */
public class AdLoaderFactory {
    /**
     * The factory holds no state of its own; every lookup reads the current config.
     */
    private static final AdLoaderFactory INSTANCE = new AdLoaderFactory();

    public static AdLoaderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Every ad entry of the loaded config, or an empty list before a config is loaded.
     */
    public List<QfqAdInfo> getEntries() {
        // The config is read on every call, so a config loaded later is picked up without
        // rebuilding the factory.
        QfqAdConfig.AdConfigModel model = QfqAdSdkCore.getInstance().getAdConfig();
        if (model == null || model.getAdList() == null) {
            return Collections.emptyList();
        }
        return model.getAdList();
    }

    /**
     * Entries keep their config order, which is the priority order that findEntry and
     * findBackupChannel rely on. A null code yields an empty list.
     */
    private List<QfqAdInfo> entriesFor(String code) {
        List<QfqAdInfo> result = new ArrayList<>();
        if (code == null) {
            return result;
        }
        for (QfqAdInfo info : getEntries()) {
            // Null entries are skipped, and the code is compared with each entry's ad module.
            if (info != null && code.equals(info.getAdModule())) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * The entry for the code on the given platform, or the code's primary entry when channel is
     * null.
     */
    public QfqAdInfo findEntry(String code, String channel) {
        // With entries [A, B] for a code, channel null gives A, channel "B" gives B, and channel
        // "C" gives null.
        for (QfqAdInfo info : entriesFor(code)) {
            if (channel == null || channel.equals(info.getChannel())) {
                return info;
            }
        }
        return null;
    }

    /**
     * The first platform listed for the code after the given one.
     */
    public String findBackupChannel(String code, String channel) {
        // This returns the first listed platform that is non-empty and differs from channel,
        // wherever it stands in the list. For entries [B, A, A] and channel A it gives B. If every
        // entry is A, it gives null.
        for (QfqAdInfo info : entriesFor(code)) {
            if (!TextUtils.isEmpty(info.getChannel()) && !info.getChannel().equals(channel)) {
                return info.getChannel();
            }
        }
        return null;
    }

    private static String codeOf(QfqAdSlot slot) {
        return slot == null ? null : slot.getAdCode();
    }

    /**
     * The backup is looked up from the chosen entry's own platform, so it never names the platform
     * the loader will try first.
     */
    private <T extends BaseAdLoader> T withBackup(T loader, QfqAdSlot slot, QfqAdInfo info) {
        loader.setBackupChannel(findBackupChannel(codeOf(slot), info.getChannel()));
        return loader;
    }

    /**
     * Every create method follows the same path: take the primary entry, build the loader, then
     * attach its backup platform.
     */
    public QfqFeedAdLoader createFeedAdLoader(QfqAdSlot slot, Activity activity) {
        QfqAdInfo info = findEntry(codeOf(slot), null);
        return info == null ? null : withBackup(new TtFeedAdLoader(slot, info, activity), slot, info);
    }

    public QfqFullScreenAdLoader createFullScreenAdLoader(QfqAdSlot slot, Activity activity) {
        QfqAdInfo info = findEntry(codeOf(slot), null);
        // The user id comes from the slot. A null slot finds no entry and returns before this
        // line.
        return info == null ? null
                : withBackup(new TtFullScreenAdLoader(slot, info, slot.getUserId(), activity), slot, info);
    }

    public QfqSplashAdLoader createSplashAdLoader(QfqAdSlot slot, Activity activity) {
        QfqAdInfo info = findEntry(codeOf(slot), null);
        return info == null ? null
                : withBackup(new TtSplashAdLoader(slot, info, slot.getUserId(), activity), slot, info);
    }

    /**
     * The splash loader for the code's entry on the backup platform; it offers no further backup.
     */
    public QfqSplashAdLoader createBackupSplashAdLoader(QfqAdSlot slot, String backupPlatform, Activity activity) {
        // With no backup platform there is nothing to try, so the caller gets null.
        if (TextUtils.isEmpty(backupPlatform)) {
            return null;
        }
        QfqAdInfo info = findEntry(codeOf(slot), backupPlatform);
        // backupChannel is left unset, so this loader's getBackupChannelToTry returns null and the
        // chain stops here.
        return info == null ? null : new TtSplashAdLoader(slot, info, slot.getUserId(), activity);
    }

    public QfqVideoAdLoader createVideoAdLoader(QfqAdSlot slot, Activity activity) {
        QfqAdInfo info = findEntry(codeOf(slot), null);
        return info == null ? null
                : withBackup(new TtVideoAdLoader(slot, info, slot.getUserId(), activity), slot, info);
    }

    /**
     * The video loader for the code's entry on backupChannel after errChannel failed; it offers no
     * further backup.
     */
    public QfqVideoAdLoader createBackupVideoAdLoader(QfqAdSlot slot, String errChannel, String backupChannel,
                                                      Activity activity) {
        if (TextUtils.isEmpty(backupChannel)) {
            return null;
        }
        // The entry must exist on exactly that platform. A platform named as backup but no longer
        // in the config gives null.
        QfqAdInfo info = findEntry(codeOf(slot), backupChannel);
        if (info == null) {
            return null;
        }
        // The failed platform is written onto the caller's slot object, so it travels with every
        // later use of that slot.
        slot.setErrChannel(errChannel);
        return new TtVideoAdLoader(slot, info, slot.getUserId(), activity);
    }

    public QfqInteractionAdLoader createInteractionAdLoader(QfqAdSlot slot, Activity activity) {
        QfqAdInfo info = findEntry(codeOf(slot), null);
        return info == null ? null : withBackup(new TtInteractionAdLoader(slot, info, activity), slot, info);
    }
}
