/*
 * Passes the subject list's action-mode hooks to SubjectFragment. deleteRows forwards the delete.
 * closed clears the adapter's selection and then clears the fragment's action-mode reference. The
 * fragment is not held. It is found again through the activity on each call.
 */
package com.telverio.samvidya.app.util;

import androidx.fragment.app.FragmentActivity;

import com.telverio.samvidya.app.adapter.SubjectAdapter;
import com.telverio.samvidya.app.fragment.SubjectFragment;
import com.telverio.samvidya.rest.pojo.SubjectPojo;

import java.util.List;

/**
 * Action mode of SubjectFragment's list: Delete asks the fragment to delete the selected rows; closing the
 * mode clears the selection.
 */
public class Toolbar_ActionMode_Callback_Subject_Fragment extends DeleteRowsActionMode {

    private final FragmentActivity activity;
    private final SubjectAdapter adapter;

    public Toolbar_ActionMode_Callback_Subject_Fragment(FragmentActivity activity, SubjectAdapter adapter, List<SubjectPojo> items) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    void deleteRows() {
        SubjectFragment fragment = fragment();
        if (fragment != null) {
            fragment.deleteRows();
        }
    }

    @Override
    void closed() {
        adapter.removeSelection();
        // The selection is cleared before this lookup, so it is cleared even when no
        // SubjectFragment is present.
        SubjectFragment fragment = fragment();
        if (fragment != null) {
            fragment.setNullToActionMode();
        }
    }

    /**
     * A null result makes both callers skip the fragment.
     */
    private SubjectFragment fragment() {
        return Toolbar_ActionMode_Callback.findFragment(activity.getSupportFragmentManager(), SubjectFragment.class);
    }
}
