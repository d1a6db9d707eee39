/*
 * Opens a mode activity the way MainActivity does and gives tests access to its cars, map and
 * board. Before each test the board's draws are fixed, so question marks and police land on the
 * same dots every time. Tests then click and wait on main-looper work through await, run and
 * settle, while place and field reach private state by reflection.
 */
package com.welronor.qcar;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.welronor.qcar.data.CarDetail;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.data.MapDotList;
import com.welronor.qcar.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Runs a game screen as MainActivity opens it, and reads its state. */
@RunWith(RobolectricTestRunner.class)
public abstract class Game {
    /** Fifteen question marks on dots 30-48 (no exclamation dot), then police on 25 and 27. */
    static final int[] BOARD = {30, 32, 33, 35, 36, 37, 38, 39, 40, 41, 43, 44, 45, 46, 48, 25, 27};

    protected ActivityController<? extends BaseActivity> controller;
    protected BaseActivity game;

    @Before
    public void setUpHost() {
        Host.setUp();
        // Draws from a range of 50 take BOARD's values in order, and once one value is left it
        // repeats.
        Draws.on(50, BOARD);
    }

    @After
    public void tearDownHost() {
        // Clears math's random source so that draws set by this test do not carry over to the next
        // one.
        Draws.reset();
        Glide.tearDown();
    }

    protected BaseActivity open(Class<? extends BaseActivity> mode, Constant.CAR_TYPE car) {
        // Game Mode is 0, 1 or 2 for modes 1, 2 and 3; any class other than the first two is sent
        // as 2.
        Intent intent = new Intent()
                .putExtra("Car Type", car.getValue())
                .putExtra("Game Mode", mode == GameMode1Activity.class ? 0 : mode == GameMode2Activity.class ? 1 : 2);
        controller = Robolectric.buildActivity(mode, intent).setup();
        game = controller.get();
        return game;
    }

    protected void await(String what, BooleanSupplier done) {
        assertTrue(what, Host.runUntil(done, 30000));
    }

    protected void run(long ms) {
        Host.runUntil(() -> false, ms);
    }

    protected CarList cars() {
        return game.mCarList;
    }

    protected CarDetail car(int idx) {
        return cars().getPlayer(idx);
    }

    protected int user() {
        return cars().getUserIdx();
    }

    protected MapDotList map() {
        return game.mMapDotList;
    }

    protected FrameLayout board() {
        return game.mFlMain;
    }

    /** Puts a car on a dot, as if it had driven there. */
    protected void place(CarDetail car, int dot) {
        try {
            Field field = CarDetail.class.getDeclaredField("mMapIdx");
            field.setAccessible(true);
            field.setInt(car, dot);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        View view = car.getView();
        // Centres the car on the dot. For a point x of 0.5, a 1000-pixel board and a 100-pixel
        // view, x = 500 - 50 = 450.
        view.setX(map().getPoint(dot).x * board().getWidth() - view.getWidth() / 2f);
        view.setY(map().getPoint(dot).y * board().getHeight() - view.getHeight() / 2f);
    }

    /** Waits until no car is moving and the player's next choice shows. */
    protected void settle(View choice) {
        // Waiting for the choice to hide first keeps the next wait from passing on the view that
        // was still visible before the turn began.
        await("the choice hides", () -> choice.getVisibility() != View.VISIBLE);
        await("the player's turn again", () -> choice.getVisibility() == View.VISIBLE
                && game.mMovingList.isEmpty());
        // The extra second lets work still queued after the choice reappears run before the test
        // asserts.
        run(1000);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Class<?> type = owner.getClass();
            while (true) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return (T) field.get(owner);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                    // Reaching past Object leaves no class to search, so the lookup fails and the
                    // error is rethrown as an AssertionError.
                    if (type == null) throw e;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected void click(View view) {
        // performClick fires even on hidden views, so visibility is checked to catch clicks a
        // player could not make.
        assertTrue("clickable", view.getVisibility() == View.VISIBLE);
        view.performClick();
    }
}
