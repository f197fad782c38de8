package link.zhidou.zdlibrary.ref;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * A weak reference that equals another when both refer to the same object, so lists of listeners
 * held weakly can be searched and cleaned with contains/remove.
 */
public class ComparableWeakRef<T> extends WeakReference<T> {

    private final int mHash;

    public ComparableWeakRef(T referent) {
        super(referent);
        mHash = System.identityHashCode(referent);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ComparableWeakRef)) return false;
        Object mine = get();
        return mine != null && mine == ((ComparableWeakRef<?>) obj).get();
    }

    @Override
    public int hashCode() {
        return mHash;
    }
}
