package com.telverio.samvidya.app.util;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.CourseAdapter;
import com.telverio.samvidya.app.fragment.CourseFragment;
import com.telverio.samvidya.rest.pojo.CoursePojo;

import java.util.List;

/**
 * Action mode of CourseFragment's list: Delete asks the fragment to delete the selected rows; closing the
 * mode clears the selection.
 */
public class Toolbar_ActionMode_Callback_Course_Fragment implements ActionMode.Callback {

    private final FragmentActivity activity;
    private final CourseAdapter adapter;

    public Toolbar_ActionMode_Callback_Course_Fragment(FragmentActivity activity, CourseAdapter adapter, List<CoursePojo> items) {
        this.activity = activity;
        this.adapter = adapter;
    }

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
            CourseFragment fragment = fragment();
            if (fragment != null) {
                fragment.deleteRows();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.removeSelection();
        CourseFragment fragment = fragment();
        if (fragment != null) {
            fragment.setNullToActionMode();
        }
    }

    private CourseFragment fragment() {
        return Toolbar_ActionMode_Callback.findFragment(activity.getSupportFragmentManager(), CourseFragment.class);
    }
}
