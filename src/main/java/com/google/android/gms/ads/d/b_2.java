/*
 * Lays out a single ad view: the first child is measured and centred, and when no visible child
 * exists the view reserves the pixel size of the configured AdSize instead. The listener, size and
 * unit id are written to and read back from the aji object created with the view, so a size set
 * through setAdSize is what onMeasure falls back on.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.aji;
import com.google.android.gms.internal.axo;
import com.google.android.gms.internal.is;

@axo
public final class b_2 extends ViewGroup {
    private aji a = new aji();
    
    public final AdListener getAdListener() {
        return this.a.b();
    }

    public final AdSize getAdSize() {
        return this.a.c();
    }

    public final String getAdUnitId() {
        return this.a.e();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        // Only the first child is considered; a GONE child is skipped and nothing is positioned.
        if (childAt != null && childAt.getVisibility() != GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Center the child inside this view
            int childLeft = (right - left - measuredWidth) / 2;
            int childTop = (bottom - top - measuredHeight) / 2;
            // With a 320 px wide view and a 300 px child, childLeft is (320 - 300) / 2 = 10, so
            // the child spans 10 to 310; a child wider than the view gets a negative offset and
            // overhangs both sides equally.
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        View childAt = getChildAt(0);
        int width;
        if (childAt != null && childAt.getVisibility() != GONE) {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        } else {
            AdSize adSize;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                is.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                // AdSize converts its dimensions to pixels for this context's screen density.
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            } else {
                width = 0;
            }
        }
        int maxWidth = Math.max(width, getSuggestedMinimumWidth());
        int maxHeight = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize follows the parent's spec: EXACTLY uses the spec size, AT_MOST caps the
        // desired size at the spec, and UNSPECIFIED keeps the desired size.
        setMeasuredDimension(View.resolveSize(maxWidth, widthMeasureSpec), View.resolveSize(maxHeight, heightMeasureSpec));
    }

    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        // The size is wrapped in a one-element array before it is stored.
        this.a.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String str) {
        this.a.a(str);
    }

    protected b_2() {
        super(null);
    }
}
