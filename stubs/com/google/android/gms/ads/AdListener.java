/*
 * Stand-in for the ad service's listener: the ad service is not rebuilt here, so the stand-in
 * ads never call it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
