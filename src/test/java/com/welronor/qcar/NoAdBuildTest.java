/*
 * Checks the no-ad build. With zero coins saved, picking a car and a mode opens the game with no
 * coin charged and no dialog shown. Neither the start screen nor the game screen holds an
 * interstitial ad object.
 */
package com.welronor.qcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.bumptech.glide.Glide;
import com.welronor.qcar.host.Host;
import com.welronor.utility.sharedPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs against the no-ad build only (-Dbuild.type=release_no_ad). */
@RunWith(RobolectricTestRunner.class)
public class NoAdBuildTest {
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void noCoinIsChargedAndNoAdIsMade() throws Exception {
        // Asserted first, so the test fails outright when run against another build type.
        assertEquals("release_no_ad", BuildConfig.BUILD_TYPE);
        Host.setUp();
        sharedPreference.save(RuntimeEnvironment.getApplication(), "coin count", 0);
        MainActivity main = (MainActivity) Host.launch().get();
        assertNull(Game.field(main, "mInterstitialAd"));
        main.findViewById(R.id.iv_car_blue).performClick();
        main.findViewById(R.id.btn_mode2).performClick();
        Intent game = Host.nextStarted(main);
        assertEquals(GameMode2Activity.class.getName(), game.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        // The count saved as 0 is unchanged, so no coin was spent and none was granted.
        assertEquals(0, sharedPreference.load(RuntimeEnvironment.getApplication(), "coin count", -1));

        // The game is built from the intent the start screen sent, so it gets the same extras
        // MainActivity passes.
        GameMode2Activity screen = Robolectric.buildActivity(GameMode2Activity.class, game).setup().get();
        assertNull(Game.field(screen, "mInterstitialAd"));
    }
}
