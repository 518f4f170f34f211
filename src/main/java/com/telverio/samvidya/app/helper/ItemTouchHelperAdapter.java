package com.telverio.samvidya.app.helper;

/**
 * Callbacks from a drag and swipe helper to the list's adapter.
 */
public interface ItemTouchHelperAdapter {

    //method to move items in RecyclerView
    boolean onItemMove(int fromPosition, int toPosition);

    //method to remove items in RecyclerView
    void onItemDismiss(int position);

}
