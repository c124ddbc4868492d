// Stand-in for AdMob's ad listener (no registry serves the SDK): the callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * AdMob's AdListener also has onAdLoaded, onAdOpened and onAdFailedToLoad; only onAdClosed is
     * here.
     */
    public void onAdClosed() {
    }
}
