/*
 * getItemOffsets reserves a SIZE gap after each item but the adapter's last one, below rows in
 * vertical lists and to the right otherwise, and onDraw paints the divider into that gap. The two
 * must agree on SIZE and orientation, or lines overlap items or leave empty gaps.
 */
package com.quavenix.hrservice.orgstr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px line of the theme's list divider between the rows (VERTICAL) or the columns (HORIZONTAL).
 */
public class DividerItemDecorationStruct extends RecyclerView.ItemDecoration {
    private static final int SIZE = 1;

    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecorationStruct(Context context, int orientation) {
        // Reads the drawable of the current theme's listDivider attribute; the TypedArray is
        // recycled once the drawable is taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 最后一项后面不画
        int childCount = parent.getChildCount();
        // The loop stops before the last attached child, the one laid out last on screen.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line starts just past the child's bottom margin and spans the parent's width
                // minus padding; e.g. a child ending at 200 with bottom margin 8 gets a line from
                // 208 to 209.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + SIZE);
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + SIZE, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Decided by adapter position, so only the final adapter item gets an empty rect; e.g.
        // with 10 items position 9 gets no gap.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, SIZE);
        } else {
            outRect.set(0, 0, SIZE, 0);
        }
    }
}
