/*
 * Starts the whole MainActivity under Robolectric and checks that it lands on the menu. It also
 * checks how the banner ad request depends on the stored ad consent status, reading each time the
 * request that the AdView last loaded.
 */
package com.solnovia.cross_sum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solnovia.TestApp;
import com.solnovia.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartShowsMenuAndRunsAds() {
        // A fresh start with no consent status stored yet.
        MainActivity activity = TestApp.start().get();

        assertTrue(TestApp.current(activity) instanceof MainFragment);
        TextSwitcher game = activity.findViewById(R.id.text_switcher_game);
        assertEquals("New game", ((TextView) game.getCurrentView()).getText().toString());
        // Consent unknown and the user maybe in the EEA: no ad is requested.
        assertNull(((AdView) activity.findViewById(R.id.ad_view)).getLoadedRequest());
    }

    @Test
    public void bannerAsksForNonPersonalizedAdsOnlyWithThatConsent() {
        // The consent status is stored for the application before the activity starts, so each
        // start in this test reads the status set just before it.
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        AdRequest request = ((AdView) TestApp.start().get().findViewById(R.id.ad_view)).getLoadedRequest();
        // With non-personalized consent the request carries the "npa" extra set to "1".
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // With personalized consent the key is absent altogether rather than set to another value.
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        // A second activity is started so the banner builds a new request under the changed
        // status.
        request = ((AdView) TestApp.start().get().findViewById(R.id.ad_view)).getLoadedRequest();
        assertFalse(request.getNetworkExtrasBundle(AdMobAdapter.class).containsKey("npa"));
    }
}
