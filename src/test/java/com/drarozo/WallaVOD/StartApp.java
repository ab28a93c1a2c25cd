package com.drarozo.WallaVOD;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the replacement server and runs the app from its launcher
 * activity, optionally with a link (-Dlink=wallavod://... or a site link) as the VIEW intent's data.
 * It follows every screen the app opens, prints each screen's class and the texts it shows once its
 * data has arrived, and saves a picture of the last screen as target/last-screen.png.
 * The test command does not run it (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+port-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        String link = System.getProperty("link", "");
        System.out.println("server: " + driver.server.settingsUrl() + (link.isEmpty() ? "" : "  link: " + link));
        driver.launch(link.isEmpty() ? null : link);

        Activity shown = null;
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Activity current = waitQuiet(driver);
            if (current == shown || current == null) break;
            shown = current;
            System.out.println("\n== " + current.getClass().getName());
            for (String text : driver.screenTexts()) System.out.println("   " + text.replace('\n', ' '));
        }

        View decor = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/last-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("\nsaved " + png.getAbsolutePath());
        driver.stop();
    }

    /** Turns the looper until no screen change and no request to the server for 2 s. */
    private static Activity waitQuiet(AppDriver driver) {
        Activity current = driver.current();
        int requests = driver.server.requests().size();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 2000) {
            driver.idleFor(100);
            if (driver.current() != current || driver.server.requests().size() != requests) {
                current = driver.current();
                requests = driver.server.requests().size();
                quietSince = System.currentTimeMillis();
            }
        }
        return current;
    }
}
