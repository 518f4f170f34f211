package com.telverio.samvidya.app.marketing;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing, in pixels, around the items of a list laid out in the given number of columns:
 * every item gets the margin on its right and bottom, the first row also on top and the first
 * column also on the left.
 */
public class RecyclerViewMargin extends RecyclerView.ItemDecoration {

    private final int margin;
    private final int columns;

    public RecyclerViewMargin(int margin, int columns) {
        this.margin = margin;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        outRect.right = margin;
        outRect.bottom = margin;
        if (position < columns) {
            outRect.top = margin;
        }
        if (position % columns == 0) {
            outRect.left = margin;
        }
    }
}
