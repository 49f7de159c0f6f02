/*
 * Stand-in for the ad service's request: the ad service is not rebuilt here, so a request is
 * built and handed on, but nothing is ever sent.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
