/*
 * Plays mode 1 with every die fixed at 2. One push moves the user, both CPUs and then the police.
 * The fixed police car's light blinks, stops while the screen is stopped, and blinks again on
 * return. A sleeping user loses its turn.
 */
package com.welronor.qcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welronor.qcar.host.Host;

import org.junit.Test;

public class GameMode1Test extends Game {
    @Test
    public void userThenCpusThenPoliceThenPushAgain() {
        open(GameMode1Activity.class, Constant.CAR_TYPE.BLUE);
        View push = field(game, "mPushButton");
        assertFalse(cars().isPoliceCreated());
        Draws.on(5, 1); // every roll is 2
        click(push);
        await("police appear", () -> cars().isPoliceCreated());
        // Both must hold: the button is back and the moving police car is no longer on dot 25, one
        // of BOARD's police dots.
        await("push button again", () -> push.getVisibility() == View.VISIBLE
                && cars().getPoliceDynamic().getMapIdx() != 25);
        // Each car moved two dots from its start: the user from 2, and the CPUs from 0 and 1.
        assertEquals(4, car(user()).getMapIdx());
        assertEquals(2, car(cars().getCpuIdx(0)).getMapIdx());
        assertEquals(3, car(cars().getCpuIdx(1)).getMapIdx());
        assertEquals(28, cars().getPoliceDynamic().getMapIdx());
        View fixed = cars().getPoliceFix().getView();
        View light = null;
        int lights = 0;
        for (int i = 0; i < board().getChildCount(); i++) {
            View child = board().getChildAt(i);
            // The light is found as the only other board child with the fixed police view's exact
            // position and size.
            if (child != fixed && child.getX() == fixed.getX() && child.getY() == fixed.getY()
                    && child.getWidth() == fixed.getWidth() && child.getHeight() == fixed.getHeight()) {
                light = child;
                lights++;
            }
        }
        assertEquals(1, lights); // one light of the fixed police car's size lies over it
        View blinking = light;
        int shown = light.getVisibility();
        // A change of visibility within 250 ms shows the light is toggling, whichever state it was
        // in when read.
        assertTrue("blinks", Host.runUntil(() -> blinking.getVisibility() != shown, 250));
    }

    @Test
    public void thePoliceLightStopsWithTheScreenAndBlinksAgainOnReturn() {
        open(GameMode1Activity.class, Constant.CAR_TYPE.BLUE);
        Draws.on(5, 1);
        click(field(game, "mPushButton"));
        await("police appear", () -> cars().isPoliceCreated());
        run(500);
        View stopped = field(game.mPoliceActionFix, "mIvLight");
        controller.pause().stop();
        // The state is read after stopping, so the check is that the light holds this state rather
        // than toggling.
        int hidden = stopped.getVisibility();
        assertFalse("no blink while stopped", Host.runUntil(() -> stopped.getVisibility() != hidden, 250));
        controller.restart().resume();
        run(500);
        // The light is looked up afresh after resume, so the check uses whatever view the action
        // holds then.
        View light = field(game.mPoliceActionFix, "mIvLight");
        int shown = light.getVisibility();
        assertTrue("blinks again", Host.runUntil(() -> light.getVisibility() != shown, 250));
    }

    @Test
    public void aSleepingUserWakesAndSkipsItsTurn() {
        open(GameMode1Activity.class, Constant.CAR_TYPE.WHITE);
        View push = field(game, "mPushButton");
        car(user()).getView().enableSleep(true);
        Draws.on(5, 1);
        click(push);
        settle(push);
        // The user stays on dot 0 but wakes, while the CPUs each move two dots from dots 1 and 2.
        assertEquals(0, car(user()).getMapIdx());
        assertFalse(car(user()).getView().isSleep());
        assertEquals(3, car(cars().getCpuIdx(0)).getMapIdx());
        assertEquals(4, car(cars().getCpuIdx(1)).getMapIdx());
    }
}
