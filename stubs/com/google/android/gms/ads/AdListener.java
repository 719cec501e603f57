// Stand-in for Google's ads service: told when an ad has loaded, which never happens here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
