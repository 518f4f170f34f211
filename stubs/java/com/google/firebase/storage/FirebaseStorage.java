// Stand-in for Firebase Storage's FirebaseStorage: not the real library; a small working
// replacement that keeps the objects on the app's own server (AppConfig.serviceUrl + "/storage/"),
// whichever FirebaseApp it is asked for.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

public class FirebaseStorage {

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public static FirebaseStorage getInstance(FirebaseApp app) {
        return new FirebaseStorage();
    }

    /** A reference to the object (or folder) at the given slash-separated path. */
    public StorageReference getReference(String path) {
        return new StorageReference(path);
    }
}
