package com.solnovia.util;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.solnovia.cross_sum.R;

public class AdHelper {
    private static AdView adView;

    public static void initializeAds(View v, AppCompatActivity activity, String adID) {
        // Show no ads while consent is unknown for users who may be in the EEA
        ConsentStatus consentStatus = ConsentInformation.getInstance(activity).getConsentStatus();
        // Ads are skipped only when consent is unknown and the user may be in the EEA. Returning
        // here also leaves adView unchanged, so the lifecycle calls keep acting on whatever view
        // was stored before, or nothing.
        if (consentStatus == ConsentStatus.UNKNOWN && ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown())
            return;
        // Request an ad
        MobileAds.initialize(activity, adID);
        Bundle extras = new Bundle();
        //Request for personalized/non-personalized ads depending on ConsentStatus
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            // The "npa" extra set to "1" asks the ad network for non-personalized ads.
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // Only the last view passed in is kept. The lifecycle methods below act on that single
        // shared view.
        adView = v.findViewById(R.id.ad_view);
        if (adView != null)
            adView.loadAd(adRequest);
    }

    /**
     * Does nothing if initializeAds never found an ad view.
     */
    public static void pauseAds() {
        if (adView != null)
            adView.pause();
    }

    public static void resumeAds() {
        if (adView != null)
            adView.resume();
    }

    public static void destroyAds() {
        if (adView != null)
            adView.destroy();
        // Drops the destroyed view, so it does not keep its activity alive.
        adView = null;
    }
}
