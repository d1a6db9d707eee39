/*
 * Flips a CarView horizontally once by animating its X scale from its current value through the
 * mirrored value and back, over 500 ms. The update listener writes each animated value straight
 * into setScaleX, and on end the callback's finished() is invoked on the animator's thread.
 */
package com.welronor.qcar.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.welronor.qcar.view.CarView;

import java.util.Locale;

public class Spin {
    public  interface OnEvent {
        void finished();
    }
    private static final String LOG_TAG = "Spin";

    private static final int DURATION = 500;
    private OnEvent mCallback = null;
    private CarView mTarget = null;

    public Spin(@NonNull CarView target, OnEvent callback) {
        this.mTarget = target;
        this.mCallback = callback;

        // The starting scale is read once here, so changes to it after construction do not alter
        // the keyframes.
        float factor = this.mTarget.getScaleX();
        // Three evenly spaced keyframes: starting from scale 1, the view passes 0 at 125 ms,
        // reaches -1 at 250 ms, passes 0 at 375 ms and returns to 1 at 500 ms, so it looks like a
        // turn about its vertical axis.
        ValueAnimator animator = ValueAnimator.ofFloat(factor, -factor, factor);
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
            mTarget.setScaleX(factor);
        }
    };

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListener.onAnimationStart(%s)", animation.toString()));
            mTarget.setScaleX(mTarget.getScaleX());
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListener.onAnimationEnd(%s)", animation.toString()));
            // Re-sets the scale the last frame left, which with these keyframes equals the
            // starting factor.
            mTarget.setScaleX(mTarget.getScaleX());
            // Completion is reported synchronously from the end callback, which Android also
            // delivers after a cancel.
            mCallback.finished();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListener.onAnimationCancel(%s)", animation.toString()));
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListener.onAnimationRepeat(%s)", animation.toString()));
        }
    };



}
