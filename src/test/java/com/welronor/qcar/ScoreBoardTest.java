/*
 * Opens a red-car mode 1 game, presses back to show the score board and clicks its five image
 * buttons. The volume switch and the coin count are read back from shared preferences. Tests that
 * check coins save a count before openScoreBoard. Restart finishes the game and starts
 * GameMode1Activity again with the same car and mode extras. With coins it spends one at once;
 * with none it first shows a progress dialog and keeps the count at 0.
 */
package com.welronor.qcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.internal.NativeProtocol;
import com.welronor.utility.sharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Back in a mode 1 game shows the score board: volume, share, restart and quit. */
public class ScoreBoardTest extends Game {
    private ViewGroup scoreBoard;

    private void openScoreBoard() {
        open(GameMode1Activity.class, Constant.CAR_TYPE.RED);
        game.onBackPressed();
        scoreBoard = game.findViewById(R.id.fl_score_board);
        run(100);
    }

    /** 0 the cross over the sound button, 1 the sound button, 2 share, 3 restart, 4 quit. */
    private ImageView button(int idx) {
        List<ImageView> images = field(game.mScoreBoardAction, "mImageList");
        return images.get(idx);
    }

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private int coins() {
        // The -1 default tells a missing key apart from a saved count of zero.
        return sharedPreference.load(app(), "coin count", -1);
    }

    @Test
    public void backTogglesTheScoreBoardWithoutAResult() {
        openScoreBoard();
        assertEquals(View.VISIBLE, scoreBoard.getVisibility());
        // The board opened by back holds five children. A second back makes it INVISIBLE rather
        // than GONE and empties it.
        assertEquals(5, scoreBoard.getChildCount());
        game.onBackPressed();
        assertEquals(View.INVISIBLE, scoreBoard.getVisibility());
        assertEquals(0, scoreBoard.getChildCount());
    }

    @Test
    public void soundButtonsSwitchAndSaveTheVolume() {
        openScoreBoard();
        assertEquals(View.GONE, button(0).getVisibility());
        click(button(1));
        // Each default is the opposite of the expected value, so a key that was never saved fails
        // the assertion.
        assertEquals(false, sharedPreference.load(app(), "volume switch", true));
        assertEquals(View.VISIBLE, button(0).getVisibility());
        click(button(0));
        assertEquals(true, sharedPreference.load(app(), "volume switch", false));
        assertEquals(View.GONE, button(0).getVisibility());
    }

    @Test
    public void aCompletedShareGrantsACoin() {
        // One saved coin, so a granted coin shows as 2.
        sharedPreference.save(app(), "coin count", 1);
        openScoreBoard();
        click(button(2));
        IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull(share);
        // Builds the Facebook protocol result for the very intent the share started, with an empty
        // bundle and no error. It is delivered as RESULT_OK, as a finished share would return.
        Intent result = NativeProtocol.createProtocolResultIntent(share.intent, new Bundle(), null);
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, result);
        assertEquals(2, coins());
    }

    @Test
    public void restartWithACoinSpendsOneAndStartsTheSameGame() {
        // Two coins, so spending one leaves 1.
        sharedPreference.save(app(), "coin count", 2);
        openScoreBoard();
        click(button(3));
        assertTrue(game.isFinishing());
        assertEquals(1, coins());
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GameMode1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constant.CAR_TYPE.RED.getValue(), next.getIntExtra("Car Type", -1));
        assertEquals(Constant.GAME_MODE.MODE_1.getValue(), next.getIntExtra("Game Mode", -1));
    }

    @Test
    public void restartWithoutCoinsGoesThroughTheAd() {
        sharedPreference.save(app(), "coin count", 0);
        openScoreBoard();
        click(button(3));
        // With no coins the restart first shows a ProgressDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The restart waits on the interstitial's callbacks posted to the main looper, so await
        // runs the clock until the activity finishes. The coin count stays 0.
        await("restarted", () -> game.isFinishing());
        assertEquals(0, coins());
        assertEquals(GameMode1Activity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitClosesTheGame() {
        openScoreBoard();
        click(button(4));
        assertTrue(game.isFinishing());
    }
}
