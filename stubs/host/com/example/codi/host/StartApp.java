package com.example.codi.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.codi.sensor.StandInSensor;
import com.example.codi.server.StandInServer;
import com.example.codi.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in host for starting the app on this machine, where no Android device can be had:
 * Robolectric plays the device. It starts the stand-in server and two advertising stand-in
 * sensors, launches MainActivity as the launcher would, lets its 1 s hand-over happen, and saves
 * a PNG of each screen shown under target/screens, printing where. Run with: mvn -q test-compile exec:exec@start
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {
        @Test
        @SuppressWarnings("unchecked")
        public void launch() throws Exception {
            StandInServer.startShared();
            new StandInSensor("Codi-1", "C0:D1:00:00:00:01").startAdvertising();
            new StandInSensor("Codi-2", "C0:D1:00:00:00:02").startAdvertising();
            File dir = new File("target/screens");
            dir.mkdirs();

            Activity loading = Robolectric.buildActivity(MainActivity.class).setup().get();
            save(loading, new File(dir, "1-loading.png"));

            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = shadowOf(loading).getNextStartedActivity();
            if (next == null) throw new IllegalStateException("MainActivity opened no screen after 1 s");
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity shown = Robolectric.buildActivity(screen, next).setup().get();
            save(shown, new File(dir, "2-" + screen.getSimpleName() + ".png"));
        }

        private static void save(Activity activity, File file) throws IOException {
            ShadowLooper.idleMainLooper();
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(activity.getClass().getSimpleName() + " shown: " + file.getAbsolutePath());
        }
    }
}
