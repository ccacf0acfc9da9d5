// Stand-in for the ad network's adapter class, which no registry here serves; used only as a key.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
