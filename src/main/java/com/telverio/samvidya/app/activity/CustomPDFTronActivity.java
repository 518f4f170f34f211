/*
 * Shows one PDF in a PDFTron viewer fragment inside fragment_container, with the window marked
 * FLAG_SECURE. onCreate reads the title, path and optional password from the intent. With a
 * password it goes through openPDF, which first checks the file via Constant.openFile; otherwise
 * it uses openPath, which opens the URI directly. Both build the same restricted viewer: a single
 * tab with ink, free-text, pan, undo and redo tools, thumbnails and an annotations list, and no
 * share, print, save-copy, search or open-file options. The activity registers itself as the
 * fragment's TabHostListener and answers its hooks with no-ops or false.
 */
package com.telverio.samvidya.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pdftron.pdf.config.ToolManagerBuilder;
import com.pdftron.pdf.config.ViewerBuilder2;
import com.pdftron.pdf.config.ViewerConfig;
import com.pdftron.pdf.controls.PdfViewCtrlTabHostFragment2;
import com.pdftron.pdf.dialog.ViewModePickerDialogFragment;
import com.pdftron.pdf.model.FileInfo;
import com.pdftron.pdf.widget.toolbar.builder.AnnotationToolbarBuilder;
import com.pdftron.pdf.widget.toolbar.builder.ToolbarButtonType;
import com.pdftron.pdf.widget.toolbar.component.DefaultToolbars;

import java.io.File;

