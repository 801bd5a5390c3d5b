/*
 * Reads a QfqPopWindowModel from the intent, fills the title, content, reward and button text, and
 * loads the model's feed ad below them. The screen closes only through its button or close icon.
 * If the ad fails, only its container is hidden and the pop window stays. The ad loader is
 * released in onDestroy.
 */
package vip.qfq.sdk.ad.activity.pop;

import static vip.qfq.sdk.ad.impl.FeedAds.setText;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.impl.FeedAds;
import vip.qfq.sdk.ad.model.deliver.QfqPopWindowModel;

/**
 * Shows the pop window of the extra "ext_popwindow_model" with its feed ad; the button and the
 * close icon finish it.
 */
public class QfqPopActivity extends Activity {

    private QfqFeedAdLoader feedAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing model closes the screen before any layout is set, so no empty window is shown.
        QfqPopWindowModel model = (QfqPopWindowModel) getIntent().getSerializableExtra("ext_popwindow_model");
        if (model == null) {
            finish();
            return;
        }
        setContentView(R.layout.qfq_activity_pop);
        setText(findViewById(R.id.qfq_pop_title), model.title);
        setText(findViewById(R.id.qfq_pop_content), model.content);
        // Count and unit are joined without a space: "100" and "coins" give "100coins". An empty
        // count passes null instead.
        setText(findViewById(R.id.qfq_pop_reward),
                TextUtils.isEmpty(model.rewardCount) ? null : model.rewardCount + model.rewardUnit);
        TextView button = findViewById(R.id.qfq_pop_button);
        // An empty buttonText keeps the label set in the layout.
        if (!TextUtils.isEmpty(model.buttonText)) {
            button.setText(model.buttonText);
        }
        button.setOnClickListener(v -> finish());
        findViewById(R.id.qfq_pop_close).setOnClickListener(v -> finish());

        ViewGroup container = findViewById(R.id.qfq_pop_ad_container);
        // The ad is as wide as the screen. When the ad fails, its container is hidden while the
        // pop window stays. The loader may be null, which onDestroy allows for.
        feedAdLoader = FeedAds.load(this, model.adCode, getResources().getDisplayMetrics().widthPixels,
                container, null, () -> container.setVisibility(View.GONE));
    }

    @Override
    protected void onDestroy() {
        if (feedAdLoader != null) {
            feedAdLoader.onAdDestroy();
        }
        super.onDestroy();
    }
}
