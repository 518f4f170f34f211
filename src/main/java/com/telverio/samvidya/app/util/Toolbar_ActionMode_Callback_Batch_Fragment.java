/*
 * Does not hold the fragment itself. Every call looks it up through findFragment in the activity's
 * fragment tree, so when no BatchFragment is found, Delete does nothing and closing only clears
 * the adapter's selection.
 */
package com.telverio.samvidya.app.util;

import androidx.fragment.app.FragmentActivity;

import com.telverio.samvidya.app.adapter.UserBatchAdapter;
import com.telverio.samvidya.app.fragment.BatchFragment;

import java.util.List;

/**
 * Action mode of BatchFragment's list: Delete asks the fragment to delete the selected rows; closing the
 * mode clears the selection.
 */
public class Toolbar_ActionMode_Callback_Batch_Fragment extends DeleteRowsActionMode {

    private final FragmentActivity activity;
    private final UserBatchAdapter adapter;

    public Toolbar_ActionMode_Callback_Batch_Fragment(FragmentActivity activity, UserBatchAdapter adapter, List<Object> items) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    void deleteRows() {
        BatchFragment fragment = fragment();
        if (fragment != null) {
            fragment.deleteRows();
        }
    }

    @Override
    void closed() {
        // The selection is cleared first, even when the fragment cannot be found.
        adapter.removeSelection();
        BatchFragment fragment = fragment();
        if (fragment != null) {
            fragment.setNullToActionMode();
        }
    }

    /**
     * Each call does a fresh depth-first lookup and returns the first BatchFragment found, or
     * null.
     */
    private BatchFragment fragment() {
        return Toolbar_ActionMode_Callback.findFragment(activity.getSupportFragmentManager(), BatchFragment.class);
    }
}
