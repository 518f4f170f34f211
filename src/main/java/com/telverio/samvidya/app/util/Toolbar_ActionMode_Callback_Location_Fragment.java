package com.telverio.samvidya.app.util;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.LocationAdapter;
import com.telverio.samvidya.app.fragment.LocationFragment;
import com.telverio.samvidya.rest.pojo.BranchPojo;

import java.util.List;

/**
 * Action mode of LocationFragment's list: Delete asks the fragment to delete the selected rows; closing the
 * mode clears the selection.
 */
public class Toolbar_ActionMode_Callback_Location_Fragment implements ActionMode.Callback {

    private final FragmentActivity activity;
    private final LocationAdapter adapter;

    public Toolbar_ActionMode_Callback_Location_Fragment(FragmentActivity activity, LocationAdapter adapter, List<BranchPojo> items) {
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
            LocationFragment fragment = fragment();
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
        LocationFragment fragment = fragment();
        if (fragment != null) {
            fragment.setNullToActionMode();
        }
    }

    private LocationFragment fragment() {
        return Toolbar_ActionMode_Callback.findFragment(activity.getSupportFragmentManager(), LocationFragment.class);
    }
}
