/*
 * Builds reward popups from a JSON description: a title, either reward figures or up to three text
 * lines, up to four buttons and a feed ad. Each popup gets an id and is kept in openDialogs until
 * it is dismissed. The id is registered with AppActionUtils so that it can be closed from outside.
 * Delayed button changes run on one main-thread handler. Feed ad loaders pile up in a list until
 * onManagerDestroy, which cancels pending delays, closes every open popup and releases all
 * loaders.
 */
package vip.qfq.sdk.ad.impl;

import static vip.qfq.sdk.ad.impl.FeedAds.setText;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqDialogManager;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.util.AppActionUtils;

/**
 * Shows reward popups over the caller's activity. Each popup gets an id that
 * AppActionUtils.closeDialog closes it with; only the popup's own close and bottom buttons report
 * onDialogClose, a close by id reports nothing.
 */
public class DialogManagerImpl implements QfqDialogManager {
    public static final String TAG = "DialogManagerImpl";
    /**
     * Button data that means "just close".
     */
    public static final String DATA_INHERIT = "inherit";
    /**
     * This width is in dp and is converted to pixels in loadFeedAd.
     */
    public static final int FEED_AD_WIDTH_DP = 300;

    /**
     * The counter is static, so ids stay unique across manager instances within one process.
     */
    private static int nextId;

