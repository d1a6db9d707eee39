/*
 * Plays mode 2, where three dice decide who moves. The highest roll moves its car and then the
 * police, and a tie at the top rerolls. Closing the screen as soon as the user's dice action
 * exists still destroys it.
 */
package com.welronor.qcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;

import org.junit.Test;

public class GameMode2Test extends Game {
    private View push;

    private void push() {
        push = field(game, "mPushButton");
        click(push);
    }

    @Test
    public void highestOfThreeDiceMovesThenPolice() {
        open(GameMode2Activity.class, Constant.CAR_TYPE.BLUE);
        car(cars().getCpuIdx(0)).getView().enableSleep(true);
        Draws.on(5, 4, 0, 1); // user 5, second CPU 1, the sleeping CPU 0; the user moves 2
        push();
        // Only the user moves, from dot 2 to 4; the sleeping CPU stays on 0 but is awake
        // afterwards.
        settle(push);
        assertEquals(4, car(user()).getMapIdx());
        assertEquals(0, car(cars().getCpuIdx(0)).getMapIdx());
        assertEquals(1, car(cars().getCpuIdx(1)).getMapIdx());
        assertFalse(car(cars().getCpuIdx(0)).getView().isSleep());
        assertEquals(28, cars().getPoliceDynamic().getMapIdx());
    }

    @Test
    public void aTieForTheHighestRerollsAndALowerTieDoesNot() {
        open(GameMode2Activity.class, Constant.CAR_TYPE.BLUE);
        // After these seven values the queue holds only 1, so every later roll in this range is 2.
        Draws.on(5, 3, 3, 0, 4, 0, 0, 1); // 4 4 1: reroll; 5 1 1: the user moves 2
        push();
        settle(push);
        assertEquals(4, car(user()).getMapIdx());
        assertEquals(0, car(cars().getCpuIdx(0)).getMapIdx());
        assertEquals(1, car(cars().getCpuIdx(1)).getMapIdx());
    }

    @Test
    public void closingAsTheDiceAppearEndsTheGame() {
        open(GameMode2Activity.class, Constant.CAR_TYPE.BLUE);
        push();
        while (field(game, "mDiceActionUser") == null) shadowOf(Looper.getMainLooper()).runOneTask();
        // The loop above ran main-looper tasks one at a time, so the screen is destroyed right as
        // the user's dice action appears, before its later steps run.
        controller.pause().stop().destroy();
        assertTrue(game.isDestroyed());
    }
}
