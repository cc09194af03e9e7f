// Stand-in for the AdMob SDK's AdSize: the sizes the app names, with nothing behind them.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize a = new AdSize();
    public static final AdSize g = new AdSize();
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
