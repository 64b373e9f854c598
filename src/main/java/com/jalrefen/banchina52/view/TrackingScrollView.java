/*
 * A ScrollView subclass that adds no behaviour; each constructor forwards its arguments unchanged
 * to the matching ScrollView constructor.
 */
package com.jalrefen.banchina52.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the product detail page
 */
public class TrackingScrollView extends ScrollView {

    public TrackingScrollView(Context context) {
        super(context);
    }

    /**
     * Inflating this view from an XML layout calls this two-argument form, so removing it would
     * break use in layout files.
     */
    public TrackingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
