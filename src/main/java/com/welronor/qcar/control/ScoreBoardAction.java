/*
 * Builds the end-of-game score board: an optional win/loss image, two stacked volume images, and
 * share, restart and quit buttons whose clicks are forwarded to OnEvent. createImages() fills
 * mImageList in a fixed order. showImages() posts to the parent, adds the images in reverse order
 * with drawables chosen by that reversed position, and then shows or hides the volume cross
 * according to isVolumeEnable(). The two volume images together act as a toggle by showing or
 * hiding the cross and reporting the new state through onVolume.
 */
package com.welronor.qcar.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.qcar.Constant;
import com.welronor.qcar.FabricWrapper;
import com.welronor.qcar.R;
import com.welronor.utility.glide;
import com.welronor.utility.rectangle;
import com.welronor.utility.ui;

import java.util.ArrayList;
import java.util.Locale;

public class ScoreBoardAction {

    /* ************************************************************************ INNER INTERFACE */

    public interface OnEvent {

        void onVolume(boolean bOn);
        void onShare();
        void onRestart();
        void onQuit();

        boolean isVolumeEnable();
    }

    /* ************************************************************************ INNER TYPE */

    public enum RESULT { NULL, WIN, LOSS }

    /* ************************************************************************ CONSTANT */

    private static final String LOG_TAG = "ScoreBoardAction";

    /**
     * Count when a WIN or LOSS image is included: the result image plus five buttons.
     */
    private static final int TOTAL_IMAGES_W_RESULT = 6;
    /**
     * Count for RESULT.NULL, where no result image is created.
     */
    private static final int TOTAL_IMAGES_WO_RESULT = 5;

    /* ************************************************************************ MEMBER VARIABLES */

    private ArrayList<ImageView> mImageList = null;
    private OnEvent mOnEvent = null;
    /**
     * Index of the first volume image, which serves as the cross: 1 when a result image exists, 0
     * otherwise.
     */
    private int mVolumeCrossIdx = -1;
    private RESULT mResult = RESULT.NULL;

    /* ************************************************************************ CONSTRUCTOR */

    public ScoreBoardAction(@NonNull Context context, @NonNull FrameLayout parent, @NonNull RESULT result, @NonNull OnEvent onEvent) {
        mOnEvent = onEvent;
        mResult = result;
        createImages(context);
        showImages(context, parent);
    }

    /* ************************************************************************ METHOD */

    private ImageView createImageView(Context context, rectangle rect) {

        /* get device display size */

        int dispWidth = ui.getDisplayWidth(context);
        int dispHeight = ui.getDisplayHeight(context);

        /* create image */

        ImageView iv = new ImageView(context);
        // Converts fractional rectangles to pixels; e.g. a width of 0.2 on a 1080 px display gives
        // 216 px.
        iv.setLayoutParams(new FrameLayout.LayoutParams((int)(rect.width * dispWidth), (int)(rect.height * dispHeight)));
        iv.setX(dispWidth * rect.left);
        iv.setY(dispHeight * rect.top);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        return iv;
    }

    private void createImages(Context context) {

        mImageList = new ArrayList<>();

        /* win or loss image */

        switch (mResult) {
            case WIN: mImageList.add(createImageView(context, Constant.SCORE_WIN)); break;
            // Both results use the SCORE_WIN rectangle; only the drawable loaded in showImages
            // differs.
            case LOSS: mImageList.add(createImageView(context, Constant.SCORE_WIN)); break;
            default: break;
        }

        /* music on */

        mImageList.add(createImageView(context, Constant.SCORE_VOLUME));
        mImageList.get(mImageList.size()-1).setOnClickListener(mOnClickVolumeOn);

        /* save index of the volume cross image */

        mVolumeCrossIdx = mImageList.size()-1;

        /* music off */

        mImageList.add(createImageView(context, Constant.SCORE_VOLUME));
        // Shares the SCORE_VOLUME rectangle with the cross image; since it is added to the parent
        // earlier, it lies directly beneath the cross.
        mImageList.get(mImageList.size()-1).setOnClickListener(mOnClickVolumeOff);

        /* share */

        mImageList.add(createImageView(context, Constant.SCORE_SHARE));
        mImageList.get(mImageList.size()-1).setOnClickListener(mOnClickShare);

        /* restart */

        mImageList.add(createImageView(context, Constant.SCORE_RESTART));
        mImageList.get(mImageList.size()-1).setOnClickListener(mOnClickRestart);

        /* quit */

        mImageList.add(createImageView(context, Constant.SCORE_QUIT));
        mImageList.get(mImageList.size()-1).setOnClickListener(mOnClickQuit);
    }

