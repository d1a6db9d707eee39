package com.welronor.qcar.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.DirectGlideExecutor;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part that a device does and Robolectric does not: the manifest's provider and
 * permission, and a duration for every sound. Also the clock and looper steps a run needs, with
 * Glide decoding in step with them.
 */
public final class Host {
    public static final int SOUND_MS = 100;

    private Host() {
    }

    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        GlideExecutor direct = DirectGlideExecutor.create();
        Glide.init(app, new GlideBuilder().setSourceExecutor(direct)
                .setDiskCacheExecutor(direct).setAnimationExecutor(direct));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(SOUND_MS, 0));
        Robolectric.setupContentProvider(FacebookInitProvider.class,
                app.getPackageName() + ".FacebookInitProvider");
    }

    /** The launcher activity that the manifest names, started as Android's launcher would. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper's clock on in small steps, the background loopers too, until done. */
    public static boolean runUntil(BooleanSupplier done, long maxMs) {
        long end = SystemClock.uptimeMillis() + maxMs;
        while (!done.getAsBoolean()) {
            if (SystemClock.uptimeMillis() >= end) return false;
            step(10);
        }
        return true;
    }

    /** The next activity that the given one starts, once the clock has run on until it does. */
    public static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
        return started[0];
    }

    public static void step(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                try {
                    shadowOf(looper).idle();
                } catch (IllegalStateException quitting) {
                    // the game released this thread meanwhile
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True once every visible image of the tree has its picture. */
    public static boolean imagesLoaded(View view) {
        if (view.getVisibility() != View.VISIBLE) return true;
        if (view instanceof ImageView) return ((ImageView) view).getDrawable() != null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!imagesLoaded(group.getChildAt(i))) return false;
            }
        }
        return true;
    }
}
