/*
 * Plays a burst around a reference rectangle: two copies of one image start against its top and
 * bottom edges and fly apart vertically until both are off screen. The constructor sizes the
 * images from the display, adds them to the given parent and starts a 500 ms linear animator. Each
 * frame turns the 0-to-1 fraction into an offset through updateTarget. On end, the images are
 * removed from the parent and finished() is called directly on the animator's thread.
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

public class Panties {
    public interface OnEvent {
        void finished();
    }
    private static final String LOG_TAG = "Panties";
    private static final int DURATION = 500;

    private OnEvent mCallback = null;
    /**
     * Holds its own copy of the caller's rectangle coordinates, so later changes to the argument
     * do not move the effect.
     */
    private rectangle mRefRect = null;
    private ImageView mIvTop = null;
    private ImageView mIvBottom = null;
    private FrameLayout mParent = null;

    /**
     * Travel in pixels for each image, chosen so that both clear the screen edge.
     */
    private float mDistance = 0.0f;
    private float mStartYTop = 0.0f;
    private float mStartYBottom = 0.0f;

    public Panties(Context context, @NonNull rectangle refRect, OnEvent callback, @NonNull FrameLayout parent) {
        this.mCallback = callback;
        this.mRefRect = new rectangle(refRect.left, refRect.top, refRect.right, refRect.bottom);

        float width = ui.getDisplayWidth(context) * Constant.BOMB_EFFECT_SIZE.width;
        float height = ui.getDisplayHeight(context) * Constant.BOMB_EFFECT_SIZE.height;
        // The top image starts with its bottom edge on the rectangle's top, and the bottom image
        // starts with its top edge on the rectangle's bottom.
        this.mStartYTop = mRefRect.top - height;
        this.mStartYBottom = mRefRect.bottom;
        // Both views receive this same size, width × height in pixels truncated to int.
        FrameLayout.LayoutParams lp =  new FrameLayout.LayoutParams((int)width, (int)height);

        this.mIvTop = new ImageView(context);
        this.mIvTop.setScaleType(ImageView.ScaleType.FIT_XY);
        this.mIvTop.setLayoutParams(lp);
        // Centres the image horizontally on the rectangle; the same X is used for both images.
        this.mIvTop.setX(this.mRefRect.left + this.mRefRect.width / 2.0f - width / 2.0f);
        this.mIvTop.setY(this.mStartYTop);
        // Rotated half a turn so the top copy mirrors the bottom one across the rectangle.
        this.mIvTop.setRotation(180f);

        this.mIvBottom = new ImageView(context);
        this.mIvBottom.setScaleType(ImageView.ScaleType.FIT_XY);
        this.mIvBottom.setLayoutParams(lp);
        this.mIvBottom.setX(this.mRefRect.left + this.mRefRect.width / 2.0f - width / 2.0f);
        this.mIvBottom.setY(this.mStartYBottom);
        this.mIvBottom.setRotation(0f);

        glide.loadBackground(context, R.drawable.img_t14, this.mIvTop);
        glide.loadBackground(context, R.drawable.img_t14, this.mIvBottom);

        this.mParent = parent;
        parent.addView(this.mIvTop);
        parent.addView(this.mIvBottom);

        // The larger gap guarantees that both images leave the screen. With a 1920-pixel display,
        // a top of 800 and a bottom of 1000, the distance is 920, so the top image's lower edge
        // ends at -120 and the bottom image's upper edge ends at 1920.
        this.mDistance = Math.max(this.mRefRect.top, (ui.getDisplayHeight(context) - this.mRefRect.bottom));
        // Applies offset 0 so the positions match the animation's first frame before it runs.
        updateTarget(0.0f);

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
        float offset = mDistance * pos;
        // The top image moves up and the bottom image moves down by the same offset, keeping the
        // pair symmetric about the rectangle.
        this.mIvTop.setY(this.mStartYTop - offset);
        this.mIvBottom.setY(this.mStartYBottom + offset);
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
            // This is also reached after a cancel, since ValueAnimator reports end after cancel,
            // so the images still end off screen, are removed, and finished() still fires.
            updateTarget(1.0f);
            // Removal happens after the final update, so the views are detached only once they are
            // off screen.
            mParent.removeView(mIvTop);
            mParent.removeView(mIvBottom);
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
