/*
 * Owns the three player cars, which start on dots 0, 1 and 2, and an optional list of police cars,
 * and answers the game's position and stone/paper/scissors queries by index into the player list.
 * setUser splits the players into one user index and two CPU indices and must run before setMora
 * and getUserCarType. getMoraWinner stores its result, which getMoraLoserIdx then reads. Police
 * CarDetails are created by runnables posted to the parent, so mPolice fills on the UI thread
 * after createPolice returns; getPoliceDynamic, getPoliceFix and checkAnyPlayer read it without a
 * null check.
 */
package com.welronor.qcar.data;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welronor.qcar.Constant;
import com.welronor.qcar.animation.Blink;
import com.welronor.qcar.view.CarView;
import com.welronor.utility.math;
import com.welronor.utility.point;
import com.welronor.utility.rectangle;

import java.util.ArrayList;
import java.util.Locale;

public class CarList
{
    /////////////////////////
    private static final String LOG_TAG = "CarList";
    /////////////////////////

    private ArrayList<CarDetail> mPlayer = null;
    private ArrayList<CarDetail> mPolice = null;
    private int mUserIdx                 = -1;
    /**
     * Indices of the two non-user players in list order, filled by setUser.
     */
    private int mCpuIdx[]                = {-1, -1};
    private MapDotList mMapDotList       = null;

    private Context mContext             = null;

    /**
     * Result of the last getMoraWinner call, -1 when there is no winner.
     */
    private int mMoraWinnerIdx           = -1;

    public CarList(Context context, MapDotList mapDotList)
    {
        mContext    = context;
        mMapDotList = mapDotList;

        mPlayer = new ArrayList<>();

        mPlayer.add(new CarDetail(mContext,
                                  Constant.CAR_TYPE.WHITE,
                                  mMapDotList,
                                  0));
        mPlayer.add(new CarDetail(mContext,
                                  Constant.CAR_TYPE.RED,
                                  mMapDotList,
                                  1));
        mPlayer.add(new CarDetail(mContext,
                                  Constant.CAR_TYPE.BLUE,
                                  mMapDotList,
                                  2));
    }

    /**
     * Only player views are added here; police views come from createPolice or showPoliceCar.
     */
    public void showCars(FrameLayout parent)
    {
        for (CarDetail car: mPlayer)
            parent.addView(car.getView());
    }

    public void createPolice(final FrameLayout parent)
    {
        mPolice = new ArrayList<>();

        for (int i = 0; i < Constant.POLICE_CAR_COUNT; i++)
        {
            // A drawn dot is rejected when it lands on an exclamation point, a question mark or
            // any player's dot. Decrementing i before continue retries the same slot, so the loop
            // ends only after POLICE_CAR_COUNT dots are accepted.
            int idx = math.randomInt(0, Constant.MAP_DOT_COUNT);

            // Retry when the random spot is a special map mark
            if (mMapDotList.isExclamationPoint(idx))
            {
                i--;
                continue;
            }

            if (mMapDotList.isQuestionMark(idx))
            {
                i--;
                continue;
            }

            boolean bFound = false;

            for (CarDetail car: mPlayer)
            {
                if (car.getMapIdx() == idx)
                    bFound = true;
            }

            if (bFound)
            {
                i--;
                continue;
            }

            // Copied to a final local so the posted runnable captures this iteration's dot.
            final int mapIdx = idx;

            parent.post(new Runnable()
            {
                @Override
                public void run()
                {
                    CarDetail car = new CarDetail(mContext,
                                                  Constant.CAR_TYPE.POLICE,
                                                  mMapDotList,
                                                  mapIdx);
                    mPolice.add(car);
                    parent.addView(car.getView());
                }
            });
        }

        // Posted after every creation runnable on the same parent, so those run first in queue
        // order and mPolice already holds the dynamic car when the blink starts.
        parent.post(new Runnable()
        {
            @Override
            public void run()
            {
                new Blink(mPolice.get(Constant.POLICE_CAR_DYNAMIC_IDX).getView(), null);
            }
        });
    }

