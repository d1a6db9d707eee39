/*
 * Shows a rolling dice, stops it on a value and then reports that value as the steps for
 * mTargetIdx. A subclass sets mRectDialog and mTargetIdx and calls createDialog, which adds and
 * starts the DiceView on the parent's thread. Separately, the constructor schedules mRunnableDice
 * on the callback's Looper after DICE_RUN_TIME ms. That runnable stops the dice, plays a sound and
 * schedules mRunnableDismiss after FINISH_DELAY ms, which removes the view and reports the result.
 * Each createDice helper adds a clickable image that forces the roll to a fixed value and reruns
 * the stop at once.
 */
package com.welronor.qcar.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.qcar.Constant;
import com.welronor.qcar.R;
import com.welronor.qcar.view.DiceView;
import com.welronor.utility.glide;
import com.welronor.utility.math;
import com.welronor.utility.rectangle;

import java.util.ArrayList;

// 骰子共用類別

public class DiceAction {
    private static final String LOG_TAG = "DiceAction";
    /**
     * Milliseconds between stopping the dice and reporting the result.
     */
    private static final int FINISH_DELAY = 500;
    /**
     * Milliseconds from construction until the dice is stopped.
     */
    private static final int DICE_RUN_TIME = 500;

    public interface OnEvent {
        void finished(int targetIdx, int steps);

        void playAudio(int soundId);

        /**
         * Both runnables run on this Looper, and the Handler is built from it inside the
         * constructor, so it must be ready when the object is created.
         */
        Looper getLooper();
    }

    protected DiceAction.OnEvent mCallback = null;
    private Handler mHandler = null;
    private FrameLayout mParent = null;
    private Context mContext = null;
    private DiceView mDiceView = null;
    /**
     * The roll is drawn once, when the object is built, and the DiceView only shows it when
     * stopped; a click on a createDice image overwrites it.
     */
    private int mSteps = math.randomInt(1, 6);
    /**
     * Holds the images added by the createDice helpers.
     */
    private ArrayList<ImageView> mDebugView = new ArrayList<ImageView>();

    protected rectangle mRectCar = null;
    /**
     * Read by createDialog for the dice's position and size, so it must be set before that call.
     */
    protected rectangle mRectDialog = null;
    /**
     * Passed back to finished unchanged; stays -1 unless a subclass sets it.
     */
    protected int mTargetIdx = -1;

    public DiceAction(FrameLayout parent, DiceAction.OnEvent callback, Context context) {
        mParent = parent;
        mCallback = callback;
        mContext = context;

        // mCallback is dereferenced here, so it must be non-null at construction even though the
        // runnables later check it.
        mHandler = new Handler(mCallback.getLooper());
        mHandler.postDelayed(mRunnableDice, DICE_RUN_TIME);
    }

