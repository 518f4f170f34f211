/*
 * Connects the branch list's action-mode hooks to LocationFragment. deleteRows hands the delete to
 * the fragment. closed first clears the adapter's selection, then resets the fragment's
 * action-mode reference. Only the activity and adapter are stored. The fragment is fetched anew on
 * each call.
 */
package com.telverio.samvidya.app.util;

import androidx.fragment.app.FragmentActivity;

import com.telverio.samvidya.app.adapter.LocationAdapter;
import com.telverio.samvidya.app.fragment.LocationFragment;
import com.telverio.samvidya.rest.pojo.BranchPojo;

import java.util.List;

/**
 * Action mode of LocationFragment's list: Delete asks the fragment to delete the selected rows; closing the
 * mode clears the selection.
 */
public class Toolbar_ActionMode_Callback_Location_Fragment extends DeleteRowsActionMode {

    private final FragmentActivity activity;
    private final LocationAdapter adapter;

    public Toolbar_ActionMode_Callback_Location_Fragment(FragmentActivity activity, LocationAdapter adapter, List<BranchPojo> items) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    void deleteRows() {
        LocationFragment fragment = fragment();
        if (fragment != null) {
            fragment.deleteRows();
        }
    }

    @Override
    void closed() {
        adapter.removeSelection();
        // The fragment is looked up after the selection is cleared, so a missing LocationFragment
        // still leaves no rows selected.
        LocationFragment fragment = fragment();
        if (fragment != null) {
            fragment.setNullToActionMode();
        }
    }

    /**
     * Callers check for null and do nothing to the fragment then.
     */
    private LocationFragment fragment() {
        return Toolbar_ActionMode_Callback.findFragment(activity.getSupportFragmentManager(), LocationFragment.class);
    }
}
