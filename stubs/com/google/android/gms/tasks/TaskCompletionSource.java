// Stand-in for com.google.android.gms.tasks.TaskCompletionSource of Google Play services (not served
// on Maven Central): makes a Task and completes it.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    @NonNull
    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(@NonNull Exception e) {
        task.complete(null, e);
    }
}
