// Stand-in for PDFTron's PDFViewCtrl: not the real library; the view the annotation tools work on,
// here a plain View (the stand-in renders no pages).
package com.pdftron.pdf;

import android.content.Context;
import android.view.View;

public class PDFViewCtrl extends View {
    public PDFViewCtrl(Context context) {
        super(context);
    }
}
