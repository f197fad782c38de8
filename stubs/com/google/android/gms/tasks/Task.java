// Stand-in for com.google.android.gms.tasks.Task of Google Play services (not served on Maven Central):
// the result of an operation that completes later, once, with a result or an exception. As in the
// real library, listeners run on the main thread, a listener added after completion runs too.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) throw new IllegalStateException(exception);
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    @NonNull
    public Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            if (isSuccessful()) listener.onSuccess(result);
        });
    }

    @NonNull
    public Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    @NonNull
    public Task<TResult> addOnCanceledListener(@NonNull OnCanceledListener listener) {
        // Tasks of the stand-ins are never cancelled.
        return this;
    }

    void complete(TResult value, Exception error) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = error;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) post(r);
    }

    private Task<TResult> whenComplete(Runnable r) {
        synchronized (lock) {
            if (!complete) {
                pending.add(r);
                return this;
            }
        }
        post(r);
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
