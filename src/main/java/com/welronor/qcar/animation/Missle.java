/*
 * Flies an image in a straight line between two points given as fractions of the display size. The
 * constructor turns both points into pixels and rotates the image to the line's angle. It then
 * places the image so its centre sits on the start point and stores the x and y offsets to the end
 * point. Adding the view, starting the linear 0 → 1 animation and requesting the sound are all
 * posted to the parent's queue. Each frame posts a move to start + offset × factor. When the
 * animation ends, the view is removed and the callback runs.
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
import com.welronor.utility.math;
import com.welronor.utility.point;
import com.welronor.utility.ui;

import java.util.Locale;

public class Missle
{
    private static final String LOG_TAG = "Missle";
    /**
     * Milliseconds for the whole flight.
     */
    private static final int DURATION = 500;

    public interface OnEvent
    {
        void finished();
        void playAudio(int resId);
    }

    private OnEvent mCallback = null;
    private ImageView mMissle = null;
    private Context mContext = null;

    /**
     * Pixel offsets from start to end; at factor 1 the image has moved by exactly these.
     */
    private float mDistanceX = 0.0f;
    private float mDistanceY = 0.0f;
    /**
     * The top-left corner at factor 0, not the centre.
     */
    private point mStartPos = null;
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
            // The view is removed before finished, so the callback never sees the image still
            // attached.
            mParent.removeView(mMissle);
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

    public Missle(OnEvent callback, Context ctx, FrameLayout parent, point from, point to)
    {
        mCallback = callback;
        mContext = ctx;
        mParent = parent;

        // from / to are given relative to the display size
        to.x *= ui.getDisplayWidth(ctx);
        // The caller's point objects are scaled in place, so after construction they hold pixels.
        // Example: display 1000×2000, to (0.5, 0.1) becomes (500, 200).
        to.y *= ui.getDisplayHeight(ctx);
        Log.d(LOG_TAG, String.format(Locale.getDefault(), "to = %s", to.toString()));

        from.x *= ui.getDisplayWidth(ctx);
        from.y *= ui.getDisplayHeight(ctx);
        Log.d(LOG_TAG, String.format(Locale.getDefault(), "from = %s", from.toString()));

        // The angle is used for the view's rotation. The distance is only logged.
        float degree = math.angleHorizontal(from, to);
        float distance = math.distance(from, to);

        float effectWidth = Constant.MISSLE_EFFECT_SIZE.width * ui.getDisplayWidth(mContext);
        float effectHeight = Constant.MISSLE_EFFECT_SIZE.height * ui.getDisplayHeight(mContext);

        Log.d(LOG_TAG, String.format(Locale.getDefault(), "degree = %.3f, distance = %.3f", degree, distance));

        // Subtracting half the image size puts the image's centre on the from point.
        mStartPos = new point(from.x - (effectWidth / 2.0f), from.y - (effectHeight / 2.0f));
        Log.d(LOG_TAG, mStartPos.toString());

        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams((int) effectWidth, (int) effectHeight);
        Log.d(LOG_TAG, String.format(Locale.getDefault(), "width = %.3f, height = %.3f", effectWidth, effectHeight));

        mDistanceX = to.x - from.x;
        // Example: from (500, 1800) to (500, 200) → mDistanceY = −1600, so at factor 0.25 the
        // image sits 400 px above its start.
        mDistanceY = to.y - from.y;

        mMissle = new ImageView(mContext);
        mMissle.setScaleType(ImageView.ScaleType.FIT_XY);
        mMissle.setX(mStartPos.x);
        mMissle.setY(mStartPos.y);
        mMissle.setRotation(degree);
        mMissle.setLayoutParams(fl);

        // The view is added and the animation started from the parent's queue, not within the
        // constructor.
        mParent.post(new Runnable()
        {
            @Override
            public void run()
            {
                glide.loadBackground(mContext, R.drawable.img_a4, mMissle);
                mParent.addView(mMissle);

                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.addUpdateListener(mAnimatorUpdateListener);
                animator.addListener(mAnimatorListener);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(DURATION);
                animator.start();

                if (mCallback != null) mCallback.playAudio(R.raw.n17);
            }
        });
    }

    private void updateTarget(float factor)
    {
        final float dX = mDistanceX * factor;
        final float dY = mDistanceY * factor;

        // dX and dY are captured as finals so each posted move uses this frame's values. The
        // position itself changes only when the parent's queue runs the post.
        mParent.post(new Runnable()
        {
            @Override
            public void run()
            {
                mMissle.setX(mStartPos.x + dX);
                mMissle.setY(mStartPos.y + dY);
            }
        });
    }
}
