/*
 * Plays mode 3, scissors-stone-paper. The user always picks scissors, option 0, and Draws fixes
 * the CPU picks in range 3 and the rolls in range 5. A win moves only the user and then the
 * police, while a draw moves nobody and shows the choices again.
 */
package com.welronor.qcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welronor.qcar.control.MoraAction;
import com.welronor.qcar.view.MoraView;

import org.junit.Test;

public class GameMode3Test extends Game {
    private MoraView scissors() {
        MoraView[] options = field(game, "mMoraOptions");
        return options[0];
    }

    @Test
    public void winnerOfScissorsStonePaperRollsAndMovesThenPolice() {
        open(GameMode3Activity.class, Constant.CAR_TYPE.RED);
        Draws.on(3, 2, 2); // both CPUs pick paper
        Draws.on(5, 1);
        click(scissors());
        await("police appear", () -> cars().isPoliceCreated());
        settle(scissors());
        // The user moves two dots from dot 1, and the losing CPUs stay on 0 and 2.
        assertEquals(3, car(user()).getMapIdx());
        assertEquals(0, car(cars().getCpuIdx(0)).getMapIdx());
        assertEquals(2, car(cars().getCpuIdx(1)).getMapIdx());
        assertEquals(28, cars().getPoliceDynamic().getMapIdx());
    }

    @Test
    public void aDrawShowsTheDrawPictureAndTheChoicesAgain() {
        open(GameMode3Activity.class, Constant.CAR_TYPE.RED);
        Draws.on(3, 1, 2); // stone and paper against scissors
        click(scissors());
        float drawX = Constant.DREW_GEOMETRY.left * board().getWidth();
        await("draw picture", () -> {
            for (int i = 0; i < board().getChildCount(); i++) {
                // The draw picture is recognised as a child within one pixel of DREW_GEOMETRY's
                // left edge, scaled to the board width.
                if (Math.abs(board().getChildAt(i).getX() - drawX) < 1) return true;
            }
            return false;
        });
        await("choices again", () -> scissors().getVisibility() == View.VISIBLE);
        run(1000);
        // A second later no car has moved and no police exist, so a draw ends no turn.
        assertFalse(cars().isPoliceCreated());
        for (int i = 0; i < 3; i++) assertEquals(i, car(i).getMapIdx());
        click(scissors());
        assertTrue(((MoraAction) field(game, "mMoraAction")).isRunning());
    }
}
