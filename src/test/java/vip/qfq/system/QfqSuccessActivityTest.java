package vip.qfq.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.battery.BatteryMonitor;

@RunWith(RobolectricTestRunner.class)
public class QfqSuccessActivityTest {

    @After
    public void tearDown() {
        BatteryMonitor.getInstance().setJsonRequester(null);
    }

    @Test
    public void showsTitleStatusCoinsAndColoursFromItsExtrasAndReportsTheAward() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> awards = new ArrayList<>();
        BatteryMonitor.getInstance().setJsonRequester((path, method, obj, listener) -> awards.add(method + obj));
        QfqSuccessActivity.launch(app, "垃圾清理", "清理完成", null, 30, "#FFB600", "#F77E00");

        QfqSuccessActivity success = Robolectric.buildActivity(QfqSuccessActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals("垃圾清理", ((TextView) success.findViewById(R.id.tv_back)).getText().toString());
        assertEquals("清理完成，本次共获得金币", ((TextView) success.findViewById(R.id.tv_status)).getText().toString());
        TextView coin = success.findViewById(R.id.tv_coin);
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertEquals("30", coin.getText().toString());
        assertEquals(Color.parseColor("#FFB600"), success.getWindow().getStatusBarColor());
        GradientDrawable background = (GradientDrawable) success.findViewById(R.id.content).getBackground();
        assertArrayEquals(new int[]{Color.parseColor("#FFB600"), Color.parseColor("#F77E00")}, background.getColors());
        assertEquals("[api/power-saving/award{\"type\":3}]", awards.toString());
    }
}
