// Stand-in for the StartApp SDK's ad: there is no ad service, so no ad is ever shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void showAd() {
    }

    public void onBackPressed() {
    }
}
