// Stand-in for PDFTron's ToolManager: not the real library; only the tool modes, which custom
// tools register and report from getToolMode.
package com.pdftron.pdf.tools;

public class ToolManager {

    public interface ToolModeBase {
    }

    public static final class ToolMode implements ToolModeBase {
        /** The annotation type the tool of this mode creates. */
        private final int annotType;

        private ToolMode(int annotType) {
            this.annotType = annotType;
        }

        /** Each call makes a new mode, distinct from every other, even for the same annotation type. */
        public static ToolModeBase addNewMode(int annotType) {
            return new ToolMode(annotType);
        }
    }
}
