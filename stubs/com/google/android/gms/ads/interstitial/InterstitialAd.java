/*
 * Stand-in for Google Mobile Ads' interstitial, an ad service that is not rebuilt here. There is
 * no ad server, so every load fails and no ad is ever handed out to show.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        // Always fails at once, unlike the real load, which runs asynchronously and can succeed.
        callback.onAdFailedToLoad(new LoadAdError("No ad server for " + adUnitId));
    }

    public abstract void show(Activity activity);
}
