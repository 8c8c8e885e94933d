// Stand-in for the ad service's full-screen ad (com.google.android.gms.ads), which no registry here
// serves. There is no ad server behind it, so no ad ever loads: isLoaded() stays false and show()
// has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** No ad ever opens or closes, so the listener is never called. */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
