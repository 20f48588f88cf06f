/*
 * getItemOffsets reserves room for a divider drawable after each item, and onDraw paints the
 * drawable into that room. Both methods branch on the same orientation value, so the reserved gap
 * and the drawn line always agree in size and side.
 */
package com.dalvinix.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable as each item's divider: a line under the item for orientation
 * LinearLayoutManager.HORIZONTAL (0), else a line at its right.
 */
public class ItemDecorationDivider extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int orientation;

    public ItemDecorationDivider(Context context, int drawableRes, int orientation) {
        // Loaded once and shared by every item; its intrinsic height or width is the divider's
        // thickness.
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With HORIZONTAL the gap goes below each item, as tall as the drawable; any other value,
        // such as VERTICAL (1), puts a gap as wide as the drawable on the right.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, and the single drawable gets new bounds for each
        // child before it draws.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // For example, a child spanning x 0 to 300 with bottom 120 and a 2px-high drawable
                // gets bounds (0, 120, 300, 122).
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(),
                        child.getBottom() + divider.getIntrinsicHeight());
            } else {
                divider.setBounds(child.getRight(), child.getTop(),
                        child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            }
            divider.draw(c);
        }
    }
}
