/*
 * Shows a confirm dialog offering a video for a reward, whose texts depend on dialogType and the
 * JSON. Confirming dismisses the dialog and plays the adConfig's video through AdLoaderFactory.
 * State lives in the instance: the current dialog, the listener and a reported flag. These serve
 * one pull at a time, and a new pull replaces the listener and resets the flag. reportClose and
 * reportError share the flag, so whichever runs first is the only result the listener hears.
 * onDialogManagerDestroy dismisses the dialog and drops the listener.
 */
package vip.qfq.sdk.ad.impl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONObject;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqExtVideoDialogManager;
import vip.qfq.sdk.ad.QfqFullScreenAdLoader;
import vip.qfq.sdk.ad.QfqVideoAdLoader;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * Shows the "watch a video for a reward" dialog; confirming plays the video ad of the adConfig
 * (type 5 full-screen, otherwise reward video). Each pull reports once: onDialogClose after the
 * video closed, onDialogError when no video was played.
 */
public class ExtVideoDialogManagerImpl implements QfqExtVideoDialogManager {
    public static final String TAG = "ExtVideoDialogManager";

    /**
     * This handler only shows the close icon after a delay, and dismissDialog cancels that delay.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private QfqExtVideoDialogListener listener;
    /**
     * This flag is true once a result has been sent for the current pull. It is reset at the start
     * of each pull.
     */
    private boolean reported;

    @Override
    public void pullVideoWithDialog(Activity activity, int dialogType, String json, QfqExtVideoDialogListener listener) {
        // The listener is stored before any check, so even the early errors below reach it.
        this.listener = listener;
        reported = false;
        if (activity == null || activity.isFinishing()) {
            reportError("activity is not available");
            return;
        }
        JSONObject params;
        JSONObject adConfig;
        try {
            params = new JSONObject(json);
            // getJSONObject throws when adConfig is missing or is not an object. The catch-all
            // also covers a null json.
            adConfig = params.getJSONObject("adConfig");
        } catch (Exception e) {
            reportError("bad dialog data");
            return;
        }
        final String adCode = adConfig.optString("adCode");
        // A missing adType gives 0, which plays a reward video.
        final int adType = adConfig.optInt("adType");
        if (TextUtils.isEmpty(adCode)) {
            reportError("no adCode");
            return;
        }

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.qfq_dialog_ext_video);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView titleView = dialog.findViewById(R.id.qfq_ext_title);
        TextView rewardView = dialog.findViewById(R.id.qfq_ext_reward);
        TextView accountView = dialog.findViewById(R.id.qfq_ext_account);
        TextView confirmView = dialog.findViewById(R.id.qfq_ext_confirm);
        View closeView = dialog.findViewById(R.id.qfq_ext_close);

        JSONObject textInfo = params.optJSONObject("textInfo");
        // Only dialogType 1 with textInfo shows the reward line. In every other case the line is
        // hidden.
        if (dialogType == 1 && textInfo != null) {
            // preDesc "Get ", number 50 and unit " coins" give "Get 50 coins". A missing number
            // gives 0.
            rewardView.setText(textInfo.optString("preDesc") + textInfo.optInt("number") + textInfo.optString("unit"));
        } else {
            rewardView.setVisibility(View.GONE);
        }
        // For dialogType 2, text2 replaces the title and text1 replaces the confirm label. An
        // empty value keeps the layout's text.
        if (dialogType == 2) {
            if (!TextUtils.isEmpty(params.optString("text2"))) {
                titleView.setText(params.optString("text2"));
            }
            if (!TextUtils.isEmpty(params.optString("text1"))) {
                confirmView.setText(params.optString("text1"));
            }
        }
        JSONObject accountInfo = params.optJSONObject("accountInfo");
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.optString("accountDesc"))) {
            // accountDesc is passed as the argument of the string resource's format.
            accountView.setText(accountView.getContext().getString(R.string.qfq_ext_video_account,
                    accountInfo.optString("accountDesc")));
        } else {
            accountView.setVisibility(View.GONE);
        }

        confirmView.setOnClickListener(v -> {
            // The dialog goes away before the video starts. The result is reported only by the
            // video callbacks, or by the error paths in playVideo.
            dismissDialog();
            playVideo(activity, adType, adCode);
        });
        closeView.setVisibility(View.INVISIBLE);
        closeView.setOnClickListener(v -> {
            dismissDialog();
            // Declining counts as an error, so the caller learns that no video was played.
            reportError("user declined the video");
        });
        // The close icon appears after adConfig's "time" seconds, and a missing time shows it on
        // the next main-loop pass. Dismissing the dialog first cancels this.
        handler.postDelayed(() -> closeView.setVisibility(View.VISIBLE), adConfig.optInt("time") * 1000L);
        dialog.show();
    }

    private void playVideo(Activity activity, int adType, String adCode) {
        // A 1080x1920 size is requested, and the user id is taken from QfqAdSdkCore.
        QfqAdSlot slot = new QfqAdSlot.Builder().adCode(adCode).adViewAcceptedSize(1080, 1920)
                .userId(QfqAdSdkCore.getInstance().getUserId()).build();
        // Type 5 uses the full-screen loader and returns. Every other type falls through to the
        // reward video loader.
        if (adType == 5) {
            QfqFullScreenAdLoader loader = AdLoaderFactory.getInstance().createFullScreenAdLoader(slot, activity);
            if (loader == null) {
                // No config entry for the code means nothing will play, so the error is reported
                // at once.
                reportError("no full-screen ad for " + adCode);
                return;
            }
            loader.loadFullScreenAd(new QfqFullScreenAdLoader.FullScreenAdListener() {
                @Override
                public void onSkippedVideo() {
                }

                @Override
                public void onAdVideoBarClick() {
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClose() {
                    // Only the ad closing counts as success. Skip, click and show events are
                    // ignored.
                    reportClose();
                }

                @Override
                public void onError(int code, String message) {
                    reportError(message);
                }
            });
            return;
        }
        QfqVideoAdLoader loader = AdLoaderFactory.getInstance().createVideoAdLoader(slot, activity);
        if (loader == null) {
            reportError("no video ad for " + adCode);
            return;
        }
        loader.loadVideoAd(new QfqVideoAdLoader.VideoAdListener() {
            @Override
            public void onError(int code, String message, String errChannel, String backupChannel) {
                // errChannel and backupChannel are not used here, so this pull tries no backup
                // platform and reports the error directly.
                reportError(message);
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onRewardVerify() {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                reportClose();
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onDownloadFailed(int code, String message) {
            }

            @Override
            public void onInstalled() {
            }

            @Override
            public void onDownloadFinished() {
            }
        });
    }

    private void reportClose() {
        // The first result wins. An onError arriving after onAdClose, or a second close, is
        // dropped.
        if (reported) {
            return;
        }
        reported = true;
        if (listener != null) {
            listener.onDialogClose();
        }
    }

    private void reportError(String msg) {
        if (reported) {
            return;
        }
        reported = true;
        // Only errors are logged. A normal close is not logged.
        Log.w(TAG, "onDialogError: " + msg);
        if (listener != null) {
            listener.onDialogError(msg);
        }
    }

    private void dismissDialog() {
        // Removing the pending delay keeps it from showing the close icon on a dialog that is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared so a second dismiss, or a destroy after a confirm, does nothing.
        dialog = null;
    }

    @Override
    public void onDialogManagerDestroy() {
        dismissDialog();
        // Video callbacks that arrive later still mark the pull as reported, but no listener hears
        // them.
        listener = null;
    }
}
