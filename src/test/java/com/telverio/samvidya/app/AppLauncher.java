/*
 * Runs one Robolectric test from a plain main method. The test reuses AppTestBase's helpers but
 * supplies its own server setup. It starts the launcher screen, then keeps opening whatever screen
 * the app starts next until none has appeared for three seconds. It then reports the last screen
 * reached. main sets the Robolectric system properties before JUnit runs, so they are in place
 * when Robolectric starts.
 */
package com.telverio.samvidya.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telverio.samvidya.app.activity.MarketingStatusActivity;
import com.telverio.samvidya.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (mvn -q -Plaunch test-compile exec:java): starts the backend stand-in, or uses
 * the server named by -Dsamvidya.server=http://127.0.0.1:PORT, points the app at it and launches
 * the launcher activity under Robolectric; follows the screens the app opens by itself, then prints
 * the screen it reached with its texts and writes target/screenshots/start.png.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestBase {

    @Override
    public void startServer() throws Exception {
        String url = System.getProperty("samvidya.server");
        if (url == null) {
            server = new StandInServer("stubs/server/seed.json");
            url = server.start(0);
        }
        System.out.println("backend: " + url);
        pointAppAt(url);
    }

    @Test
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(MarketingStatusActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long quietSince = System.currentTimeMillis();
        // quietSince moves forward at every new screen, so the loop only ends after 3000 ms in
        // which the app opened nothing.
        while (System.currentTimeMillis() - quietSince < 3000) {
            // A supplier that is already true skips await's loop, so this just idles the main
            // looper once and runs no started services.
            await(() -> true);
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // Each activity is built from the started intent, so its extras reach the new
                // screen.
                screen = Robolectric.buildActivity(cls, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        // Advancing the looper clock by one second runs posts delayed by up to that long before
        // the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/start.png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png);
        } else {
            System.out.println("picture: none (Robolectric draws pictures only on x86_64 with this version)");
        }
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        String arch = System.getProperty("os.arch");
        // The JVM reports this architecture as "amd64" on some systems and "x86_64" on others.
        if (System.getProperty("robolectric.graphicsMode") == null && ("amd64".equals(arch) || "x86_64".equals(arch))) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result r = JUnitCore.runClasses(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit status tells the calling command whether the test passed: 0 on success and 1
        // otherwise.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
