// Stand-in for StartApp's interstitial ads (no registry serves the SDK): a plain stand-in that
// logs what the app asks for and shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public static void disableSplash() {
        Log.i("StartAppAd", "splash ad disabled");
    }

    public static void showAd(Context context) {
        Log.i("StartAppAd", "ad asked for by " + context.getClass().getSimpleName());
    }
}
