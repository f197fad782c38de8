// Stand-in for com.google.android.gms.tasks.OnCompleteListener of Google Play services (not served on Maven Central).
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
