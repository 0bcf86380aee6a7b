/*
 * Drives the app from SplashActivity to MainActivity under Robolectric with native graphics. It
 * prints each screen's visible texts and draws the main screen's window into a PNG. The intent the
 * splash started is reused to build the main activity, so the main screen gets exactly what the
 * splash sent. Every wait goes through TestUtils.waitFor, which also runs the main looper so that
 * results from background work reach the views.
 */
package tv.federal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StandInServer;
import tv.federal.ui.main.activities.MainActivity;
import tv.federal.ui.splash.activities.SplashActivity;

/**
 * Starts the app as a user does (README): the launcher screen, pointed at the stand-in server,
 * opens the main screen; prints what it shows and saves a screenshot to target/start-screen.png.
 * Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start().pointAppHere();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("Splash", splash);
        // Robolectric only records started activities and does not launch them, so the intent is
        // polled for and the activity is built by hand.
        Intent main = TestUtils.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // More than four visible texts is the signal that the main screen has filled in its
        // content.
        TestUtils.waitFor(() -> TestUtils.visibleTexts(mainActivity.getWindow().getDecorView()).size() > 4);
        // The channel logos come from the server; the screenshot waits for the first one.
        TestUtils.waitFor(() -> ((ImageView) mainActivity.findViewById(R.id.ivLogo)).getDrawable());
        show("Main", mainActivity);

        View decor = mainActivity.getWindow().getDecorView();
        // With the 360x640 dp xhdpi qualifiers the decor view measures 720x1280 pixels, so the
        // bitmap is that size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.server.shutdown();
    }

    private static void show(String screen, Activity activity) {
        System.out.println(screen + " screen shows: " + TestUtils.visibleTexts(activity.getWindow().getDecorView()));
    }
}
