/*
 * LinearLayoutManager whose only change is that it reports no support for predictive item
 * animations; the constructors just pass their arguments through.
 */
package com.jalrefen.banchina52.helpers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * LinearLayoutManager without predictive item animations (avoids RecyclerView "Inconsistency detected" crashes)
 */
public class NpaLinearLayoutManager extends LinearLayoutManager {

    public NpaLinearLayoutManager(Context context) {
        super(context);
    }

    public NpaLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NpaLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the predictive pre-layout pass and use simple
        // appear and disappear animations when the adapter changes.
        return false;
    }
}
