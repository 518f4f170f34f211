// Stand-in for PDFTron's Utils: not the real library; only copyResourceToLocal.
package com.pdftron.pdf.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class Utils {

    /** Copies a raw resource to "<name>.<extension>" in the cache directory and returns that file. */
    public static File copyResourceToLocal(Context context, int resId, String name, String extension) {
        File file = new File(context.getCacheDir(), name + "." + extension);
        try (InputStream in = context.getResources().openRawResource(resId);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }
}
