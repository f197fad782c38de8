/*
 * A queue whose state lives in QueueCore objects reached through the volatile _cur field. Every
 * operation reads _cur through curUpdater and hands the call to that core. When the core reports
 * it cannot serve the call, addLast, close and poll try to compareAndSet _cur to cur.next() and
 * retry from a fresh read, so concurrent callers all move on to the same newer core. size,
 * isClosed, isEmpty and map look only at the core that is current when they read it.
 */
package concurrent;

import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public class LockFreeQueue<E> {

    /**
     * Updater over _cur, found by name, so the string must keep matching the field, which must
     * stay volatile and Object-typed.
     */
    @org.jetbrains.annotations.NotNull
    public static final AtomicReferenceFieldUpdater curUpdater = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeQueue.class,
            Object.class,
            "_cur"
    );

    @kotlin.jvm.Volatile
    @org.jetbrains.annotations.Nullable
    private volatile Object _cur;

    public LockFreeQueue(boolean behaviour) {
        _cur = new QueueCore(8, behaviour);
    }

    /**
     * Result codes from tryAddLast: 0 returns true, 2 returns false, and 1 advances _cur and
     * retries; any other value just retries with a fresh read.
     */
    public final boolean addLast(@org.jetbrains.annotations.NotNull E element) {
        QueueCore cur;
        while (true) {
            cur = (QueueCore) curUpdater.get(this);
            int result = cur.tryAddLast(element);
            if (result != 0) {
                if (result != 1) {
                    if (result == 2) {
                        return false;
                    }
                } else {
                    // current core cannot take more elements, move on to the next one
                    curUpdater.compareAndSet(this, cur, cur.next());
                }

            } else {
                return true;
            }
        }

    }

    public final void close() {
        QueueCore cur;
        while (true) {
            cur = (QueueCore) curUpdater.get(this);
            if (cur.close()) {
                return;
            }
            // A failed compareAndSet means another thread already moved _cur. The loop rereads it
            // either way and stops only once the current core is closed.
            curUpdater.compareAndSet(this, cur, cur.next());
        }
    }

    public final int size() {
        return ((QueueCore) curUpdater.get(this)).size();
    }

    public final boolean isClosed() {
        return ((QueueCore) curUpdater.get(this)).isClosed();
    }

    public final boolean isEmpty() {
        return ((QueueCore) curUpdater.get(this)).isEmpty();
    }


    // Hands the updater's current value to the block forever.
    public final void loop(AtomicReferenceFieldUpdater updater, Function1<Object, Unit> block, Object object) {
        while (true)
            block.invoke(updater.get(object));
    }

    @org.jetbrains.annotations.NotNull
    public final <R> List<R> map(@org.jetbrains.annotations.NotNull Function1<? super E, ? extends R> transform) {
        QueueCore cur = (QueueCore) curUpdater.get(this);
        return cur.map(transform);
    }

    /**
     * A null from pollNext is returned as is; only the CLOSED sentinel makes the loop advance to
     * the next core.
     */
    @org.jetbrains.annotations.Nullable
    public final E poll() {
        QueueCore cur;
        Object result;
        while (true) {
            cur = (QueueCore) curUpdater.get(this);
            result = cur.pollNext();
            if (result != QueueCore.CLOSED) {
                return (E) result;
            }
            curUpdater.compareAndSet(this, cur, cur.next());
        }
    }

}
