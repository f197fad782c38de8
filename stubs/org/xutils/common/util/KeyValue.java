/*
 * Stand-in for xUtils 3 (org.xutils:xutils, not served by Maven Central): org.xutils.common.util.KeyValue,
 * a column name and the value DbManager.update(Class, WhereBuilder, KeyValue...) writes into it.
 */
package org.xutils.common.util;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
