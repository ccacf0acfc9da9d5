/*
 * Records the settings of one game (mode, board dimensions, number range, operation) with its
 * elapsed time in milliseconds, and turns them into display strings.
 */
package com.solnovia.game;

import com.solnovia.util.Range;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Score {
    /**
     * Milliseconds; formatDuration shows a negative value as not recorded.
     */
    long duration;
    String mode;
    Range dimension;
    Range range;
    String operation;

    public Score(String mode, Range dimension, Range range, String operation) {
        this.mode = mode;
        this.dimension = dimension;
        this.range = range;
        this.operation = operation;
    }

    public String formatDimension() {
        // Joins the dimension range's min and max, so 5 and 7 give "5x7".
        return dimension.getMin() + "x" + dimension.getMax();
    }

    public String formatRange() {
        return range.toString();
    }

    public String formatOperation() {
        return operation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public String toString() {
        // Concatenates the fields with no separators.
        return mode + dimension + range.getMin() + range.getMax() + operation;
    }

    /**
     * Whole minutes, then leftover seconds, each at least two digits: 125000 ms gives 2 minutes
     * and 125 − 120 = 5 seconds, so "02m:05s".
     */
    public static String formatDuration(long duration) {
        if (duration < 0)
            return "not recorded";

        return String.format(Locale.US,"%02dm:%02ds",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        );
    }
}
