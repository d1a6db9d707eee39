/*
 * Builds a dice dialog placed over a car on the main screen. The constructor reads the car view's
 * current bounds into mRectCar, derives mRectDialog by shifting that rectangle up by a fraction of
 * the display height, and only then calls createDialog() from DiceAction.
 */
package com.welronor.qcar.control;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.welronor.qcar.Constant;
import com.welronor.qcar.data.CarDetail;
import com.welronor.utility.rectangle;
import com.welronor.utility.ui;

public class PoliceDiceAction extends DiceAction {

    /* ************************************************************************ MEMBER VARIABLE */

    private static final String LOG_TAG = "PoliceDiceAction";

    /* ************************************************************************ CONSTRUCTOR */

    public PoliceDiceAction(FrameLayout parent, DiceAction.OnEvent onEvent,
                            Context context, CarDetail car) {
        super(parent, onEvent, context);

        float screenHeight = ui.getDisplayHeight(context);

        /* car on the main screen */

        View v = car.getView();
        // The rectangle comes from the view's position plus its size, so a view that has not been
        // laid out yet has zero width and height here.
        mRectCar = new rectangle(v.getX(), v.getY(), v.getX()+v.getWidth(), v.getY()+v.getHeight());

        /* dice rolling dialog */

        float offset = screenHeight * Constant.DIALOG_SIZE.height;
        // Same horizontal extent as the car, moved up by offset; e.g. a 1920 px display and
        // DIALOG_SIZE.height 0.25 give offset 480, so a car top of 1000 yields a dialog top of
        // 520.
        mRectDialog = new rectangle(mRectCar.left, mRectCar.top-offset, mRectCar.right, mRectCar.bottom-offset);
        Log.d(LOG_TAG, mRectDialog.toString());

        /* create dialog on main screen */

        createDialog();
    }

    /* ************************************************************************ END OF CLASS */
}
