// Stand-in for Google's ads service: a request for an ad.
package com.google.android.gms.ads;

public class AdRequest {
}
