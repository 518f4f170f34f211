/*
 * Callback for a download that either failed, with an untyped error, or succeeded with a file
 * ready to open.
 */
package com.telverio.samvidya.app.util;

public interface DownloadedFileListener {
    void downloadFailed(Object error);
    void openDownloadedFile();
}
