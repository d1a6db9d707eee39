package com.welronor.qcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welronor.qcar.data.CarDetail;

import org.junit.Before;
import org.junit.Test;

/** The user (blue, dot 2) wins a mode 2 round and moves 1 onto the question mark on dot 3. */
public class QuestionItemTest extends Game {
    private static final int[] MARKS = {3, 30, 32, 33, 35, 36, 37, 38, 39, 40, 41, 43, 44, 45, 46, 25, 27};

    private View push;
    private CarDetail white;
    private CarDetail red;

    @Before
    public void openOnTheQuestionMarkBoard() {
        Draws.on(50, MARKS);
        open(GameMode2Activity.class, Constant.CAR_TYPE.BLUE);
        push = field(game, "mPushButton");
        white = car(cars().getCpuIdx(0));
        red = car(cars().getCpuIdx(1));
    }

    /** Rolls: the user 5, both CPUs 1, a move of 1, then the given values. */
    private void drawItem(int item, int... then) {
        int[] rolls = new int[4 + then.length];
        rolls[0] = 4;
        System.arraycopy(then, 0, rolls, 4, then.length);
        Draws.on(5, rolls);
        Draws.on(96, item);
    }

    private void playRound() {
        click(push);
        settle(push);
    }

    @Test
    public void bananaIsPlacedAndACarLandingThereSpinsBack() {
        drawItem(0, 0, 0, 0, 4, 1, 1); // then the red CPU wins round 2, moves 2 onto it, goes back 2
        playRound();
        assertEquals(3, car(user()).getMapIdx());
        assertTrue(map().isBanana(3));
        playRound();
        assertFalse(map().isBanana(3));
        assertEquals(1, red.getMapIdx());
    }

    @Test
    public void missileHitsTheSecondWhenTheAttackerLeads() {
        drawItem(1, 0); // the red CPU on dot 1 goes back 1
        playRound();
        assertEquals(0, red.getMapIdx());
        assertEquals(1, white.getMapIdx()); // pushed on by red
    }

    @Test
    public void cornIsPlacedAndACarPassingItJumpsBack() {
        drawItem(2, 0, 0, 0, 4, 2, 1); // the red CPU wins round 2, moves 3 over it, goes back 2
        playRound();
        assertTrue(map().isCorn(3));
        playRound();
        assertFalse(map().isCorn(3));
        assertEquals(1, red.getMapIdx());
    }

    @Test
    public void circleLightsTheCar() {
        drawItem(3, 0);
        playRound();
        assertTrue(car(user()).getView().hasLight());
    }

    @Test
    public void zzzPutsTheCarToSleep() {
        drawItem(4, 0);
        playRound();
        assertTrue(car(user()).getView().isSleep());
    }

    @Test
    public void bombSendsBackTheCarsOnTheSameRowUnlessLit() {
        white.getView().setLight(true);
        drawItem(5, 0); // red, on the same row, goes back 1
        playRound();
        assertEquals(0, red.getMapIdx());
        assertFalse(white.getView().hasLight());
    }

    @Test
    public void pantiesSendBackTheCarsInTheSameColumn() {
        place(red, 4);
        drawItem(6, 1); // red, on dot 4 in the same column, goes back 2
        playRound();
        assertEquals(2, red.getMapIdx());
        assertEquals(0, white.getMapIdx());
    }

    @Test
    public void pigMovesTheOtherTwoCarsOn() {
        drawItem(7, 1); // both go 2 on: white to dot 2, red to dot 3, pushing the user to 4
        playRound();
        assertEquals(2, white.getMapIdx());
        assertEquals(3, red.getMapIdx());
        assertEquals(4, car(user()).getMapIdx());
    }
}
