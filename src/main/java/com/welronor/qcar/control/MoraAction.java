/*
 * Runs one scissors, stone, paper round between the user's pick and two random computer picks,
 * then either replays on a draw or highlights the winner. run() needs a HandlerThread from
 * attach() and a callback from setCallback(); it posts the round to that thread's looper, hides
 * the options, stores the three picks in the CarList, and after 1500 ms on the parent view's queue
 * asks the CarList for the winner. A draw shows a draw image for 500 ms and then shows the options
 * again; a winner blinks twice after a further 1000 ms, and the cleanup and finished() call go
 * back to the worker thread. mRunning stays true from run() until one of these paths, or an early
 * null check, clears it.
 */
package com.welronor.qcar.control;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.qcar.Constant;
import com.welronor.qcar.FabricWrapper;
import com.welronor.qcar.R;
import com.welronor.qcar.animation.Blink;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.view.MoraView;
import com.welronor.utility.glide;
import com.welronor.utility.math;
import com.welronor.utility.ui;

import java.util.Locale;

public class MoraAction
{
    private static final    String  LOG_TAG         = "MoraAction";

    /**
     * The user's pick, passed with the two computer picks to CarList.setMora(); it stays NULL
     * until setUserType() is called.
     */
    private Constant.MORA_TYPE      mUserType       = Constant.MORA_TYPE.NULL;
    /**
     * Worker thread whose looper runs the start of the round and its final cleanup; run() only
     * logs and returns while it is null.
     */
    private HandlerThread           mThread         = null;
    private OnEvent                 mCallback       = null;
    /**
     * Volatile because it is set on the calling thread and cleared on the worker thread or the UI
     * thread, and isRunning() may be read from any of them.
     */
    private volatile boolean        mRunning        = false;

    // define the events for this animation
    public interface OnEvent
    {
        CarList getCarList();
        Context getContext();
        FrameLayout getParentView();
        /**
         * Views hidden at the start of a round and shown again after a draw; updateMoraOptions()
         * stops the round if this or getMoraHint() returns null.
         */
        MoraView[] getMoraOptions();
        ImageView getMoraHint();
        void playAudio(int audioId);
        void finished();                        // finished mora action
    }

    public void setUserType(final Constant.MORA_TYPE userType)
    {
        mUserType = userType;
    }

    public void attach(HandlerThread thread)
    {
        mThread = thread;
    }

    public void detach()
    {
        mThread = null;
    }

