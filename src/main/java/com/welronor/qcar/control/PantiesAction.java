/*
 * Plays the Panties animation at a centre car and then makes every other car in the same map
 * column jump once. The constructor starts the animation and the sound. The animation's finished
 * callback runs checkCarHit() to fill mHitList, and each Jump's finished callback adds to
 * mFinishList until it has as many entries as mHitList, at which point the collected list goes to
 * the callback.
 */
package com.welronor.qcar.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.welronor.qcar.R;
import com.welronor.qcar.animation.Jump;
import com.welronor.qcar.animation.Panties;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.data.MapDotList;
import com.welronor.utility.point;

import java.util.ArrayList;

public class PantiesAction
{
    private static final    String  LOG_TAG             = "PantiesAction";

    private OnEvent                 mCallback           = null;
    private CarList                 mCarList            = null;
    private MapDotList              mMapDotList         = null;
    /**
     * Cars hit by the current animation, rebuilt by each checkCarHit() call.
     */
    private ArrayList<Integer>      mHitList            = null;
    private ArrayList<Integer>      mFinishList         = null;
    /**
     * Index of the car the animation is centred on; it is never added to mHitList.
     */
    private int                     mCenterIdx          = -1;

    public interface OnEvent
    {
        void playAudio(int audioId);
        void finished(ArrayList<Integer> indexes);     // finished panties action
    }

    public PantiesAction(@NonNull final OnEvent callback, final Context context, final FrameLayout parent,
                         final CarList carList, final MapDotList mapDotList, final int centerIdx)
    {
        mCallback           = callback;
        mCarList            = carList;
        mMapDotList         = mapDotList;
        mCenterIdx          = centerIdx;

        new Panties(context, mCarList.getPlayerGeometry(mCenterIdx),
                mOnEventPanties, parent);
        mCallback.playAudio(R.raw.n15);
    }

    /**
     * A car counts as hit when its map point has exactly the same x as the centre car's map point,
     * whatever its y; with the centre at x = 400, a car at (400, 120) is hit and one at (401, 120)
     * is not. Returns false when no car is hit, and the caller then reports null rather than an
     * empty list.
     */
    private boolean checkCarHit()
    {
        mHitList = new ArrayList<>();
        final point centerPoint = mMapDotList.getPoint(mCarList.getPlayer(mCenterIdx).getMapIdx());

        for ( int iPlayer = 0; iPlayer < mCarList.getCarCount(); ++iPlayer )
        {
            if ( iPlayer == mCenterIdx ) continue;

            final point playerPoint = mMapDotList.getPoint(mCarList.getPlayer(iPlayer).getMapIdx());

            // check x are the same
            if ( playerPoint.x == centerPoint.x )
            {
                mHitList.add(iPlayer);
            }
        }

        if ( mHitList.isEmpty() )
        {
            return false;
        }

        return true;
    }

    private Panties.OnEvent     mOnEventPanties     = new Panties.OnEvent()
    {
        @Override
        public void finished()
        {
            // check which car is hit
            if ( !checkCarHit() )
            {
                // no car is hit, it end this action
                mCallback.finished(null);
                return;
            }

            // make jump for every car along x axis
            mFinishList = new ArrayList<>();
            // mFinishList is reset just before this, so counting starts fresh for this animation.
            for ( final int carIdx : mHitList )
            {
                new Jump(carIdx, mOnEventJump, 1);
            }
        }
    };

    private Jump.OnEvent        mOnEventJump        = new Jump.OnEvent()
    {
        @Override
        public void finished(int carIdx)
        {
            // The number of collected indices is compared with the hit count, so the callback
            // fires once all hit cars have reported.
            mFinishList = mCarList.buildList(mFinishList, carIdx, false);
            if ( mFinishList.size() == mHitList.size() )
            {
                mCallback.finished(mFinishList);
            }
        }

        @Override
        public View getView(int carIdx)
        {
            return mCarList.getPlayer(carIdx).getView();
        }

        @Override
        public void playAudio(int audioId)
        {
            mCallback.playAudio(audioId);
        }
    };
}
