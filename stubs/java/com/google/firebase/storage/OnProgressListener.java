// Stand-in for Firebase Storage's OnProgressListener: not the real library; told, on the main
// thread, how far a task has got.
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
