// Stand-in for PDFTron's Annot: not the real library; an annotation that only carries its custom
// data (this stand-in draws no pages).
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

import java.util.HashMap;
import java.util.Map;

public class Annot {
    /** Annotation type of stamps (the image stamps of the tick and cross tools). */
    public static final int e_Stamp = 12;

    private final Map<String, String> customData = new HashMap<>();

    public void setCustomData(String key, String value) throws PDFNetException {
        customData.put(key, value);
    }
}
