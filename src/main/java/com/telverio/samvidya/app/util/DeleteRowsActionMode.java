package com.telverio.samvidya.app.util;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.telverio.samvidya.app.R;

/**
 * The action mode that the lists with selectable rows share: its menu holds Delete, which asks the
 * list's screen to delete the selected rows; closing the mode clears the selection.
 */
abstract class DeleteRowsActionMode implements ActionMode.Callback {

    /** Deletes the selected rows. */
    abstract void deleteRows();

    /** Clears the selection and tells the list's screen that the mode is closed. */
    abstract void closed();

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_action_mode_delete, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            deleteRows();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        closed();
    }
}
