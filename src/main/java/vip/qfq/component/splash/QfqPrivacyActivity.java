/*
 * Shows the first-launch privacy prompt as an activity that returns a result, and records consent
 * in preferences. checkAndShowPrivacy is the entry point: it returns true once the
 * "HAS_SHOW_PRIVACY" flag is set, otherwise it launches this activity with request code 70 and the
 * caller waits for the result. onCreate builds a styled notice with two tappable links and wires
 * the buttons. Agree finishes with RESULT_OK. Deny either counts as agreement too or, when the
 * config requires agreement, turns the same views into a second, stricter prompt whose deny
 * returns RESULT_CANCELED. Only a RESULT_OK finish writes the flag, so a cancelled run shows the
 * prompt again on the next launch.
 */
package vip.qfq.component.splash;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ActivityNav;
import app.util.PrefsUtil;
import core.app.base.util.StatsUtil;
import core.app.base.util.WindowUtil;

import vip.qfq.component.R;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;

public class QfqPrivacyActivity extends AppCompatActivity {
    /**
     * 检查是否需要显示隐私政策弹框
     *
     * @param activity 上下文
     * @return true-已完成用户授权, false-未完成授权
     */
    public static boolean checkAndShowPrivacy(Activity activity) {
        // A null activity yields false and nothing is launched, so a caller that only proceeds on
        // true simply stops.
        if (activity == null) return false;

        if (PrefsUtil.getBoolean(activity.getApplicationContext(), "HAS_SHOW_PRIVACY")) {
            return true;
        } else {
            // 第一次: 打开隐私政策Activity
            ActivityNav.startActivityForResult(activity, QfqPrivacyActivity.class,
                    70);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // False tells the caller to wait; the result arrives in the launching activity's
            // onActivityResult with request code 70, which QfqSplashActivity matches before
            // continuing.
            return false;
        }
    }

    /**
     * Kept as fields because showMustAgreeDialog rewrites these same views instead of opening a
     * new screen.
     */
    public ImageView ivHeader;
    public TextView tvTitle;
    public TextView tvContent;
    public TextView tvPositive, tvNegative;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WindowUtil.applyStyle(this, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qfq_privacy);

        // The "PrivacyPopWindow1"/"隐私政策1" events belong to the first prompt; the second prompt
        // reports under the "2" names.
        QfqInnerEventUtil.eventStatistics("PrivacyPopWindow1", "show");
        StatsUtil.trackPageShow("隐私政策1");

