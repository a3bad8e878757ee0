// Stand-in for Google's ad network (not rebuilt here): the listener that the ad stand-ins call.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
