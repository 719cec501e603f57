// Stand-in for Google's banner view: it takes requests and never serves an ad, so it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Ignored here; Google's AdView fetches an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
