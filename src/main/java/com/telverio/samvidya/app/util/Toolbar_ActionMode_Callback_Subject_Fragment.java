package com.telverio.samvidya.app.util;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.SubjectAdapter;
import com.telverio.samvidya.app.fragment.SubjectFragment;
import com.telverio.samvidya.rest.pojo.SubjectPojo;

import java.util.List;

/**
 * Action mode of SubjectFragment's list: Delete asks the fragment to delete the selected rows; closing the
 * mode clears the selection.
 */
public class Toolbar_ActionMode_Callback_Subject_Fragment implements ActionMode.Callback {

    private final FragmentActivity activity;
    private final SubjectAdapter adapter;

    public Toolbar_ActionMode_Callback_Subject_Fragment(FragmentActivity activity, SubjectAdapter adapter, List<SubjectPojo> items) {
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
            SubjectFragment fragment = fragment();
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
        SubjectFragment fragment = fragment();
        if (fragment != null) {
            fragment.setNullToActionMode();
        }
    }

    private SubjectFragment fragment() {
        return Toolbar_ActionMode_Callback.findFragment(activity.getSupportFragmentManager(), SubjectFragment.class);
    }
}
