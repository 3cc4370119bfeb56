// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdView (the ad service is
// not rebuilt here): an empty view that layouts can hold. loadAd does nothing; nothing is
// drawn, and with wrap_content the view measures 0 (an exact or match_parent size is honoured).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
