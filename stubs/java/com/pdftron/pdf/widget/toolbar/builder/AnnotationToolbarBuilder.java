// Stand-in for PDFTron's AnnotationToolbarBuilder: not the real library; the stand-in viewer has
// no annotation toolbar, so the toolbar's name and buttons are accepted and not shown.
package com.pdftron.pdf.widget.toolbar.builder;

public class AnnotationToolbarBuilder {

    public static AnnotationToolbarBuilder withTag(String tag) {
        return new AnnotationToolbarBuilder();
    }

    public AnnotationToolbarBuilder setToolbarName(String name) {
        return this;
    }

    public AnnotationToolbarBuilder addToolButton(ToolbarButtonType type, int id) {
        return this;
    }

    public AnnotationToolbarBuilder addToolStickyButton(ToolbarButtonType type, int id) {
        return this;
    }
}
