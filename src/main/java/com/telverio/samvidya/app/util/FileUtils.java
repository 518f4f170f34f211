/*
 * Resolves a picked URI either to a real file path or to a copy of its bytes in the app cache.
 * getPath branches on the scheme and the document authority, and most branches end in
 * getDataColumn's single-column query. uriToFile only wraps that path, so it returns null whenever
 * getPath does. uriToFileExam skips paths altogether and streams the content into cacheDir under
 * the name from getDisplayName. Nothing is shared between calls, but two copies with the same
 * display name land on the same cache file, and the later one replaces the earlier.
 */
package com.telverio.samvidya.app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the URIs returned by file pickers into files.
 */
public class FileUtils {

    /**
     * The file-system path behind a file, storage-document, downloads, media or plain content
     * URI. Null when the provider does not expose one (e.g. cloud documents).
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // A media id such as "image:42" splits into ["image", "42"]. An id without a colon
            // gives a one-element array.
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                // Only the primary volume is mapped to a path. Any other volume id yields null.
                case "com.android.externalstorage.documents":
                    // e.g. "primary:Download/a.pdf"
                    return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    // These ids carry the path after the four-character prefix, so "raw:/x/a.pdf"
                    // gives "/x/a.pdf".
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    // A numeric id is looked up in the public downloads table. A non-numeric one
                    // lands in the catch and returns null.
                    try {
                        return getDataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    Uri contentUri;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Files.getContentUri("external");
                    }
                    // The part before the colon picks the media table, and the part after it is
                    // matched against that table's _id.
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        // Other content URIs are asked directly for their data column, which many providers do not
        // have.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * The picked file itself, or null when its path cannot be resolved.
     */
    public static File uriToFile(Context context, Uri uri) {
        String path = getPath(context, uri);
        return path == null ? null : new File(path);
    }

    /**
     * Copies the picked content, under its display name, into the app's cache, so that any
     * provider works (cloud documents too). Null when the content cannot be read.
     */
    public static File uriToFileExam(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), getDisplayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Returning here happens before the output stream is opened, so no empty file is
            // created.
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            // Deletes a partly written copy, so a failed read leaves no truncated file in the
            // cache.
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * Tries the provider's display name first, then the URI's last path segment, then a timestamp
     * name. getName keeps only the final component, so "a/b.pdf" becomes "b.pdf".
     */
    private static String getDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0)).getName();
            }
        }
        String last = uri.getLastPathSegment();
        return last != null ? new File(last).getName() : "file_" + System.currentTimeMillis();
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // A cursor with no rows, a missing column or a refused query all give null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (IllegalArgumentException | SecurityException e) {
            // The provider has no such column or refuses the query.
        }
        return null;
    }
}
