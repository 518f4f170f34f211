// Stand-in for PDFTron's ToolbarButtonType: not the real library; the tool buttons the annotation
// toolbar is built with.
package com.pdftron.pdf.widget.toolbar.builder;

public enum ToolbarButtonType {
    INK, FREE_TEXT, PAN, UNDO, REDO
}
