package com.telverio.scanlibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Helpers of the scan library.
 */
public class Utils {

    /**
     * The image stored at the path, or null when it cannot be decoded.
     */
    public static Bitmap getBitmapFromLocation(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean isStringEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
