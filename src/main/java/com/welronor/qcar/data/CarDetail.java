/*
 * Keeps one car on a looped track of map dots. The constructor builds the car's CarView and places
 * it once, scaling the dot's relative point to display pixels. A stone/paper/scissors hand is
 * stored here and shown on the view through posted runnables, except while the view sleeps.
 * nextMapIdx moves only the stored index, one dot at a time, and remembers the previous index for
 * reachFinal; it does not reposition the view.
 */
package com.welronor.qcar.data;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.welronor.qcar.Constant;
import com.welronor.qcar.view.CarView;
import com.welronor.utility.point;
import com.welronor.utility.rectangle;
import com.welronor.utility.ui;

import java.util.Locale;

public class CarDetail
{
    /////////////////////////
    private static final String LOG_TAG = "CarDetail";
    /////////////////////////

    private Context         mContext    = null;

    private Constant.CAR_TYPE mType     = Constant.CAR_TYPE.NULL;

    private MapDotList mMap             = null;
    private int mMapIdx                 = -1;
    /**
     * Index before the last nextMapIdx call, -1 until the first one; only reachFinal reads it.
     */
    private int mMapIdxLast             = -1;

    private rectangle mGeometry         = null;
    private Constant.MORA_TYPE mMoraType= null;

    private CarView mCarView            = null;

    public CarDetail(Context context,
                     Constant.CAR_TYPE type,
                     MapDotList map,
                     int idx)
    {
        mContext    = context;
        mType       = type;
        mMap        = map;
        mMapIdx     = idx;

        mCarView = new CarView(mContext, mType);

        updateGeometry();
    }

    public CarView getView()
    {
        return mCarView;
    }

    private void updateGeometry()
    {
        float wDisplay = ui.getDisplayWidth(mContext);
        float hDisplay = ui.getDisplayHeight(mContext);

        // Map points are relative; scale them to display pixels
        point rel = mMap.getPoint(mMapIdx);
        // For example, on a 1080x1920 display a relative point (0.5, 0.25) becomes (540, 480).
        point pos = new point(rel.x * wDisplay, rel.y * hDisplay);

        Log.d(LOG_TAG, pos.toString());

        mGeometry = null;
        // Centres a car-sized box on the point; CAR_SIZE is also relative, so a width of 0.1 on
        // that display spans 486 to 594.
        mGeometry = new rectangle(pos.x - Constant.CAR_SIZE.width * wDisplay / 2.0F,
                                  pos.y - Constant.CAR_SIZE.height * hDisplay / 2.0F,
                                  pos.x + Constant.CAR_SIZE.width * wDisplay / 2.0F,
                                  pos.y + Constant.CAR_SIZE.height * hDisplay / 2.0F);

        Log.d(LOG_TAG, mGeometry.toString());

        mCarView.setX(mGeometry.left);
        mCarView.setY(mGeometry.top);

        Log.d(LOG_TAG, mCarView.toString());

        FrameLayout.LayoutParams overviewParam = new FrameLayout.LayoutParams(
                (int) mGeometry.width,
                (int) mGeometry.height);

        // The layout params carry the box size, truncated to whole pixels, while setX and setY
        // carry its position.
        mCarView.setLayoutParams(overviewParam);
    }

    public Constant.CAR_TYPE getType()
    {
        return mType;
    }

    public void setMora(Constant.MORA_TYPE moraType)
    {
        // A sleeping car takes no hand: it records NULL and its view is left unchanged.
        if (mCarView.isSleep())
        {
            mMoraType = Constant.MORA_TYPE.NULL;
            return;
        }

        mMoraType = moraType;

        // Runs on the view's UI thread and reads the field when it runs, so a later setMora before
        // then shows the later hand.
        mCarView.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCarView.setMora(mMoraType);
            }
        });
    }

    public void removeMora()
    {
        mCarView.post(new Runnable()
        {
            @Override
            public void run()
            {
                mCarView.setMora(Constant.MORA_TYPE.NULL);
            }
        });
    }

    public Constant.MORA_TYPE getMora()
    {
        return mMoraType;
    }

    public int getMapIdx()
    {
        return mMapIdx;
    }

    public int nextMapIdx()
    {
        int idx = mMapIdx;

        // Positive steps move forward one dot and wrap past the last dot to 0; zero steps leave
        // the index unchanged.
        if (mCarView.getSteps() > 0)
        {
            if (++idx >= Constant.MAP_DOT_COUNT)
                idx -= Constant.MAP_DOT_COUNT;

            Log.d(LOG_TAG, String.format(Locale.getDefault(),
                    "Move car forward from %d to %d", mMapIdx, idx));
        }

        // Negative steps move back one dot but stop at 0 instead of wrapping.
        if (mCarView.getSteps() < 0)
        {
            if (idx > 0)
                idx--;

            Log.d(LOG_TAG, String.format(Locale.getDefault(),
                    "Move car backward from %d to %d", mMapIdx, idx));
        }

        mMapIdxLast = mMapIdx;
        mMapIdx     = idx;

        return mMapIdx;
    }

    /**
     * True only right after a move from dot 49 to dot 0, which only the forward wrap produces; a
     * call with zero steps makes both indices equal and clears it.
     */
    public boolean reachFinal()
    {
        return (mMapIdxLast == 49) && (mMapIdx == 0);
    }

    public void resetMapIdx()
    {
        mMapIdx = 0;
    }
}
