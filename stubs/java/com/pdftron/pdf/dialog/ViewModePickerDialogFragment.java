// Stand-in for PDFTron's ViewModePickerDialogFragment: not the real library; only its item type,
// which ViewerConfig.Builder.hideViewModeItems takes (the code hides none).
package com.pdftron.pdf.dialog;

public class ViewModePickerDialogFragment {
    public enum ViewModePickerItems {
    }
}
