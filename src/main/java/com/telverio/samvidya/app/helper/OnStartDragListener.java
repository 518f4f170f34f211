package com.telverio.samvidya.app.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by the screen so a row can start a drag itself.
 */
public interface OnStartDragListener {

    /**
     * Called to start drag
     * This listener helps us identify the item in list on which user is interacting
     * @param viewHolder the view holder that user started dragging
     * */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
