// Stand-in for Firebase Storage's StorageTask: not the real library; a running storage task whose
// success, failure and progress listeners run on the main thread. Success and failure go through a
// play-services Task, so a listener added after the end is still called.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class StorageTask<T> {
    private final TaskCompletionSource<T> completion = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super T>> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public StorageTask<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        completion.getTask().addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<T> addOnFailureListener(OnFailureListener listener) {
        completion.getTask().addOnFailureListener(listener);
        return this;
    }

    public StorageTask<T> addOnProgressListener(OnProgressListener<? super T> listener) {
        progressListeners.add(listener);
        return this;
    }

    // reportProgress, succeed and fail are called from the task's own thread.

    void reportProgress(final T snapshot) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnProgressListener<? super T> listener : progressListeners) {
                    listener.onProgress(snapshot);
                }
            }
        });
    }

    void succeed(T snapshot) {
        completion.setResult(snapshot);
    }

    void fail(Exception e) {
        completion.setException(e);
    }
}
