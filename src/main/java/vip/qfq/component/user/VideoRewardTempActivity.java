/*
 * Shows the "+amount" text passed in the "data" extra while a background image spins once for 2 s,
 * then finishes itself. The animation is held in a field so onDestroy can cancel it if the screen
 * goes away before the spin ends.
 */
package vip.qfq.component.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.lib.core.util.StatusBarUtils;

import vip.qfq.component.R;

public class VideoRewardTempActivity extends AppCompatActivity {


    public RotateAnimation rotateAnimation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_video_reward);
        Intent intent = getIntent();
        // The extra may be absent, in which case the TextView shows nothing.
        if (null != intent) {
            String data = intent.getStringExtra("data");
            ((TextView) findViewById(R.id.tv_content)).setText(data);
        }

        // A full turn pivoting on the image's own centre (0.5 of its width and of its height).
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // There is no repeat count, so this runs after the single 2000 ms turn and closes
                // the screen.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(R.id.iv_anim_bg).startAnimation(rotateAnimation);
    }

    @Override
    public void onDestroy() {
        // Stops the rotation if the activity is destroyed before it ends.
        if (null != rotateAnimation) {
            rotateAnimation.cancel();
        }
        super.onDestroy();
    }
}
