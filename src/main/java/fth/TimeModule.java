/*
 * Tracks a day count and the current TimeOfDay phase, moving forward one tick for each update
 * call. loadState must run before update, because currentTime starts null. It sets day 1, tick 0
 * and DAWN. After that, update counts ticks until the phase's duration is reached, then calls
 * setTimeOfDayForward.
 */
package fth;

import fth.statemachine.Module;

public class TimeModule extends Module
{
    // Handles the time of day cycle

    public enum TimeOfDay
    {
        /**
         * Durations are in update ticks; one full cycle of all six phases lasts 132000 ticks.
         */
        NIGHT("Night", 36000),
        DAWN("Dawn", 10000),
        MORNING("Morning", 20000),
        MIDDAY("Midday", 36000),
        EVENING("Evening", 20000),
        DUSK("Dusk", 10000);

        private final String timeOfDayText;
        private final int duration;

        TimeOfDay(String timeOfDayText, int duration)
        {
            this.timeOfDayText = timeOfDayText;
            this.duration = duration;
        }

        public int getDuration()
        {
            return duration;
        }

        public String getName()
        {
            return timeOfDayText;
        }
    }

    private int day = 1;
    private int currentTimeTick;
    private TimeOfDay currentTime;

    public int getDay()
    {
        return day;
    }

    public int getCurrentTimeTick()
    {
        return currentTimeTick;
    }

    public TimeOfDay getCurrentTime()
    {
        return currentTime;
    }

    public TimeModule()
    {
        moduleType = ModuleType.TIME;
    }

    @Override
    public void loadState()
    {
        day = 1;
        currentTimeTick = 0;
        currentTime = TimeOfDay.DAWN;
    }

    @Override
    public void update()
    {
        currentTimeTick++;
        if (currentTimeTick >= currentTime.getDuration()) // Current time of day has elapsed
        {
            // Reset before advancing so the next phase counts its own duration from zero.
            currentTimeTick = 0;
            setTimeOfDayForward();
        }
    }

    @Override
    public void render()
    {
    }

    public void setTimeOfDayForward()
    {
        // DUSK is the last constant, so from DUSK the cycle wraps to NIGHT and the day increments.
        if (currentTime.ordinal() != TimeOfDay.values().length - 1)
        {
            currentTime = TimeOfDay.values()[currentTime.ordinal() + 1];
        }
        else
        {
            currentTime = TimeOfDay.values()[0];

            day++;
        }
    }
}