        ivHeader = findViewById(R.id.iv_header);
        // Header and title stay hidden on the first prompt; showMustAgreeDialog makes them
        // visible.
        ivHeader.setVisibility(View.GONE);

        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.GONE);

        tvContent = findViewById(R.id.tv_content);
        tvPositive = findViewById(R.id.tv_positive);
        tvNegative = findViewById(R.id.tv_negative);

        SpannableStringBuilder cs = new SpannableStringBuilder();
        cs.append("本隐私政策将向您说明:\n");

        // Each paragraph is preceded by a 4dp newline from appendLineBreak, giving a small gap
        // rather than a full blank line.
        appendLineBreak(cs);
        cs.append("1、为了让您能够正常使用本APP相关功能，我们将向你申请以下权限：存储空间、电话权限和地理位置等权限,您有权拒绝或者撤回授权；\n");

        appendLineBreak(cs);
        cs.append("2、未经您同意，我们不会从第三方获取，共享或者对外提供您的信息；\n");

        appendLineBreak(cs);
        cs.append("3、我们会采取安全防护措施来保护您的隐私。\n");

        appendLineBreak(cs);
        cs.append("您可以查看完整的《隐私政策》和《用户服务协议》。如您同意，请点击下方按钮开始接受我们的服务。");
        // Range 0..12 is exactly "本隐私政策将向您说明:\n" (10 characters, colon, newline), so the heading
        // line is 16dp, bold and near-black; changing the heading text means changing 12.
        cs.setSpan(new AbsoluteSizeSpan(16, true), 0, 12, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        cs.setSpan(new ForegroundColorSpan(Color.parseColor("#0C0C0C")), 0, 12, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        cs.setSpan(new StyleSpan(Typeface.BOLD), 0, 12, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE); // 加粗

        // The link offsets below count back from the end of the final 46-character sentence:
        // 《隐私政策》 occupies its characters 8..14, giving length-38..length-32, and 《用户服务协议》 occupies
        // 15..23, giving length-31..length-23. Any edit after the links shifts them.
        ClickableSpan privacyPolicySpan = new ClickableLinkSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                ActivityNav.openPrivacyPolicy(QfqPrivacyActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // 《隐私政策》
        cs.setSpan(privacyPolicySpan, cs.length() - 38, cs.length() - 32, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan userAgreementSpan = new ClickableLinkSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                ActivityNav.openUserAgreement(QfqPrivacyActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        // 《用户服务协议》
        cs.setSpan(userAgreementSpan, cs.length() - 31, cs.length() - 23, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        tvContent.setText(cs);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Agree persists the consent flag through finishWithResult, so checkAndShowPrivacy returns
        // true from then on.
        tvPositive.setOnClickListener(v -> {
            QfqInnerEventUtil.eventStatistics("PrivacyPopWindow1", "click_allow");
            StatsUtil.trackClick("隐私政策1", 1);

            finishWithResult(RESULT_OK);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvNegative.setOnClickListener(v -> {
            QfqInnerEventUtil.eventStatistics("PrivacyPopWindow1", "click_deny");
            StatsUtil.trackClick("隐私政策1", 2);

            handleDeny();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * The newline carries its own 4dp size span, so it adds little height between paragraphs.
     */
    public final void appendLineBreak(SpannableStringBuilder builder) {
        builder.append("\n", new AbsoluteSizeSpan(4, true), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the prompt can only be left through one of the two buttons; other
        // keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void handleDeny() {
        // When agreement is optional, deny is treated exactly like agree: the flag is stored and
        // the splash continues.
        if (!QfqSplashManager.getInstance().getConfig().isMustAgreeProtocol()) {
            finishWithResult(RESULT_OK);
        } else {
            showMustAgreeDialog();
        }
    }

    /**
     * Only RESULT_OK stores the flag; overridePendingTransition(0, 0) suppresses the exit
     * animation.
     */
    public final void finishWithResult(int result) {
        if (result == RESULT_OK) {
            PrefsUtil.putBoolean(getApplicationContext(), "HAS_SHOW_PRIVACY", true);
        }
        setResult(result);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Setting new listeners on the same two buttons replaces the first prompt's handlers, so the
     * second prompt's deny now cancels instead of calling handleDeny.
     */
    public final void showMustAgreeDialog() {
        QfqInnerEventUtil.eventStatistics("PrivacyPopWindow2", "show");
        StatsUtil.trackPageShow("隐私政策2");

        ivHeader.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("温馨提示");

        SpannableStringBuilder cs = new SpannableStringBuilder();
        cs.append("您需要同意《隐私政策》和《用户服务协议》，我们才能为您提供服务。");

        ClickableSpan privacyPolicySpan = new ClickableLinkSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                ActivityNav.openPrivacyPolicy(QfqPrivacyActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        // "您需要同意" is 5 characters, so 《隐私政策》 spans 5..11, "和" sits at 11 and 《用户服务协议》 spans
        // 12..20.
        cs.setSpan(privacyPolicySpan, 5, 11, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan userAgreementSpan = new ClickableLinkSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                ActivityNav.openUserAgreement(QfqPrivacyActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        cs.setSpan(userAgreementSpan, 12, 20, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        tvContent.setText(cs);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        tvPositive.setOnClickListener(v -> {
            QfqInnerEventUtil.eventStatistics("PrivacyPopWindow2", "click_allow");
            StatsUtil.trackClick("隐私政策2", 1);

            finishWithResult(RESULT_OK);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvNegative.setOnClickListener(v -> {
            QfqInnerEventUtil.eventStatistics("PrivacyPopWindow2", "click_deny");
            StatsUtil.trackClick("隐私政策2", 2);

            // This deny stores nothing and returns RESULT_CANCELED, which QfqSplashActivity
            // answers by exiting the app.
            finishWithResult(RESULT_CANCELED);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Shared link look: subclasses only supply onClick. updateDrawState does not call super, so
     * the default link colour and underline are replaced by this blue with no underline.
     */
    public static abstract class ClickableLinkSpan extends ClickableSpan {
        public ClickableLinkSpan() {
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.rgb(99, 169, 248));
            ds.setUnderlineText(false);
        }
    }
}
