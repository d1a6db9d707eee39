/*
 * Holds the board's dot positions as normalized points and manages the marker images drawn over
 * those dots. The constructor fills the position list first, because the random question-mark
 * placement that follows reads positions from it to lay out each marker. Question marks, bananas
 * and corns are each tracked in a map from dot index to the ImageView placed for it. The is*
 * methods answer from those maps or from the fixed index tables. The remove* methods take a view
 * out of its parent and out of its map on the parent's UI queue.
 */
package com.welronor.qcar.data;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.qcar.Constant;
import com.welronor.qcar.R;
import com.welronor.utility.glide;
import com.welronor.utility.math;
import com.welronor.utility.point;
import com.welronor.utility.rectangle;
import com.welronor.utility.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MapDotList
{
    private static final String LOG_TAG = "MapDotList";

    private ArrayList<point> mList = null;
    /**
     * Fixed dot indices for exclamation points; question marks are never placed on these.
     */
    private int[] mExclamationPoint = { 5,11,18,24,31,34,42,49 };
    /**
     * Dot index to question-mark view; filled once in the constructor and shrunk only by
     * removeQuestionMark.
     */
    private HashMap<Integer, ImageView> mQuestionMark = new HashMap<>(Constant.QUESTION_MARK_COUNT);
    /**
     * Fixed dot indices at which isReverse reports true.
     */
    private int[] mReversePoint = new int[]{ 4,5,6,7,8,17,18,19,20,21,22,23,32,33,34,35,36,37,38,39,40 };
    private HashMap<Integer, ImageView> mBanana = new HashMap<>();
    private HashMap<Integer, ImageView> mCorn = new HashMap<>();

    public MapDotList(Context context)
    {
        // The dot list must exist before createQuestionMarkList runs, because createQuestionMark
        // reads positions from it.
        createMapDotList();
        createQuestionMarkList(context);
    }

    public point getPoint(int idx) // Return a copy of the normalized map coordinate
    {
        // Both out-of-range cases return null, so callers must check before reading x or y.
        if(idx < 0)
            return null;
        else if(idx >= Constant.MAP_DOT_COUNT)
            return null;

        point p = mList.get(idx);

        // A new point is returned so callers can change it without moving the stored dot.
        return new point(p.x, p.y);
    }

    private void createMapDotList()
    {
        // Entries are added in index order, so list position k holds MAP_DOT k; 50 points in all.
        mList = new ArrayList<>(Constant.MAP_DOT_COUNT);
        mList.add(Constant.MAP_DOT00);
        mList.add(Constant.MAP_DOT01);
        mList.add(Constant.MAP_DOT02);
        mList.add(Constant.MAP_DOT03);
        mList.add(Constant.MAP_DOT04);
        mList.add(Constant.MAP_DOT05);
        mList.add(Constant.MAP_DOT06);
        mList.add(Constant.MAP_DOT07);
        mList.add(Constant.MAP_DOT08);
        mList.add(Constant.MAP_DOT09);
        mList.add(Constant.MAP_DOT10);
        mList.add(Constant.MAP_DOT11);
        mList.add(Constant.MAP_DOT12);
        mList.add(Constant.MAP_DOT13);
        mList.add(Constant.MAP_DOT14);
        mList.add(Constant.MAP_DOT15);
        mList.add(Constant.MAP_DOT16);
        mList.add(Constant.MAP_DOT17);
        mList.add(Constant.MAP_DOT18);
        mList.add(Constant.MAP_DOT19);
        mList.add(Constant.MAP_DOT20);
        mList.add(Constant.MAP_DOT21);
        mList.add(Constant.MAP_DOT22);
        mList.add(Constant.MAP_DOT23);
        mList.add(Constant.MAP_DOT24);
        mList.add(Constant.MAP_DOT25);
        mList.add(Constant.MAP_DOT26);
        mList.add(Constant.MAP_DOT27);
        mList.add(Constant.MAP_DOT28);
        mList.add(Constant.MAP_DOT29);
        mList.add(Constant.MAP_DOT30);
        mList.add(Constant.MAP_DOT31);
        mList.add(Constant.MAP_DOT32);
        mList.add(Constant.MAP_DOT33);
        mList.add(Constant.MAP_DOT34);
        mList.add(Constant.MAP_DOT35);
        mList.add(Constant.MAP_DOT36);
        mList.add(Constant.MAP_DOT37);
        mList.add(Constant.MAP_DOT38);
        mList.add(Constant.MAP_DOT39);
        mList.add(Constant.MAP_DOT40);
        mList.add(Constant.MAP_DOT41);
        mList.add(Constant.MAP_DOT42);
        mList.add(Constant.MAP_DOT43);
        mList.add(Constant.MAP_DOT44);
        mList.add(Constant.MAP_DOT45);
        mList.add(Constant.MAP_DOT46);
        mList.add(Constant.MAP_DOT47);
        mList.add(Constant.MAP_DOT48);
        mList.add(Constant.MAP_DOT49);
    }

    private void createQuestionMarkList(Context context)
    {
        // The count of accepted marks, which is also the next free slot in bufferMark.
        int count = 0;
        int bufferMark[] = new int[Constant.QUESTION_MARK_COUNT];
        int dotIdx = -1;

        // Draws repeat until enough distinct, allowed dots are found; rejected draws just loop
        // again.
        while(count < Constant.QUESTION_MARK_COUNT) {
            dotIdx = math.randomInt(0, Constant.MAP_DOT_COUNT);

            // Check if same with exclamation mark
            for (int ex : mExclamationPoint) {
                if (dotIdx == ex) {
                    // Marking the draw as -1 makes the dotIdx > 2 test below reject it.
                    dotIdx = -1; // Set dotIdx invalid
                    break;
                }
            }
            // Check if same in array
            for(int i = 0; i < count; i++)
            {
                if(dotIdx == bufferMark[i]) {
                    dotIdx = -1; // Set dotIdx invalid
                    break;
                }
            }

            // This one test rejects draws marked -1 and dots 0, 1 and 2.
            if(dotIdx > 2) // Skip dots 0..2
            {
                // The view is built now but has no image until showQuestionMark loads one.
                mQuestionMark.put(dotIdx, createQuestionMark(context, dotIdx));
                bufferMark[count] = dotIdx;
                count++;

                Log.d(LOG_TAG, String.format(Locale.getDefault(), "QuestionMark[%d] = %d", count, dotIdx));
            }
        }
    }


    public void showQuestionMark(Context context, final FrameLayout parent)
    {
        // Walking indices in order adds the views to the parent in ascending dot order, not in map
        // order.
        for(int idx = 0; idx < Constant.MAP_DOT_COUNT; idx++)
        {
            if(mQuestionMark.containsKey(idx))
            {
                final ImageView imageView = mQuestionMark.get(idx);

                // Each marker image is loaded only at this point, not when the view is created.
                glide.loadBackground(context, R.drawable.img_t11, imageView);
                // Each view can have only one parent, so adding the same views again throws; this
                // method is meant to run once.
                parent.addView(imageView);
            }
        }
    }


    public boolean isExclamationPoint(int idx)
    {
        for(int e : mExclamationPoint)
        {
            if(e == idx)
                return true;
        }

        return false;
    }

    public boolean isQuestionMark(int idx) {
        // With an empty map the answer is false for any index.
        if(mQuestionMark.isEmpty())
            return false;

        return mQuestionMark.containsKey(idx);
    }

    public void showQuestionBanana(Context context, FrameLayout parent, int idx) {
        int width = ui.getDisplayWidth(context);
        int height = ui.getDisplayHeight(context);

        // No range check is made here, so idx must be a valid list index or get throws.
        point p = mList.get(idx);
        // Stored points are fractions of the screen, so multiplying by the display size gives
        // pixels.
        point center = new point(p.x * width, p.y * height);

        Log.d(LOG_TAG, center.toString());

        // The box is centred horizontally on the dot and sits three quarters above it and one
        // quarter below. For example, with a 1000x2000 display, a size of 0.1 by 0.05 and a centre
        // of (500, 1000), the box spans 450 to 550 across and 925 to 1025 down.
        rectangle rectangle = new rectangle(
                center.x - width  * Constant.QUESTION_MARK_SIZE.width / 2,       // Left
                center.y - height * Constant.QUESTION_MARK_SIZE.height * 3 / 4,  // Top
                center.x + width  * Constant.QUESTION_MARK_SIZE.width / 2,       // Right
                center.y + height * Constant.QUESTION_MARK_SIZE.height / 4);     // Bottom

        Log.d(LOG_TAG, rectangle.toString());

        // Create imageview
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        glide.loadBackground(context, R.drawable.img_a3, imageView);

        // Placement uses translation from setX and setY, while the layout params below set only
        // the size.
        imageView.setX(rectangle.left);
        imageView.setY(rectangle.top);

        Log.d(LOG_TAG, imageView.toString());

        imageView.setLayoutParams(new FrameLayout.LayoutParams((int)rectangle.width, (int)rectangle.height));
        parent.addView(imageView);

        // The view is recorded so that isBanana and removeBanana can find it later.
        mBanana.put(idx, imageView);
    }

    public void showQuestionCorn(Context context, FrameLayout parent, int idx) {
        int width = ui.getDisplayWidth(context);
        int height = ui.getDisplayHeight(context);

        // Same placement as showQuestionBanana; only the image and the map that records the view
        // differ.
        point p = mList.get(idx);
        point center = new point(p.x * width, p.y * height);

        Log.d(LOG_TAG, center.toString());

        rectangle rectangle = new rectangle(
                center.x - width  * Constant.QUESTION_MARK_SIZE.width / 2,       // Left
                center.y - height * Constant.QUESTION_MARK_SIZE.height * 3 / 4,  // Top
                center.x + width  * Constant.QUESTION_MARK_SIZE.width / 2,       // Right
                center.y + height * Constant.QUESTION_MARK_SIZE.height / 4);     // Bottom

        Log.d(LOG_TAG, rectangle.toString());

        // Create imageview
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        glide.loadBackground(context, R.drawable.img_a5, imageView);

        imageView.setX(rectangle.left);
        imageView.setY(rectangle.top);

        Log.d(LOG_TAG, imageView.toString());

        imageView.setLayoutParams(new FrameLayout.LayoutParams((int)rectangle.width, (int)rectangle.height));
        parent.addView(imageView);

        // The view is recorded so that isCorn and removeCorn can find it later.
        mCorn.put(idx, imageView);
    }

    public boolean isReverse(int idx) {
        // A linear scan, which is fine for a table of 21 entries.
        for(int e : mReversePoint)
        {
            if(idx == e)
                return true;
        }

        return false;
    }


    /**
     * Builds and places the view but does not attach it or load an image; the caller does both.
     */
    private ImageView createQuestionMark(Context context, int idx) {
        int width = ui.getDisplayWidth(context);
        int height = ui.getDisplayHeight(context);

        point p = mList.get(idx);
        point center = new point(p.x * width, p.y * height);

        Log.d(LOG_TAG, center.toString());

        rectangle rectangle = new rectangle(
                center.x - width  * Constant.QUESTION_MARK_SIZE.width / 2,       // Left
                center.y - height * Constant.QUESTION_MARK_SIZE.height * 3 / 4,  // Top
                center.x + width  * Constant.QUESTION_MARK_SIZE.width / 2,       // Right
                center.y + height * Constant.QUESTION_MARK_SIZE.height / 4);     // Bottom

        Log.d(LOG_TAG, rectangle.toString());

        // Create imageview
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.setX(rectangle.left);
        imageView.setY(rectangle.top);

        Log.d(LOG_TAG, imageView.toString());

        imageView.setLayoutParams(new FrameLayout.LayoutParams((int)rectangle.width, (int)rectangle.height));

        return imageView;
    }

    public void removeQuestionMark(final FrameLayout parent, final int idx)
    {
        // Both checks run at once on the caller's thread, so a missing index returns without
        // posting anything.
        if(mQuestionMark.isEmpty())
            return;
        if(!mQuestionMark.containsKey(idx))
            return;

        // Removal is posted, so until the task runs isQuestionMark(idx) still returns true.
        parent.post(new Runnable() {
            @Override
            public void run() {
                parent.removeView(mQuestionMark.get(idx));
                // Remove the view before the map entry: the map lookup in the line above needs the
                // entry still present.
                mQuestionMark.remove(idx);
            }
        });
    }

    public boolean isBanana(int idx)
    {
        if(mBanana.isEmpty())
            return false;

        return mBanana.containsKey(idx);
    }

    public void removeBanana(final FrameLayout parent, final int idx)
    {
        if(mBanana.isEmpty())
            return;
        if(!mBanana.containsKey(idx))
            return;

        // Posted the same way as removeQuestionMark, so isBanana stays true until this task runs.
        parent.post(new Runnable() {
            @Override
            public void run() {
                parent.removeView(mBanana.get(idx));
                mBanana.remove(idx);
            }
        });
    }

    public boolean isCorn(int idx) {
        if(mCorn.isEmpty())
            return false;

        return mCorn.containsKey(idx);
    }

    public void removeCorn(final FrameLayout parent, final int idx)
    {
        if(mCorn.isEmpty())
            return;
        if(!mCorn.containsKey(idx))
            return;

        // Posted the same way as removeQuestionMark, so isCorn stays true until this task runs.
        parent.post(new Runnable() {
            @Override
            public void run() {
                parent.removeView(mCorn.get(idx));
                mCorn.remove(idx);
            }
        });
    }
}
