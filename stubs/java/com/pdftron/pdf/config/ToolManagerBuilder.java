// Stand-in for PDFTron's ToolManagerBuilder: not the real library; the stand-in viewer has no
// annotation tools, so their settings are accepted and not used.
package com.pdftron.pdf.config;

public class ToolManagerBuilder {

    public static ToolManagerBuilder from() {
        return new ToolManagerBuilder();
    }

    public ToolManagerBuilder setRealTimeAnnotEdit(boolean enabled) {
        return this;
    }

    public ToolManagerBuilder setDisableQuickMenu(boolean disabled) {
        return this;
    }

    public ToolManagerBuilder setOpenToolbar(boolean open) {
        return this;
    }
}
