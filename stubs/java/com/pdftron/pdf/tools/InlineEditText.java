// Stand-in for PDFTron's inline text editor: not the real library; holds the EditText the free-text
// tool types into.
package com.pdftron.pdf.tools;

import android.widget.EditText;

public class InlineEditText {
    private final EditText editText;

    InlineEditText(EditText editText) {
        this.editText = editText;
    }

    public EditText getEditText() {
        return editText;
    }
}