    /**
     * Adds an image at MAP_DOT33 scaled by the ratios, e.g. a widthRatio of 2 doubles both its x
     * and its width. Clicking it sets the roll to 1 and posts the stop immediately on the
     * callback's Looper.
     */
    private void createDice1(float widthRatio, float heightRatio) {
        ImageView img = new ImageView(mContext);

        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setX(Constant.MAP_DOT33.x * widthRatio);
        img.setY(Constant.MAP_DOT33.y * heightRatio);
        img.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (Constant.QUESTION_MARK_SIZE.width * widthRatio),
                (int) (Constant.QUESTION_MARK_SIZE.height * heightRatio)));
        img.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSteps = 1;
                Handler handler = new Handler(mCallback.getLooper());
                handler.post(mRunnableDice);
            }
        });
        glide.loadBackground(mContext, R.drawable.img_c6, img);
        mParent.addView(img);
        mDebugView.add(img);
    }

    /**
     * Same as createDice1, but placed at MAP_DOT34 and forcing a roll of 2.
     */
    private void createDice2(float widthRatio, float heightRatio) {
        ImageView img = new ImageView(mContext);

        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setX(Constant.MAP_DOT34.x * widthRatio);
        img.setY(Constant.MAP_DOT34.y * heightRatio);
        img.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (Constant.QUESTION_MARK_SIZE.width * widthRatio),
                (int) (Constant.QUESTION_MARK_SIZE.height * heightRatio)));
        img.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSteps = 2;
                Handler handler = new Handler(mCallback.getLooper());
                handler.post(mRunnableDice);
            }
        });
        glide.loadBackground(mContext, R.drawable.img_c7, img);
        mParent.addView(img);
        mDebugView.add(img);
    }

    /**
     * Same as createDice1, but placed at MAP_DOT35 and forcing a roll of 3.
     */
    private void createDice3(float widthRatio, float heightRatio) {
        ImageView img = new ImageView(mContext);

        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setX(Constant.MAP_DOT35.x * widthRatio);
        img.setY(Constant.MAP_DOT35.y * heightRatio);
        img.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (Constant.QUESTION_MARK_SIZE.width * widthRatio),
                (int) (Constant.QUESTION_MARK_SIZE.height * heightRatio)));
        img.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSteps = 3;
                Handler handler = new Handler(mCallback.getLooper());
                handler.post(mRunnableDice);
            }
        });
        glide.loadBackground(mContext, R.drawable.img_c8, img);
        mParent.addView(img);
        mDebugView.add(img);
    }

    /**
     * Same as createDice1, but placed at MAP_DOT36 and forcing a roll of 4.
     */
    private void createDice4(float widthRatio, float heightRatio) {
        ImageView img = new ImageView(mContext);

        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setX(Constant.MAP_DOT36.x * widthRatio);
        img.setY(Constant.MAP_DOT36.y * heightRatio);
        img.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (Constant.QUESTION_MARK_SIZE.width * widthRatio),
                (int) (Constant.QUESTION_MARK_SIZE.height * heightRatio)));
        img.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSteps = 4;
                Handler handler = new Handler(mCallback.getLooper());
                handler.post(mRunnableDice);
            }
        });
        glide.loadBackground(mContext, R.drawable.img_c9, img);
        mParent.addView(img);
        mDebugView.add(img);
    }

    /**
     * Same as createDice1, but placed at MAP_DOT37 and forcing a roll of 5.
     */
    private void createDice5(float widthRatio, float heightRatio) {
        ImageView img = new ImageView(mContext);

        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setX(Constant.MAP_DOT37.x * widthRatio);
        img.setY(Constant.MAP_DOT37.y * heightRatio);
        img.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (Constant.QUESTION_MARK_SIZE.width * widthRatio),
                (int) (Constant.QUESTION_MARK_SIZE.height * heightRatio)));
        img.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSteps = 5;
                Handler handler = new Handler(mCallback.getLooper());
                handler.post(mRunnableDice);
            }
        });
        glide.loadBackground(mContext, R.drawable.img_c10, img);
        mParent.addView(img);
        mDebugView.add(img);
    }

    private Runnable mRunnableDice = new Runnable() {
        @Override
        public void run() {
            // mDiceView must already have been created by the runnable that createDialog posts.
            mDiceView.stop(mSteps);

            if (mCallback != null) {
                mCallback.playAudio(R.raw.n5);
                // The dismiss is scheduled only when there is a callback, so without one the
                // stopped dice stays on screen.
                mHandler.postDelayed(mRunnableDismiss, FINISH_DELAY);
            }
        }
    };

    private Runnable mRunnableDismiss = new Runnable() {
        @Override
        public void run() {
            // Removal is posted to the parent's thread because this runs on the callback's Looper;
            // the report below does not wait for it, so the dice may still be visible when
            // finished runs.
            mParent.post(new Runnable() {
                @Override
                public void run() {
                    mParent.removeView(mDiceView);
                    mDiceView = null;
                }
            });

            if (mCallback != null) {
                // The rolled value is reported as the steps.
                mCallback.finished(mTargetIdx, mSteps);
            }
        }
    };

    /**
     * The rectangle's left and top become the position, and its width and height are truncated to
     * int, e.g. 300.7 becomes 300.
     */
    protected void createDialog() {
        mParent.post(new Runnable() {
            @Override
            public void run() {
                mDiceView = new DiceView(mContext);
                mDiceView.setX(mRectDialog.left);
                mDiceView.setY(mRectDialog.top);
                mDiceView.setLayoutParams(new FrameLayout.LayoutParams(
                        (int) mRectDialog.width,
                        (int) mRectDialog.height));
                mParent.addView(mDiceView);
                mDiceView.start();
            }
        });
    }

    /**
     * Touches the parent directly, so it must run on the view's thread. The pending stop and
     * dismiss are cancelled, and a dice still shown is stopped on 1 before removal.
     */
    public void destroy() {
        mHandler.removeCallbacks(mRunnableDice);
        mHandler.removeCallbacks(mRunnableDismiss);
        if (mDiceView == null) return;
        mDiceView.stop(1);
        mParent.removeView(mDiceView);
        mDiceView = null;
    }
}
