// Stand-in for com.google.android.gms.tasks.OnFailureListener of Google Play services (not served on Maven Central).
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
