/*
 * Fires a missile animation from the attacker's map point to the first car in the standing that is
 * not the attacker, and reports that target when the animation finishes. Sound requests from the
 * animation are forwarded to the callback. Both the report and the forwarding skip a null
 * callback.
 */
package com.welronor.qcar.control;

import android.content.Context;
import android.widget.FrameLayout;

import com.welronor.qcar.animation.Missle;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.data.MapDotList;

public class MissleAction {
    public interface OnEvent {
        void finished(int targetIdx);

        void playAudio(int soundId);
    }

    private static final String LOG_TAG = "MissleAction";
    private OnEvent mCallback = null;
    private CarList mCarList = null;
    /**
     * Chosen from the standing before the missile starts, and reported unchanged when it finishes.
     */
    private int mTargetIdx = -1;
    private MapDotList mMapDotList = null;

    public MissleAction(
            OnEvent callback,
            int attackerIdx,
            CarList carList,
            Context context,
            FrameLayout parent,
            MapDotList mapDotList
    ) {
        mCallback = callback;
        mCarList = carList;
        mMapDotList = mapDotList;

        // 目標為排名中第一個不是攻擊者的車手
        for (int i : mCarList.getStanding()) {
            if (i != attackerIdx) {
                mTargetIdx = i;
                break;
            }
        }

        // The start and end points are the map points at each car's current map index when the
        // missile is fired.
        new Missle(
                mOnEventMissle,
                context,
                parent,
                mMapDotList.getPoint(carList.getPlayer(attackerIdx).getMapIdx()),
                mMapDotList.getPoint(carList.getPlayer(mTargetIdx).getMapIdx())
        );
    }

    private Missle.OnEvent mOnEventMissle = new Missle.OnEvent() {
        @Override
        public void finished() {
            if (mCallback != null) mCallback.finished(mTargetIdx);
        }

        @Override
        public void playAudio(int sound) {
            if (mCallback != null) mCallback.playAudio(sound);
        }
    };
}
