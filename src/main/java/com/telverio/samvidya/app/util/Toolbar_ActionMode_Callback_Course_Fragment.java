/*
 * Forwards the course list's action-mode hooks to CourseFragment. deleteRows passes the delete on
 * to the fragment. closed clears the adapter's selection and then clears the fragment's
 * action-mode reference. The fragment is looked up again on every call rather than kept in a
 * field.
 */
package com.telverio.samvidya.app.util;

import androidx.fragment.app.FragmentActivity;

import com.telverio.samvidya.app.adapter.CourseAdapter;
import com.telverio.samvidya.app.fragment.CourseFragment;
import com.telverio.samvidya.rest.pojo.CoursePojo;

import java.util.List;

/**
 * Action mode of CourseFragment's list: Delete asks the fragment to delete the selected rows; closing the
 * mode clears the selection.
 */
public class Toolbar_ActionMode_Callback_Course_Fragment extends DeleteRowsActionMode {

    private final FragmentActivity activity;
    private final CourseAdapter adapter;

    public Toolbar_ActionMode_Callback_Course_Fragment(FragmentActivity activity, CourseAdapter adapter, List<CoursePojo> items) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    void deleteRows() {
        CourseFragment fragment = fragment();
        if (fragment != null) {
            fragment.deleteRows();
        }
    }

    @Override
    void closed() {
        adapter.removeSelection();
        // The selection is already cleared by this point, so it is cleared even when no
        // CourseFragment is found.
        CourseFragment fragment = fragment();
        if (fragment != null) {
            fragment.setNullToActionMode();
        }
    }

    /**
     * Callers treat null as no fragment and skip their step.
     */
    private CourseFragment fragment() {
        return Toolbar_ActionMode_Callback.findFragment(activity.getSupportFragmentManager(), CourseFragment.class);
    }
}
