/*
 * Base for reward pages shown after a power-saving task. onCreate sets the layout and toolbar from
 * the subclass hooks and creates the shared Gson and activity reference before calling
 * initContent. Unless a subclass turns it off, it then calls claimAward after one second.
 * claimAward plays a gate video ad and, on success, posts the award type to the
 * "power-saving/award" endpoint; otherwise it closes the page. requestPowerResult posts a sign
 * through ChargeApi and parses the reply. A successful reply shows a reward dialog and refreshes
 * the coin balance, and every other outcome closes the page.
 */
package vip.qufenqian.crayfish.power;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.ui.usercenter.ServerUrls;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import ad.bridge.AdLauncher;
import ad.bridge.RewardPopupInfo;
import app.update.UpdateProvider;
import app.util.ToastUtils;
import app.power.AwardResponseListener;
import app.helper.ChargeApi;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qufenqian.crayfish.base_abstract.BaseActivity;
import vip.qufenqian.crayfish.entities.base.BaseDataModelV3;
import vip.qufenqian.crayfish.entities.common.MutileResultModel;

public abstract class BasePowerSavingSuccessActivity extends BaseActivity {
    /**
     * Created in onCreate before initContent, so subclass setup code and the response parsing in
     * requestPowerResult can both use it.
     */
    public Gson gson;
    /**
     * Set in onCreate to point at this page; the ad, dialog and toast calls take their activity
     * from here.
     */
    public WeakReference<Activity> activityRef;

    @Override
    public int getThemeColor() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupToolbar(getPageTitle(), null, 0, false, 0);

        activityRef = new WeakReference<>(this);
        gson = new Gson();

        initContent(savedInstanceState);

        // Subclasses that return false from shouldAutoClaim must call claimAward themselves, for
        // example from a button.
        if (shouldAutoClaim()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // The delayed task can outlive the page, so the claim runs only while the page is
                // neither finishing nor destroyed.
                if (!this.isFinishing()) {
                    if (!this.isDestroyed()) {
                        claimAward();
                    }
                }
            }, 1000);
        }
    }

    /**
     * 是否自动领取
     */
    public boolean shouldAutoClaim() {
        return true;
    }

    /**
     * 获取活动类型
     */
    public abstract int getAwardType();

    /**
     * 获取广告位ID
     */
    public abstract String getRewardAdPosition();

    /**
     * 获取标题
     */
    public abstract String getPageTitle();

    /**
     * 获取广告位ID
     */
    public abstract String getGateAdPosition();

    /**
     * 获取布局ID
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 初始化内容
     */
    public void  initContent(Bundle savedInstanceState) {
    }

    /**
     * Back presses are ignored, so the page closes only through finish() in the award flow or in
     * subclass code.
     */
    @Override
    public void onBackPressed() {

    }

    public void claimAward() {
        // A false result from the gate ad closes the page without posting the award.
        AdLauncher.loadVideoAd(activityRef.get(), getGateAdPosition(), success -> {
            if (success) {
                JSONObject object = new JSONObject();
                try {
                    // The request body holds just the award type, for example 5 for the cooldown
                    // subclass.
                    object.put("type", getAwardType());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                QfqAdSdk.qfqInnerApiManager().postQfqDataWithPath(ServerUrls.getApiBaseUrl(),
                        "power-saving/award",
                        object,
                        new AwardResponseListener(this));
            } else {
                finish();
            }
        });
    }

    /**
     * 请求领奖结果，成功时展示奖励弹窗，否则关闭页面。
     */
    public final void requestPowerResult(String sign) {
        ChargeApi.postChargeCode(sign, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Starts as true so that every path that does not reach a parsed success closes
                // the page at the end: an empty or null reply, a parse exception, or a non-zero
                // status.
                boolean hasError = true;

                // A null response becomes a null string, which TextUtils.isEmpty treats as empty,
                // so parsing is skipped and the page closes.
                String responseStr = response == null ? null : response.toString();
                try {
                    if (!TextUtils.isEmpty(responseStr)) {
                        // The anonymous TypeToken subclass captures the full generic type, so Gson
                        // can fill the nested MutileResultModel instead of a plain map.
                        Type type = new TypeToken<BaseDataModelV3<MutileResultModel>>() {
                        }.getType();
                        BaseDataModelV3<MutileResultModel> dataModel = gson.fromJson(responseStr, type);

                        // Success needs status 0 and a non-null model; the model's coin value
                        // becomes the reward count shown in the dialog.
                        if (dataModel != null && dataModel.status == 0 && dataModel.model != null) {
                            hasError = false;
                            RewardPopupInfo rewardPopupInfo = new RewardPopupInfo();
                            rewardPopupInfo.setAdCode(getRewardAdPosition());
                            rewardPopupInfo.setRewardCount(dataModel.model.coin);

                            // The page stays open while the dialog is shown, and the callback
                            // passed here finishes it when the dialog reports back.
                            AdLauncher.showDialog(
                                    activityRef.get(),
                                    "",
                                    rewardPopupInfo,
                                    dialog -> finish()
                            );

                            UpdateProvider.getInstance().refreshCoin(dataModel.ext);
                        } else {
                            // On a failed status the server message is shown, and hasError is
                            // still true, so the page closes right after the toast.
                            ToastUtils.show(activityRef.get().getApplicationContext(), dataModel.msg);
                        }
                    }
                } catch (Exception ex) {
                    // ignore
                }

                if (hasError) {
                    finish();
                }
            }

            // A failed request closes the page with no message.
            @Override
            public void onErrorResponse(String msg) {
                finish();
            }
        });
    }
}
