/*
 * RecyclerView decoration that reserves a strip of dividerHeight pixels after each item and fills
 * it with one colour. getItemOffsets pushes the next item down for HORIZONTAL, or to the right for
 * any other value. onDraw paints the matching strip on every draw pass, spanning the parent's
 * width or height inside its padding.
 */
package com.minovia.mylibrary.weigit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain colour divider. HORIZONTAL draws horizontal lines under each row of a vertical list,
 * VERTICAL draws vertical lines right of each item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int height;
    /**
     * Anti-aliased fill, so each rectangle is painted solid.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.height = dividerHeight;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only LinearLayoutManager.HORIZONTAL selects this branch; any other value, VERTICAL
        // included, takes the else branch.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // The strip is reserved after every item, including the last; for example, a 2 px
            // divider adds 2 px below each row.
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The strip starts below the child's bottom margin, so it covers the reserved gap;
                // for example, bottom 100, margin 0 and height 2 fill y 100 to 102.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
            } else {
                // The same calculation on the x axis, starting after the right margin.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + height, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
