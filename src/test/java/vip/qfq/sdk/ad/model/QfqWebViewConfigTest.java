/*
 * Writes a web view config built without a status bar colour into an Android Parcel, reads it back
 * through CREATOR, and checks both the fields and where the parcel's read position ends up.
 */
package vip.qfq.sdk.ad.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QfqWebViewConfigTest {

    /** A config without a status bar colour comes back whole, and what follows it in the parcel too. */
    @Test
    public void configWithoutStatusBarColorReadsBackFromAParcel() {
        QfqWebViewConfig config = new QfqWebViewConfig.Builder().url("https://page.example/task")
                .title("Tasks").toolbarStatus(2).build();
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // A string written after the config must read back unchanged, which holds only if reading
        // an absent colour consumes exactly what writing it produced.
        parcel.writeString("next");
        parcel.setDataPosition(0);

        QfqWebViewConfig read = QfqWebViewConfig.CREATOR.createFromParcel(parcel);

        assertEquals("https://page.example/task", read.getUrl());
        assertEquals(2, read.toolbarStatus);
        assertNull(read.statusBarColor);
        assertEquals("next", parcel.readString());
        parcel.recycle();
    }
}
