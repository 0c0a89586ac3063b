/* Stand-in for the ads service's listener, which can't be had. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
