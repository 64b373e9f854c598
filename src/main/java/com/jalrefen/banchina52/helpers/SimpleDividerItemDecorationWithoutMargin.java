/*
 * Draws a one-pixel horizontal line in a fixed colour below each attached RecyclerView child,
 * across the list width inside its padding. onDrawOver runs after the children are drawn, so the
 * line lies on top of them.
 */
package com.jalrefen.banchina52.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 1px divider under each RecyclerView item, across the full width
 */
public class SimpleDividerItemDecorationWithoutMargin extends RecyclerView.ItemDecoration {

    private Paint mPaint;

    public SimpleDividerItemDecorationWithoutMargin(Context context) {
        mPaint = new Paint();
        mPaint.setColor(0xFFE0E0E0);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // For example, a width of 1080 with 16px padding on each side gives a line from x=16 to
        // x=1064.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just below the child's bottom margin. getChildCount counts only
            // laid-out views, so off-screen items draw nothing.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + 1, mPaint);
        }
    }
}
