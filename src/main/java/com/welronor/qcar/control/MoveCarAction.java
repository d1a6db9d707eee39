/*
 * Moves one car along the map one hop at a time, each hop being a MoveCar animation started on the
 * parent view's UI queue. The constructor copies the move data, stores its step count on the car's
 * view and starts the first hop. After each hop, the MoveCar finished callback updates the steps
 * and decides whether to stop, end the game, run a CornAction or start the next hop. The car
 * view's step count is the counter shared between hops, and every callback looks the car up again
 * by its index.
 */
package com.welronor.qcar.control;

import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.welronor.qcar.FabricWrapper;
import com.welronor.qcar.R;
import com.welronor.qcar.animation.MoveCar;
import com.welronor.qcar.data.CarDetail;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.data.MapDotList;
import com.welronor.qcar.data.MoveData;
import com.welronor.qcar.view.CarView;

import java.util.Locale;

public class MoveCarAction
{
    private static final    String  LOG_TAG             = "MoveCarAction";

    private FrameLayout             mParent             = null;
    private CarList                 mCarList            = null;
    private MapDotList              mMapDotList         = null;
    private OnEvent                 mCallback           = null;
    /**
     * A copy of the caller's move data; finished() hands this copy back when the move ends.
     */
    private MoveData                mMoveData           = null;

    // define the events for this animation
    public interface OnEvent
    {
        Looper getLooper();
        boolean playAudio(int audioId, MediaPlayer.OnCompletionListener onCompleteListener);
        void finished(final MoveData moveData);
        void gameOver(int gameOverIdx);
    }

    public MoveCarAction(final FrameLayout parent, final CarList carList, final MapDotList mapDotList,
                         final MoveData moveData, final OnEvent callback)
    {
        mParent     = parent;
        mCarList    = carList;
        mMapDotList = mapDotList;
        mCallback   = callback;
        mMoveData   = moveData.copy();

        final CarDetail carDetail = getTarget();
        if ( carDetail == null ) return;

        carDetail.getView().setSteps(mMoveData.getSteps());
        execute();
    }

    /**
     * Returns the player car for the move's index, or null after logging, in which case the caller
     * stops the move.
     */
    private CarDetail getTarget()
    {
        CarDetail player = mCarList.getPlayer(mMoveData.getCarIdx());
        if ( player == null )
        {
            FabricWrapper.log(LOG_TAG, String.format(Locale.getDefault(), "mRunnable -> mPlayer.get(%d) == null", mMoveData.getCarIdx()));
            return null;
        }

        return player;
    }

    private void execute()
    {
        final CarDetail carDetail = getTarget();
        if ( carDetail == null ) return;

        // A flying move goes straight to map index 0 in one hop; otherwise the car supplies its
        // own next index.
        final int finalMapIdx = mMoveData.isFly() ? 0 : carDetail.nextMapIdx();
        Log.d(LOG_TAG, String.format(Locale.getDefault(), "execute() -> finalMapIdx = %d", finalMapIdx));

        mParent.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Created on the UI thread; this animation calls mOnEventMoveCar.finished() when
                // the hop ends.
                new MoveCar(mParent.getContext(), carDetail.getView(), mOnEventMoveCar, mMapDotList.getPoint(finalMapIdx));
            }
        });
    }

    private MoveCar.OnEvent mOnEventMoveCar = new MoveCar.OnEvent()
    {
        @Override
        public void finished()
        {
            final CarDetail carDetail = getTarget();
            if ( carDetail == null ) return;

            final CarView carView = carDetail.getView();
            carView.setReverse(mMapDotList.isReverse(carDetail.getMapIdx()));

            int steps = carView.getSteps();

            // flying resets the car to the start
            if ( mMoveData.isFly() )
            {
                carDetail.resetMapIdx();
                steps = 0;
            }
            else
            {
                // Steps move one toward zero per hop: 3 becomes 2, and -2 becomes -1.
                if ( steps > 0 ) --steps;
                if ( steps < 0 ) ++steps;
            }

            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mOnEventMoveCar.finished(%d)", steps));

            // stop when reach final position
            if ( carDetail.reachFinal() )
            {
                // gameOver() takes the place of finished(), so no finished() call follows for this
                // move.
                mCallback.gameOver(mMoveData.getCarIdx());
                return;
            }

            // handle a corn at this position while steps remain
            if ( mMapDotList.isCorn(carDetail.getMapIdx()) && steps > 0 )
            {
                // The view is zeroed while the corn is handled, but the local steps still hold the
                // count, so a car with light gets it back from the setSteps() call further down.
                carView.setSteps(0);
                mMapDotList.removeCorn(mParent, carDetail.getMapIdx());
                if ( !carDetail.getView().hasLight() )
                {
                    // start the corn action, which continues the move when finished
                    new CornAction(mMoveData.getCarIdx(), mOnEventCornAction);
                    // Stops here; the CornAction finished callback later sets the new step count
                    // and starts the next hop.
                    return;
                }
                else
                {
                    // a car with light passes the corn and loses the light
                    carDetail.getView().setLight(false);
                }
            }

            // no more steps at map index 0
            if ( carDetail.getMapIdx() == 0 ) steps = 0;
            // Landing on map index 0 ends the move there, whatever count was left.
            carView.setSteps(steps);

            // all jobs are finished
            if ( steps == 0 )
            {
                mCallback.finished(mMoveData);
                return;
            }

            // overlapping another car: play sound before moving on
            if ( mCarList.overlapWithPlayer(mMoveData.getCarIdx()) >= 0 && steps > 0 )
            {
                // play sound
                if ( mCallback != null && !mCallback.playAudio(R.raw.n11, new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(final MediaPlayer mediaPlayer)
                    {
                        execute();
                    }
                }) )
                {
                    // When playAudio() returns false, the next hop starts here at once instead of
                    // after the sound.
                    execute();
                }
            }
            else
            {
                // Negative step counts always take this path, so backward moves play no overlap
                // sound.
                execute();
            }
        }

        @Override
        public Looper getLooper()
        {
            return mCallback.getLooper();
        }

        @Override
        public void playAudio(int audioId)
        {
            if ( mCallback != null ) mCallback.playAudio(audioId, null);
        }
    };

    // continue moving once the corn action finishes
    private CornAction.OnEvent mOnEventCornAction = new CornAction.OnEvent()
    {
        @Override
        public void finished(int steps)
        {
            final CarDetail carDetail = getTarget();
            if ( carDetail == null ) return;

            // update remaining steps
            carDetail.getView().setSteps(steps);
            // Resumes the hop loop with the step count that CornAction reports.
            execute();
        }

        @Override
        public View getView(int carIdx)
        {
            return mCarList.getPlayer(carIdx).getView();
        }

        @Override
        public void playAudio(int audioId)
        {
            mCallback.playAudio(audioId, null);
        }
    };
}