    /**
     * Starts a round asynchronously and returns at once; callers poll isRunning() to learn when
     * the round is over.
     */
    public void run()
    {
        if ( mThread == null )
        {
            FabricWrapper.log(LOG_TAG, "run() -> mThread == null");
            return;
        }

        // Set before posting, so isRunning() already reports true when run() returns.
        mRunning = true;

        // The round finishes on this thread even if detach() is called meanwhile.
        final HandlerThread thread = mThread;

        // get handler for thread
        Handler handler = new Handler(mThread.getLooper());

        // execute this task on the thread
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Read again here because the round starts later, on the worker thread, and
                // setCallback() may have changed it in the meantime.
                if ( mCallback == null )
                {
                    FabricWrapper.log(LOG_TAG, "run() -> mCallback == null");
                    mRunning = false;
                    return;
                }

                // hide mora options
                if ( !updateMoraOptions(View.GONE) )
                {
                    mRunning = false;
                    return;
                }

                // Two independent random picks, one per computer car; both may come out the same.
                Constant.MORA_TYPE comType[] = {genMora(), genMora()};

                final CarList carList = mCallback.getCarList();
                if ( carList == null )
                {
                    FabricWrapper.log(LOG_TAG, "run() -> mCallback.getCarList() == null");
                    mRunning = false;
                    return;
                }

                // The delayed winner check below reads the result from the CarList, so the picks
                // must be stored before it is scheduled.
                carList.setMora(mUserType, comType);
                final FrameLayout parent = mCallback.getParentView();
                if ( parent == null )
                {
                    FabricWrapper.log(LOG_TAG, "run() -> mCallback.getParentView() == null");
                    mRunning = false;
                    return;
                }

                // Runs on the UI thread and gives the picks set above 1500 ms before the result is
                // read.
                parent.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The callback and CarList are fetched again because either may have
                        // changed during the delay.
                        if ( mCallback == null )
                        {
                            FabricWrapper.log(LOG_TAG, "run() -> mCallback == null @ parent delayed runnable");
                            mRunning = false;
                            return;
                        }

                        final CarList carList = mCallback.getCarList();
                        if ( carList == null )
                        {
                            FabricWrapper.log(LOG_TAG, "run() -> mCallback.getCarList() == null @ parent delayed runnable");
                            mRunning = false;
                            return;
                        }

                        final int winnerIdx = carList.getMoraWinner();
                        // A negative index means there is no single winner, so the round counts as
                        // a draw and is replayed.
                        if ( winnerIdx < 0 )
                        {
                            // remove mora view
                            carList.removeMora();

                            // show the draw image
                            final ImageView ivDrew = new ImageView(mCallback.getContext());
                            final int displayWidth = ui.getDisplayWidth(mCallback.getContext());
                            final int displayHeight = ui.getDisplayHeight(mCallback.getContext());

                            // DREW_GEOMETRY holds fractions of the display; for example, a left of
                            // 0.25 on a 1080-pixel-wide display puts the image at x = 270.
                            ivDrew.setX(Constant.DREW_GEOMETRY.left * displayWidth);
                            ivDrew.setY(Constant.DREW_GEOMETRY.top * displayHeight);

                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    (int)(displayWidth * Constant.DREW_GEOMETRY.width),
                                    (int)(displayHeight * Constant.DREW_GEOMETRY.height));
                            glide.loadBackground(mCallback.getContext(), R.drawable.img_t4, ivDrew);
                            parent.addView(ivDrew, params);

                            // After 500 ms the draw image is removed and the options come back, so
                            // the user can pick again.
                            parent.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // remove draw
                                    parent.removeView(ivDrew);

                                    // show mora options again
                                    updateMoraOptions(View.VISIBLE);
                                }
                            }, 500);

                            // play sound
                            mCallback.playAudio(R.raw.n3);

                            // Cleared right away, so isRunning() is already false while the draw
                            // image is still on screen and before the options are visible again.
                            mRunning = false;
                            return;
                        }

                        // blink twice for the winner
                        parent.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The second blink starts from the first blink's finished
                                // callback, so the two run one after the other, not at the same
                                // time.
                                carList.blinkCar(winnerIdx, new Blink.OnEvent()
                                {
                                    @Override
                                    public void finished()
                                    {
                                        carList.blinkCar(winnerIdx, new Blink.OnEvent()
                                        {
                                            @Override
                                            public void finished()
                                            {
                                                // get handler for thread
                                                Handler handler = new Handler(thread.getLooper());

                                                // execute this task on the thread
                                                handler.post(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        // Back on the worker thread captured at the start of
                                                        // run(), so the cleanup and finished() run there
                                                        // even if detach() has cleared mThread.
                                                        carList.removeMora();

                                                        // notify player already decide who's the first
                                                        mCallback.finished();
                                                        // Cleared after finished(), so a callback that
                                                        // checks isRunning() inside finished() still sees
                                                        // true.
                                                        mRunning = false;
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        }, 1000);
                    }
                }, 1500);
            }
        });
    }

    /**
     * Must be set before the posted round runs; every later step reads the field again instead of
     * keeping a copy.
     */
    public void setCallback(OnEvent callback)
    {
        mCallback = callback;
    }

    /**
     * Maps a random value from the math helper to a pick: only the exact SCISSORS or STONE values
     * give those picks, and any other value gives PAPER.
     */
    private Constant.MORA_TYPE genMora()
    {
        // pick scissors, stone or paper at random
        final int value = math.randomInt(Constant.MORA_TYPE.SCISSORS.getValue(), Constant.MORA_TYPE.PAPER.getValue() + 1);
        if ( value == Constant.MORA_TYPE.SCISSORS.getValue() )
        {
            return Constant.MORA_TYPE.SCISSORS;
        }
        else if ( value == Constant.MORA_TYPE.STONE.getValue() )
        {
            return Constant.MORA_TYPE.STONE;
        }

        return Constant.MORA_TYPE.PAPER;
    }

    /**
     * Looks up the hint and option views and schedules a visibility change on the hint's UI queue,
     * which in turn posts one change to each option view; it returns true once these are
     * scheduled, before any view changes. It reads mCallback without a null check, so callers
     * check it first.
     */
    private boolean updateMoraOptions(final int visibility)
    {
        final ImageView imageView = mCallback.getMoraHint();
        if ( imageView == null )
        {
            FabricWrapper.log(LOG_TAG, "run() -> mCallback.getMoraHint() == null");
            return false;
        }

        final MoraView[] moraViews = mCallback.getMoraOptions();
        if ( moraViews == null )
        {
            FabricWrapper.log(LOG_TAG, "run() -> mCallback.getMoraOptions() == null");
            return false;
        }

        imageView.post(new Runnable()
        {
            @Override
            public void run()
            {
                imageView.setVisibility(visibility);

                // When showing, the views are raised above sibling views added to the parent while
                // they were hidden, such as the draw image.
                if ( visibility == View.VISIBLE )
                {
                    imageView.bringToFront();
                    Log.d(LOG_TAG, String.format(Locale.getDefault(), "Bring mora hint to front"));
                }

                for ( final MoraView moraView : moraViews )
                {
                    moraView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            moraView.setVisibility(visibility);

                            if ( visibility == View.VISIBLE )
                            {
                                moraView.bringToFront();
                                Log.d(LOG_TAG, String.format(Locale.getDefault(), "Bring mora view (%s) to front", moraView.toString()));
                            }
                        }
                    });
                }
            }
        });

        return true;
    }

    /**
     * True from run() until the round ends, is cut short by a missing object, or a draw is shown.
     */
    public boolean isRunning()
    {
        return mRunning;
    }
}
