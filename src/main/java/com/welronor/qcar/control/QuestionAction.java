/*
 * Shows a question card that flips to reveal a randomly chosen item and then reports that item.
 * The constructor calls setType() to pick a QUESTION_TYPE and its matching drawable, builds the
 * card ImageView sized from display fractions, and calls showImage(). That posts to the parent to
 * load the card image, add the view and, 500 ms later, start a Flip showing mResId. When the Flip
 * reports finished, the card is removed after another 1000 ms and OnEvent.onClick receives the
 * target index and type. The debug listeners force a given type and start a flip directly, leading
 * to the same callback.
 */
package com.welronor.qcar.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.qcar.Constant;
import com.welronor.qcar.R;
import com.welronor.qcar.animation.Flip;
import com.welronor.utility.glide;
import com.welronor.utility.math;
import com.welronor.utility.point;
import com.welronor.utility.ui;

import java.util.ArrayList;

public class QuestionAction {

    /* ************************************************************************ INNER INTERFACE */

    public interface OnEvent {
        /**
         * Receives the targetIdx given to the constructor and the revealed type, after the flipped
         * card has been removed from the parent.
         */
        void onClick(int targetIdx, Constant.QUESTION_TYPE q);
    }

    /* ************************************************************************ MEMBER VARIABLES */

    public static final String LOG_TAG = "QuestionAction";

    private ImageView mIvQuestion = null;
    private OnEvent mOnEvent = null;
    private FrameLayout mParent = null;
    private ArrayList<ImageView> mIvDebug = null;

    /**
     * Passed through unchanged to OnEvent.onClick.
     */
    private int mTargetIdx = -1;
    private Constant.QUESTION_TYPE mType;
    /**
     * Drawable shown on the card after the flip; every assignment sets it together with mType so
     * the two always match.
     */
    private int mResId;

    /* ************************************************************************ CONSTRUCTOR */

    public QuestionAction(@NonNull Context context, @NonNull FrameLayout parent, @NonNull OnEvent onEvent, int targetIdx) {
        mOnEvent = onEvent;
        mParent = parent;
        mTargetIdx = targetIdx;
        // Must precede showImage(), because the delayed Flip reads mResId and the final callback
        // reads mType.
        setType();
        createImage(context);
        showImage(context);
    }

    /* ************************************************************************ METHOD */