    /**
     * An entry is removed as soon as its popup is dismissed by any route, so closing an id twice
     * finds nothing the second time.
     */
    private final Map<String, Dialog> openDialogs = new HashMap<>();
    /**
     * Loaders are released only in onManagerDestroy, not when a single popup closes.
     */
    private final List<QfqFeedAdLoader> feedAdLoaders = new ArrayList<>();
    /**
     * This handler runs the delayed enabling of the bottom button and the delayed showing of the
     * close icon. onManagerDestroy cancels all of them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void openDialogWithType(Activity activity, int type, String json, QfqDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "activity is not available");
            return;
        }
        JSONObject data;
        // Malformed or null json counts as bad data. onDialogClose is reported so the caller is
        // not left waiting, and nothing is shown.
        try {
            data = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            Log.w(TAG, "bad dialog data: " + json);
            if (listener != null) {
                listener.onDialogClose();
            }
            return;
        }
        // Pre-increment makes the first id "qfq_dialog_1".
        final String dialogId = "qfq_dialog_" + (++nextId);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.qfq_dialog_reward);
        // The popup is not cancelable, so the back key and outside touches do nothing. Only the
        // buttons, closeDialog or onManagerDestroy close it.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setText(dialog.findViewById(R.id.qfq_reward_title), data.optString("title"));
        View rewardGroup = dialog.findViewById(R.id.qfq_reward_group);
        TextView textView = dialog.findViewById(R.id.qfq_reward_text);
        // Types 0 and 1 show reward figures. Every other type shows text lines instead and hides
        // the reward and coin views.
        if (type == 0 || type == 1) {
            textView.setVisibility(View.GONE);
            // A missing hasReward counts as 1, so the reward is shown unless the JSON sets it to
            // 0.
            if (data.optInt("hasReward", 1) == 1) {
                setText(dialog.findViewById(R.id.qfq_reward_count), data.optString("rewardCount"));
                setText(dialog.findViewById(R.id.qfq_reward_unit), data.optString("rewardUnit"));
            } else {
                rewardGroup.setVisibility(View.GONE);
            }
            setText(dialog.findViewById(R.id.qfq_reward_coin), data.optString("coinDesc"));
        } else {
            rewardGroup.setVisibility(View.GONE);
            dialog.findViewById(R.id.qfq_reward_coin).setVisibility(View.GONE);
            StringBuilder lines = new StringBuilder();
            for (String key : new String[]{"text1", "text2", "text3"}) {
                String line = data.optString(key);
                if (!TextUtils.isEmpty(line)) {
                    // Empty lines are skipped and the rest are joined with newlines. text1 "A",
                    // empty text2 and text3 "C" give "A\nC".
                    lines.append(lines.length() > 0 ? "\n" : "").append(line);
                }
            }
            setText(textView, lines.toString());
        }

        // Buttons that carry data report it; the caller closes the popup when it is done.
        JSONObject topButton = data.optJSONObject("topButtonInfo");
        TextView topView = dialog.findViewById(R.id.qfq_reward_top_button);
        if (topButton != null) {
            topView.setText(topButton.optString("text"));
            // Types 0 and 1 always enable the top button. Other types disable it only when "able"
            // is 0, and a missing "able" counts as 1.
            topView.setEnabled(type == 0 || type == 1 || topButton.optInt("able", 1) != 0);
            final String buttonData = topButton.optString("data");
            // Clicking the top button does not close the popup. It reports its data, even an empty
            // string, and leaves closing to the caller.
            topView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDialogButtonClick(dialogId, buttonData);
                }
            });
        } else {
            topView.setVisibility(View.GONE);
        }
        JSONObject extraButton = data.optJSONObject("extraButton");
        TextView extraView = dialog.findViewById(R.id.qfq_reward_extra_button);
        if (extraButton != null) {
            extraView.setText(extraButton.optString("text"));
            final String buttonData = extraButton.optString("data");
            extraView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDialogButtonClick(dialogId, buttonData);
                }
            });
        } else {
            extraView.setVisibility(View.GONE);
        }

        // The close and bottom buttons close the popup; data other than "inherit" is reported
        // first.
        JSONObject bottomButton = data.optJSONObject("bottomButtonInfo");
        TextView bottomView = dialog.findViewById(R.id.qfq_reward_bottom_button);
        if (bottomButton != null) {
            bottomView.setText(bottomButton.optString("text"));
            final String buttonData = bottomButton.optString("data");
            // Unlike the top and extra buttons, the bottom button goes through close.
            bottomView.setOnClickListener(v -> close(dialogId, buttonData, listener));
            if (bottomButton.optInt("hasTimer") == 1) {
                bottomView.setEnabled(false);
                // With hasTimer 1 and time 3, the button becomes usable after 3000 ms. A missing
                // time gives 0, which enables it on the next pass of the main loop.
                handler.postDelayed(() -> bottomView.setEnabled(true), bottomButton.optInt("time") * 1000L);
            }
        } else {
            bottomView.setVisibility(View.GONE);
        }
        // "topCloseButton" wins whenever the key exists. If its value is not an object, no close
        // icon is shown even when "closeButton" is present.
        JSONObject closeButton = data.has("topCloseButton") ? data.optJSONObject("topCloseButton")
                : data.optJSONObject("closeButton");
        View closeView = dialog.findViewById(R.id.qfq_reward_close);
        // The close icon stays hidden unless visible is 1, and then appears after "time" seconds.
        // INVISIBLE keeps its space in the layout, so nothing shifts when it appears.
        closeView.setVisibility(View.INVISIBLE);
        if (closeButton != null && closeButton.optInt("visible") == 1) {
            final String buttonData = closeButton.optString("data");
            closeView.setOnClickListener(v -> close(dialogId, buttonData, listener));
            handler.postDelayed(() -> closeView.setVisibility(View.VISIBLE), closeButton.optInt("time") * 1000L);
        }

        // A missing adCode gives an empty string, which FeedAds.load gets as is.
        loadFeedAd(activity, dialog.findViewById(R.id.qfq_reward_ad_container), data.optString("adCode"));

        // This listener keeps openDialogs in step with every route that dismisses the popup.
        dialog.setOnDismissListener(d -> openDialogs.remove(dialogId));
        openDialogs.put(dialogId, dialog);
        // The popup is registered here so that outside code can close it by id through
        // closeDialog, which reports nothing to the listener.
        AppActionUtils.putDialog(dialogId, () -> closeDialog(dialogId));
        dialog.show();
    }

    private void close(String dialogId, String buttonData, QfqDialogListener listener) {
        // Data that is empty or "inherit" only closes the popup. Data "x" reports
        // onDialogButtonClick(id, "x"), then closes, then reports onDialogClose.
        if (!TextUtils.isEmpty(buttonData) && !DATA_INHERIT.equals(buttonData) && listener != null) {
            listener.onDialogButtonClick(dialogId, buttonData);
        }
        closeDialog(dialogId);
        if (listener != null) {
            listener.onDialogClose();
        }
    }

    private void closeDialog(String dialogId) {
        Dialog dialog = openDialogs.remove(dialogId);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void loadFeedAd(Activity activity, ViewGroup container, String adCode) {
        // The ad width is 300 dp times the density: at density 3 that is 900 pixels. The first
        // callback shows the container and the second hides it.
        QfqFeedAdLoader loader = FeedAds.load(activity, adCode,
                (int) (FEED_AD_WIDTH_DP * activity.getResources().getDisplayMetrics().density), container,
                () -> container.setVisibility(View.VISIBLE), () -> container.setVisibility(View.GONE));
        if (loader == null) {
            // With no entry for the code, the space is hidden so the popup does not show an empty
            // slot.
            container.setVisibility(View.GONE);
            return;
        }
        feedAdLoaders.add(loader);
    }

    @Override
    public void onManagerDestroy() {
        // Pending delays are removed first so they cannot touch views of popups that are being
        // closed.
        handler.removeCallbacksAndMessages(null);
        // The keys are copied because closeDialog removes entries while the loop runs, and
        // iterating the live key set would throw ConcurrentModificationException.
        for (String dialogId : new ArrayList<>(openDialogs.keySet())) {
            closeDialog(dialogId);
        }
        for (QfqFeedAdLoader loader : feedAdLoaders) {
            loader.onAdDestroy();
        }
        feedAdLoaders.clear();
    }
}
