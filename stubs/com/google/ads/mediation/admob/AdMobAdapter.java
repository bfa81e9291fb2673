/*
 * Stand-in for Google Mobile Ads' AdMob adapter, an ad service that is not rebuilt here. Only the
 * class is used: it names whose network extras a request carries.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