    private void createImage(@NonNull Context context) {

        /* get display size */

        int dispWidth = ui.getDisplayWidth(context);
        int dispHeight = ui.getDisplayHeight(context);

        /* create image */

        mIvQuestion = new ImageView(context);
        // Position and size are fractions of the display; e.g. a width of 1080 px and a left of
        // 0.3 give x = 324 px.
        mIvQuestion.setX(dispWidth * Constant.CARD_EXCLAMATION_QUESTION.left);
        mIvQuestion.setY(dispHeight * Constant.CARD_EXCLAMATION_QUESTION.top);
        mIvQuestion.setLayoutParams(new FrameLayout.LayoutParams(
                (int)(dispWidth * Constant.CARD_EXCLAMATION_QUESTION.width),
                (int)(dispHeight * Constant.CARD_EXCLAMATION_QUESTION.height)
        ));
        mIvQuestion.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private void showImage(final @NonNull Context context) {
        // Posting defers adding the view and loading the image to a later pass of the parent's
        // message queue.
        mParent.post(new Runnable() {
            @Override
            public void run() {

                glide.loadBackground(context, R.drawable.img_t11, mIvQuestion);

                mParent.addView(mIvQuestion);

                mParent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Flip receives the card view, mOnEventFlip and the chosen drawable; no
                        // reference to it is kept here.
                        new Flip(mIvQuestion, mOnEventFlip, mResId);
                    }
                }, 500);

            }
        });
    }

    private void setType() {

        /* choose question type randomly */

        int n = math.randomInt(0,96) % 8; /* 96 % 8 = 0 */

        // For any non-negative draw the remainder lies in 0..7, so one of the eight cases sets
        // both mType and mResId.
        switch (n) {
            case 0:
                mType = Constant.QUESTION_TYPE.BANANA;
                mResId = R.drawable.img_a3;
                break;
            case 1:
                mType = Constant.QUESTION_TYPE.MISSLE;
                mResId = R.drawable.img_a4;
                break;
            case 2:
                mType = Constant.QUESTION_TYPE.CORN;
                mResId = R.drawable.img_a5;
                break;
            case 3:
                mType = Constant.QUESTION_TYPE.CIRCLE;
                mResId = R.drawable.img_a6;
                break;
            case 4:
                mType = Constant.QUESTION_TYPE.ZZZ;
                mResId = R.drawable.img_a7;
                break;
            case 5:
                mType = Constant.QUESTION_TYPE.BOMB;
                mResId = R.drawable.img_a8;
                break;
            case 6:
                mType = Constant.QUESTION_TYPE.PANTIES;
                mResId = R.drawable.img_a9;
                break;
            case 7:
                mType = Constant.QUESTION_TYPE.PIG;
                mResId = R.drawable.img_a10;
                break;
        }

    }

    /* ************************************************************************ ANIMATION */

    private Flip.OnEvent mOnEventFlip = new Flip.OnEvent() {
        @Override
        public void finished() {

            Log.d(LOG_TAG, "mOnEventFlip.finished()");

            // The revealed face stays visible for 1000 ms before the card is removed.
            mParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParent.removeView(mIvQuestion);
                    // Reported only after removeView, so the receiver sees the card already gone.
                    mOnEvent.onClick(mTargetIdx, mType);
                }
            }, 1000);

        }
    };

    /* ************************************************************************ DEBUG */

    private ImageView createImageDebug(Context context, point position, Constant.QUESTION_TYPE typ) {

        /* get display size */

        int width = ui.getDisplayWidth(context);
        int height = ui.getDisplayHeight(context);

        /* create image */

        ImageView iv = new ImageView(context);
        // position is in display fractions; e.g. (0.5, 0.25) on a 1080 x 1920 display gives x =
        // 540 and y = 480.
        iv.setX(position.x * width);
        iv.setY(position.y * height);
        iv.setLayoutParams(new FrameLayout.LayoutParams(
                (int)(width * Constant.QUESTION_MARK_SIZE.width),
                (int)(height * Constant.QUESTION_MARK_SIZE.height)
        ));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        // Each case pairs the listener for that type with the same drawable that setType() uses
        // for it.
        switch (typ) {
            case BANANA:
                iv.setOnClickListener(mOnClickListenerDebug0);
                glide.loadBackground(context, R.drawable.img_a3, iv);
                break;
            case MISSLE:
                iv.setOnClickListener(mOnClickListenerDebug1);
                glide.loadBackground(context, R.drawable.img_a4, iv);
                break;
            case CORN:
                iv.setOnClickListener(mOnClickListenerDebug2);
                glide.loadBackground(context, R.drawable.img_a5, iv);
                break;
            case CIRCLE:
                iv.setOnClickListener(mOnClickListenerDebug3);
                glide.loadBackground(context, R.drawable.img_a6, iv);
                break;
            case ZZZ:
                iv.setOnClickListener(mOnClickListenerDebug4);
                glide.loadBackground(context, R.drawable.img_a7, iv);
                break;
            case BOMB:
                iv.setOnClickListener(mOnClickListenerDebug5);
                glide.loadBackground(context, R.drawable.img_a8, iv);
                break;
            case PANTIES:
                iv.setOnClickListener(mOnClickListenerDebug6);
                glide.loadBackground(context, R.drawable.img_a9, iv);
                break;
            case PIG:
                iv.setOnClickListener(mOnClickListenerDebug7);
                glide.loadBackground(context, R.drawable.img_a10, iv);
                break;
        }

        return iv;
    }

    /**
     * Overrides the random choice with BANANA and flips mIvQuestion at once; the other debug
     * listeners below do the same for their own types.
     */
    private View.OnClickListener mOnClickListenerDebug0 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mType = Constant.QUESTION_TYPE.BANANA;
            mResId = R.drawable.img_a3;
            new Flip(mIvQuestion, mOnEventFlip, mResId);
        }
    };

    private View.OnClickListener mOnClickListenerDebug1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mType = Constant.QUESTION_TYPE.MISSLE;
            mResId = R.drawable.img_a4;
            new Flip(mIvQuestion, mOnEventFlip, mResId);
        }
    };

    private View.OnClickListener mOnClickListenerDebug2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mType = Constant.QUESTION_TYPE.CORN;
            mResId = R.drawable.img_a5;
            new Flip(mIvQuestion, mOnEventFlip, mResId);
        }
    };

    private View.OnClickListener mOnClickListenerDebug3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mType = Constant.QUESTION_TYPE.CIRCLE;
            mResId = R.drawable.img_a6;
            new Flip(mIvQuestion, mOnEventFlip, mResId);
        }
    };

    private View.OnClickListener mOnClickListenerDebug4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mType = Constant.QUESTION_TYPE.ZZZ;
            mResId = R.drawable.img_a7;
            new Flip(mIvQuestion, mOnEventFlip, mResId);
        }
    };

    private View.OnClickListener mOnClickListenerDebug5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mType = Constant.QUESTION_TYPE.BOMB;
            mResId = R.drawable.img_a8;
            new Flip(mIvQuestion, mOnEventFlip, mResId);
        }
    };

    private View.OnClickListener mOnClickListenerDebug6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mType = Constant.QUESTION_TYPE.PANTIES;
            mResId = R.drawable.img_a9;
            new Flip(mIvQuestion, mOnEventFlip, mResId);
        }
    };

    private View.OnClickListener mOnClickListenerDebug7 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mType = Constant.QUESTION_TYPE.PIG;
            mResId = R.drawable.img_a10;
            new Flip(mIvQuestion, mOnEventFlip, mResId);
        }
    };

    /* ************************************************************************ END OF CLASS */

}
