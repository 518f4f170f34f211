package com.telverio.samvidya.app.helper;

/**
 * Lets a row change its look while dragged and restore it afterwards.
 */
public interface ItemTouchHelperViewHolder {

    // method to set the visibility of selected item
    void onItemSelected();

    //method to clear the view on deselect
    void onItemClear();

}
