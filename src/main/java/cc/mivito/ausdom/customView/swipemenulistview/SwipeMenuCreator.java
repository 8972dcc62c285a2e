package cc.mivito.ausdom.customView.swipemenulistview;

/**
 * Fills the menu that a swipe reveals on each row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {

    /**
     * Called only when a new row view is built; recycled rows keep the menu made for them.
     */
    void create(SwipeMenu menu);
}
