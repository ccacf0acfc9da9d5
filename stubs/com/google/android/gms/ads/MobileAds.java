// Stand-in for the mobile ads library's entry point, which no registry here serves.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    /**
     * Accepts any volume; the library rejects values outside 0 to 1.
     */
    public static void setAppVolume(float volume) {
    }
}
