/*
 * Checks a freshly opened mode 1 screen: its images and banner, the three cars centred on dots 0
 * to 2, fifteen question marks, and the fixed police action. It also checks that stopping the
 * screen ends its background thread, and that mode 2 opened without extras closes without error.
 */
package com.welronor.qcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;

import com.welronor.qcar.data.CarDetail;
import com.welronor.qcar.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GameScreenTest extends Game {
    @Test
    public void opensWithBoardCarsOnTheFirstDotsQuestionMarksAndPoliceLight() {
        open(GameMode1Activity.class, Constant.CAR_TYPE.WHITE);
        assertTrue(Host.runUntil(() -> Host.imagesLoaded(game.getWindow().getDecorView()), 20000));
        assertNotNull(((ImageView) game.findViewById(R.id.iv_background)).getDrawable());
        assertEquals(View.VISIBLE, game.findViewById(R.id.adView).getVisibility());
        float w = board().getWidth();
        float h = board().getHeight();
        for (int i = 0; i < 3; i++) {
            CarDetail car = car(i);
            assertEquals(i, car.getMapIdx());
            View view = car.getView();
            assertEquals(board(), view.getParent());
            // The car view's centre must lie within 2 pixels of its dot's fractional point scaled
            // by the board size.
            assertEquals(map().getPoint(i).x * w, view.getX() + view.getWidth() / 2f, 2);
            assertEquals(map().getPoint(i).y * h, view.getY() + view.getHeight() / 2f, 2);
        }
        assertEquals(Constant.CAR_TYPE.WHITE, cars().getUserCarType());
        int marks = 0;
        for (int dot = 0; dot < 50; dot++) if (map().isQuestionMark(dot)) marks++;
        // Matches the fifteen question-mark values at the head of BOARD.
        assertEquals(15, marks);
        assertNotNull(game.mPoliceActionFix);
        HandlerThread thread = game.mBackgroundThread;
        assertTrue(thread.isAlive());
        controller.pause().stop();
        // The thread needs time to wind down, so the test polls for up to 5 seconds.
        assertTrue(Host.runUntil(() -> !thread.isAlive(), 5000));
    }

    @Test
    public void withoutACarTypeTheScreenClosesCleanly() {
        controller = Robolectric.buildActivity(GameMode2Activity.class, new Intent()).setup();
        // With no Car Type extra the activity is already finishing after setup, and the lifecycle
        // calls that follow must not throw.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
