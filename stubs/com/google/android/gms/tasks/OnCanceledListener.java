// Stand-in for com.google.android.gms.tasks.OnCanceledListener of Google Play services (not served on Maven Central).
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
