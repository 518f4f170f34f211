package com.telverio.samvidya.app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telverio.samvidya.app.activity.UserBatchActivity;
import com.telverio.samvidya.app.adapter.UserBatchAdapter;

import java.util.List;

/**
 * Action mode of UserBatchActivity's batch list: Delete asks the activity to delete the selected
 * batches; closing the mode clears the selection.
 */
public class Toolbar_ActionMode_Callback extends DeleteRowsActionMode {

    private final UserBatchActivity activity;
    private final UserBatchAdapter adapter;

    public Toolbar_ActionMode_Callback(UserBatchActivity activity, UserBatchAdapter adapter, List<Object> items) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    void deleteRows() {
        activity.deleteRows();
    }

    @Override
    void closed() {
        adapter.removeSelection();
        activity.setNullToActionMode();
    }

    /**
     * The first fragment of the given type among the fragments of fm and, depth first, their
     * children; null when there is none. The fragment-list action modes use it to reach the
     * fragment that started them.
     */
    static <T extends Fragment> T findFragment(FragmentManager fm, Class<T> type) {
        for (Fragment fragment : fm.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = findFragment(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
