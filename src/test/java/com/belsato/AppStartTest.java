/*
 * Starts the app from the two entry intents Android uses, HOME and the package's launch intent,
 * and checks which activity class each resolves to. A local PublisherServer serves files from
 * ../stubs/data on a free port. Its base URL is put into two system properties before any activity
 * starts. The start helper resolves the intent, drives the activity to resumed, and lets it run
 * for about two seconds. It then draws the window into a PNG under target/screenshots named after
 * the test.
 */
package com.belsato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.TimeZone;

import publisher.PublisherServer;

/**
 * The app's start, as Android starts it: the HOME intent and the launcher intent, with the
 * stand-in publisher server running. Each test writes a screenshot to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static PublisherServer server;

    /**
     * Runs once before both tests, so both activities read the same server address.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // Fixes the default time zone, so time-dependent output does not vary with the host's
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        // Port 0 lets the server pick any free port; getPort then gives the port it actually
        // bound.
        server = PublisherServer.start(0, new File("../stubs/data"));
        String base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("securekeys.api_splash", base + "/api/");
        System.setProperty("securekeys.api_weather", base + "/weather?q=");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void home() throws Exception {
        Activity activity = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "home");
        assertEquals("com.belsato.activity.MainActivity", activity.getClass().getName());
    }

    @Test
    public void launcher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), "launcher");
        assertEquals("com.belsato.activity.EnterActivity", activity.getClass().getName());
    }

    private static Activity start(Intent intent, String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo resolved = context.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, as a real start would.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Forty rounds advance the main looper's clock by 50 ms and also sleep 50 ms of real time.
        // This gives both posted main-thread work and background threads, such as requests to the
        // local server, about two seconds to finish before the screenshot.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Native graphics mode, set on the class, makes this draw real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        // Passes when the directory already exists or was just created.
        assertTrue(out.getParentFile().isDirectory() || out.getParentFile().mkdirs());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return activity;
    }
}
