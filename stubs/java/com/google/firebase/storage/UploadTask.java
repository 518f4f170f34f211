// Stand-in for Firebase Storage's UploadTask: not the real library; sends a file's bytes by HTTP PUT
// on a background thread, reporting progress as it goes.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the file in one HTTP PUT from a thread the constructor starts, posting progress after each
 * chunk of up to 64 KiB; unlike Firebase, which fails with a StorageException, any non-2xx reply
 * here fails with a plain IOException.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(final String url, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    succeed(upload(url, file));
                } catch (Exception e) {
                    fail(e);
                }
            }
        }, "storage-upload").start();
    }

    private TaskSnapshot upload(String url, File file) throws IOException {
        long total = file.length();
        long sent = 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    reportProgress(new TaskSnapshot(sent, total));
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("Upload to " + url + " failed: HTTP " + code);
            }
            return new TaskSnapshot(sent, total);
        } finally {
            connection.disconnect();
        }
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