    /**
     * For example, user RED gives mUserIdx = 1 and mCpuIdx = {0, 2}.
     */
    public void setUser(Constant.CAR_TYPE user)
    {
        int i      = 0;
        int iCpu   = 0;

        for (CarDetail car: mPlayer)
        {
            if (car.getType() == user)
                mUserIdx = i;
            else
                mCpuIdx[iCpu++] = i;

            i++;
        }
    }

    /**
     * cpuMora[0] and cpuMora[1] go to the CPU players in list order; sleeping cars drop their hand
     * inside CarDetail.setMora.
     */
    public void setMora(Constant.MORA_TYPE userMora, Constant.MORA_TYPE[] cpuMora)
    {
        mPlayer.get(mUserIdx).setMora(userMora);
        mPlayer.get(mCpuIdx[0]).setMora(cpuMora[0]);
        mPlayer.get(mCpuIdx[1]).setMora(cpuMora[1]);
    }

    public void removeMora()
    {
        for (CarDetail car: mPlayer)
            car.removeMora();
    }

    public Constant.MORA_TYPE getMora(int idx)
    {
        return mPlayer.get(idx).getMora();
    }

    /**
     * Reads the layout params set when the car was placed, so the size is known before layout; the
     * origin is always (0, 0).
     */
    public rectangle getCarLayoutParam(int idx)
    {
        ViewGroup.LayoutParams param = mPlayer.get(idx).getView().getLayoutParams();
        return new rectangle(0, 0, param.width, param.height);
    }

    public int getCarCount()
    {
        return mPlayer.size();
    }

    public point getCarPos(int idx)
    {
        View view = mPlayer.get(idx).getView();

        return new point(view.getX(), view.getY());
    }

    public void blinkCar(int idx, Blink.OnEvent event)
    {
        new Blink(mPlayer.get(idx).getView(), event);
    }

    /**
     * A candidate wins only if it beats every other awake player: stone needs all scissors, paper
     * needs all stone, and scissors needs all paper. Sleeping players are skipped both as
     * candidates and as opponents, and the first winning index is returned. For example, STONE,
     * SCISSORS, SCISSORS gives 0, while STONE, PAPER, SCISSORS gives -1. A single awake player has
     * no opponents, so it wins.
     */
    public int getMoraWinner()
    {
        for (int idxRef = 0; idxRef < mPlayer.size(); idxRef++)
        {
            if (mPlayer.get(idxRef).getView().isSleep()) {
                Log.d(LOG_TAG, String.format(Locale.getDefault(),
                                       "mPlayer.get(idxRef = %d).getView().isSleep() == true",
                                       idxRef));
                continue;
            }

            boolean bWinner = true;

            for (int idxTarget = 0; idxTarget < mPlayer.size(); idxTarget++)
            {
                if (idxTarget == idxRef) {
                    Log.d(LOG_TAG, String.format(Locale.getDefault(),
                                           "idxTarget = %d == idxRef = %d",
                                           idxTarget, idxRef));
                    continue;
                }

                if (mPlayer.get(idxTarget).getView().isSleep()) {
                    Log.d(LOG_TAG, String.format(Locale.getDefault(),
                                           "mPlayer.get(idxTarget = %d).getView().isSleep() == true",
                                           idxTarget));
                    continue;
                }

                Log.d(LOG_TAG, String.format("%d - %d >> %s - %s", idxRef, idxTarget,
                        mPlayer.get(idxRef).getMora().toString(),
                        mPlayer.get(idxTarget).getMora().toString()));

                switch (mPlayer.get(idxRef).getMora())
                {
                    case STONE:
                        if (mPlayer.get(idxTarget).getMora() != Constant.MORA_TYPE.SCISSORS)
                            bWinner = false;
                        break;

                    case PAPER:
                        if (mPlayer.get(idxTarget).getMora() != Constant.MORA_TYPE.STONE)
                            bWinner = false;
                        break;

                    case SCISSORS:
                        if (mPlayer.get(idxTarget).getMora() != Constant.MORA_TYPE.PAPER)
                            bWinner = false;
                        break;

                    default:
                        break;
                }
            }

            if (bWinner) {
                mMoraWinnerIdx = idxRef;

                Log.d(LOG_TAG, String.format(Locale.getDefault(),
                                       "mMoraWinnerIdx = %d", mMoraWinnerIdx));
                return mMoraWinnerIdx;
            }
        }

        return mMoraWinnerIdx = -1;
    }

