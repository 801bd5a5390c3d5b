/*
 * Holds the settings for a reward popup and turns them into a JSON string in toString. The style
 * field picks the layout. Styles 0 and 1 write the reward fields, the optional extra button and,
 * for style 1 only, a bottom button. Any other style writes up to three plain texts. A top button
 * is added when it has text or a multiplier. A close button is always added, and topClose picks
 * its key. The fluent setters return this so calls can be chained.
 */
package ad.bridge;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * 奖励弹框信息
 */
public class RewardPopupInfo {
    public int style; // 0、1 输出奖励信息，其他值输出 text1~text3
    public String title; // 标题
    public String desc; // 奖励描述
    public String rewardCount; // 奖励数量
    public String noIntercept;
    public String channel;
    public String taskId;
    public String actionId;
    public int adType;
    public String adCode; // 广告位
    public String coinDesc;
    public String iconUrl; // 奖励icon地址

    public String text1;
    public String text2;
    public String text3;

    public String extraButtonText; // 额外按钮文本
    public String extraButtonData; // 额外按钮触发操作

    public String bottomButtonText; // 底部按钮文本
    public String bottomButtonData; // 底部按钮触发操作
    public boolean bottomButtonEnabled; // 是否显示底部按钮
    /**
     * Any value above zero makes the bottom button report a timer; with the default of 3, hasTimer
     * is 1.
     */
    public int bottomButtonTime = 3; // 底部按钮倒计时

    public String rewardUnit; // 奖励单位

    public int multipleCount; // topButton倍数
    public String topButtonText; // topButton预制文案
    public String topButtonData = "click-double"; // topButton触发操作，预制数据
    public int able; // topButton是否可操作

    public boolean visible; // 关闭按钮是否可见
    /**
     * This is written unchanged as the close button's time.
     */
    public int time = 3; // 关闭按钮倒计时
    public String closeData; // 触发关闭操作的数据
    public boolean topClose; // 顶部关闭按钮改为topCloseButton

    public int getStyle() {
        return style;
    }

    public String getTopButtonData() {
        return topButtonData;
    }

    public RewardPopupInfo setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    /**
     * The count is stored as text, so even 0 becomes "0". That is non-empty, so hasReward is 1.
     * Only a null or empty rewardCount gives 0.
     */
    public RewardPopupInfo setRewardCount(int rewardCount) {
        this.rewardCount = String.valueOf(rewardCount);
        return this;
    }

    public RewardPopupInfo setMultipleCount(int multipleCount) {
        this.multipleCount = multipleCount;
        return this;
    }

    @Override
    public String toString() {
        JSONObject params = new JSONObject();
        try {
            // A null title gets the built-in default, but an empty string is kept as it is.
            params.put("title", title == null ? "恭喜获得" : title);
            params.put("adCode", adCode);
            if (style == 0 || style == 1) {
                // This is 1 whenever rewardCount has text, whatever the amount.
                params.put("hasReward", TextUtils.isEmpty(rewardCount) ? 0 : 1);
                params.put("desc", desc);
                params.put("rewardCount", rewardCount);
                params.put("rewardUnit", TextUtils.isEmpty(rewardUnit) ? "金币" : rewardUnit);
                // Android's org.json drops a key when its value is null, so unset string fields
                // are left out of the output.
                params.put("noIntercept", noIntercept);
                params.put("channel", channel);
                params.put("taskId", taskId);
                params.put("actionId", actionId);
                params.put("adType", adType);
                params.put("coinDesc", coinDesc);
                params.put("iconUrl", iconUrl);

                // The extraButton object is added when either its text or its data is set; the
                // unset one is left out.
                if (!TextUtils.isEmpty(extraButtonText) || !TextUtils.isEmpty(extraButtonData)) {
                    JSONObject extraButton = new JSONObject();
                    extraButton.put("text", extraButtonText);
                    extraButton.put("data", extraButtonData);
                    params.put("extraButton", extraButton);
                }

                // The bottom button is added only when style is 1 and bottomButtonEnabled is true.
                // With style 0 it is skipped even if enabled.
                if (style == 1 && bottomButtonEnabled) {
                    JSONObject btInfo = new JSONObject();
                    btInfo.put("text", TextUtils.isEmpty(bottomButtonText) ? "关闭" : bottomButtonText);
                    // For example, bottomButtonTime 3 gives hasTimer 1 and time 3, while 0 gives
                    // hasTimer 0 and time 0.
                    btInfo.put("hasTimer", bottomButtonTime > 0 ? 1 : 0);
                    btInfo.put("time", bottomButtonTime);
                    btInfo.put("data", TextUtils.isEmpty(bottomButtonData) ? "inherit" : bottomButtonData);
                    params.put("bottomButtonInfo", btInfo);
                }
            } else {
                if (!TextUtils.isEmpty(text1)) {
                    params.put("text1", text1);
                }
                if (!TextUtils.isEmpty(text2)) {
                    params.put("text2", text2);
                }
                if (!TextUtils.isEmpty(text3)) {
                    params.put("text3", text3);
                }
            }

            // For example, setMultipleCount(2) with no topButtonText still adds the button, using
            // the default text and the preset "click-double" data.
            if (!TextUtils.isEmpty(topButtonText) || multipleCount > 0) {
                JSONObject topBtnInfo = new JSONObject();
                topBtnInfo.put("multipleCount", multipleCount);
                topBtnInfo.put("text", TextUtils.isEmpty(topButtonText) ? "奖励翻倍" : topButtonText);
                topBtnInfo.put("data", topButtonData);
                // The able flag is written only for styles other than 0 and 1.
                if (style !=0 && style != 1) {
                    topBtnInfo.put("able", able);
                }
                params.put("topButtonInfo", topBtnInfo);
            }

            JSONObject closeButtonInfo = new JSONObject();
            closeButtonInfo.put("visible", visible ? 1 : 0);
            closeButtonInfo.put("time", time);
            closeButtonInfo.put("data", TextUtils.isEmpty(closeData) ? "inherit" : closeData);
            // The same close object goes under "topCloseButton" or "closeButton", never under
            // both.
            params.put(topClose ? "topCloseButton" : "closeButton", closeButtonInfo);
        } catch (Exception e) {
            Log.e("iws", e.getMessage());
        }
        return params.toString();
    }
}
