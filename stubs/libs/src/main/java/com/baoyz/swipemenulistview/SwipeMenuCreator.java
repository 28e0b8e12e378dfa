// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), written for this project from its callers (not the maker's code).
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of each row view type; called once per new row container.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
