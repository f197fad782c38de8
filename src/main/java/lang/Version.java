/*
 * Immutable major.minor.patch version whose three parts, each 0 to 255, are packed into one int at
 * construction. Ordering, equality and hashing all use that packed int, while isAtLeast compares
 * the parts one level at a time. CURRENT is built from VersionConstants.current() when the class
 * loads.
 */
package lang;

import kotlin.SinceKotlin;
import kotlin.jvm.JvmField;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SinceKotlin(version = "1.1")
public final class Version implements Comparable<Version> {
    // 3 components, 8 bits of information each
    public static final int MAX_COMPONENT = 255;

    @NotNull
    public static final Companion Companion = new Companion(null);
    // 获取current
    @JvmField
    @NotNull
    public static final Version CURRENT = VersionConstants.current();

    public final int major;
    public final int minor;
    public final int patch;
    /**
     * Packed form used by compareTo, equals and hashCode; 1.9.24 gives (1 << 16) + (9 << 8) + 24 =
     * 67864.
     */
    public final int packed;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.packed = pack(major, minor, patch);
    }

    public Version(int major, int minor) {
        this(major, minor, 0);
    }

    @Override
    public int compareTo(@NotNull Version other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Subtraction cannot overflow because packed values lie between 0 and 16777215. The sign
        // matches ordering by major, then minor, then patch.
        return this.packed - other.packed;
    }

    public final int getMajor() {
        return this.major;
    }
    public final int getMinor() {
        return this.minor;
    }
    public final int getPatch() {
        return this.patch;
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        Version version = obj instanceof Version ? (Version) obj : null;

        if (version == null) {
            return false;
        }

        return this.packed == version.packed;
    }

    public final boolean isAtLeast(int major, int minor) {
        int current = this.major;
        // For version 1.9, isAtLeast(1, 9) and isAtLeast(0, 20) are true and isAtLeast(1, 10) is
        // false.
        return current > major || (current == major && this.minor >= minor);
    }

    public final boolean isAtLeast(int major, int minor, int patch) {
        int current = this.major;
        return current > major || (current == major && (this.minor > minor || (this.minor == minor && this.patch >= patch)));
    }

    public int hashCode() {
        return this.packed;
    }

    public final int pack(int major, int minor, int patch) {
        // Each part is checked against 0..255 so that no part spills into another's 8-bit field.
        // 1.256.0 throws IllegalArgumentException.
        if (new IntRange(0, MAX_COMPONENT).contains(major) && new IntRange(0, MAX_COMPONENT).contains(minor) && new IntRange(0, MAX_COMPONENT).contains(patch)) {
            return (major << 16) + (minor << 8) + patch;
        }
        throw new IllegalArgumentException("Version components are out of range: " + major + "." + minor + "." + patch);
    }

    @NotNull
    public String toString() {
        return major + "." + minor + "." + patch;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
