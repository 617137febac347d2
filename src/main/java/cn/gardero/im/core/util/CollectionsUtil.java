/*
 * Provides small list helpers that treat null as empty and return lists the caller may change.
 */
package cn.gardero.im.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CollectionsUtil {
    private CollectionsUtil() {
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        // Copies into an ArrayList, so the result can grow, unlike the fixed-size view from
        // Arrays.asList.
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> ArrayList<T> singletonArrayList(T item) {
        ArrayList<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    /** The last element, or null for a null or empty list. */
    public static <T> T getLast(List<T> list) {
        // For example, [a, b, c] gives c, while null or [] gives null.
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
