/*
 * Stand-in for the AdMob mediation adapter (an ad service, not rebuilt): only its class is named,
 * as the key of its network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
