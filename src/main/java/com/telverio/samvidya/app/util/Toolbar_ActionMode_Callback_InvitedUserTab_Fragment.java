package com.telverio.samvidya.app.util;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.UserBatchAdapter;
import com.telverio.samvidya.app.fragment.tab.InvitedUserTab;

import java.util.List;

/**
 * Action mode of InvitedUserTab's user list: Delete asks the tab to delete the selected users; closing the
 * mode clears the selection. The tab keeps its list state in static fields, so it is reached
 * through its static methods.
 */
public class Toolbar_ActionMode_Callback_InvitedUserTab_Fragment implements ActionMode.Callback {

    private final UserBatchAdapter adapter;

    public Toolbar_ActionMode_Callback_InvitedUserTab_Fragment(Activity activity, UserBatchAdapter adapter, List<Object> items) {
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
            InvitedUserTab.deleteRows();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.removeSelection();
        InvitedUserTab.setNullToActionMode();
    }
}
