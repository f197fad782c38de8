package link.zhidou.zdlibrary.arrays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtil {

    /**
     * True when every element of sub is in array. An empty sub is contained in any array.
     */
    public static boolean containsAll(String[] array, String[] sub) {
        if (sub == null || sub.length == 0) return true;
        if (array == null) return false;
        return Arrays.asList(array).containsAll(Arrays.asList(sub));
    }

    /**
     * Joins the arrays in order into one, skipping null arrays.
     */
    public static String[] combineList(String[]... arrays) {
        List<String> all = new ArrayList<>();
        if (arrays != null) {
            for (String[] array : arrays) {
                if (array != null) all.addAll(Arrays.asList(array));
            }
        }
        return all.toArray(new String[0]);
    }
}
