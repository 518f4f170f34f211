// Stand-in for PDFTron's FreeTextCreate tool: not the real library; just enough for the app's
// marks tool to compile and be constructed: the annotation it creates only carries custom data,
// and the inline editor is a plain EditText that is not shown on a page.
package com.pdftron.pdf.tools;

import android.widget.EditText;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFViewCtrl;

import org.json.JSONException;

public abstract class FreeTextCreate {
    protected PDFViewCtrl mPdfViewCtrl;
    protected boolean mFreeTextInlineToggleEnabled = true;
    protected Annot mAnnot;
    protected InlineEditText mInlineEditText;

    public FreeTextCreate(PDFViewCtrl ctrl) {
        mPdfViewCtrl = ctrl;
    }

    public abstract ToolManager.ToolModeBase getToolMode();

    /** Whether the tool stays selected after creating an annotation. */
    public boolean isForceSameNextToolMode() {
        return false;
    }

    protected void createAnnot(String text) throws PDFNetException, JSONException {
        mAnnot = new Annot();
    }

    protected void inlineTextEditing(String defaultText) {
        mInlineEditText = new InlineEditText(new EditText(mPdfViewCtrl.getContext()));
        mInlineEditText.getEditText().setText(defaultText);
    }
}
