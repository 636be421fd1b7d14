// Stand-in for Google Mobile Ads' AdView (an ad service, served by no registry here): a plain view
// that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is no ad network here: nothing is loaded and the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
