package com.solnovia.util;

import android.content.Context;
import android.content.Intent;

import com.solnovia.cross_sum.BackgroundService;

public class Util {

    /**
     * Returns the position of value in array, or -1 when it is not there.
     */
    public static int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            // No element may be null. A null value simply matches nothing, and with duplicates the
            // first position wins.
            if (array[i].equals(value))
                return i;
        }
        return -1;
    }

    /**
     * Starts the background music service when on is true and stops it otherwise.
     */
    public static void setBackgroundService(Context context, boolean on) {
        Intent intent = new Intent(context, BackgroundService.class);
        // stopService ends the service, whose onDestroy releases the shared player and sets it to
        // null.
        if (on)
            context.startService(intent);
        else
            context.stopService(intent);
    }
}
