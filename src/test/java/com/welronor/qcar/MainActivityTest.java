/*
 * Drives the start screen. Launching logs the key hash and shows the cars and the coin count.
 * Picking a car swaps the cars for mode buttons, and picking a mode spends a coin or, with none
 * left, loads an ad before opening the game. Coins and the sound switch are saved in preferences
 * before launch to choose each path, and the ad-failure path is reached by removing the active
 * network.
 */
package com.welronor.qcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welronor.qcar.host.Host;
import com.welronor.utility.sharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;

/**
 * Native graphics makes drawables hold real pixels, which the tint check reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private void start() throws Exception {
        main = (MainActivity) Host.launch().get();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private int coins() {
        // A default of -1 tells an unset count apart from a saved 0 or 1.
        return sharedPreference.load(app(), "coin count", -1);
    }

    private void pick(int car, int mode) {
        // The car click must come first, since the mode buttons are hidden until a car is picked.
        view(car).performClick();
        view(mode).performClick();
    }

    @Test
    public void startScreenShowsCarsSeedsOneCoinAndLogsTheKeyHash() throws Exception {
        Signature signature = new Signature(new byte[] {1, 2, 3});
        // A known signature is put on the package before launch so that the expected hash can be
        // computed here.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .signatures = new Signature[] {signature};
        start();
        // Hashed the way fb.getFBHashKey does it, SHA then Base64.DEFAULT, so both strings match
        // down to the trailing newline.
        String hash = Base64.encodeToString(
                MessageDigest.getInstance("SHA").digest(signature.toByteArray()), Base64.DEFAULT);
        assertTrue(ShadowLog.getLogsForTag("fb").stream().anyMatch(log -> log.msg.equals("KeyHash: " + hash)));
        assertTrue(Host.runUntil(() -> Host.imagesLoaded(main.getWindow().getDecorView()), 20000));
        for (int id : new int[] {R.id.iv_background, R.id.iv_car_blue, R.id.iv_car_red, R.id.iv_car_white, R.id.iv_coin}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
            assertNotNull(((ImageView) view(id)).getDrawable());
        }
        assertEquals(View.INVISIBLE, view(R.id.btn_mode1).getVisibility());
        assertEquals("1", ((TextView) view(R.id.tv_count)).getText().toString());
        // With nothing saved, the screen shows one coin and also stores it, rather than leaving
        // the key unset.
        assertEquals(1, coins());
    }

    @Test
    public void savedZeroCoinsStayZero() throws Exception {
        // A saved zero must not be replaced by the one-coin seed.
        sharedPreference.save(app(), "coin count", 0);
        start();
        assertEquals("0", ((TextView) view(R.id.tv_count)).getText().toString());
        assertEquals(0, coins());
    }

    @Test
    public void pickingACarShowsModesTintsWhilePressedAndBackReturns() throws Exception {
        start();
        ImageView white = (ImageView) view(R.id.iv_car_white);
        assertTrue(Host.runUntil(() -> white.getDrawable() != null, 20000));
        int plain = centre(white);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (10, 10) with no ACTION_UP keeps the view pressed while the tint is
        // checked.
        white.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(Host.runUntil(() -> white.getDrawable() != null && centre(white) != plain, 20000));
        int tint = app().getResources().getColor(R.color.button_tint);
        // The tint alpha as a fraction. With alpha 128, a is about 0.50, so a plain red of 200
        // under a tint red of 0 should read near 100.
        float a = Color.alpha(tint) / 255f;
        int pressed = centre(white);
        // Each channel must match an alpha blend of the tint over the unpressed pixel, within 4
        // levels.
        assertEquals(Color.red(plain) * (1 - a) + Color.red(tint) * a, Color.red(pressed), 4);
        assertEquals(Color.green(plain) * (1 - a) + Color.green(tint) * a, Color.green(pressed), 4);
        assertEquals(Color.blue(plain) * (1 - a) + Color.blue(tint) * a, Color.blue(pressed), 4);

        white.performClick();
        assertEquals(View.INVISIBLE, white.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_mode3).getVisibility());
        // The first back returns from the mode buttons to the cars without finishing; only the
        // second back finishes.
        main.onBackPressed();
        assertEquals(View.VISIBLE, white.getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btn_mode3).getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the pixel in the middle across, a quarter of the way down.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4);
    }

    @Test
    public void modeWithACoinSpendsItAndOpensTheGameAfterTheSound() throws Exception {
        start();
        pick(R.id.iv_car_red, R.id.btn_mode2);
        // The coin is spent at the click, but no activity has started yet, so the game opens only
        // later.
        assertEquals(0, coins());
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent game = Host.nextStarted(main);
        assertEquals(GameMode2Activity.class.getName(), game.getComponent().getClassName());
        assertEquals(Constant.CAR_TYPE.RED.getValue(), game.getIntExtra("Car Type", -1));
        assertEquals(Constant.GAME_MODE.MODE_2.getValue(), game.getIntExtra("Game Mode", -1));
    }

    @Test
    public void withSoundOffTheGameOpensAtOnce() throws Exception {
        // With sound off, the next started activity can be read straight away.
        sharedPreference.save(app(), "volume switch", false);
        start();
        pick(R.id.iv_car_blue, R.id.btn_mode1);
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameMode1Activity.class.getName(), game.getComponent().getClassName());
    }

    @Test
    public void modeWithoutCoinsShowsTheAdGrantsACoinAndSpendsIt() throws Exception {
        sharedPreference.save(app(), "coin count", 0);
        start();
        pick(R.id.iv_car_white, R.id.btn_mode3);
        Dialog loading = ShadowDialog.getLatestDialog();
        // With zero coins, a progress dialog covers the ad while it loads.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        Intent game = Host.nextStarted(main);
        assertEquals(GameMode3Activity.class.getName(), game.getComponent().getClassName());
        assertFalse(loading.isShowing());
        // The granted coin shows on the label, while the stored count is back to 0 after spending
        // it.
        assertEquals("1", ((TextView) view(R.id.tv_count)).getText().toString());
        assertEquals(0, coins());
    }

    @Test
    public void adThatFailsToLoadAsksToWatchAndLetsTheModeBePickedAgain() throws Exception {
        sharedPreference.save(app(), "coin count", 0);
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the ad cannot load.
        shadowOf(network).setActiveNetworkInfo(null);
        start();
        pick(R.id.iv_car_white, R.id.btn_mode3);
        Dialog loading = ShadowDialog.getLatestDialog();
        Host.step(10);
        // Once loading fails, the loading box is gone and a message asks the player to watch; no
        // game opens.
        assertFalse(loading.isShowing());
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please watch the AD for more coins", shadowOf(message).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The car stays picked, so mode 3 can be pressed again directly and a new load begins.
        view(R.id.btn_mode3).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
