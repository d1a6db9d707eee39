/*
 * Makes one car jump once and, on landing, reports a negative step count. Each of the Jump
 * callbacks forwards to the caller's callback and checks it for null first, so a null callback
 * means no report, no sound and a null view.
 */
package com.welronor.qcar.control;

import android.view.View;

import com.welronor.qcar.animation.Jump;
import com.welronor.utility.math;

public class CornAction {
    private static final String LOG_TAG = "CornAction";

    public interface OnEvent {
        void finished(int steps);

        void playAudio(int soundId);

        View getView(int carIdx);
    }

    /**
     * Makes the car jump once. On landing it reports math.randomInt(1, 6) negated as steps, e.g.
     * 3 becomes -3.
     */
    public CornAction(int carIdx, final OnEvent callback) {
        new Jump(carIdx, new Jump.OnEvent() {
            @Override
            public void finished(int carIdx) {
                if (callback != null) callback.finished(-1 * math.randomInt(1, 6));
            }

            @Override
            public View getView(int carIdx) {
                View v;

                // Without a callback, the Jump is handed a null view.
                if (callback == null) v = null;
                else v = callback.getView(carIdx);

                return v;
            }

            @Override
            public void playAudio(int soundId) {
                if (callback != null) callback.playAudio(soundId);
            }
        }, 1);
    }
}
