/*
 * Builds an interaction ad slot from the intent extras, asks AdLoaderFactory for its loader and
 * loads the ad into this screen's container. The screen ends when the factory gives no loader or
 * when the ad reports dismissal or an error. Showing and clicks are ignored.
 */
package vip.qfq.sdk.ad.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqInteractionAdLoader;
import vip.qfq.sdk.ad.impl.AdLoaderFactory;
import vip.qfq.sdk.ad.model.QfqAdSlot;

/**
 * A see-through screen that shows the interaction ad of the extras "type" and "code" and finishes
 * when the ad is dismissed, fails or does not exist.
 */
public class QfqCsjAdDialogActivity extends Activity {

    private QfqInteractionAdLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qfq_activity_csj_ad_dialog);
        // A missing "type" extra gives 0.
        int type = getIntent().getIntExtra("type", 0);
        String code = getIntent().getStringExtra("code");
        QfqAdSlot slot = new QfqAdSlot.Builder().adCode(code).interactionType(type).build();
        // The factory returns null when the config has no entry for the code. A missing "code"
        // extra gives a null code, which also yields null.
        loader = AdLoaderFactory.getInstance().createInteractionAdLoader(slot, this);
        if (loader == null) {
            finish();
            // The return keeps the load below from running on a null loader.
            return;
        }
        ViewGroup container = findViewById(R.id.qfq_csj_ad_container);
        // Only onDismiss and onError end the screen. Without them the see-through screen would
        // stay over the app.
        loader.loadInteractionAd(container, new QfqInteractionAdLoader.InteractionAdListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onError(int code, String message) {
                finish();
            }
        });
    }
}
