/*
 * Stand-in for the Unity Ads mediation adapter (an ad service, not rebuilt): only its class is
 * named, as the key of its network extras.
 */
package com.google.ads.mediation.unity;

public class UnityAdapter {
}
