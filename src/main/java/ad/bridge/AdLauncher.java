/*
 * Static entry points that build an ad slot, get a loader from the ad SDK's manager and turn its
 * events into simple callbacks. A VisibilityCallback gets true when an ad or dialog closes
 * normally, and false on a null activity, a null loader or a load error. Feed ads fall back to a
 * locally drawn image when no loader exists or loading fails. Video loading can retry once with
 * backup slot IDs supplied by the first error. Popup dialogs share static maps of dialog managers
 * and pending callbacks keyed by strings.
 */
package ad.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.ui.usercenter.UserCenterManager;
import app.lib.core.util.DisplayUtils;
import app.ui.usercenter.ImageLoadUtil;

import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqDialogManager;
import vip.qfq.sdk.ad.QfqExtVideoDialogManager;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.QfqFullScreenAdLoader;
import vip.qfq.sdk.ad.QfqInteractionAdLoader;
import vip.qfq.sdk.ad.QfqVideoAdLoader;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;
import vip.qfq.sdk.ad.model.QfqAdSlot;

public class AdLauncher {

    public static final String TAG = "AdLauncher";

    /**
     * Dialog managers cached per dialog key. showDialog creates one on first use and reuses it
     * afterwards, and nothing here removes entries.
     */
    public static Map<String, QfqDialogManager> dialogManagers = new HashMap<>();
    /**
     * Pending dialog result callbacks keyed by dialog key plus popup hash. An entry lives from
     * showDialog until the first close or button click delivers its result.
     */
    public static Map<String, StringCallback> callbacks = new HashMap<>();

