// Stand-in for PDFTron's ViewerBuilder2: not the real library; builds the stand-in viewer fragment
// for one document.
package com.pdftron.pdf.config;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.pdftron.pdf.controls.PdfViewCtrlTabHostFragment2;

public class ViewerBuilder2 {
    private final Uri uri;
    private final String password;
    private ViewerConfig config;
    private int theme;

    private ViewerBuilder2(Uri uri, String password) {
        this.uri = uri;
        this.password = password;
    }

    public static ViewerBuilder2 withUri(Uri uri) {
        return new ViewerBuilder2(uri, null);
    }

    /** The password opens an encrypted document; null for none. */
    public static ViewerBuilder2 withUri(Uri uri, String password) {
        return new ViewerBuilder2(uri, password);
    }

    public ViewerBuilder2 usingConfig(ViewerConfig config) {
        this.config = config;
        return this;
    }

    public ViewerBuilder2 usingTheme(int theme) {
        this.theme = theme;
        return this;
    }

    /** Everything goes into the fragment's arguments, so a fragment the system recreates keeps it. */
    public PdfViewCtrlTabHostFragment2 build(Context context) {
        Bundle args = new Bundle();
        args.putParcelable(PdfViewCtrlTabHostFragment2.ARG_URI, uri);
        args.putString(PdfViewCtrlTabHostFragment2.ARG_PASSWORD, password);
        args.putInt(PdfViewCtrlTabHostFragment2.ARG_THEME, theme);
        args.putString(PdfViewCtrlTabHostFragment2.ARG_TITLE, config.toolbarTitle);
        args.putBoolean(PdfViewCtrlTabHostFragment2.ARG_SHOW_PAGE_COUNT, config.showPageNumberIndicator);
        PdfViewCtrlTabHostFragment2 fragment = new PdfViewCtrlTabHostFragment2();
        fragment.setArguments(args);
        return fragment;
    }
}
