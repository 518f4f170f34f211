// Stand-in for Firebase Storage's StorageReference: not the real library; a path under
// AppConfig.serviceUrl + "/storage/" on the app's server, which stores what is PUT there and
// serves it back on GET of the same URL.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.telverio.samvidya.app.util.AppConfig;

import java.io.File;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = trimSlashes(path);
    }

    /** For example "I1/EXAM/" and "a.pdf" give "I1/EXAM/a.pdf". */
    public StorageReference child(String name) {
        return new StorageReference(path + "/" + trimSlashes(name));
    }

    /** Starts sending the file (a file: Uri) to this reference's URL on a background thread. */
    public UploadTask putFile(Uri file) {
        return new UploadTask(url(), new File(file.getPath()));
    }

    public Task<Uri> getDownloadUrl() {
        return Tasks.forResult(Uri.parse(url()));
    }

    private String url() {
        StringBuilder url = new StringBuilder(AppConfig.serviceUrl).append("/storage");
        for (String segment : path.split("/")) {
            url.append('/').append(Uri.encode(segment));
        }
        return url.toString();
    }

    private static String trimSlashes(String s) {
        return s.replaceAll("^/+|/+$", "");
    }
}
