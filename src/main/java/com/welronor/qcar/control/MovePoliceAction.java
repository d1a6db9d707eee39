/*
 * Moves the dynamic police car hop by hop with MoveCar animations posted to the parent view's UI
 * queue, calling refresh() after every hop. The step count lives on the police car's view. When it
 * reaches zero, the car takes one extra hop at a time while it shares the fixed police car's map
 * index or stands on index 0, 1 or 2, and only then reports finished().
 */
package com.welronor.qcar.control;

import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.welronor.qcar.animation.MoveCar;
import com.welronor.qcar.data.CarDetail;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.data.MapDotList;
import com.welronor.qcar.view.CarView;

import java.util.Locale;

public class MovePoliceAction
{
    private static final    String  LOG_TAG                 = "MovePoliceAction";

    private CarDetail               mPoliceDynamic          = null;
    /**
     * Only its map index is read, as a position the dynamic car must not stop on.
     */
    private CarDetail               mPoliceFix              = null;
    private FrameLayout             mParent                 = null;
    private OnEvent                 mCallback               = null;
    private MapDotList              mMapDotList             = null;

    public interface OnEvent
    {
        void playAudio(int audioId);
        Looper getLooper();
        void refresh();
        void finished();
    }

    public MovePoliceAction(final CarList carList, int steps,
                            final FrameLayout parent, final OnEvent callback, final MapDotList mapDotList)
    {
        mParent             = parent;
        mCallback           = callback;
        mMapDotList         = mapDotList;

        mPoliceFix         = carList.getPoliceFix();
        mPoliceDynamic      = carList.getPoliceDynamic();

        // start move action
        mPoliceDynamic.getView().setSteps(steps);
        // Each hop ends in mOnEventMoveCar.finished(), which either starts the next hop or ends
        // the move.
        execute();
    }

    private void execute()
    {
        final int finalMapIdx = mPoliceDynamic.nextMapIdx();
        Log.d(LOG_TAG, String.format(Locale.getDefault(), "execute() -> finalMapIdx = %d", finalMapIdx));

        mParent.post(new Runnable()
        {
            @Override
            public void run()
            {
                new MoveCar(mParent.getContext(), mPoliceDynamic.getView(), mOnEventMoveCar,
                        mMapDotList.getPoint(finalMapIdx));
            }
        });
    }

    private MoveCar.OnEvent         mOnEventMoveCar         = new MoveCar.OnEvent()
    {
        @Override
        public void finished()
        {
            final CarView carView = mPoliceDynamic.getView();
            carView.setReverse(mMapDotList.isReverse(mPoliceDynamic.getMapIdx()));

            int steps = carView.getSteps();
            // Decremented after every hop; the car's view keeps the count between hops.
            --steps;

            // update steps
            carView.setSteps(steps);

            // refresh player
            if ( mCallback != null )
            {
                mCallback.refresh();
            }

            // keep moving while on the fixed police position or on map index 0, 1 or 2
            if ( steps == 0 )
            {
                // Example: with 2 steps the car stops after two hops unless it lands on the fixed
                // police index or on 0 to 2; then steps become 1 and another hop follows,
                // repeating until it stands elsewhere.
                if ( mPoliceDynamic.getMapIdx() == mPoliceFix.getMapIdx() )
                {
                    steps = 1;
                }
                else if ( mPoliceDynamic.getMapIdx() == 0 ||
                        mPoliceDynamic.getMapIdx() == 1 ||
                        mPoliceDynamic.getMapIdx() == 2 )
                {
                    steps = 1;
                }
                else
                {
                    if ( mCallback != null ) mCallback.finished();
                    return;
                }

                carView.setSteps(steps);
            }

            execute();
        }

        @Override
        public Looper getLooper()
        {
            if ( mCallback != null ) return mCallback.getLooper();
            else return null;
        }

        @Override
        public void playAudio(int audioId)
        {
            if ( mCallback != null ) mCallback.playAudio(audioId);
        }
    };
}
