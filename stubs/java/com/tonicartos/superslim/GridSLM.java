// Stand-in for SuperSLiM's GridSLM: not the real library; the id of grid sections and the layout
// parameters that put an item into a section. No SuperSLiM layout manager is used: the parameters
// extend GridLayoutManager's, so androidx's LinearLayoutManager and GridLayoutManager lay the
// items out as they are (a plain list or grid, headers being ordinary items).
package com.tonicartos.superslim;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

public class GridSLM {
    public static final int ID = 2;

    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        private static final int HEADER_INLINE = 0x01;
        private static final int HEADER_OVERLAY = 0x08;

        /** How a section header is shown: a set of flags (inline, overlay, ...). */
        public int headerDisplay;
        public boolean headerStartMarginIsAuto;
        public boolean headerEndMarginIsAuto;

        private int slm = LinearSLM.ID;
        private int columnWidth;
        private int firstPosition;

        private LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        private LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        /** The same parameters if they already are these, else a copy of their size and margins. */
        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source instanceof LayoutParams) {
                return (LayoutParams) source;
            }
            if (source instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) source);
            }
            return new LayoutParams(source);
        }

        public boolean isHeaderInline() {
            return (headerDisplay & HEADER_INLINE) != 0;
        }

        public boolean isHeaderOverlay() {
            return (headerDisplay & HEADER_OVERLAY) != 0;
        }

        /** The section's layout: LinearSLM.ID or GridSLM.ID. */
        public void setSlm(int slm) {
            this.slm = slm;
        }

        /** Column width of a grid section, in pixels. */
        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }

        /** Adapter position of the section's first item (its header). */
        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }
}
