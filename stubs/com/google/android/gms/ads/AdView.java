/*
 * Stand-in for the ad service's banner view: the ad service is not rebuilt here, so this view
 * loads and shows no ad. It only lets the add-text layout hold an ad view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
