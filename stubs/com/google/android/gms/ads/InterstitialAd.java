// Stand-in for the AdMob SDK's interstitial: no ad is ever loaded, so none is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public final Ad a = new Ad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads nothing, unlike AdMob, which requests an interstitial.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public static final class Ad {
        /** Whether an ad is loaded: never. */
        public boolean a() {
            return false;
        }

        /** Shows the loaded ad: there is none. */
        public void c() {
        }
    }
}
