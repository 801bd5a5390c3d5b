/*
 * Launches the app once against a server started for the whole class. It then follows the chain of
 * screens, each one started by the previous one, and settles after each hop. The screen reached
 * last has its class and visible texts printed. Its decor view is drawn into a bitmap and written
 * as a PNG. Native graphics mode and the fixed screen qualifiers make that drawing real pixels at
 * a known size.
 */
package vip.qufenqian.powersaver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.AppScreens;
import backend.BackendServer;

/**
 * The app's start (README): runs the app here, in Robolectric, against the server replacement.
 * The app is created, the main screen is launched as a launcher does, each screen it opens in turn
 * is opened, and the one a new user then sees is printed and drawn to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        ActivityController<? extends Activity> screen = AppScreens.launchApp();
        AppScreens.settle();
        ActivityController<? extends Activity> next;
        // Stops after five hops, so screens that keep starting one another cannot loop forever.
        // openStarted giving null means the current screen started nothing.
        for (int i = 0; i < 5 && (next = AppScreens.openStarted(screen.get())) != null; i++) {
            screen = next;
            AppScreens.settle();
        }
        Activity shown = screen.get();
        View root = shown.getWindow().getDecorView();

        System.out.println("Screen: " + shown.getClass().getName());
        for (String text : AppScreens.texts(root)) {
            System.out.println("  " + text);
        }

        // The decor view must have been laid out by settle; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, since a new ARGB_8888 bitmap is transparent and undrawn areas would stay
        // see-through in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // Relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        File file = new File("target", "start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to " + file.getAbsolutePath());
    }
}
