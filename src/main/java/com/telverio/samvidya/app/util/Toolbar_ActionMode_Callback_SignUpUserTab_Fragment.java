package com.telverio.samvidya.app.util;

import android.app.Activity;

import com.telverio.samvidya.app.adapter.UserBatchAdapter;
import com.telverio.samvidya.app.fragment.tab.SignUpUserTab;

import java.util.List;

/**
 * Action mode of SignUpUserTab's user list: Delete asks the tab to delete the selected users; closing the
 * mode clears the selection. The tab keeps its list state in static fields, so it is reached
 * through its static methods.
 */
public class Toolbar_ActionMode_Callback_SignUpUserTab_Fragment extends DeleteRowsActionMode {

    private final UserBatchAdapter adapter;

    public Toolbar_ActionMode_Callback_SignUpUserTab_Fragment(Activity activity, UserBatchAdapter adapter, List<Object> items) {
        this.adapter = adapter;
    }

    @Override
    void deleteRows() {
        SignUpUserTab.deleteRows();
    }

    @Override
    void closed() {
        adapter.removeSelection();
        SignUpUserTab.setNullToActionMode();
    }
}