    /**
     * Loads a full-screen ad at a fixed accepted size of 1080x1920 for the current member. The
     * callback receives true only from onAdClose, and false on a null activity, a null loader or a
     * load error. A VideoAdCallback is also told when the ad shows.
     */
    public static void loadFullScreenAd(Activity activity, String adCode, final VisibilityCallback callback) {
        if (activity == null) {
            Log.e(TAG, "activity is null");
            if (callback != null) {
                callback.onVisibilityChanged(false);
            }
            return;
        }
        QfqAdSlot slot = new QfqAdSlot.Builder().adCode(adCode).adViewAcceptedSize(1080, 1920)
                .userId(QfqInnerEventUtil.getMemberId()).build();

        QfqFullScreenAdLoader loader = QfqAdSdk.getAdManager().createFullScreenAdLoader(slot, activity);
        if (loader == null) {
            Log.e(TAG, "无法获取QfqFullScreenAdLoader");
            if (callback != null) {
                callback.onVisibilityChanged(false);
            }
            return;
        }
        loader.loadFullScreenAd(new FullScreenAdListenerAdapter() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (callback != null) {
                    callback.onVisibilityChanged(false);
                }
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                // Only the VideoAdCallback subtype hears about the show; a plain callback hears
                // nothing until close or error.
                if (callback instanceof VideoAdCallback) {
                    ((VideoAdCallback) callback).onVideoShow();
                }
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                if (callback != null) {
                    callback.onVisibilityChanged(true);
                }
            }
        });
    }

    /**
     * Draws the fallback image directly, without trying an SDK ad; renderImageAd decides whether
     * anything is drawn at all.
     */
    public static void showImageAd(Activity activity, ViewGroup adViewGroup, FeedAdListenerAdapter listener) {
        renderImageAd(activity, adViewGroup, listener);
    }

    /**
     * Sizes the slot from the arguments or, when a dimension is 0, from the container. On a null
     * loader or a load error, the listener gets onError first and then the fallback image is
     * drawn. A null container ends the call with no callback.
     */
    public static void loadFeedAdInto(Activity activity, ViewGroup adViewGroup, int width, int height, String adCode,
                                      FeedAdListenerAdapter listener) {
        if (adViewGroup == null) {
            return;
        }
        // Posting defers the work to the view's message queue, so the width and height read below
        // can reflect a completed layout pass rather than the zeros of an unlaid-out view.
        adViewGroup.post(() -> {
            int adWidth = width;
            int adHeight = height;
            ViewGroup.LayoutParams lp = adViewGroup.getLayoutParams();
            // 未指定高度且容器高度不是 wrap_content 时，使用容器实际高度
            if (adHeight == 0 && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                adHeight = adViewGroup.getHeight();
            }
            // 未指定宽度且容器宽度为 match_parent 或 wrap_content 时，使用容器实际宽度，否则使用容器的固定宽度
            if (adWidth == 0) {
                if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    adWidth = adViewGroup.getWidth();
                } else {
                    adWidth = lp.width;
                }
            }
            // Padding is subtracted from the width only. For example, width 0 in a match_parent
            // container 1080 px wide with 24 px start and end padding gives slotWidth 1032, while
            // a wrap_content height leaves adHeight at 0.
            int slotWidth = adWidth - adViewGroup.getPaddingStart() - adViewGroup.getPaddingEnd();
            QfqAdSlot slot = new QfqAdSlot.Builder().adCode(adCode)
                    .adViewAcceptedSize(slotWidth, adHeight)
                    .userId(QfqInnerEventUtil.getMemberId())
                    .build();
            QfqFeedAdLoader loader = QfqAdSdk.getAdManager().createFeedAdLoader(slot, activity);
            // A missing loader is reported with code 404, and then the fallback image is drawn in
            // its place.
            if (loader == null) {
                if (listener != null) {
                    listener.onError(404, "QfqFeedAdLoader is null");
                }
                renderImageAd(activity, adViewGroup, listener);
                return;
            }
            loader.loadFeedAd(adViewGroup, new QfqFeedAdLoader.FeedAdListener() {
                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onAdShow() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                    showImageAd(activity, adViewGroup, listener);
                }
            });
        });
    }

    /**
     * Both dimensions are passed as 0, so the slot is sized entirely from the container.
     */
    public static void loadFeedAd(Activity activity, ViewGroup adViewGroup, String adCode,
                                  FeedAdListenerAdapter listener) {
        loadFeedAdInto(activity, adViewGroup, 0, 0, adCode, listener);
    }

    /**
     * With showDialog true, the ad goes through the SDK's dialog activity; otherwise an
     * interaction ad of the given type is loaded directly. Neither path reports a result, and a
     * null loader ends the call silently.
     */
    public static void showInteractionAd(Activity activity, int type, String adCode, boolean showDialog) {
        if (showDialog) {
            QfqInnerEventUtil.startDialogActivity(activity, type, adCode);
        } else {
            QfqAdSlot slot = new QfqAdSlot.Builder().adCode(adCode).interactionType(type).build();
            QfqInteractionAdLoader loader = QfqAdSdk.getAdManager().createInteractionAdLoader(slot, activity);
            if (loader == null) {
                return;
            }
            // Loaded with a null container and a listener that ignores every event.
            loader.loadInteractionAd(null, new QfqInteractionAdLoader.InteractionAdListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }
    }


    /**
     * Opens a popup of popupInfo's style, passing popupInfo.toString() as its data, and delivers
     * one result string: empty on close, or the button data on a button click. popupInfo must be
     * non-null, because its hashCode forms the callback key.
     */
    public static void showDialog(Activity activity, String dialogKey, RewardPopupInfo popupInfo, StringCallback stringCallback) {
        QfqDialogManager dialogManager = dialogManagers.get(dialogKey);
        if (dialogManager == null) {
            dialogManager = QfqInnerEventUtil.createDialogManager();
            dialogManagers.put(dialogKey, dialogManager);
        }
        // For example, key "sign" with a popup hash of 42 gives "sign42". Equal popups under the
        // same key therefore share one entry.
        final String cbKey = dialogKey + popupInfo.hashCode();
        // 添加回调，关闭时清除回调
        if (stringCallback != null && !callbacks.containsKey(cbKey)) {
            // If an entry already exists for this key, the earlier callback stays and this one is
            // never called. A null callback stores nothing.
            callbacks.put(cbKey, stringCallback);
        }
        dialogManager.openDialogWithType(activity, popupInfo.getStyle(), popupInfo.toString(), new QfqDialogManager.QfqDialogListener() {
            @Override
            public void onDialogClose() {
                // A close delivers an empty string and removes the entry, so each key receives a
                // result at most once.
                if (callbacks.containsKey(cbKey)) {
                    callbacks.get(cbKey).onResult("");
                    callbacks.remove(cbKey);
                }
                Log.d(TAG, "============onDialogClose: key:" + cbKey);
            }

            @Override
            public void onDialogButtonClick(String dialogId, String buttonData) {
                // The button handler closes the dialog itself and delivers buttonData, or an empty
                // string. Because the entry is removed, a later close event cannot call the
                // callback again.
                QfqInnerEventUtil.closeDialog(dialogId);
                if (callbacks.containsKey(cbKey)) {
                    callbacks.get(cbKey).onResult(TextUtils.isEmpty(buttonData) ? "" : buttonData);
                    callbacks.remove(cbKey);
                }
                Log.d(TAG, "============onDialogButtonClick:" + buttonData + " key:" + cbKey);
            }
        });
    }


    /**
     * Loads a rewarded video for the current member at a fixed 1080x1920 accepted size. The SDK's
     * backup loader is used only when both backup IDs are set; otherwise the plain loader is used.
     * The callback gets true on close, and false on a null activity, a null loader, a download
     * failure or a final error.
     */
    public static void loadVideoAdWithBackup(Activity activity, String adCode, String backupSlotIdA,
                                             String backupSlotIdB, final VisibilityCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onVisibilityChanged(false);
            }
            return;
        }

        QfqAdSlot slot = new QfqAdSlot.Builder().adCode(adCode).adViewAcceptedSize(1080, 1920)
                .userId(QfqInnerEventUtil.getMemberId()).build();
        QfqVideoAdLoader videoAdLoader;
        // One empty ID is enough to fall back to the plain loader.
        if (TextUtils.isEmpty(backupSlotIdA) || TextUtils.isEmpty(backupSlotIdB)) {
            // 未设置备用广告位，正常加载广告
            videoAdLoader = QfqAdSdk.getAdManager().createVideoAdLoader(slot, activity);
        } else {
            videoAdLoader = QfqAdSdk.getAdManager().createBackupVideoAdLoader(slot, backupSlotIdA,
                    backupSlotIdB, activity);
        }
        if (videoAdLoader == null) {
            Log.w(TAG, "videoAdLoader is null");
            if (callback != null) {
                callback.onVisibilityChanged(false);
            }
            return;
        }

        videoAdLoader.loadVideoAd(new AdLogListener() {

            @Override
            public void onError(int code, String message, String newBackupSlotIdA, String newBackupSlotIdB) {
                // Retries at most once. Only an attempt with no backup IDs can retry, and the
                // retry passes two non-empty IDs, so its own error takes the else branch. Example:
                // a first call with (null, null) fails and reports IDs "a" and "b"; the retry
                // loads with ("a", "b"), and a second failure reports false.
                super.onError(code, message, newBackupSlotIdA, newBackupSlotIdB);
                // 使用备用广告创建loader
                if (TextUtils.isEmpty(backupSlotIdA) && TextUtils.isEmpty(backupSlotIdB)
                        && !TextUtils.isEmpty(newBackupSlotIdA) && !TextUtils.isEmpty(newBackupSlotIdB)) {
                    // 加载备用广告位
                    loadBackupVideoAd(activity, adCode, newBackupSlotIdA, newBackupSlotIdB, callback);
                } else {
                    if (callback != null) {
                        callback.onVisibilityChanged(false);
                    }
                }
            }

            @Override
            public void onDownloadFailed(int code, String message) {
                super.onDownloadFailed(code, message);
                if (callback != null) {
                    callback.onVisibilityChanged(false);
                }
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                if (callback instanceof VideoAdCallback) {
                    ((VideoAdCallback) callback).onVideoShow();
                }
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                // The true result arrives when the ad is closed, not when it appears.
                if (callback != null) {
                    callback.onVisibilityChanged(true);
                }
            }
        });
    }

    /**
     * Same as loadVideoAdWithBackup; it is used for the single retry with backup IDs.
     */
    public static void loadBackupVideoAd(Activity activity, String adCode, String backupSlotIdA,
                                         String backupSlotIdB, final VisibilityCallback callback) {
        loadVideoAdWithBackup(activity, adCode, backupSlotIdA, backupSlotIdB, callback);
    }

    /**
     * Passes no backup IDs, which leaves room for one retry if the first error supplies backups.
     */
    public static void loadVideoAd(Activity activity, String adCode, final VisibilityCallback callback) {
        loadVideoAdWithBackup(activity, adCode, null, null, callback);
    }

    /**
     * Type 5 selects the full-screen loader; every other value uses the video path.
     */
    public static void loadAdByType(Activity activity, int type, String adCode, final VisibilityCallback callback) {
        if (type == 5) {
            loadFullScreenAd(activity, adCode, callback);
        } else {
            // 其余几种广告从视频广告入口加载
            loadVideoAd(activity, adCode, callback);
        }
    }

    /**
     * Opens the ext video dialog as type 1, the variant that carries the alias, number and reward
     * name text, with no button name or title.
     */
    public static void showRewardDialog(Activity activity, int rewardType, String adCode, String alias, int num,
                                        String rewardName, final VisibilityCallback callback) {
        pullExtVideoDialog(activity, 1, rewardType, adCode, alias, num, rewardName, null, null, callback);
    }

    /**
     * 呼起视频确认弹框
     */
    public static void pullExtVideoDialog(Activity activity, int dialogType, int rewardType, String adCode, String alias,
                                          int num, String rewardName, String buttonName, String title,
                                          final VisibilityCallback callback) {
        // A null activity reports false at once, without building parameters or creating a dialog
        // manager.
        if (activity == null) {
            if (callback != null) {
                callback.onVisibilityChanged(false);
            }
            return;
        }

        // The dialog parameters are built as a Gson JSON object and handed over as a string.
        JsonObject paramsObject = new JsonObject();
        JsonObject adConfigObject = new JsonObject();
        // adConfig carries a fixed time value of 3 along with the reward type and ad code.
        adConfigObject.addProperty("time", 3);
        adConfigObject.addProperty("adType", rewardType);
        adConfigObject.addProperty("adCode", adCode);

        paramsObject.add("adConfig", adConfigObject);
        // Type 1 adds textInfo and type 2 adds text1 and text2; any other type sends only adConfig
        // and accountInfo.
        if (dialogType == 1) {
            JsonObject textInfoObject = new JsonObject();
            textInfoObject.addProperty("preDesc", alias);
            textInfoObject.addProperty("number", num);
            textInfoObject.addProperty("unit", rewardName);

            paramsObject.add("textInfo", textInfoObject);
        }
        if (dialogType == 2) {
            paramsObject.addProperty("text1", buttonName);
            paramsObject.addProperty("text2", title);
        }
        JsonObject accountInfo = new JsonObject();
        // The account line shows the coin count and that count divided by 10000 to one decimal.
        // For example, 12345 coins gives "12345≈1.2元" in a locale that uses a dot decimal
        // separator.
        int myCoin = UserCenterManager.getInstance().getCoin();
        accountInfo.addProperty("accountDesc", String
                .format(Locale.getDefault(), "%d≈%.1f元", myCoin, ((float) myCoin / 10000)));
        paramsObject.add("accountInfo", accountInfo);

        // A new manager is created for each call and destroyed by whichever of close or error
        // fires.
        QfqExtVideoDialogManager manager = QfqInnerEventUtil.createExtVideoDialogManager();
        manager.pullVideoWithDialog(activity, dialogType, paramsObject.toString(),
                new QfqExtVideoDialogManager.QfqExtVideoDialogListener() {
                    @Override
                    public void onDialogClose() {
                        Log.i(TAG, "onDialogClose");
                        manager.onDialogManagerDestroy();
                        if (callback != null) {
                            callback.onVisibilityChanged(true);
                        }
                    }

                    @Override
                    public void onDialogError(String msg) {
                        Log.w(TAG, "onDialogError:[msg=" + msg + "]");
                        manager.onDialogManagerDestroy();
                        if (callback != null) {
                            callback.onVisibilityChanged(false);
                        }
                    }
                });
    }

    /**
     * Draws a fallback image into the container, replacing its children. It does nothing if the
     * activity is null or finishing, the container or listener is null, or the listener supplies
     * neither an image URL nor a non-zero resource id.
     */
    public static void renderImageAd(Activity activity, ViewGroup adViewGroup, FeedAdListenerAdapter listener) {
        if (activity == null || activity.isFinishing() || adViewGroup == null || listener == null) {
            return;
        }

        // Uses 8 dp padding on every side; the image fills the width, wraps its height and is
        // scaled with FIT_XY.
        int padding = DisplayUtils.dpToPx(activity, 8F);
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 配置图片
        final String backupImgUrl = listener.getImageUrl();
        // A non-empty URL takes priority over the resource id.
        if (TextUtils.isEmpty(backupImgUrl)) {
            // 如果url为空，则取resId，否则取url
            final int resId = listener.getImageResId();
            if (resId == 0) {
                return;
            }
            imageView.setImageResource(resId);
        } else {
            ImageLoadUtil.loadImage(imageView, backupImgUrl);
        }
        // A click is reported as onDefaultAdClicked, separate from onAdClicked for SDK ads, and is
        // also passed to the analytics click tracker.
        imageView.setOnClickListener(view -> {
            listener.onDefaultAdClicked();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Clearing the container first means repeated calls leave only one fallback image in it.
        adViewGroup.removeAllViews();
        adViewGroup.addView(imageView);
    }

}
