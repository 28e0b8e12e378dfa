// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), written for this project from its callers (not the maker's code).
package com.baoyz.swipemenulistview;

import android.animation.ObjectAnimator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A list row: the adapter's row view at full width, followed by the menu buttons. Sliding the
 * row left (scrollX) reveals the buttons.
 */
class SwipeMenuLayout extends ViewGroup {
    final SwipeMenu menu;
    int position;
    private View content;
    private ObjectAnimator animator;

    SwipeMenuLayout(View content, SwipeMenu menu, final SwipeMenuListView listView) {
        super(content.getContext());
        this.menu = menu;
        setContent(content);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // Each button is a plain TextView with the item's title, whereas the library builds
            // each button as a layout that can also hold the item's icon.
            TextView button = new TextView(getContext());
            button.setText(item.title);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            button.setTextColor(item.titleColor);
            button.setBackground(item.background);
            button.setGravity(Gravity.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
        }
    }

    View getContent() {
        return content;
    }

    void setContent(View view) {
        if (content != null) {
            removeViewAt(0);
        }
        content = view;
        addView(view, 0);
    }

    int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getLayoutParams().width;
        }
        return width;
    }

    void open() {
        slideTo(getMenuWidth());
    }

    void close() {
        slideTo(0);
    }

    /**
     * Closes at once, for a row that is bound to another item.
     */
    void reset() {
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
    }

    private void slideTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // The row slides over a fixed 200 ms with the default interpolator, while the library
        // scrolls with a Scroller and its own open and close interpolators.
        animator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(200);
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View button = getChildAt(i);
            button.measure(MeasureSpec.makeMeasureSpec(button.getLayoutParams().width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = r - l;
        content.layout(0, 0, x, content.getMeasuredHeight());
        for (int i = 1; i < getChildCount(); i++) {
            View button = getChildAt(i);
            button.layout(x, 0, x + button.getMeasuredWidth(), button.getMeasuredHeight());
            x += button.getMeasuredWidth();
        }
    }
}
