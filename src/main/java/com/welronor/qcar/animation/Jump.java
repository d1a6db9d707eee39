/*
 * Makes one view hop upward by its own height and come back down, once or twice, within DURATION.
 * The view is fetched from the callback by index. Its starting y is saved, and a linear animator
 * drives a lift factor in which 0 means resting and 1 means raised by one full view height. A
 * sound is requested right after the start. At the end the view is put back at its original y and
 * the same index is reported through finished.
 */
package com.welronor.qcar.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welronor.qcar.R;
import com.welronor.utility.point;

import java.util.Locale;

public class Jump
{
    private static final String LOG_TAG = "Jump";
    private static final int DURATION = 500;

    /**
     * The caller supplies the view for an index, plays audio by resource id, and gets the index
     * back when the hop ends.
     */
    public interface OnEvent
    {
        void finished(int targetIdx);
        void playAudio(int resId);
        View getView(int idx);
    }

    private OnEvent mCallback = null;
    /**
     * −1 only until the constructor stores the caller's index.
     */
    private int mTargetIdx = -1;
    private View mTargetView = null;
    private point mOrgPos = null;

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener()
    {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            updateTarget((Float) animation.getAnimatedValue());
        }
    };

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "onAnimationStart(%s)", animation.toString()));
            updateTarget(0.0f);
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "onAnimationEnd(%s)", animation.toString()));
            // Puts the view back at its original y before reporting the index.
            updateTarget(0.0f);

            if (mCallback != null) mCallback.finished(mTargetIdx);
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "onAnimationCancel(%s)", animation.toString()));
        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "onAnimationRepeat(%s)", animation.toString()));
        }
    };


    public Jump(int idx, OnEvent callback, int variant)
    {
        mTargetIdx = idx;
        mCallback = callback;

        // The callback is used here without a null check, so it must be non-null even though later
        // calls test it.
        mTargetView = mCallback.getView(mTargetIdx);
        mOrgPos = new point(mTargetView.getX(), mTargetView.getY());

        ValueAnimator animator;

        // variant 2 jumps twice, everything else once
        switch (variant)
        {
            // Variant 1 and any unknown value build the same single hop.
            case 1:
                animator = ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f);
                break;

            case 2:
                // Two up-down cycles share the same 500 ms, so each hop in variant 2 takes about
                // 250 ms.
                animator = ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f, 1.0f, 0.0f);
                break;

            default:
                animator = ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f);
                break;
        }

        animator.addUpdateListener(mAnimatorUpdateListener);
        animator.addListener(mAnimatorListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);
        animator.start();

        if (mCallback != null) mCallback.playAudio(R.raw.n6);
    }

    private void updateTarget(float factor)
    {
        // getHeight is read on every frame. Example: y 300, height 80, factor 0.5 → y 260; at
        // factor 1 → y 220.
        mTargetView.setY(mOrgPos.y - (mTargetView.getHeight() * factor));
    }
}
