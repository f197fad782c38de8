/*
 * Helpers that start a coroutine or run a block, routing any exception thrown during startup into
 * a completion continuation. Each start method builds or takes a continuation, lets the context's
 * interceptor wrap it, and resumes it with Unit through the cancellable dispatch path. If anything
 * throws, resumeWithException resumes the completion with a failure Result and then rethrows the
 * same throwable.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.SourceDebugExtension;

import lang.Result;

import kotlinx.coroutines.InternalCoroutinesApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.ResultKt;

@SourceDebugExtension(value = {"SMAP\nCancellable.kt\nKotlin\n*S Kotlin\n*F\n+ 1 Cancellable.kt\nkotlinx/coroutines/intrinsics/CancellableKt\n*L\n1#1,68:1\n49#1,6:69\n49#1,6:75\n49#1,6:81\n*S KotlinDebug\n*F\n+ 1 Cancellable.kt\nkotlinx/coroutines/intrinsics/CancellableKt\n*L\n17#1:69,6\n29#1:75,6\n38#1:81,6\n*E\n"})
public final class Cancellable {

    public static final void resumeWithException(Continuation<?> continuation, Throwable th) {
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(Result.box(ResultKt.createFailure(th)));
        // sneakyThrow itself throws, so the outer throw is never reached. It only tells the
        // compiler that the method ends here and that the caller does not return normally.
        throw sneakyThrow(th);
    }

    // Runs the block on the caller's thread. A throwable from it goes to resumeWithException for
    // the given continuation.
    public static final void startDirect(Continuation<?> continuation, Function0<Unit> function0) {
        try {
            function0.invoke();
        } catch (Throwable th) {
            resumeWithException(continuation, th);
        }
    }

    public static final void startCoroutineCancellable(@NotNull Continuation<? super Unit> continuation, @NotNull Continuation<?> completion) {
        try {
            // Used when the continuation already exists: it is only intercepted, not created.
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            // No cancellation handler is passed on this path.
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, Result.box(Unit.INSTANCE), null, 2, null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    @InternalCoroutinesApi
    public static final <T> void startCoroutineCancellable(@NotNull Function1<? super Continuation<? super T>, ? extends Object> function1, @NotNull Continuation<? super T> completion) {
        try {
            // Creates a fresh coroutine from the suspend lambda with completion as its final
            // continuation. It then intercepts it so the first step runs through the context's
            // dispatcher.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function1, completion));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, Result.box(Unit.INSTANCE), null, 2, null);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    // Default-argument bridge: when the mask has bit 4 set, the cancellation handler is replaced
    // with null before delegating.
    public static void startCoroutineCancellable$default(Function2 function2, Object obj, Continuation continuation, Function1 function1, int i, Object obj2) {
        if ((i & 4) != 0) {
            function1 = null;
        }
        startCoroutineCancellable(function2, obj, continuation, function1);
    }

    public static final <R, T> void startCoroutineCancellable(@NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R r, @NotNull Continuation<? super T> completion, @Nullable Function1<? super Throwable, Unit> function1) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, r, completion));
            Result.Companion companion = Result.Companion;
            // Same start path as above, but with a receiver value r; the optional handler is
            // passed along to the cancellable resume.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Result.box(Unit.INSTANCE), function1);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure turns this cast into no check, so a checked throwable escapes without a
        // throws clause.
        throw (T) thrown;
    }
}
