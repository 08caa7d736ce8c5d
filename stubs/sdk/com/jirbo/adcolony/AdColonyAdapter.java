/*
 * Stand-in for the AdColony mediation adapter (an ad service, not rebuilt): only its class is
 * named, as the key of its network extras.
 */
package com.jirbo.adcolony;

public class AdColonyAdapter {
}
