/*
 * Builders for int arrays holding unsigned values. UIntArray fills a new array by calling init for
 * each index from 0 to size - 1, and uintArrayOf hands back the varargs array after a null check.
 */
package lang;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.UInt;
import kotlin.UIntArray;

public final class UIntArrayBuilder {

    @SinceKotlin(version = "1.3")
    @ExperimentalUnsignedTypes
    @InlineOnly
    public static final int[] UIntArray(int size, Function1<? super Integer, UInt> init) {
        Intrinsics.checkNotNullParameter(init, "init");
        // A negative size makes array creation throw. Each slot gets the int returned by l0() on
        // the UInt that init produces.
        int[] uIntArray = new int[size];
        for (int i2 = 0; i2 < size; i2++) {
            uIntArray[i2] = init.invoke(i2).l0();
        }
        return UIntArray.e(uIntArray);
    }

    @SinceKotlin(version = "1.3")
    @ExperimentalUnsignedTypes
    @InlineOnly
    public static final int[] uintArrayOf(int... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        return elements;
    }
}
