/*
 * Stamp tool that places the bundled tick_green raw image on a PDF page, using the library's
 * image-stamp path with a fixed picture.
 */
package com.telverio.samvidya.app.tools;

import android.net.Uri;

import com.telverio.samvidya.app.R;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.Stamper;
import com.pdftron.pdf.tools.ToolManager;
import com.pdftron.pdf.utils.Utils;

import java.io.File;

public class AnnotateTickTool extends Stamper {
    /**
     * Registered once when the class loads, so every instance reports the same stamp-type mode.
     */
    public static ToolManager.ToolModeBase MODE = ToolManager.ToolMode.addNewMode(Annot.e_Stamp);

    /**
     * Class constructor
     */
    public AnnotateTickTool(PDFViewCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public ToolManager.ToolModeBase getToolMode() {
        return MODE;
    }

    @Override
    protected void addStamp() {
        // The raw resource is copied to a local file on each stamp, because the stamp is built
        // from a file Uri.
        File stampImage = Utils.copyResourceToLocal(mPdfViewCtrl.getContext(), R.raw.tick_green, "Correct", "png");
        createImageStamp(Uri.fromFile(stampImage), 0,null);
    }
}
