package com.solnovia.util;

/**
 * A pair of whole numbers, written as "min-max" (for example "1-19"), the form the menu lists use.
 */
public class Range {
    private final int min;
    private final int max;

    public Range(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * Reads the "min-max" form that toString writes.
     */
    public static Range fromString(String range) {
        // Only the first two parts are read. Input without a '-' throws
        // ArrayIndexOutOfBoundsException. A negative bound such as "-1-5" splits into an empty
        // first part and fails to parse.
        String[] bounds = range.split("-");
        return new Range(Integer.parseInt(bounds[0].trim()), Integer.parseInt(bounds[1].trim()));
    }

    public String toString() {
        return min + "-" + max;
    }
}
