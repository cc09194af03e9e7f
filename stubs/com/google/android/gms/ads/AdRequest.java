// Stand-in for the AdMob SDK's AdRequest: a request that no ad service ever receives.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
