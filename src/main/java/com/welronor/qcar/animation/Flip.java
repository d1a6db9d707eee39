/*
 * Flips an ImageView horizontally to show a new image, in two chained animations of DURATION each.
 * Stage 1 squeezes scaleX from 1 to 0. When it ends, the image is swapped to mResId and stage 2 is
 * started, which stretches scaleX from 0 back to 1. The end of stage 2 calls the callback. Both
 * stages share one update listener that writes the animated value straight into scaleX, so the
 * swap happens while the view has no width on screen.
 */
package com.welronor.qcar.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.welronor.utility.glide;

import java.util.Locale;

public class Flip
{
    private static final String LOG_TAG = "Flip";
    /**
     * Milliseconds for each stage, so a full flip takes twice this.
     */
    private static final int DURATION = 250;

    public interface OnEvent
    {
        void finished();
    }

    private OnEvent mCallback = null;
    private ImageView mTarget = null;

    /**
     * The image to load at the midpoint. It is −1 only until the constructor stores the caller's
     * value.
     */
    private int mResId = -1;

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener()
    {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // The animated value is the scale itself: 1 is full width and 0 is edge-on.
            mTarget.setScaleX((Float) animation.getAnimatedValue());
        }
    };

    private Animator.AnimatorListener mAnimatorListenerStage1 = new Animator.AnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerStage1.onAnimationStart(%s)", animation.toString()));
            mTarget.setScaleX(1.0f);
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerStage1.onAnimationEnd(%s)", animation.toString()));

            // Pins scale 0 before the swap, so the new image is loaded while the view shows
            // nothing.
            mTarget.setScaleX(0.0f);
            glide.loadBackground(mTarget.getContext(), mResId, mTarget);

            // Stage 2 is created only here, after the swap. Because of this, the reveal can't
            // start before the image has been replaced.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener(mAnimatorUpdateListener);
            animator.addListener(mAnimatorListenerStage2);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(DURATION);
            animator.start();
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerStage1.onAnimationCancel(%s)", animation.toString()));
        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerStage1.onAnimationRepeat(%s)", animation.toString()));
        }
    };

    private Animator.AnimatorListener mAnimatorListenerStage2 = new Animator.AnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerStage2.onAnimationStart(%s)", animation.toString()));
            mTarget.setScaleX(0.0f);
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerStage2.onAnimationEnd(%s)", animation.toString()));

            mTarget.setScaleX(1.0f);
            // This call has no null check, so the callback must be non-null for the flip to
            // complete.
            mCallback.finished();
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerStage2.onAnimationCancel(%s)", animation.toString()));
        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerStage2.onAnimationRepeat(%s)", animation.toString()));
        }
    };

    /**
     * The constructor starts stage 1 at once. The target's scaleX is left at 1.0 when the flip
     * finishes.
     */
    public Flip(@NonNull ImageView target, OnEvent callback, int resId)
    {
        mTarget = target;
        mCallback = callback;
        mResId = resId;

        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.addUpdateListener(mAnimatorUpdateListener);
        animator.addListener(mAnimatorListenerStage1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);
        animator.start();
    }
}
