/*
 * A car widget that inflates its layout, shows the car image chosen by type, and overlays a light,
 * a mora hand and a sleep icon. All three overlays start hidden. setLight drives a self-reposting
 * task that rotates the light one degree per tick until the flag is cleared. setReverse and
 * enableSleep post their changes to the view's queue, while setMora changes the views directly.
 * The step count is only stored here; this class does nothing with it.
 */
package com.welronor.qcar.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.welronor.qcar.Constant;
import com.welronor.qcar.R;
import com.welronor.utility.glide;

public class CarView extends ConstraintLayout
{
    private static final String LOG_TAG = "CarView";
    /**
     * Delay between light rotation ticks in milliseconds; at one degree per tick, a full turn
     * takes at least 720 ms.
     */
    private static final int ROTATE_DELAY = 2;

    private int mSteps = 0;
    private int mDegree = 0;
    private boolean mEnableLight = false;
    private boolean mEnableSleep = false;
    /**
     * The same view as R.id.iv_mora, cached for image loading in setMora.
     */
    private ImageView mIvMora = null;


    public CarView(Context context, Constant.CAR_TYPE type)
    {
        super(context);
        constructor(context, type);
    }

    public CarView(Context context, Constant.CAR_TYPE type, AttributeSet attrs)
    {
        super(context, attrs);
        constructor(context, type);
    }

    public CarView(Context context, Constant.CAR_TYPE type, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        constructor(context, type);
    }

    private void constructor(Context context, Constant.CAR_TYPE type)
    {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_car, this);
        mIvMora = findViewById(R.id.iv_mora);

        // No case loads an image for any other type value, so the car image stays empty.
        switch (type)
        {
            case WHITE:
                glide.loadBackground(context, R.drawable.img_c1, findViewById(R.id.iv_car));
                Log.d(LOG_TAG, "Set car image as WHITE");
                break;
            case RED:
                glide.loadBackground(context, R.drawable.img_c2, findViewById(R.id.iv_car));
                Log.d(LOG_TAG, "Set car image as RED");
                break;
            case BLUE:
                glide.loadBackground(context, R.drawable.img_c3, findViewById(R.id.iv_car));
                Log.d(LOG_TAG, "Set car image as BLUE");
                break;
            case POLICE:
                glide.loadBackground(context, R.drawable.img_c4, findViewById(R.id.iv_car));
                Log.d(LOG_TAG, "Set car image as POLICE");
                break;
        }

        glide.loadBackground(context, R.drawable.img_a6, findViewById(R.id.iv_light));
        // Overlays start hidden; setLight, setMora and enableSleep are the only ways to show them.
        findViewById(R.id.iv_light).setVisibility(INVISIBLE);
        findViewById(R.id.iv_mora).setVisibility(INVISIBLE);
        glide.loadBackground(context, R.drawable.img_a7, findViewById(R.id.iv_zzz));
        findViewById(R.id.iv_zzz).setVisibility(INVISIBLE);
    }

    public void setSteps(int steps)
    {
        mSteps = steps;
    }

    public int getSteps()
    {
        return mSteps;
    }

    public void setReverse(final boolean reverse)
    {
        this.post(new Runnable()
        {
            @Override
            public void run()
            {
                // A negative X scale mirrors the whole car around its pivot, so the overlays flip
                // too.
                CarView.this.setScaleX(reverse ? -1 : 1);
            }
        });
    }

    private Runnable mRunnableLight = new Runnable()
    {
        @Override
        public void run()
        {
            // The modulo keeps the angle within 0 to 359.
            mDegree = (mDegree + 1) % 360;
            CarView.this.findViewById(R.id.iv_light).setRotation(mDegree);

            // The flag is read on every tick, so clearing it ends the loop at the next run.
            if(mEnableLight)
            {
                CarView.this.findViewById(R.id.iv_light).setVisibility(VISIBLE);
                CarView.this.postDelayed(mRunnableLight, ROTATE_DELAY);
            }
            else
            {
                CarView.this.findViewById(R.id.iv_light).setVisibility(INVISIBLE);
            }
        }
    };

    /**
     * A call with true restarts the one loop. With false, the light is hidden at the next tick
     * rather than at once.
     */
    public void setLight(boolean enable)
    {
        // The angle is reset on every call, so a restarted light begins from 0 degrees.
        mEnableLight = enable;
        mDegree = 0;

        if(mEnableLight)
        {
            // Removing any pending tick first keeps repeated calls from running two loops at twice
            // the speed.
            this.removeCallbacks(mRunnableLight);
            this.post(mRunnableLight);
        }
    }

    public boolean hasLight()
    {
        return mEnableLight;
    }

    public void setMora(Constant.MORA_TYPE type)
    {
        // Unlike the other setters, this is not posted, so it must be called on the UI thread.
        switch (type)
        {
            case SCISSORS:
                glide.loadBackground(getContext(), R.drawable.img_t1, mIvMora);
                findViewById(R.id.iv_mora).setVisibility(VISIBLE);
                break;
            case STONE:
                glide.loadBackground(getContext(), R.drawable.img_t2, mIvMora);
                findViewById(R.id.iv_mora).setVisibility(VISIBLE);
                break;
            case PAPER:
                glide.loadBackground(getContext(), R.drawable.img_t3, mIvMora);
                findViewById(R.id.iv_mora).setVisibility(VISIBLE);
                break;
            case NULL:
                findViewById(R.id.iv_mora).setVisibility(INVISIBLE);
                break;
        }
    }

    public void enableSleep(boolean enable)
    {
        mEnableSleep = enable;

        post(new Runnable()
        {
            @Override
            public void run()
            {
                // The field is read when the task runs, so after several quick calls the last
                // value wins.
                findViewById(R.id.iv_zzz).setVisibility(mEnableSleep ? VISIBLE : INVISIBLE);
            }
        });
    }

    public boolean isSleep()
    {
        return mEnableSleep;
    }
}
