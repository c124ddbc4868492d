// Stand-in for AdMob's ad request (no registry serves the SDK): a plain stand-in; the test
// devices it is built with have no effect.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * AdMob would serve test ads to this device; here the id is dropped.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
