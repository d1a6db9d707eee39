/*
 * A DiceAction whose dialog sits directly above one car, either the mora winner or a given index.
 */
package com.welronor.qcar.control;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.welronor.qcar.Constant;
import com.welronor.qcar.data.CarList;
import com.welronor.utility.rectangle;
import com.welronor.utility.ui;

public class PlayerDiceAction extends DiceAction
{
    private static final    String  LOG_TAG             = "PlayerDiceAction";

    public PlayerDiceAction(final FrameLayout parent, final OnEvent callback,
                            final Context context, final CarList carList)
    {
        super(parent, callback, context);

        mTargetIdx = carList.getMoraWinner();
        constructor(context, carList);
    }

    public PlayerDiceAction(final FrameLayout parent, final OnEvent callback,
                            final Context context, final CarList carList, int targetIdx)
    {
        super(parent, callback, context);

        mTargetIdx = targetIdx;
        constructor(context, carList);
    }

    /**
     * Must run after mTargetIdx is set: it reads that car's rectangle and shifts it up by the
     * dialog height, a fraction of the display height, before createDialog() uses the rectangles;
     * for example, a fraction of 0.1 on a 1920-pixel display moves it up 192 pixels.
     */
    private void constructor(final Context context, final CarList carList)
    {
        final float displayHeight = ui.getDisplayHeight(context);
        mRectCar = carList.getPlayerGeometry(mTargetIdx);
        mRectDialog = new rectangle(mRectCar.left,
                mRectCar.top - (Constant.DIALOG_SIZE.height * displayHeight),
                mRectCar.right,
                mRectCar.bottom - (Constant.DIALOG_SIZE.height * displayHeight));

        Log.d(LOG_TAG, mRectDialog.toString());
        createDialog();
    }
}
