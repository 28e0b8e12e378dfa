// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), written for this project from its callers (not the maker's code).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left under a horizontal drag to show a menu of buttons. A vertical
 * drag scrolls the list, a tap on a closed row is an item click, and only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private SwipeMenuLayout touchView;
    private SwipeMenuLayout openView;
    private float downX;
    private float downY;
    private int startScrollX;
    private int touchState;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        if (onMenuItemClickListener != null) {
            // The listener's boolean result is ignored here, so the row closes after every button
            // click; in the library a true result keeps the menu open and only false closes it.
            onMenuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
        }
        layout.close();
        if (openView == layout) {
            openView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchState = TOUCH_NONE;
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            if (openView != null && openView != touchView) {
                openView.close();
                openView = null;
            }
            // the content of the open row is not passed on: a tap there only closes the row
            boolean onOpenContent = touchView != null && touchView == openView
                    && downX < touchView.getWidth() - touchView.getScrollX();
            return super.onInterceptTouchEvent(ev) || onOpenContent;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE) {
            startSwipeOrScroll(ev);
            if (touchState == TOUCH_SWIPE) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_NONE) {
                    startSwipeOrScroll(ev);
                    if (touchState == TOUCH_SWIPE) {
                        cancelListTouch(ev);
                    }
                }
                if (touchState == TOUCH_SWIPE) {
                    int x = startScrollX - (int) (ev.getX() - downX);
                    touchView.scrollTo(Math.max(0, Math.min(x, touchView.getMenuWidth())), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    touchState = TOUCH_NONE;
                    if (touchView.getScrollX() > touchView.getMenuWidth() / 2) {
                        touchView.open();
                        openView = touchView;
                    } else {
                        touchView.close();
                        if (openView == touchView) {
                            openView = null;
                        }
                    }
                    return true;
                }
                if (touchState == TOUCH_NONE && touchView != null && touchView == openView) {
                    openView.close();
                    openView = null;
                    cancelListTouch(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Once the finger has moved past the touch slop, a mostly horizontal move on a row with a
     * menu becomes a swipe, anything else a list scroll.
     */
    private void startSwipeOrScroll(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dx <= touchSlop && dy <= touchSlop) {
            return;
        }
        if (dx > dy && touchView != null && touchView.getMenuWidth() > 0) {
            touchState = TOUCH_SWIPE;
            startScrollX = touchView.getScrollX();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            touchState = TOUCH_SCROLL;
        }
    }

    /**
     * Ends the list's own handling of this gesture (pressed row, pending click or long click).
     */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Puts each row of the wrapped adapter into a SwipeMenuLayout with the menu for its view type.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
            View content = adapter.getView(position, layout == null ? null : layout.getContent(), parent);
            if (layout == null) {
                SwipeMenu menu = new SwipeMenu(adapter.getItemViewType(position));
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
            } else {
                if (content != layout.getContent()) {
                    layout.setContent(content);
                }
                layout.reset();
                if (openView == layout) {
                    openView = null;
                }
            }
            layout.position = position;
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