    private void showImages(final Context context, final FrameLayout parent) {

        parent.post(new Runnable() {
            @Override
            public void run() {

                // Any other count is only logged and no image is added to the parent.
                if (mImageList.size() == TOTAL_IMAGES_W_RESULT || mImageList.size() == TOTAL_IMAGES_WO_RESULT) {

                    /* add images to parent, last created first */

                    int caseIdx = 0;
                    int size = mImageList.size()-1;
                    // Iterating from the end adds earlier-created images last, so they are drawn
                    // on top in the FrameLayout, which puts the cross above the second volume
                    // image.
                    for (int i = size; i >= 0; --i) {
                        ImageView iv = mImageList.get(i);

                        /* image depend on position */

                        switch (caseIdx) {
                            // caseIdx counts from the end of the list: 0 quit, 1 restart, 2 share,
                            // 3 second volume image, 4 cross, and 5 the result image, which is
                            // reached only when there are six images.
                            case 0: glide.loadBackground(context, R.drawable.img_t8, iv); break;
                            case 1: glide.loadBackground(context, R.drawable.img_t7, iv); break; /* restart */
                            case 2: glide.loadBackground(context, R.drawable.img_t6, iv); break;
                            case 3: glide.loadBackground(context, R.drawable.img_t9, iv); break;
                            case 4: glide.loadBackground(context, R.drawable.img_t10, iv); break;
                            case 5:
                                if (mResult == RESULT.WIN) glide.loadBackground(context, R.drawable.img_t5, iv); /* win picture */
                                if (mResult == RESULT.LOSS) glide.loadBackground(context, R.drawable.img_lose, iv); /* loss picture */
                                break;
                        }

                        Log.d(LOG_TAG, String.format(Locale.getDefault(), "ImageView(%d) @ %f,%f = %s", i, iv.getX(), iv.getY(), iv.toString()));
                        parent.addView(iv);
                        caseIdx++;
                    }

                    /* music on or off */

                    if (mOnEvent.isVolumeEnable() == true) {
                        // Volume enabled means the cross is hidden, so the second volume image
                        // beneath it is visible.
                        mImageList.get(mVolumeCrossIdx).setVisibility(View.GONE);
                    } else {
                        mImageList.get(mVolumeCrossIdx).setVisibility(View.VISIBLE);
                    }

                } else {
                    FabricWrapper.log(LOG_TAG, String.format(Locale.getDefault(), "showImages() -> mImageList.size() = %d incorrect", mImageList.size()));
                }
            }
        });
    }

    /* ************************************************************************ CLICK LISTENER */

    private View.OnClickListener mOnClickVolumeOn = new View.OnClickListener() {
        // Attached to the cross, which gets clicks only while it is visible (GONE views receive no
        // touches), so a click here switches volume from off to on.
        @Override
        public void onClick(View view) {

            /* hide the cross, volume on */

            mImageList.get(mVolumeCrossIdx).setVisibility(View.GONE);

            /* delegate */

            mOnEvent.onVolume(true);
        }
    };

    private View.OnClickListener mOnClickVolumeOff = new View.OnClickListener() {
        // Attached to the image beneath the cross, which is reachable while the cross is hidden;
        // showing the cross again switches volume off.
        @Override
        public void onClick(View view) {

            /* show the cross, volume off */

            mImageList.get(mVolumeCrossIdx).setVisibility(View.VISIBLE);

            /* delegate */

            mOnEvent.onVolume(false);
        }
    };

    /**
     * Share, restart and quit have no local state and only forward the click to OnEvent.
     */
    private View.OnClickListener mOnClickShare = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            /* delegate */

            mOnEvent.onShare();
        }
    };

    private View.OnClickListener mOnClickRestart = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            /* delegate */

            mOnEvent.onRestart();
        }
    };

    private View.OnClickListener mOnClickQuit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            /* delegate */

            mOnEvent.onQuit();
        }
    };

    /* ************************************************************************ END OF CLASS */

}