public class CustomPDFTronActivity extends AppCompatActivity implements PdfViewCtrlTabHostFragment2.TabHostListener {
    private MenuItem markMenu;
    private int MARK_TEXT_ID = 1000;
    private int CORRECT_ID = 1001;
    private int WRONG_ID = 1002;
    /**
     * Filled from the intent extras in onCreate; the password key is spelled "passward", so a
     * sender must use that exact key.
     */
    private String name, path, password, fileGridRefid;
    /**
     * Built fresh in openPath or openPDF; stays null if building throws or, in openPDF, if the
     * file does not exist.
     */
    private PdfViewCtrlTabHostFragment2 mPdfViewCtrlTabHostFragment2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the window is already secure when content first appears,
        // blocking screenshots and display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_custom_pdftron);
        // The containsKey calls below assume the intent carries an extras bundle; getExtras()
        // returns null when it has none.
        Bundle b = getIntent().getExtras();
        if (b.containsKey("name")) {
            String tname = b.getString("name");
            name = tname;
        }
        if (b.containsKey("filePath")) {
            String tpath = b.getString("filePath");
            path = tpath;
        }
        if (b.containsKey("passward")) {
            String tpassword = getIntent().getStringExtra("passward");
            password = tpassword;
        }
        if (b.containsKey("fileGridRefId")) {
            fileGridRefid = getIntent().getStringExtra("fileGridRefId");
        }
        // The password alone picks the route. A non-null password goes to openPDF, which checks
        // that the file exists first; null goes to openPath, which opens the URI with no such
        // check.
        if (password != null) {
            openPDF(name, path, password);
        } else {
            openPath(name, path);
        }
    }

    /**
     * Any exception while building or attaching the viewer is printed and sent to Crashlytics,
     * leaving the container empty.
     */
    private void openPath(String pdfTitle, String path) {
        try {
            // The path string is parsed as a URI exactly as given and passed to the viewer
            // unchanged.
            Uri uri = Uri.parse(path);
            // Real-time annotation editing and the quick menu are both disabled for this viewer.
            ToolManagerBuilder toolManagerBuilder = ToolManagerBuilder.from().setRealTimeAnnotEdit(false).setDisableQuickMenu(true);
            // A single custom toolbar titled with the PDF name, holding ink, free-text and pan
            // tools; undo and redo are added with addToolStickyButton rather than addToolButton.
            AnnotationToolbarBuilder annotationToolbarBuilder = AnnotationToolbarBuilder.withTag("my_unique_annotate_toolbar_tag")
                    .setToolbarName(pdfTitle).addToolButton(ToolbarButtonType.INK, DefaultToolbars.ButtonId.INK.value())
                    .addToolButton(ToolbarButtonType.FREE_TEXT, DefaultToolbars.ButtonId.FREE_TEXT.value())
                    .addToolButton(ToolbarButtonType.PAN, DefaultToolbars.ButtonId.PAN.value())
                    .addToolStickyButton(ToolbarButtonType.UNDO, DefaultToolbars.ButtonId.UNDO.value())
                    .addToolStickyButton(ToolbarButtonType.REDO, DefaultToolbars.ButtonId.REDO.value());

            // Keeps document editing on and the annotation list editable. Hides sharing, printing,
            // save-copy, search, open-file and open-URL, page editing, bookmarks, outline and the
            // toolbar switcher; multiTabEnabled(false) limits the viewer to one document.
            ViewerConfig config = new ViewerConfig.Builder()
                    .toolManagerBuilder(toolManagerBuilder)
                    .addToolbarBuilder(annotationToolbarBuilder)
                    .fullscreenModeEnabled(false)
                    .multiTabEnabled(false)
                    .documentEditingEnabled(true)
                    .longPressQuickMenuEnabled(false)
                    .showPageNumberIndicator(true)
                    .pageStackEnabled(false)
                    .hideToolbars(new String[0])
                    .showBottomNavBar(false)
                    .showTopToolbar(true)
                    .showBottomToolbar(true)
                    .showThumbnailView(true)
                    .showBookmarksView(false)
                    .toolbarTitle(pdfTitle)
                    .showSearchView(false)
                    .showShareOption(false)
                    .showDocumentSettingsOption(false)
                    .showAnnotationToolbarOption(false)
                    .showFormToolbarOption(false)
                    .showFillAndSignToolbarOption(false)
                    .showReflowOption(false)
                    .showEditMenuOption(true)
                    .showViewLayersToolbarOption(false)
                    .showOpenFileOption(false)
                    .showOpenUrlOption(false)
                    .showEditPagesOption(false)
                    .showPrintOption(false)
                    .showSaveCopyOption(false)
                    .hideViewModeItems(new ViewModePickerDialogFragment.ViewModePickerItems[0])
                    .showCloseTabOption(false)
                    .showAnnotationsList(true)
                    .showOutlineList(false)
                    .showUserBookmarksList(false)
                    .navigationListAsSheetOnLargeDevice(true)
                    .rightToLeftModeEnabled(false)
                    .showRightToLeftOption(false)
                    .thumbnailViewEditingEnabled(false)
                    .userBookmarksListEditingEnabled(false)
                    .annotationsListEditingEnabled(true)
                    .useStandardLibrary(false)
                    .showToolbarSwitcher(false)
                    .build();


            // build(this) creates the host fragment for this one URI with the given config and
            // theme; it is not attached until the transaction below commits.
            mPdfViewCtrlTabHostFragment2 = ViewerBuilder2.withUri(uri)
                    .usingConfig(config)
                    .usingTheme(R.style.PDFTronAppTheme)
                    .build(this);

            // add as a listener for when tabs (i.e. documents are loaded)
            mPdfViewCtrlTabHostFragment2.addHostListener(this);
            // replace() removes any fragment already in the container, so a second call swaps in
            // the new viewer.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, mPdfViewCtrlTabHostFragment2);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void openPDF(String pdfTitle, String pdfUrl, String password) {
        // Constant.openFile receives the path and the "File not exist." message; the File it
        // returns decides below whether anything is shown.
        File file = Constant.openFile(pdfUrl, "File not exist.", this);
        try {
            if (password == null) {
                password = CommonUtil.getPdfPassword(file);
            }
            // When the file is missing the method ends with nothing attached. The viewer itself is
            // still opened from the pdfUrl URI, not from the File object.
            if (file.exists()) {
                Uri uri = Uri.parse(pdfUrl);

                ToolManagerBuilder toolManagerBuilder = ToolManagerBuilder.from().setRealTimeAnnotEdit(false).setDisableQuickMenu(true);
                AnnotationToolbarBuilder annotationToolbarBuilder = AnnotationToolbarBuilder.withTag("my_unique_annotate_toolbar_tag")
                        .setToolbarName(pdfTitle).addToolButton(ToolbarButtonType.INK, DefaultToolbars.ButtonId.INK.value())
                        .addToolButton(ToolbarButtonType.FREE_TEXT, DefaultToolbars.ButtonId.FREE_TEXT.value())
                        .addToolButton(ToolbarButtonType.PAN, DefaultToolbars.ButtonId.PAN.value())
                        .addToolStickyButton(ToolbarButtonType.UNDO, DefaultToolbars.ButtonId.UNDO.value())
                        .addToolStickyButton(ToolbarButtonType.REDO, DefaultToolbars.ButtonId.REDO.value());

                // Identical to the configuration in openPath, so a change to the viewer's options
                // has to be made in both places.
                ViewerConfig config = new ViewerConfig.Builder()
                        .toolManagerBuilder(toolManagerBuilder)
                        .addToolbarBuilder(annotationToolbarBuilder)
                        .fullscreenModeEnabled(false)
                        .multiTabEnabled(false)
                        .documentEditingEnabled(true)
                        .longPressQuickMenuEnabled(false)
                        .showPageNumberIndicator(true)
                        .pageStackEnabled(false)
                        .hideToolbars(new String[0])
                        .showBottomNavBar(false)
                        .showTopToolbar(true)
                        .showBottomToolbar(true)
                        .showThumbnailView(true)
                        .showBookmarksView(false)
                        .toolbarTitle(pdfTitle)
                        .showSearchView(false)
                        .showShareOption(false)
                        .showDocumentSettingsOption(false)
                        .showAnnotationToolbarOption(false)
                        .showFormToolbarOption(false)
                        .showFillAndSignToolbarOption(false)
                        .showReflowOption(false)
                        .showEditMenuOption(true)
                        .showViewLayersToolbarOption(false)
                        .showOpenFileOption(false)
                        .showOpenUrlOption(false)
                        .showEditPagesOption(false)
                        .showPrintOption(false)
                        .showSaveCopyOption(false)
                        .hideViewModeItems(new ViewModePickerDialogFragment.ViewModePickerItems[0])
                        .showCloseTabOption(false)
                        .showAnnotationsList(true)
                        .showOutlineList(false)
                        .showUserBookmarksList(false)
                        .navigationListAsSheetOnLargeDevice(true)
                        .rightToLeftModeEnabled(false)
                        .showRightToLeftOption(false)
                        .thumbnailViewEditingEnabled(false)
                        .userBookmarksListEditingEnabled(false)
                        .annotationsListEditingEnabled(true)
                        .useStandardLibrary(false)
                        .showToolbarSwitcher(false)
                        .build();


                // A non-null password is passed to withUri along with the URI; otherwise the same
                // build as in openPath is used.
                if (password != null) {
                    mPdfViewCtrlTabHostFragment2 = ViewerBuilder2.withUri(uri, password)
                            .usingConfig(config)
                            .usingTheme(R.style.PDFTronAppTheme)
                            .build(this);
                } else {
                    mPdfViewCtrlTabHostFragment2 = ViewerBuilder2.withUri(uri)
                            .usingConfig(config)
                            .usingTheme(R.style.PDFTronAppTheme)
                            .build(this);
                }


                // add as a listener for when tabs (i.e. documents are loaded)
                mPdfViewCtrlTabHostFragment2.addHostListener(this);
                // Same attach step as openPath: the fragment replaces whatever is in
                // fragment_container.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, mPdfViewCtrlTabHostFragment2);
                ft.commit();
            }
        } catch (Exception e) {
            // Exceptions are printed and recorded in Crashlytics, and the screen stays empty.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The super result is ignored and true is always returned, so the options menu is always
        // allowed to show.
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button acts like Back; super still runs afterwards and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * These three hooks return false: the tab host may not recreate this activity, and no
     * file-close snackbar or show-in-folder action is offered.
     */
    @Override
    public boolean canRecreateActivity() {
        return false;
    }

    @Override
    public boolean canShowFileCloseSnackbar() {
        return false;
    }

    @Override
    public boolean canShowFileInFolder() {
        return false;
    }

    /**
     * The search, SD-card folder, last-tab and nav-button callbacks do nothing here.
     */
    @Override
    public void onExitSearchMode() {

    }

    @Override
    public void onJumpToSdCardFolder() {

    }

    @Override
    public void onLastTabClosed() {
    }

    @Override
    public void onNavButtonPressed() {
    }

    /**
     * There is no handling of its own for a failed open; the method only returns false.
     */
    @Override
    public boolean onOpenDocError() {
        return false;
    }

    @Override
    public void onShowFileInFolder(String sourcePath, String sdCardPath, int mCurrentTab) {
    }

    @Override
    public void onStartSearchMode() {

    }

    /**
     * The three toolbar menu hooks inflate and handle nothing and return false, so this activity
     * adds no items to the viewer's toolbar.
     */
    @Override
    public boolean onToolbarCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        return false;
    }

    @Override
    public boolean onToolbarOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onToolbarPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * The tab lifecycle callbacks are empty, so nothing is saved or updated when a tab changes,
     * loads or pauses, or when the host shows or hides.
     */
    @Override
    public void onTabChanged(String s) {
    }

    @Override
    public void onTabDocumentLoaded(String s) {
    }

    @Override
    public void onTabHostHidden() {
    }

    @Override
    public void onTabHostShown() {
    }

    @Override
    public void onTabPaused(FileInfo fileInfo, boolean b) {
    }

}
