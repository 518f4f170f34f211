package com.telverio.samvidya.app.util;

import android.graphics.Bitmap;

/**
 * Receives BitmapAsyncTask's result: its request tags as JSON, and the bitmap or null.
 */
public interface OnTaskComplete {
    void onTaskCompleted(String reply, Bitmap bitmap);
}
