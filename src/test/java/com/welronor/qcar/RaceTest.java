/*
 * Plays single rounds of mode 2 games with queued draws and checks where the cars and the moving
 * police end up, and which result the score board holds after a finish. Board draws go in before
 * open(), through policeOn or not at all, and round draws after it. playRound and finishFrom47
 * read the push button again after each open(), so it belongs to the activity in use.
 */
package com.welronor.qcar;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.welronor.qcar.control.ScoreBoardAction;

import org.junit.Test;

import java.util.Arrays;

/** Police, exclamation dots, pushes and the finish, in mode 2 games. */
public class RaceTest extends Game {
    /**
     * Fifteen board values; policeOn copies them into a 17-slot array and writes the moving and
     * fixed police into slots 15 and 16. For example, policeOn(3, 27) queues MARKS followed by 3
     * and 27.
     */
    private static final int[] MARKS = {30, 32, 33, 35, 36, 37, 38, 39, 40, 41, 43, 44, 45, 46, 48};

    private View push;

    private void policeOn(int moving, int fixed) {
        int[] board = Arrays.copyOf(MARKS, 17);
        board[15] = moving;
        board[16] = fixed;
        Draws.on(50, board);
    }

    private void playRound() {
        push = field(game, "mPushButton");
        click(push);
        settle(push);
    }

    @Test
    public void policeLandingOnACarSendsItBackToTheStart() {
        policeOn(3, 27);
        open(GameMode2Activity.class, Constant.CAR_TYPE.BLUE);
        Draws.on(5, 4, 0, 0, 1, 0); // the user wins and moves 2 to dot 4, the police 1
        playRound();
        // The user lands on dot 4 and the police, one on from dot 3, land there too, so the user
        // goes back to dot 0.
        assertEquals(4, cars().getPoliceDynamic().getMapIdx());
        assertEquals(0, car(user()).getMapIdx());
    }

    @Test
    public void aCarLandingOnThePoliceFliesBackToTheStart() {
        policeOn(4, 27);
        open(GameMode2Activity.class, Constant.CAR_TYPE.BLUE);
        Draws.on(5, 4, 0, 0, 1, 0);
        playRound();
        assertEquals(0, car(user()).getMapIdx());
        assertEquals(1, car(cars().getCpuIdx(0)).getMapIdx()); // pushed on by the returning car
        // Here the police sat on dot 4, where the user landed, and then move 1 to dot 5.
        assertEquals(5, cars().getPoliceDynamic().getMapIdx());
    }

    @Test
    public void policeNeverStopOnTheFixedPoliceOrTheFirstThreeDots() {
        policeOn(47, 3);
        open(GameMode2Activity.class, Constant.CAR_TYPE.BLUE);
        // A plain count of 4 from dot 47 would stop on dot 1. The police may stop neither on dots
        // 0 to 2 nor on the fixed police on dot 3, so dot 4 is expected.
        Draws.on(5, 4, 0, 0, 3); // the user moves 4 to dot 6; the police roll 4 from dot 47
        playRound();
        assertEquals(6, car(user()).getMapIdx());
        assertEquals(4, cars().getPoliceDynamic().getMapIdx());
    }

    @Test
    public void exclamationDotMovesTheCarFiveOn() {
        open(GameMode2Activity.class, Constant.CAR_TYPE.BLUE);
        Draws.on(5, 4, 0, 0, 2); // the user moves 3 to dot 5
        Draws.on(100, 0); // the +5 face
        playRound();
        // Dot 5 plus the five of the exclamation dot gives dot 10.
        assertEquals(10, car(user()).getMapIdx());
    }

    @Test
    public void landingOnACarPushesItOneDotOn() {
        open(GameMode2Activity.class, Constant.CAR_TYPE.BLUE);
        Draws.on(5, 0, 4, 0, 1); // the first CPU (white, dot 0) wins and moves 2
        playRound();
        assertEquals(2, car(cars().getCpuIdx(0)).getMapIdx());
        // The user starts on dot 2, where white lands, so the user is pushed one dot on to 3.
        assertEquals(3, car(user()).getMapIdx());
    }

    /** Car 0 is the white CPU, car 2 the blue user's. */
    private void finishFrom47(int car, int... rolls) {
        open(GameMode2Activity.class, Constant.CAR_TYPE.BLUE);
        place(car(car), 47);
        Draws.on(5, rolls);
        push = field(game, "mPushButton");
        click(push);
        ViewGroup scoreBoard = game.findViewById(R.id.fl_score_board);
        await("score board", () -> scoreBoard.getVisibility() == View.VISIBLE);
        assertEquals(0, car(car).getMapIdx());
        // The board is counted only after 500 ms more of run(). The finish board is expected to
        // hold six children.
        run(500);
        assertEquals(6, scoreBoard.getChildCount());
    }

    @Test
    public void passingDot49EndsTheGameWithTheWinPicture() {
        // Car 2, the user's, wins the roll, so a WIN result is expected.
        finishFrom47(2, 4, 0, 0, 2);
        assertEquals(ScoreBoardAction.RESULT.WIN, field(game.mScoreBoardAction, "mResult"));
    }

    @Test
    public void aCpuPassingDot49EndsTheGameWithTheLossPicture() {
        finishFrom47(0, 0, 4, 0, 2); // white, the first CPU, wins the roll
        assertEquals(ScoreBoardAction.RESULT.LOSS, field(game.mScoreBoardAction, "mResult"));
    }
}
