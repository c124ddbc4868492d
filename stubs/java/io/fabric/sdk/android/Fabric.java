// Stand-in for Fabric's SDK start (no registry serves it): a plain stand-in that lets the app
// start; it reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Kits are ignored and each call makes a new object; Fabric keeps one shared instance.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
