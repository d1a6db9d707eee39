/*
 * Slides a view from where it currently sits to a target point given as fractions of the display,
 * with a small upward hop along the way. The constructor captures the start and end centre
 * positions, starts a 250 ms linear animator from 0 to 1 and asks the callback to play a sound.
 * Each frame maps the animated fraction to a position through updateTargetPos. When the animation
 * ends, the view is snapped to the destination and finished() is posted to the callback's looper,
 * so completion is reported only when a callback supplies a non-null looper.
 */
package com.welronor.qcar.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welronor.qcar.Constant;
import com.welronor.qcar.R;
import com.welronor.utility.point;
import com.welronor.utility.ui;

import java.util.Locale;

public class MoveCar {
    /**
     * getLooper picks the thread on which finished() runs, while playAudio is called directly from
     * the constructor.
     */
    public  interface OnEvent {
        void finished();
        void playAudio(int id);
        Looper getLooper();
    }
    private static final String LOG_TAG = "MoveCar";

    private static final int DURATION = 250;

    private OnEvent mCallback = null;
    private View mTarget = null;
    private point mOrgCenterPos = null;
    private point mDestCenterPos = null;
    private Handler mBackground = null;
    /**
     * Hop height in pixels; the view actually rises at most half of this, at the midpoint.
     */
    private float mJumpStep = 0f;

    public MoveCar(Context context, @NonNull View target, OnEvent callback, point pos) {
        this.mTarget = target;
        this.mCallback = callback;
        // The start centre is the view's top-left corner plus half its size, with the halves taken
        // by integer division of the pixel width and height.
        this.mOrgCenterPos = new point(this.mTarget.getX() + this.mTarget.getWidth() / 2, this.mTarget.getY() + this.mTarget.getHeight() / 2);
        // pos holds display fractions, so (0.5, 0.5) on a 1080×1920 display gives a destination
        // centre of (540, 960).
        this.mDestCenterPos = new point(pos.x * ui.getDisplayWidth(context), pos.y * ui.getDisplayHeight(context));
        this.mJumpStep = ui.getDisplayHeight(context) * Constant.CAR_SIZE.height;
        Log.d(LOG_TAG, this.mOrgCenterPos.toString());
        Log.d(LOG_TAG, this.mDestCenterPos.toString());
        Log.d(LOG_TAG, pos.toString());

        if (this.mCallback != null) {
            Looper looper = this.mCallback.getLooper();
            if (looper != null) {
                // Without this handler the end listener has nowhere to post, and finished() is
                // never delivered.
                this.mBackground = new Handler(looper);
            }
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(this.mAnimatorUpdateListener);
        animator.addListener(this.mAnimatorListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);
        animator.start();
        // The sound request comes right after start(), so it begins together with the movement.
        if (this.mCallback != null)
            this.mCallback.playAudio(R.raw.n6);
    }

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float factor = (float) animation.getAnimatedValue();
            updateTargetPos(factor);
        }
    };

    private void updateTargetPos(float pos) {
        // Linear interpolation of the centre, so pos 0.25 covers a quarter of each axis delta.
        float offsetX = (this.mDestCenterPos.x - this.mOrgCenterPos.x) * pos;
        float offsetY = (this.mDestCenterPos.y - this.mOrgCenterPos.y) * pos;
        // jump height rises until halfway, then falls back to zero
        float offsetJump = this.mJumpStep * (pos > 0.5f ? 1.0f - pos : pos);
        this.mTarget.setX(this.mOrgCenterPos.x + offsetX - (this.mTarget.getWidth() / 2));
        // The hop is subtracted because screen Y grows downward; at pos 0.25 and at 0.75 the view
        // sits 0.25 × mJumpStep above the straight path.
        this.mTarget.setY(this.mOrgCenterPos.y + offsetY - offsetJump - (this.mTarget.getHeight() / 2));
        // Called on every frame so the moving view draws above its siblings for the whole move.
        this.mTarget.bringToFront();
    }

    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerPos.onAnimationStart(%s)", animation.toString()));
            updateTargetPos(0.0f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerPos.onAnimationEnd(%s)", animation.toString()));
            // Snaps the view to the destination whatever fraction the last frame delivered.
            updateTargetPos(1.0f);
            if (mBackground != null) {
                // Android also calls onAnimationEnd after a cancel, so a cancelled move still
                // lands on the destination and reports finished.
                mBackground.post(mRunnableSendFinish);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerPos.onAnimationCancel(%s)", animation.toString()));
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mAnimatorListenerPos.onAnimationRepeat(%s)", animation.toString()));
        }
    };

    private Runnable mRunnableSendFinish = new Runnable() {
        @Override
        public void run() {
            if (mCallback == null) return;

            mCallback.finished();
        }
    };

}