    /**
     * Re-adds the existing police views on the UI thread and does nothing before createPolice.
     */
    public void showPoliceCar(final FrameLayout parent)
    {
        if (mPolice == null)
        {
            Log.d(LOG_TAG, "showPoliceCar() -> mPolice == null");
            return;
        }

        parent.post(new Runnable() {
            @Override
            public void run() {
                for (CarDetail car : mPolice)
                    parent.addView(car.getView());
            }
        });
    }

    public Constant.CAR_TYPE getUserCarType()
    {
        return mPlayer.get(mUserIdx).getType();
    }

    /**
     * Returns null before createPolice or for an index past the list. The box uses the laid-out
     * width and height, which are 0 before the first layout pass.
     */
    public rectangle getPoliceGeometry(int idx)
    {
        if (mPolice == null)
        {
            Log.d(LOG_TAG, "getPoliceGeometry() -> mPolice == null");
            return null;
        }

        if (idx >= mPolice.size())
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(),
                    "getPoliceGeometry() -> mPolice.size() = %d <= %d",
                    mPolice.size(), idx));
            return null;
        }

        View view = mPolice.get(idx).getView();

        return new rectangle(view.getX(), view.getY(), view.getX() + view.getWidth(),
                view.getY() + view.getHeight());
    }

    public boolean isPoliceCreated()
    {
        return (mPolice != null);
    }

    public rectangle getPlayerGeometry(int idx)
    {
        if (mPlayer == null)
        {
            Log.d(LOG_TAG, "getPoliceGeometry() -> mPlayer == null");
            return null;
        }

        View view = mPlayer.get(idx).getView();

        rectangle r = new rectangle(view.getX(), view.getY(), view.getX() + view.getWidth(),
                view.getY() + view.getHeight());

        Log.d(LOG_TAG, r.toString());

        return r;
    }

    public CarDetail getPlayer(int idx)
    {
        if (mPlayer == null)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(),
                    "getPlayer(%d) -> mPlayer == null", idx));
            return null;
        }

        return mPlayer.get(idx);
    }

    /**
     * Returns the lowest other player index on the same dot, or -1 when the car is alone.
     */
    public int overlapWithPlayer(int idx)
    {
        if (mPlayer == null)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(),
                    "overlapWithPlayer(%d) -> mPlayer == null", idx));
            return -1;
        }

        for (int i = 0; i < mPlayer.size(); i++)
        {
            if (i == idx)
                continue;

            if (mPlayer.get(i).getMapIdx() == mPlayer.get(idx).getMapIdx())
            {
                Log.d(LOG_TAG, String.format(Locale.getDefault(),
                        "overlapWithPlayer(%d) = %d", idx, i));
                return i;
            }
        }

        return -1;
    }

    public boolean isUser(int idx)
    {
        return (mUserIdx == idx);
    }

    /**
     * True when any police car sits on this player's dot; false before createPolice.
     */
    public boolean overlapWithPolice(int idx)
    {
        if (mPolice == null)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(),
                    "overlapWithPolice(%d) -> mPolice == null", idx));
            return false;
        }

        for (CarDetail police: mPolice)
        {
            if (police.getMapIdx() == mPlayer.get(idx).getMapIdx())
                return true;
        }

        return false;
    }

    /**
     * Lists every player index except the stored winner, in ascending order; for example, winner 1
     * gives {0, 2}. The array is sized for exactly one winner, so call this after getMoraWinner
     * returned a valid index.
     */
    public int[] getMoraLoserIdx()
    {
        int[] idx = new int[mPlayer.size() - 1];

        int iCand = 0;

        for (int i = 0; i < mPlayer.size(); i++)
        {
            if (i == mMoraWinnerIdx)
                continue;

            idx[iCand] = i;

            Log.d(LOG_TAG, String.format(Locale.getDefault(), "getMoraLoserIdx() -> %d:%d",
                iCand, idx[iCand]));

            iCand++;
        }

        return idx;
    }

    /**
     * Wakes every player so the next hand and winner check include them again.
     */
    public void removeSleep()
    {
        for (CarDetail car: mPlayer)
            car.getView().enableSleep(false);
    }

    /**
     * Orders player indices by map dot, highest first, swapping whenever a later entry is further
     * ahead. For example, dots 5, 12 and 3 for players 0, 1 and 2 give {1, 0, 2}.
     */
    public int[] getStanding()
    {
        int idx[] = new int[mPlayer.size()];

        for (int i = 0; i < idx.length; i++)
            idx[i] = i;

        for (int i = 0; i < idx.length; i++)
        {
            for (int j = i; j < idx.length; j++)
                if (mPlayer.get(idx[i]).getMapIdx() < mPlayer.get(idx[j]).getMapIdx())
                {
                    int t = idx[i];
                    idx[i] = idx[j];
                    idx[j] = t;
                }
        }

        Log.d(LOG_TAG, String.format(Locale.getDefault(),
                "Standings = %d > %d > %d", idx[0], idx[1], idx[2]));

        return idx;
    }

    public CarDetail getPoliceDynamic()
    {
        return mPolice.get(Constant.POLICE_CAR_DYNAMIC_IDX);
    }

    public CarDetail getPoliceFix()
    {
        return mPolice.get(Constant.POLICE_CAR_FIX_IDX);
    }

    /**
     * Returns the first player sharing the dynamic police car's dot, or -1; mPolice must already
     * be filled by createPolice.
     */
    public int checkAnyPlayer()
    {
        if (mPlayer == null)
        {
            Log.d(LOG_TAG, String.format(Locale.getDefault(),
                    "checkAnyPlayer(%d) -> mPlayer == null"));
            return -1;
        }

        for (int i = 0; i < mPlayer.size(); i++)
        {
            if (mPlayer.get(i).getMapIdx() == mPolice.get(Constant.POLICE_CAR_DYNAMIC_IDX).getMapIdx())
            {
                Log.d(LOG_TAG, String.format(Locale.getDefault(),
                        "checkAnyPlayer() = %d", i));
                return i;
            }
        }

        return -1;
    }

    /**
     * Inserts player idx into a list of player indices kept in dot order, ascending when bToFront
     * and descending otherwise, after any entries on an equal dot, and returns the same list. For
     * example, list {0, 2} on dots 3 and 8, with player 1 on dot 5 and bToFront: dot 3 does not
     * stop the scan, so idxTarget becomes 1, then dot 8 stops it, giving {0, 1, 2}.
     */
    public ArrayList<Integer> buildList(ArrayList<Integer> list,
                                               int idx,
                                               boolean bToFront)
    {
        if (list.size() == 0)
        {
            list.add(idx);
            return list;
        }

        int idxTarget = 0;

        int mapIdx = getPlayer(idx).getMapIdx();

        for (int i = 0; i < list.size(); i++)
        {
            int mapIdxTarget = getPlayer(list.get(i)).getMapIdx();

            if (bToFront == true)
            {
                if (mapIdx < mapIdxTarget)
                    break;
            }
            else
            {
                if (mapIdx > mapIdxTarget)
                    break;
            }

            idxTarget = i + 1;
        }

        list.add(idxTarget, idx);

        return list;
    }

    /**
     * bringToFront moves each player view to the end of its parent's child order so it draws above
     * the police views; posting defers this to the UI thread queue.
     */
    public void bringPlayers2Front()
    {
        for (CarDetail player: mPlayer)
        {
            final CarView carView = player.getView();

            carView.post(new Runnable() {
                @Override
                public void run() {
                    carView.bringToFront();
                }
            });
        }
    }

    public boolean isCarSleep(int idx)
    {
        return mPlayer.get(idx).getView().isSleep();
    }

    public int getUserIdx()
    {
        return mUserIdx;
    }

    /**
     * idx is 0 or 1, in the order setUser filled.
     */
    public int getCpuIdx(int idx)
    {
        return mCpuIdx[idx];
    }
}
