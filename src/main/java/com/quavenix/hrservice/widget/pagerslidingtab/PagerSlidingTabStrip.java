/*
 * Tab bar bound to a ViewPager: setViewPager builds one equal-width tab per adapter page and
 * registers a page listener. During swipes the listener stores the page position and offset and
 * redraws, and onDraw slides a 3dp underline between the current tab and the next; when a page is
 * selected the tab text colours are updated. Tapping a tab switches the pager to that page.
 */
package com.quavenix.hrservice.widget.pagerslidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavenix.hrservice.R;

/**
 * ViewPager 的标签栏：每页一个等宽标签，当前标签文字变色，下面的指示条跟随滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int selectedColor;
    private final int normalColor = Color.rgb(102, 102, 102);

    private ViewPager pager;
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the equal weights stretch tabs across the full width, and drawing is
        // turned on because a ViewGroup skips onDraw by default.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
        selectedColor = getResources().getColor(R.color.colorPrimary);
        indicatorPaint.setColor(selectedColor);
    }

    /**
     * The pager must already have its adapter, since the tab count and titles are read from it
     * once here.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge and positionOffset the share of it
                // scrolled away, from 0 up to below 1.
                currentPosition = position;
                currentPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab the same share of the width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Syncs the indicator and colours with the pager's page at bind time, since no scroll
        // callback has arrived yet.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabColors(currentPosition);
        invalidate();
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? selectedColor : normalColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // 滑动过程中指示条在当前标签和下一个标签之间按比例移动
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = left + (next.getLeft() - left) * currentPositionOffset;
            right = right + (next.getRight() - right) * currentPositionOffset;
        }
        int height = getHeight();
        // The bar spans the strip's bottom indicatorHeight pixels.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
