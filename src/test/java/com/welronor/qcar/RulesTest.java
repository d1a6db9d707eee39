/*
 * Checks the rule classes without an activity. It covers CarList's mora winner, losers and
 * standings, CarDetail's steps along the 50-dot board, and MapDotList's question marks placed from
 * queued draws. tearDown resets Draws after every test, so values one test queues cannot feed the
 * next.
 */
package com.welronor.qcar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welronor.qcar.Constant.MORA_TYPE;
import com.welronor.qcar.data.CarDetail;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.data.MapDotList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: mora, standings, moving along the board, the question marks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Draws.reset();
    }

    /** White (0) is the user; red (1) and blue (2) are the CPUs. */
    private int winner(CarList cars, MORA_TYPE white, MORA_TYPE red, MORA_TYPE blue) {
        // The user's choice comes first, then the CPUs' choices in car order, so red and blue fill
        // the array.
        cars.setMora(white, new MORA_TYPE[] {red, blue});
        return cars.getMoraWinner();
    }

    @Test
    public void moraWinnerBeatsBothOthersDrawsGiveNoneAndSleepingCarsAreSkipped() {
        CarList cars = new CarList(context, new MapDotList(context));
        cars.setUser(Constant.CAR_TYPE.WHITE);
        // Stone beats both scissors, so red wins. Next, paper beats both stones, so blue wins.
        // Three different shapes, three papers, and two papers over one stone all give -1, because
        // no single car beats both others.
        assertEquals(1, winner(cars, MORA_TYPE.SCISSORS, MORA_TYPE.STONE, MORA_TYPE.SCISSORS));
        assertEquals(2, winner(cars, MORA_TYPE.STONE, MORA_TYPE.STONE, MORA_TYPE.PAPER));
        assertEquals(-1, winner(cars, MORA_TYPE.STONE, MORA_TYPE.SCISSORS, MORA_TYPE.PAPER));
        assertEquals(-1, winner(cars, MORA_TYPE.PAPER, MORA_TYPE.PAPER, MORA_TYPE.PAPER));
        assertEquals(-1, winner(cars, MORA_TYPE.PAPER, MORA_TYPE.STONE, MORA_TYPE.PAPER));
        cars.getPlayer(1).getView().enableSleep(true);
        // With red asleep only white's stone and blue's paper count, so blue wins. The sleeping
        // red still shows up among the losers, {0, 1}.
        assertEquals(2, winner(cars, MORA_TYPE.STONE, MORA_TYPE.PAPER, MORA_TYPE.PAPER));
        assertArrayEquals(new int[] {0, 1}, cars.getMoraLoserIdx());
    }

    /**
     * The sign of steps goes to the view and nextMapIdx runs |steps| times. The tests below show
     * negative steps moving the car back.
     */
    private static void drive(CarDetail car, int steps) {
        car.getView().setSteps(steps);
        for (int i = 0; i < Math.abs(steps); i++) car.nextMapIdx();
    }

    @Test
    public void standingsPutTheFurthestCarFirst() {
        CarList cars = new CarList(context, new MapDotList(context));
        drive(cars.getPlayer(0), 12);
        drive(cars.getPlayer(1), 4);
        // Car 0 is on 12, car 1 on 4 and car 2 has not moved, so the order is 0, 1, 2. Driving car
        // 2 by 20 puts it first.
        assertArrayEquals(new int[] {0, 1, 2}, cars.getStanding());
        drive(cars.getPlayer(2), 20);
        assertArrayEquals(new int[] {2, 0, 1}, cars.getStanding());
    }

    @Test
    public void carsWrapForwardFrom49ToTheFinishAndStopAtTheStartGoingBack() {
        MapDotList map = new MapDotList(context);
        CarDetail car = new CarDetail(context, Constant.CAR_TYPE.RED, map, 48);
        drive(car, 1);
        assertEquals(49, car.getMapIdx());
        assertFalse(car.reachFinal());
        // A step past 49 wraps to dot 0 and counts as the finish. A step back from there stays on
        // 0 and clears the finish.
        drive(car, 1);
        assertEquals(0, car.getMapIdx());
        assertTrue(car.reachFinal());
        drive(car, -1);
        assertEquals(0, car.getMapIdx());
        assertFalse(car.reachFinal());
        CarDetail back = new CarDetail(context, Constant.CAR_TYPE.BLUE, map, 2);
        // Three steps back from dot 2 stop at dot 0 rather than wrapping to the end of the board.
        drive(back, -3);
        assertEquals(0, back.getMapIdx());
        assertFalse(back.reachFinal());
    }

    @Test
    public void questionMarksAreFifteenAndNeverOnExclamationDotsOrTheFirstThree() {
        Draws.on(50, 0, 1, 2, 5, 11, 18, 24, 31, 34, 42, 49, 3, 3, 4, 6, 7, 8, 9, 10, 12, 13, 14,
                15, 16, 17, 19, 20, 21);
        MapDotList map = new MapDotList(context);
        int marks = 0;
        for (int dot = 0; dot < 50; dot++) {
            if (map.isQuestionMark(dot)) {
                marks++;
                assertTrue(dot > 2);
                assertFalse(map.isExclamationPoint(dot));
            }
        }
        // The count can end on dot 20 with 21 unmarked only if every value before the first 3, and
        // the repeated 3, are refused. The accepted dots are 3, 4, 6 to 10, 12 to 17, 19 and 20.
        assertEquals(15, marks);
        assertTrue(map.isQuestionMark(3));
        assertTrue(map.isQuestionMark(20));
        assertFalse(map.isQuestionMark(21));
    }
}
