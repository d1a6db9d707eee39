/*
 * Shows a card, flips it to one of two faces chosen at random when the object is built, then
 * removes the card and reports the target together with that face. The constructor builds the
 * ImageView with its position and size scaled to the display. It then posts the add to the
 * parent's thread and starts the Flip 500 ms later. When the flip finishes, the card stays 1000 ms
 * longer, is removed, and onClick is called. Tapping the card only writes a log line.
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
import com.welronor.utility.ui;

import java.util.Locale;

public class ExclamationAction {
    public static final String LOG_TAG = "ExclamationAction";

    public interface OnEvent {
        void onClick(int targetIdx, boolean wingWhite);
    }

    private ImageView mIvExclamation = null;
    private ExclamationAction.OnEvent mOnEvent = null;
    /**
     * True when randomInt(0,100) is even; this one value both picks the flipped face and is
     * reported to the callback.
     */
    private boolean mWingWhite = math.randomInt(0,100) % 2 == 0 ? true : false;
    private FrameLayout mParent = null;
    private int mTargetIdx = -1;

    public ExclamationAction(
            @NonNull Context context,
            @NonNull FrameLayout parent,
            @NonNull OnEvent onEvent,
            int targetIdx
    ) {
        mOnEvent = onEvent;
        mParent = parent;
        mTargetIdx = targetIdx;

        createImage(context);
        showImage(context);
    }

    private void createImage(Context context) {
        // The constant rectangle is scaled by the display size, e.g. a left of 0.25 on a display
        // 1080 pixels wide gives an x of 270.
        int w = ui.getDisplayWidth(context);
        int h = ui.getDisplayHeight(context);

        mIvExclamation = new ImageView(context);
        mIvExclamation.setX(Constant.CARD_EXCLAMATION_QUESTION.left * w);
        mIvExclamation.setY(Constant.CARD_EXCLAMATION_QUESTION.top * h);
        mIvExclamation.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (Constant.CARD_EXCLAMATION_QUESTION.width * w),
                (int) (Constant.CARD_EXCLAMATION_QUESTION.height * h)));
        // FIT_XY stretches the card image to fill the scaled rectangle, without keeping its aspect
        // ratio.
        mIvExclamation.setScaleType(ImageView.ScaleType.FIT_XY);
        mIvExclamation.setOnClickListener(mOnClickListener);
    }

    private void showImage(final Context context) {
        // Posting defers the add to the parent's thread, so it happens after the constructor has
        // returned.
        mParent.post(new Runnable() {
            @Override
            public void run() {
                // 顯示卡牌容器
                glide.loadBackground(context, R.drawable.img_t12, mIvExclamation);
                mParent.addView(mIvExclamation);

                // 卡牌翻牌
                mParent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Flip(
                                mIvExclamation,
                                mOnEventFlip,
                                mWingWhite ? R.drawable.img_a1 : R.drawable.img_a2
                        );
                    }
                }, 500);
            }
        });
    }

    /**
     * A tap only logs; the OnEvent report comes from the flip finish, not from this listener.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String msg = String.format(
                    Locale.getDefault(),
                    "mOnClickListener.onClick(%s)",
                    v.toString()
            );
            Log.d(LOG_TAG, msg);
        }
    };

    private Flip.OnEvent mOnEventFlip = new Flip.OnEvent() {
        @Override
        public void finished() {
            Log.d(LOG_TAG, "mOnEventFlip.finished()");
            // The flipped face stays on screen for 1000 ms before the card is removed and the
            // report is made.
            mParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParent.removeView(mIvExclamation);
                    // wingWhite receives the face choice made at construction.
                    mOnEvent.onClick(mTargetIdx, mWingWhite);
                }
            }, 1000);
        }
    };
}
