/*
 * Supplies the fixed version 1.9.24 from which Version.CURRENT is built.
 */
package lang;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class VersionConstants {
    @NotNull
    public static final VersionConstants INSTANCE = new VersionConstants();

    @JvmStatic
    @NotNull
    public static final Version current() {
        return new Version(1, 9, 24);
    }
}
