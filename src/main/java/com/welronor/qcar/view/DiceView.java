/*
 * A dice widget that flickers random faces until a final value is given and then shows that face.
 * start loads the dialog image and posts a task that re-posts itself every DICE_DELAY ms. stop
 * only stores the result; the running task sees it at its next tick and ends. Each face change is
 * posted again through showSteps, so it appears one queue turn later.
 */
package com.welronor.qcar.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import com.welronor.qcar.R;
import com.welronor.utility.glide;
import com.welronor.utility.math;

public class DiceView extends ConstraintLayout
{
    private static final String LOG_TAG = "DiceView";
    private Context mContext = null;

    public DiceView(Context context)
    {
        super(context);
        constructor(context);
    }

    public DiceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        constructor(context);
    }

    public DiceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        constructor(context);
    }

    private void constructor(Context context)
    {
        mContext = context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_dice, this);
    }

    /**
     * Delay between random faces in milliseconds.
     */
    private static final int DICE_DELAY = 10;

    /**
     * A negative value means still rolling; stop sets it and nothing here resets it.
     */
    private int mFinalSteps = -1;

    public void start()
    {
        glide.loadBackground(mContext, R.drawable.img_c5, findViewById(R.id.iv_dialog));
        // Calling start again while a loop runs adds a second loop.
        this.post(mRunnableDice);
    }

    private void showSteps(final int steps)
    {
        this.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Values 1 to 5 each get their own image; any other value, 6 included, falls to
                // default and shows the same image as 1.
                switch (steps)
                {
                    case 1:
                        glide.loadBackground(mContext, R.drawable.img_c6, findViewById(R.id.iv_dice));
                        break;
                    case 2:
                        glide.loadBackground(mContext, R.drawable.img_c7, findViewById(R.id.iv_dice));
                        break;
                    case 3:
                        glide.loadBackground(mContext, R.drawable.img_c8, findViewById(R.id.iv_dice));
                        break;
                    case 4:
                        glide.loadBackground(mContext, R.drawable.img_c9, findViewById(R.id.iv_dice));
                        break;
                    case 5:
                        glide.loadBackground(mContext, R.drawable.img_c10, findViewById(R.id.iv_dice));
                        break;
                    default:
                        glide.loadBackground(mContext, R.drawable.img_c6, findViewById(R.id.iv_dice));
                        break;
                }
            }
        });
    }

    private Runnable mRunnableDice = new Runnable()
    {
        @Override
        public void run()
        {
            // A stop call with a negative value keeps the loop running.
            if(mFinalSteps < 0)
            {
                DiceView.this.showSteps(math.randomInt(1, 6));
                DiceView.this.postDelayed(this, DICE_DELAY);
            }
            else
            {
                DiceView.this.showSteps(mFinalSteps);
                // The task does not re-post here, which ends the loop.
                Log.d(LOG_TAG, String.format("STOP @ %d", mFinalSteps));
            }
        }
    };

    public void stop(int steps)
    {
        this.mFinalSteps = steps;
    }
}
