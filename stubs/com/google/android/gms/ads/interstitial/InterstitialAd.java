// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (play-services-ads): load()
// always reports "No fill." (code 3) on the main looper, so no ad is ever shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        if (context == null || adUnitId == null || adRequest == null || callback == null) {
            throw new IllegalArgumentException("Context, ad unit ID, AdRequest and callback cannot be null.");
        }
        // The library requests an ad for adUnitId and can call onAdLoaded; this stub never reads
        // adUnitId or adRequest.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError(3, "No fill.")));
    }

    public abstract void show(Activity activity);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
