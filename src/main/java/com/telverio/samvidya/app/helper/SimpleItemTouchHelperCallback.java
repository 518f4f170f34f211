/*
 * An ItemTouchHelper callback for reordering only. getMovementFlags allows up and down drags, plus
 * left and right drags in a grid, and no swipe directions. onMove passes a drop over a row of the
 * same view type to the adapter's onItemMove and returns its answer. When a drag begins, a holder
 * that implements ItemTouchHelperViewHolder gets onItemSelected, and it gets onItemClear after the
 * helper resets the view.
 */
package com.telverio.samvidya.app.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets rows be dragged to a new place, by long press or through OnStartDragListener, and reports
 * each step to the list's ItemTouchHelperAdapter. Rows cannot be swiped away. A row whose holder
 * implements ItemTouchHelperViewHolder is told when its drag starts and ends.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press starts a drag by itself, with no explicit startDrag call.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Together with the zero swipe flags below, rows cannot be swiped, so onSwiped is not
        // expected to be reached.
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Grid cells sit side by side, so they may also move sideways. A linear list moves
            // only vertically.
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            // Rows of different view types, such as a header and an item, are never swapped.
            // Returning false leaves both rows in place.
            return false;
        }
        // The adapter's answer tells the helper whether the two rows really swapped.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The IDLE state means a drag has ended, so only a non-idle state reports a selection.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The base class first resets the view's drag translation and elevation, and then the
        // holder restores its own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
