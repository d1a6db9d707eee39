/*
 * Flies the Pig animation toward the positions of the cars other than the centre car, then makes
 * each of those cars jump once and reports the jumped indices. mHitList is filled in the
 * constructor, and each Jump's finished callback grows mFinishList until its size matches
 * mHitList.
 */
package com.welronor.qcar.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.welronor.qcar.R;
import com.welronor.qcar.animation.Jump;
import com.welronor.qcar.animation.Pig;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.data.MapDotList;
import com.welronor.utility.point;

import java.util.ArrayList;

public class PigAction
{
    private static final    String  LOG_TAG         = "PigAction";

    private OnEvent                 mCallback       = null;
    private ArrayList<Integer>      mHitList        = new ArrayList<Integer>();
    private ArrayList<Integer>      mFinishList     = new ArrayList<Integer>();
    private CarList                 mCarList        = null;

    public interface OnEvent
    {
        void playAudio(int audioId);
        void finish(ArrayList<Integer> indexes);       // finish pig action
    }

    public PigAction(OnEvent callback, CarList carList, int centerIdx,
                     MapDotList mapDotList,
                     final Context context, final FrameLayout parent)
    {
        mCallback = callback;
        mCarList = carList;

        // Pig takes exactly two target points, filled in player order while skipping the centre
        // car.
        point[] targets = new point[2];
        for ( int iCount = 0, iPlayer = 0; iPlayer < mCarList.getCarCount(); ++iPlayer )
        {
            if ( iPlayer == centerIdx ) continue;
            targets[iCount++] = mapDotList.getPoint(mCarList.getPlayer(iPlayer).getMapIdx());
            // Every car except the centre car is added, wherever it stands.
            mHitList = mCarList.buildList(mHitList, iPlayer, false);
        }

        new Pig(context, mOnEventPig, parent, targets[0], targets[1]);
        if ( mCallback != null ) mCallback.playAudio(R.raw.n16);
    }

    private Pig.OnEvent mOnEventPig = new Pig.OnEvent()
    {
        @Override
        public void finished()
        {
            for ( final int carIdx : mHitList )
            {
                new Jump(carIdx, mOnEventJump, 1);
            }
        }
    };

    private Jump.OnEvent mOnEventJump = new Jump.OnEvent()
    {
        @Override
        public View getView(int carIdx)
        {
            return mCarList.getPlayer(carIdx).getView();
        }

        @Override
        public void finished(int carIdx)
        {
            mFinishList = mCarList.buildList(mFinishList, carIdx, false);
            // Reports only when every hit car has finished its jump, and only if a callback is
            // set.
            if ( mFinishList.size() == mHitList.size() && mCallback != null )
            {
                mCallback.finish(mFinishList);
            }
        }

        @Override
        public void playAudio(int audioId)
        {
            mCallback.playAudio(audioId);
        }
    };
}
