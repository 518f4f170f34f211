package com.telverio.samvidya.app.tools;

import android.text.method.DigitsKeyListener;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.FreeTextCreate;
import com.pdftron.pdf.tools.ToolManager;

import org.json.JSONException;

public class AnnotateMarksTool extends FreeTextCreate {
    public static ToolManager.ToolModeBase TMODE = ToolManager.ToolMode.addNewMode(0);
    /**
     * Class constructor
     */
    public AnnotateMarksTool(PDFViewCtrl ctrl) {
        super(ctrl);
        // Disabling the toggle keeps entry in the inline editor, which is where the digit-only key
        // listener is installed.
        mFreeTextInlineToggleEnabled = false;
    }

    @Override
    public ToolManager.ToolModeBase getToolMode() {
        return TMODE;
    }

    @Override
    protected void createAnnot(String newText) throws PDFNetException, JSONException {
        super.createAnnot(newText);
        // MARKS custom data is written only when an annotation was created and the text parses as
        // a number, such as "7.5". Any other text leaves no MARKS entry.
        if (mAnnot != null) {
            if (isNumeric(newText)) {
                mAnnot.setCustomData("MARKS",newText);
            }
        }
    }

    /**
     * Accepts anything Double.parseDouble accepts, including "1e3" and "NaN". A null argument
     * throws NullPointerException, which is not caught here.
     */
    public boolean isNumeric(String strNum) {
        try {
            Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    @Override
    protected void inlineTextEditing(String defaultText) {
        super.inlineTextEditing(defaultText);
        // Several dots can still be typed, as in "1.2.3", so createAnnot still checks isNumeric
        // before storing marks.
        DigitsKeyListener digitsKeyListener = DigitsKeyListener.getInstance("1234567890.");
        mInlineEditText.getEditText().setKeyListener(digitsKeyListener);
    }
    /**
     * Returns whether this annotation edit tool should stay in the current tool after using the tool,
     * if the next consecutive tool is of the same mode.
     *
     * @return True if we should keep the current tool.
     */
    @Override
    public boolean isForceSameNextToolMode()
    {
        return true;
    }
}
