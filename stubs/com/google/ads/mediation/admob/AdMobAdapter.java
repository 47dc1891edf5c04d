// Stand-in for the AdMob mediation adapter class, which only keys network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
