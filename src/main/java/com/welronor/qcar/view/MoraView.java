/*
 * An image button for one mora choice: scissors, stone or paper. It loads that choice's image and
 * places itself on screen from normalized constants. A tap passes its type to the listener given
 * at construction.
 */
package com.welronor.qcar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.welronor.qcar.Constant;
import com.welronor.qcar.R;
import com.welronor.utility.glide;
import com.welronor.utility.ui;

import java.util.Locale;

public class MoraView extends AppCompatImageView
{
    private static final String LOG_TAG = "MoraView";

    private OnEvent mOnEvent = null;
    /**
     * Stays NULL unless a constructor sets it; a NULL type gets no image and no position.
     */
    private Constant.MORA_TYPE mType = Constant.MORA_TYPE.NULL;

    public MoraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, Constant.MORA_TYPE type, OnEvent onEvent)
    {
        super(context, attrs, defStyleAttr);
        constructor(context, type, onEvent);
    }

    public MoraView(Context context, @Nullable AttributeSet attrs, Constant.MORA_TYPE type, OnEvent onEvent)
    {
        super(context, attrs);
        constructor(context, type, onEvent);
    }

    public MoraView(Context context, Constant.MORA_TYPE type, OnEvent onEvent)
    {
        super(context);
        constructor(context, type, onEvent);
    }

    private void constructor(Context context, Constant.MORA_TYPE type, OnEvent onEvent)
    {
        mType = type;
        mOnEvent = onEvent;

        setScaleType(ImageView.ScaleType.FIT_CENTER);

        int width = ui.getDisplayWidth(context);
        int height = ui.getDisplayHeight(context);

        switch (mType)
        {
            case SCISSORS:
                glide.loadBackground(context, R.drawable.img_t1, this);
                // The normalized centre minus half the normalized size gives the left edge, scaled
                // to pixels. For example, a centre x of 0.5, a size width of 0.2 and a display
                // width of 1000 give (0.5 - 0.1) * 1000 = 400.
                setX((Constant.MORA_CENTER_SCISSORS.x - Constant.MORA_SIZE.width / 2) * width);
                setY((Constant.MORA_CENTER_SCISSORS.y - Constant.MORA_SIZE.height / 2) * height);
                break;
            case STONE:
                glide.loadBackground(context, R.drawable.img_t2, this);
                setX((Constant.MORA_CENTER_STONE.x - Constant.MORA_SIZE.width / 2) * width);
                setY((Constant.MORA_CENTER_STONE.y - Constant.MORA_SIZE.height / 2) * height);
                break;
            case PAPER:
                glide.loadBackground(context, R.drawable.img_t3, this);
                setX((Constant.MORA_CENTER_PAPER.x - Constant.MORA_SIZE.width / 2) * width);
                setY((Constant.MORA_CENTER_PAPER.y - Constant.MORA_SIZE.height / 2) * height);
                break;
        }

        Log.d(LOG_TAG, String.format(Locale.getDefault(), "%f,%f", getX(), getY()));

        this.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A null listener makes taps do nothing.
                if(mOnEvent != null)
                {
                    mOnEvent.onClick(mType);
                }
            }
        });
    }

    /**
     * The callback receives the type fixed at construction.
     */
    public interface OnEvent
    {
        void  onClick(Constant.MORA_TYPE type);
    }
}
