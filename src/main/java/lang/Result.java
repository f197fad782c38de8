/*
 * Kotlin-style result value: a single stored object is either the success value itself or a
 * Failure wrapping a Throwable. Most helpers are static and work on that raw object rather than on
 * a Result instance, since box returns its argument unchanged. Companion.success and failure
 * produce such raw objects. Instance equals, hashCode and toString delegate to the matching static
 * Impl methods on the stored value.
 */
package lang;

import java.io.Serializable;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;
import kotlin.jvm.JvmField;
import kotlin.jvm.JvmInline;
import kotlin.jvm.JvmName;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


@JvmInline
@SinceKotlin(version = "1.3")
public final class Result<T> implements Serializable {
    /**
     * Holds either the success value, which may be null, or a Failure. Failure is told apart by an
     * instanceof check on this field's contents.
     */
    @Nullable
    public final Object value;

    @NotNull
    public static final Companion Companion = new Companion(null);

    @PublishedApi
    public Result(Object obj) {
        this.value = obj;
    }

    public static final Result wrap(Object obj) {
        return new Result<>(obj);
    }

    @PublishedApi
    @NotNull
    public static <T> Object box(@Nullable Object obj) {
        return obj;
    }

    // holder for the constructor's annotations
    @PublishedApi
    public static void constructorAnnotations() {
    }

    public boolean equals(Object obj) {
        return equalsImpl(this.value, obj);
    }

    /**
     * Only another Result instance can be equal, and only if the stored values are equal. A raw
     * value or a Failure passed in is never equal.
     */
    public static boolean equalsImpl(Object value, Object other) {
        if (!(other instanceof Result) || !Intrinsics.areEqual(value, ((Result) other).getValue())) {
            return false;
        }
        return true;
    }

    public final Object getValue() {
        return this.value;
    }

    public int hashCode() {
        return hashCodeImpl(this.value);
    }

    /**
     * A null success value hashes to 0.
     */
    public static int hashCodeImpl(Object obj) {
        if (obj == null) {
            return 0;
        }
        return obj.hashCode();
    }

    @NotNull
    public String toString() {
        return toStringImpl(this.value);
    }

    @NotNull
    public static String toStringImpl(Object obj) {
        // A failure prints through Failure.toString, e.g. "Failure(java.io.IOException)", while a
        // success of 5 prints "Success(5)".
        if (obj instanceof Failure) {
            return obj.toString();
        }
        return "Success(" + obj + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @InlineOnly
        @JvmName(name = "success")
        public final <T> Object success(T value) {
            return Result.box(value);
        }

        @InlineOnly
        @JvmName(name = "failure")
        public final <T> Object failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            // A null exception is rejected here before wrapping.
            return Result.box(new Failure(exception));
        }
    }

    public static final boolean valuesEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /**
     * Anything that is not a Failure counts as success, including null.
     */
    public static final boolean isSuccess(Object value) {
        return !(value instanceof Failure);
    }

    public static final boolean isFailure(Object obj) {
        return obj instanceof Failure;
    }

    /**
     * For a Failure holding e, returns e. For any success value, including null, returns null.
     */
    @Nullable
    public static final Throwable exceptionOrNull(Object obj) {
        Failure failure = obj instanceof Failure ? (Failure) obj : null;
        if (failure != null) {
            return failure.exception;
        }
        return null;
    }

    @InlineOnly
    public static final Object getOrNull(Object value) {
        if (isFailure(value)) {
            return null;
        }
        return value;
    }

    /**
     * Equality and hashing follow the wrapped exception, so two Failures are equal only when their
     * exceptions are equal.
     */
    public static final class Failure implements Serializable {
        @NotNull
        @JvmField
        public final Throwable exception;

        public Failure(@NotNull Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        @Override // java.lang.Object
        public boolean equals(@Nullable Object obj) {
            return (obj instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) obj).exception);
        }

        @Override // java.lang.Object
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override // java.lang.Object
        @NotNull
        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }
}
