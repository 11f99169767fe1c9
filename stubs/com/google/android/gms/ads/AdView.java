// Stand-in for the ads SDK's banner view (an ad service, not rebuilt here): it shows an empty
// banner slot once an ad is asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the SDK, this does no network request and shows no ad; it only sets a 50 dp minimum
     * height.
     */
    public void loadAd(AdRequest request) {
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
    }
}
