// Stand-in for Google Mobile Ads: no ad ever loads, so only onAdFailedToLoad is ever heard.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
