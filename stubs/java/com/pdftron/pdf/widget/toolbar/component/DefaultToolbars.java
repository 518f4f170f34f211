// Stand-in for PDFTron's DefaultToolbars: not the real library; only the ids of the toolbar buttons.
package com.pdftron.pdf.widget.toolbar.component;

public class DefaultToolbars {
    public enum ButtonId {
        INK, FREE_TEXT, PAN, UNDO, REDO;

        /** The button's id: unique among the buttons, starting at 1. */
        public int value() {
            return ordinal() + 1;
        }
    }
}
