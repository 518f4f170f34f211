// Stand-in for PDFTron's Stamper tool: not the real library; just enough for the app's stamp tools
// to compile and be constructed: the stand-in viewer has no pages to stamp on.
package com.pdftron.pdf.tools;

import android.net.Uri;

import com.pdftron.pdf.PDFViewCtrl;

public abstract class Stamper {
    protected PDFViewCtrl mPdfViewCtrl;

    public Stamper(PDFViewCtrl ctrl) {
        mPdfViewCtrl = ctrl;
    }

    public abstract ToolManager.ToolModeBase getToolMode();

    /** Called where the user taps to stamp; the tool chooses the image. */
    protected abstract void addStamp();

    /** Would put the image as a stamp on the page; the stand-in has no page, so nothing is added. */
    protected void createImageStamp(Uri imageUri, int imageRotation, String filePath) {
    }
}
