/*
 * Runs a short pulse on one view: the view grows to 1.5 times its size and shrinks back, while
 * staying centred on the point where it started. The constructor reads the view's layout-param
 * size and its x/y position. It then starts a linear ValueAnimator that goes 1.0 → 1.5 → 1.0. On
 * every frame, updateTarget rewrites the layout params and repositions the view from that saved
 * state. When the animation ends, the view is set back to factor 1.0 and the optional callback is
 * told.
 */
package com.welronor.qcar.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.welronor.utility.point;
import com.welronor.utility.rectangle;

import java.util.Locale;

public class Blink
{
    private static final String LOG_TAG = "Blink";
    /**
     * Milliseconds for the whole grow-and-shrink cycle, not for each half.
     */
    private static final int DURATION = 250;

    public interface OnEvent
    {
        void finished();
    }

    private OnEvent mCallback = null;
    private View mTarget = null;
    /**
     * Holds only a size: left and top are zero, and width and height come from the layout params
     * as they were at construction.
     */
    private rectangle mOrgGeometry = null;
    /**
     * Position at construction. Together with mOrgGeometry it fixes the centre that every frame
     * scales around.
     */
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
            updateTarget(1.0f);
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "onAnimationEnd(%s)", animation.toString()));
            // Puts the view back at exactly its original size and position before the callback
            // runs.
            updateTarget(1.0f);
            if (mCallback != null) mCallback.finished();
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


    /**
     * The animation starts at once. The caller only has to keep the view attached, and the
     * callback may be null.
     */
    public Blink(@NonNull View target, OnEvent callback)
    {
        mTarget = target;
        mCallback = callback;

        ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
        mOrgGeometry = new rectangle(0, 0, lp.width, lp.height);
        mOrgPos = new point(mTarget.getX(), mTarget.getY());

        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.5f, 1.0f);
        animator.addUpdateListener(mAnimatorUpdateListener);
        animator.addListener(mAnimatorListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);
        animator.start();
    }

    /**
     * The centre is always derived from the saved size and position, never from the current ones,
     * so sizes can't drift from frame to frame.
     */
    private void updateTarget(float factor)
    {
        // scale around the original center
        point center = new point(mOrgPos.x + mOrgGeometry.width / 2.0f, mOrgPos.y + mOrgGeometry.height / 2.0f);

        ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
        lp.width = (int) (mOrgGeometry.width * factor);
        lp.height = (int) (mOrgGeometry.height * factor);
        mTarget.setLayoutParams(lp);

        // lp.width / 2 is integer division. Example: width 100, x 10, factor 1.5 → lp.width 150,
        // centre x 60, so the new x is 60 − 75 = −15.
        mTarget.setX(center.x - lp.width / 2);
        mTarget.setY(center.y - lp.height / 2);
    }
}
