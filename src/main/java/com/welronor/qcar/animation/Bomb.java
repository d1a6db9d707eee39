/*
 * Plays a split effect around a rectangle. Two images are added to a FrameLayout, one touching
 * each side of the rectangle and both centred on it vertically. A linear 0 → 1 animation then
 * pushes them outward in opposite directions. Their size is a fraction of the display given by
 * Constant.BOMB_EFFECT_SIZE. Every frame moves both images by the same offset, mDistance × factor,
 * measured from their fixed start x values. When the animation ends, removing both views and
 * calling the callback is posted to the parent's queue.
 */
package com.welronor.qcar.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.qcar.Constant;
import com.welronor.qcar.R;
import com.welronor.utility.glide;
import com.welronor.utility.rectangle;
import com.welronor.utility.ui;

import java.util.Locale;

public class Bomb
{
    private static final String LOG_TAG = "Bomb";
    /**
     * Milliseconds for the whole outward travel.
     */
    private static final int DURATION = 500;

    public interface OnEvent
    {
        void finished();
    }

    private OnEvent mCallback = null;
    private rectangle mRefRect = null;
    private ImageView mIvLeft = null;
    private ImageView mIvRight = null;
    /**
     * Pixel travel of each image at factor 1.0.
     */
    private float mDistance = 0.0f;
    /**
     * Start x of the left image, chosen so that its right edge lies on the rectangle's left edge.
     */
    private float mStartXLeft = 0.0f;
    private float mStartXRight = 0.0f;
    private FrameLayout mParent = null;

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
            updateTarget(1.0f);

            // The removal and the callback are deferred to the parent's queue, so they run after
            // this listener call has returned.
            mParent.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mParent.removeView(mIvLeft);
                    mParent.removeView(mIvRight);
                    if (mCallback != null) mCallback.finished();
                }
            });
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

    public Bomb(Context ctx, @NonNull rectangle refRect, OnEvent callback, @NonNull FrameLayout parent)
    {
        mCallback = callback;
        // A new rectangle is built from the four edges, so the caller's object is not kept.
        mRefRect = new rectangle(refRect.left, refRect.top, refRect.right, refRect.bottom);
        mParent = parent;

        float effectWidth = ui.getDisplayWidth(ctx) * Constant.BOMB_EFFECT_SIZE.width;
        float effectHeight = ui.getDisplayHeight(ctx) * Constant.BOMB_EFFECT_SIZE.height;

        mStartXLeft = mRefRect.left - effectWidth;
        mStartXRight = mRefRect.right;

        // Both views share this one LayoutParams instance; the pixel sizes are truncated to int.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((int) effectWidth, (int) effectHeight);

        mIvLeft = new ImageView(ctx);
        mIvLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        mIvLeft.setLayoutParams(fl);
        mIvLeft.setX(mStartXLeft);
        // The top is set so the image's vertical centre lines up with the rectangle's vertical
        // centre.
        mIvLeft.setY(mRefRect.top + (mRefRect.height / 2.0f) - (effectHeight / 2.0f));
        // The two images are turned a half-turn apart, 90 and 270 degrees.
        mIvLeft.setRotation(90.0f);

        mIvRight = new ImageView(ctx);
        mIvRight.setScaleType(ImageView.ScaleType.FIT_XY);
        mIvRight.setLayoutParams(fl);
        mIvRight.setX(mStartXRight);
        mIvRight.setY(mRefRect.top + (mRefRect.height / 2.0f) - (effectHeight / 2.0f));
        mIvRight.setRotation(270.0f);

        glide.loadBackground(ctx, R.drawable.img_t14, mIvLeft);
        glide.loadBackground(ctx, R.drawable.img_t14, mIvRight);

        mParent.addView(mIvLeft);
        mParent.addView(mIvRight);

        // Taking the larger side gap makes both images leave the screen. Example: display 1080
        // wide, rectangle left 200, right 500 → distance max(200, 580) = 580. The left image's
        // right edge ends at −380, and the right image's left edge ends at 1080.
        mDistance = Math.max(mRefRect.left, ui.getDisplayWidth(ctx) - mRefRect.right);

        // Places both views at their start x before the first frame.
        updateTarget(0.0f);

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(mAnimatorUpdateListener);
        animator.addListener(mAnimatorListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);
        animator.start();
    }

    private void updateTarget(float factor)
    {
        float adj = mDistance * factor;

        mIvLeft.setX(mStartXLeft - adj);
        mIvRight.setX(mStartXRight + adj);
    }
}
