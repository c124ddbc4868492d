// Stand-in for the StartApp SDK's start (no registry serves it): a plain stand-in that logs the
// app id it is given.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init " + appId + ", return ads " + returnAds);
    }
}
