/*
 * Grows two image columns down from the top edge of the screen to two given points, then removes
 * them. Each point's x, as a fraction of display width, sets a column's horizontal centre, and its
 * y, as a fraction of display height, sets the column's final length. The constructor adds both
 * zero-height views to the parent and starts a 500 ms linear animator. Every frame resizes both
 * views through updateTarget, and on end the views are removed and finished() is called.
 */
package com.welronor.qcar.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.qcar.Constant;
import com.welronor.qcar.R;
import com.welronor.utility.glide;
import com.welronor.utility.point;
import com.welronor.utility.ui;

import java.util.Locale;

public class Pig {
    public interface OnEvent {
        void finished();
    }
    private static final String LOG_TAG = "Pig";
    private static final int DURATION = 500;

    private OnEvent mCallback = null;
    /**
     * Index 0 pairs with p1 and index 1 with p2, here and in mObjHeight.
     */
    private ImageView[] mIvTarget = new ImageView[2];
    private FrameLayout mParent = null;

    private int mObjWidth = 0;
    private int[] mObjHeight = new int[2];

    public Pig(Context context, OnEvent callback, FrameLayout parent, point p1, point p2) {
        this.mCallback = callback;
        this.mParent = parent;

        int width = ui.getDisplayWidth(context);
        int height = ui.getDisplayHeight(context);
        this.mObjWidth = (int)(width * Constant.PIG_EFFECT_SIZE.width);
        // Full column length in pixels, so p1.y = 0.5 on a 1920-pixel display gives 960.
        this.mObjHeight[0] = (int)(p1.y * height);
        this.mObjHeight[1] = (int)(p2.y * height);

        // Height 0 keeps the columns invisible until the first update; both views are added with
        // this same instance.
        FrameLayout.LayoutParams layoutParms =  new FrameLayout.LayoutParams(this.mObjWidth, 0);

        this.mIvTarget[0] = new ImageView(context);
        this.mIvTarget[0].setScaleType(ImageView.ScaleType.FIT_XY);
        // Centres the column on p1.x; mObjWidth / 2 is integer division, so an odd width shifts
        // the column by half a pixel.
        this.mIvTarget[0].setX((p1.x * width) - (mObjWidth / 2));
        // The top edge is pinned to the top of the parent, so growing the height extends the
        // column downward only.
        this.mIvTarget[0].setY(0);

        glide.loadBackground(context, R.drawable.img_t15, this.mIvTarget[0]);

        this.mParent.addView(this.mIvTarget[0], layoutParms);

        this.mIvTarget[1] = new ImageView(context);
        this.mIvTarget[1].setScaleType(ImageView.ScaleType.FIT_XY);
        this.mIvTarget[1].setX((p2.x * width) - (mObjWidth / 2));
        this.mIvTarget[1].setY(0);

        glide.loadBackground(context, R.drawable.img_t15, this.mIvTarget[1]);

        this.mParent.addView(this.mIvTarget[1], layoutParms);

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(this.mAnimatorUpdateListener);
        animator.addListener(this.mAnimatorListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);
        animator.start();
    }

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float factor = (float) animation.getAnimatedValue();
            updateTarget(factor);
        }
    };

    private void updateTarget(float pos) {
        // A fresh LayoutParams on each frame applies the new height; with the 960-pixel example,
        // pos 0.25 gives 240.
        this.mIvTarget[0].setLayoutParams(new FrameLayout.LayoutParams(mObjWidth, (int)(this.mObjHeight[0] * pos)));
        this.mIvTarget[1].setLayoutParams(new FrameLayout.LayoutParams(mObjWidth, (int)(this.mObjHeight[1] * pos)));

        Log.d(LOG_TAG, String.format("Target 1 = %d,%.3f, Target 2 = %d, %.3f", mObjWidth, (this.mObjHeight[0] * pos), mObjWidth, (this.mObjHeight[1] * pos)) );
    }

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "onAnimationStart(%s)", animation.toString()));
            updateTarget(0.0f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "onAnimationEnd(%s)", animation.toString()));
            updateTarget(1.0f);
            // The columns are removed right after reaching full length, so they vanish at the end
            // instead of staying on screen.
            mParent.removeView(mIvTarget[0]);
            mParent.removeView(mIvTarget[1]);

            // Reported synchronously from the end callback, which Android also delivers after a
            // cancel.
            if (mCallback != null) mCallback.finished();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "onAnimationCancel(%s)", animation.toString()));
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "onAnimationRepeat(%s)", animation.toString()));
        }
    };

}
