/*
 * A single car move: which car, how many steps and a fly flag, kept unchanged after construction.
 */
package com.welronor.qcar.data;

import com.welronor.utility.system;

import java.util.Locale;

public class MoveData
{
    private int carIdx = -1;
    private int steps = 0;
    private boolean fly = false;
    private String tag = null;

    public MoveData(int carIdx, int steps, boolean fly)
    {
        this.carIdx = carIdx;
        this.steps = steps;
        this.fly = fly;

        // The log tag is built once and stamped with the creation time, so toString is the same on
        // every call.
        this.tag = String.format(Locale.getDefault(), "Car Index = %d, Steps = %d, Fly = %s (%s)",
                carIdx, steps, Boolean.toString(fly), Long.toString(system.timeMilisecond()));
    }

    public int getCarIdx()  { return carIdx; }
    public int getSteps()   { return steps; }
    public boolean isFly()  { return fly; }

    @Override
    public String toString()
    {
        return tag;
    }

    /**
     * The copy gets a new timestamp in its tag.
     */
    public MoveData copy() {
        return new MoveData(carIdx, steps, fly);
    }
}
