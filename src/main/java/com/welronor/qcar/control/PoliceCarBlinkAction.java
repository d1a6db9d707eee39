/*
 * Shows a light image over the rectangle supplied by OnEvent.getGeometry(), makes it blink and
 * keeps it following that rectangle. The constructor posts mRunnableCreate to the parent's queue.
 * It retries every BLINK_DELAY until a geometry is available, then adds the ImageView and starts
 * two self-rescheduling loops: mRunnableBlink toggles visibility every BLINK_DELAY and
 * mRunnableMove copies the geometry's position every MOVE_DELAY. All three runnables run on the
 * parent's message queue and share mIvLight, and destroy() cancels their pending posts.
 */
package com.welronor.qcar.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.qcar.R;
import com.welronor.utility.glide;
import com.welronor.utility.rectangle;

public class PoliceCarBlinkAction {

    /* ************************************************************************ OnEvent */

    public interface OnEvent {

        rectangle getGeometry();
        FrameLayout getParent();

        void refresh();
    }

    /* ************************************************************************ MEMBER VARIABLES */

    private static final String LOG_TAG = "PoliceCarBlinkAction";

    /**
     * Milliseconds for postDelayed; used both as the blink half-period and as the retry interval
     * while getGeometry() returns null.
     */
    private static final int BLINK_DELAY = 200;
    /**
     * Milliseconds between position updates, so the light tracks a moving geometry roughly every
     * 10 ms.
     */
    private static final int MOVE_DELAY = 10;

    private OnEvent mOnEvent = null;
    private Context mContext = null;

    /**
     * Stays null until mRunnableCreate finds a geometry; the blink and move loops are only posted
     * after it is assigned.
     */
    private ImageView mIvLight = null;

    private boolean mDestroy = false;

    /* ************************************************************************ CONSTRUCTOR */

    public PoliceCarBlinkAction(@NonNull final Context context, @NonNull final OnEvent onEvent) {
        mContext = context;
        mOnEvent = onEvent;

        /* show light */

        mOnEvent.getParent().post(mRunnableCreate);
    }

    /* ************************************************************************ METHOD */

    public void bringLight2Front() {
        // Posted so it runs on the parent's queue after any creation callback already queued. A
        // light whose creation still waits for a geometry is skipped.
        mOnEvent.getParent().post(new Runnable() {
            @Override
            public void run() {
                if (mIvLight != null) mIvLight.bringToFront();
            }
        });
    }

    /**
     * Stops the loops by removing any pending create, blink and move posts from the parent's
     * queue.
     */
    public void destroy() {

        mDestroy = true;

        mOnEvent.getParent().removeCallbacks(mRunnableCreate);
        mOnEvent.getParent().removeCallbacks(mRunnableBlink);
        mOnEvent.getParent().removeCallbacks(mRunnableMove);
    }

    /* ************************************************************************ RUNNABLE */

    private Runnable mRunnableCreate = new Runnable() {
        @Override
        public void run() {

            /* get current geometry */

            rectangle rect = mOnEvent.getGeometry();
            // No geometry yet: nothing is created and the same runnable is posted again after
            // BLINK_DELAY.
            if (rect == null) {
                Log.d(LOG_TAG, "run() -> geometry == NULL");
                mOnEvent.getParent().postDelayed(mRunnableCreate, BLINK_DELAY);
                return;
            }

            /* create light so that it looks like it blinking */

            mIvLight = new ImageView(mContext);
            mIvLight.setX(rect.left);
            mIvLight.setY(rect.top);
            // The float width and height are truncated by the int cast, e.g. 40.7 x 20.9 becomes
            // 40 x 20 pixels.
            mIvLight.setLayoutParams(new FrameLayout.LayoutParams((int)rect.width, (int)rect.height));

            /* load image */

            glide.loadBackground(mContext, R.drawable.img_c11, mIvLight);

            /* show image */

            mOnEvent.getParent().addView(mIvLight);
            // Brings the light above the parent's other children so it is drawn over them.
            mIvLight.bringToFront();

            // First toggle happens after 200 ms, while the first move happens after only 10 ms.
            mOnEvent.getParent().postDelayed(mRunnableBlink, BLINK_DELAY);
            mOnEvent.getParent().postDelayed(mRunnableMove, MOVE_DELAY);
        }
    };

    private Runnable mRunnableBlink = new Runnable() {

        @Override
        public void run() {

            /* visibility on or off */

            if (mIvLight.getVisibility() == View.VISIBLE) {
                // Alternates between VISIBLE and GONE, each state lasting BLINK_DELAY, so one full
                // on/off cycle takes 400 ms.
                mIvLight.setVisibility(View.GONE);
            } else {
                mIvLight.setVisibility(View.VISIBLE);
            }

            /* refresh view */

            mOnEvent.refresh();

            /* schedule blink */

            mOnEvent.getParent().postDelayed(mRunnableBlink, BLINK_DELAY);
        }
    };

    private Runnable mRunnableMove = new Runnable() {
        @Override
        public void run() {

            /* get current geometry */

            rectangle rect = mOnEvent.getGeometry();
            // With no geometry the light keeps its last position, and the loop retries after
            // BLINK_DELAY instead of MOVE_DELAY.
            if (rect == null) {
                Log.d(LOG_TAG, "run() -> geometry == NULL");
                mOnEvent.getParent().postDelayed(mRunnableMove, BLINK_DELAY);
                return;
            }

            /* move to destination */

            mIvLight.setX(rect.left);
            mIvLight.setY(rect.top);

            /* schedule move */

            mOnEvent.getParent().postDelayed(mRunnableMove, MOVE_DELAY);
        }
    };

    /* ************************************************************************ END OF CLASS */
}
