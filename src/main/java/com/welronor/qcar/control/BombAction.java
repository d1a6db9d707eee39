/*
 * Plays a bomb animation on one car, then makes every other car whose map point has the same y
 * coordinate as that car's jump once, and reports the cars that jumped. The constructor starts the
 * Bomb animation and its sound. When the bomb finishes, checkCarHit rebuilds mHitList. Each Jump's
 * finish adds its car to mFinishList through CarList.buildList, and the callback fires when that
 * list's size equals mHitList's. With no car hit, finished receives null, not an empty list.
 */
package com.welronor.qcar.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.welronor.qcar.R;
import com.welronor.qcar.animation.Bomb;
import com.welronor.qcar.animation.Jump;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.data.MapDotList;
import com.welronor.utility.point;

import java.util.ArrayList;

public class BombAction {
    private static final String LOG_TAG = "BombAction";

    public interface OnEvent {
        void finished(ArrayList<Integer> carIdx);

        void playAudio(int soundId);
    }

    private OnEvent mCallback = null;
    private CarList mCarList = null;
    private MapDotList mMapDotList = null;
    /**
     * Cars in the bomb's row, rebuilt on each checkCarHit call; its size is the target count for
     * completion.
     */
    private ArrayList<Integer> mHitList = null;
    private ArrayList<Integer> mFinishList = null;
    private int mCenterIdx = -1;

    public BombAction(
            @NonNull OnEvent callback,
            Context context,
            FrameLayout parent,
            CarList carList,
            MapDotList mapDotList,
            int centerIdx
    ) {
        mCallback = callback;
        mCarList = carList;
        mMapDotList = mapDotList;
        mCenterIdx = centerIdx;

        new Bomb(
                context,
                carList.getPlayerGeometry(mCenterIdx),
                mOnEventBomb,
                parent
        );

        // The sound is requested right after the animation is created, without waiting for it to
        // finish.
        mCallback.playAudio(R.raw.n15);
    }

    private Bomb.OnEvent mOnEventBomb = new Bomb.OnEvent() {
        @Override
        public void finished() {
            if (checkCarHit()) {
                // A fresh list is set before any Jump starts, because each Jump's finish passes
                // this list to buildList.
                mFinishList = new ArrayList<>();

                for (Integer carIdx : mHitList) {
                    new Jump(carIdx, mOnEventJump, 1);
                }
            } else {
                mCallback.finished(null);
            }
        }
    };

    private boolean checkCarHit() {
        mHitList = new ArrayList<Integer>();
        // A hit compares only the y of map points, e.g. with the centre car at y=120 a car at
        // (40,120) is hit and one at (40,121) is not; the centre car is excluded by index.
        point centerPoint = mMapDotList.getPoint(mCarList.getPlayer(mCenterIdx).getMapIdx());

        for (int i = 0; i < mCarList.getCarCount(); i++) {
            if (i != mCenterIdx && mMapDotList.getPoint(mCarList.getPlayer(i).getMapIdx()).y == centerPoint.y) {
                mHitList.add(i);
            }
        }
        return !mHitList.isEmpty();
    }

    private Jump.OnEvent mOnEventJump = new Jump.OnEvent() {
        @Override
        public void finished(int carIdx) {
            mFinishList = mCarList.buildList(mFinishList, carIdx, false);
            // The report is made on the landing that makes the counts equal, e.g. on the third
            // landing when three cars were hit.
            if (mFinishList.size() == mHitList.size()) {
                mCallback.finished(mFinishList);
            }
        }

        @Override
        public void playAudio(int soundId) {
            mCallback.playAudio(soundId);
        }

        @Override
        public View getView(int carIdx) {
            return mCarList.getPlayer(carIdx).getView();
        }
    };
}
