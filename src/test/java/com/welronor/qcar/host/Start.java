/*
 * Host.setUp runs first, then the launcher activity is launched. The clock runs for up to 20 s
 * until every visible image has a drawable. The decor view is then drawn into an ARGB_8888 bitmap
 * and written as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.welronor.qcar.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the launcher activity in its host, waits until its images have loaded and
 * saves the screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.setUp();
        Activity activity = Host.launch().get();
        View screen = activity.getWindow().getDecorView();
        // runUntil returns false if the 20 s run out, failing with this message.
        assertTrue("images loaded", Host.runUntil(() -> Host.imagesLoaded(screen), 20000));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        // Releases the Glide instance that Host.setUp built with direct executors.
        Glide.tearDown();
    }
}
