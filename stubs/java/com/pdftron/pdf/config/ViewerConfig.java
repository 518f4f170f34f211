// Stand-in for PDFTron's ViewerConfig: not the real library; the stand-in viewer shows the document's
// title, file name and page count in a plain view, so of the options only toolbarTitle and
// showPageNumberIndicator are used; the ones for toolbars, menus, lists and editing are accepted
// and not used.
package com.pdftron.pdf.config;

import com.pdftron.pdf.dialog.ViewModePickerDialogFragment;
import com.pdftron.pdf.widget.toolbar.builder.AnnotationToolbarBuilder;

/**
 * Keeps only the toolbar title and the page-count flag, as package-private fields that
 * ViewerBuilder2.build in the same package copies into the viewer fragment's arguments. Every
 * other Builder setter returns the builder unchanged, whereas PDFTron's Builder applies each
 * option to the viewer it configures.
 */
public class ViewerConfig {
    final String toolbarTitle;
    final boolean showPageNumberIndicator;

    private ViewerConfig(Builder builder) {
        toolbarTitle = builder.toolbarTitle;
        showPageNumberIndicator = builder.showPageNumberIndicator;
    }

    public static class Builder {
        private String toolbarTitle;
        private boolean showPageNumberIndicator = true;

        public ViewerConfig build() {
            return new ViewerConfig(this);
        }

        public Builder toolbarTitle(String title) {
            toolbarTitle = title;
            return this;
        }

        public Builder showPageNumberIndicator(boolean show) {
            showPageNumberIndicator = show;
            return this;
        }

        public Builder toolManagerBuilder(ToolManagerBuilder toolManagerBuilder) {
            return this;
        }

        public Builder addToolbarBuilder(AnnotationToolbarBuilder toolbarBuilder) {
            return this;
        }

        public Builder hideToolbars(String[] toolbarTags) {
            return this;
        }

        public Builder hideViewModeItems(ViewModePickerDialogFragment.ViewModePickerItems[] items) {
            return this;
        }

        public Builder fullscreenModeEnabled(boolean value) {
            return this;
        }

        public Builder multiTabEnabled(boolean value) {
            return this;
        }

        public Builder documentEditingEnabled(boolean value) {
            return this;
        }

        public Builder longPressQuickMenuEnabled(boolean value) {
            return this;
        }

        public Builder pageStackEnabled(boolean value) {
            return this;
        }

        public Builder showBottomNavBar(boolean value) {
            return this;
        }

        public Builder showTopToolbar(boolean value) {
            return this;
        }

        public Builder permanentTopToolbar(boolean value) {
            return this;
        }

        public Builder showBottomToolbar(boolean value) {
            return this;
        }

        public Builder showThumbnailView(boolean value) {
            return this;
        }

        public Builder showBookmarksView(boolean value) {
            return this;
        }

        public Builder showSearchView(boolean value) {
            return this;
        }

        public Builder showShareOption(boolean value) {
            return this;
        }

        public Builder showDocumentSettingsOption(boolean value) {
            return this;
        }

        public Builder showAnnotationToolbarOption(boolean value) {
            return this;
        }

        public Builder showFormToolbarOption(boolean value) {
            return this;
        }

        public Builder showFillAndSignToolbarOption(boolean value) {
            return this;
        }

        public Builder showReflowOption(boolean value) {
            return this;
        }

        public Builder showEditMenuOption(boolean value) {
            return this;
        }

        public Builder showViewLayersToolbarOption(boolean value) {
            return this;
        }

        public Builder showOpenFileOption(boolean value) {
            return this;
        }

        public Builder showOpenUrlOption(boolean value) {
            return this;
        }

        public Builder showEditPagesOption(boolean value) {
            return this;
        }

        public Builder showPrintOption(boolean value) {
            return this;
        }

        public Builder showSaveCopyOption(boolean value) {
            return this;
        }

        public Builder showCloseTabOption(boolean value) {
            return this;
        }

        public Builder showAnnotationsList(boolean value) {
            return this;
        }

        public Builder showOutlineList(boolean value) {
            return this;
        }

        public Builder showUserBookmarksList(boolean value) {
            return this;
        }

        public Builder navigationListAsSheetOnLargeDevice(boolean value) {
            return this;
        }

        public Builder rightToLeftModeEnabled(boolean value) {
            return this;
        }

        public Builder showRightToLeftOption(boolean value) {
            return this;
        }

        public Builder thumbnailViewEditingEnabled(boolean value) {
            return this;
        }

        public Builder userBookmarksListEditingEnabled(boolean value) {
            return this;
        }

        public Builder annotationsListEditingEnabled(boolean value) {
            return this;
        }

        public Builder useStandardLibrary(boolean value) {
            return this;
        }

        public Builder showToolbarSwitcher(boolean value) {
            return this;
        }
    }
}
