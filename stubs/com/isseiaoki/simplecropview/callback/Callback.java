// Stand-in for com.isseiaoki.simplecropview.callback.Callback (SimpleCropView, not on Maven Central).
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
