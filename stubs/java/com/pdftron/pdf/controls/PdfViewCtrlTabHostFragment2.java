// Stand-in for PDFTron's PdfViewCtrlTabHostFragment2: not the real library; renders no pages. It
// shows the document's title, file name and page count in a plain view, and tells its host
// listeners when it is shown or hidden, when the document has loaded and when it could not be
// opened. The pages are counted with iText's PdfReader, which the app already uses to make PDFs:
// Android's PdfRenderer needs native code that Robolectric does not have. (iText decrypts
// AES-encrypted documents only with BouncyCastle, which the app does not have.) A document that
// is a picture (JPEG, PNG and the other formats iText reads, told by its content) opens as one
// page; anything else is "Cannot open this document".
package com.pdftron.pdf.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Image;
import com.itextpdf.text.io.StreamUtil;
import com.itextpdf.text.pdf.PdfReader;
import com.pdftron.pdf.model.FileInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PdfViewCtrlTabHostFragment2 extends Fragment {
    public static final String ARG_URI = "uri";
    public static final String ARG_PASSWORD = "password";
    public static final String ARG_THEME = "theme";
    public static final String ARG_TITLE = "title";
    public static final String ARG_SHOW_PAGE_COUNT = "show_page_count";

    private final List<TabHostListener> listeners = new ArrayList<>();

    public void addHostListener(TabHostListener listener) {
        listeners.add(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Context context = new ContextThemeWrapper(requireContext(), args.getInt(ARG_THEME));
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        String title = args.getString(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(titleView);
        }
        Uri uri = args.getParcelable(ARG_URI);
        TextView nameView = new TextView(context);
        layout.addView(nameView);
        TextView pagesView = new TextView(context);
        layout.addView(pagesView);

        try {
            if (uri == null) {
                throw new FileNotFoundException("no document given");
            }
            nameView.setText(uri.getLastPathSegment());
            int pages = countPages(uri, args.getString(ARG_PASSWORD));
            if (args.getBoolean(ARG_SHOW_PAGE_COUNT)) {
                pagesView.setText(pages == 1 ? "1 page" : pages + " pages");
            }
            for (TabHostListener listener : listeners) {
                listener.onTabDocumentLoaded(uri.toString());
            }
        } catch (IOException e) {
            // A listener returning true has handled the error itself; otherwise the viewer says so.
            boolean handled = false;
            for (TabHostListener listener : listeners) {
                handled |= listener.onOpenDocError();
            }
            if (!handled) {
                pagesView.setText("Cannot open this document");
            }
        }
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        for (TabHostListener listener : listeners) {
            listener.onTabHostShown();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (TabHostListener listener : listeners) {
            listener.onTabHostHidden();
        }
    }

    /**
     * A Uri without a scheme, as Uri.parse gives for a plain path, is a file path; an http(s) one
     * is a document on a server, read from there as the viewer does. A picture is one page.
     */
    private int countPages(Uri uri, String password) throws IOException {
        String scheme = uri.getScheme();
        try (InputStream in = scheme == null
                ? new FileInputStream(uri.getPath())
                : scheme.startsWith("http") ? new java.net.URL(uri.toString()).openStream()
                : requireContext().getContentResolver().openInputStream(uri)) {
            byte[] document = StreamUtil.inputStreamToArray(in);
            try {
                PdfReader reader = new PdfReader(document, password == null ? null : password.getBytes("UTF-8"));
                int pages = reader.getNumberOfPages();
                reader.close();
                return pages;
            } catch (IOException notPdf) {
                try {
                    Image.getInstance(document);
                    return 1;
                } catch (BadElementException | IOException notPicture) {
                    throw notPdf;
                }
            }
        }
    }

    public interface TabHostListener {
        void onTabHostShown();

        void onTabHostHidden();

        void onLastTabClosed();

        void onTabChanged(String tag);

        boolean onOpenDocError();

        void onNavButtonPressed();

        void onShowFileInFolder(String folderPath, String fileName, int page);

        boolean canShowFileInFolder();

        boolean canShowFileCloseSnackbar();

        boolean onToolbarCreateOptionsMenu(Menu menu, MenuInflater inflater);

        boolean onToolbarPrepareOptionsMenu(Menu menu);

        boolean onToolbarOptionsItemSelected(MenuItem item);

        void onStartSearchMode();

        void onExitSearchMode();

        boolean canRecreateActivity();

        void onTabPaused(FileInfo fileInfo, boolean isStopped);

        void onJumpToSdCardFolder();

        void onTabDocumentLoaded(String tag);
    }
}
