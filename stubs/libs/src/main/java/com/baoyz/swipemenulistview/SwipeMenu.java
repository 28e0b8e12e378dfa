// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), written for this project from its callers (not the maker's code).
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons behind the rows of one view type.
 */
public class SwipeMenu {
    private final int viewType;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
