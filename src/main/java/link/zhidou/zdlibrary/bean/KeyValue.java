/*
 * Both fields are public, may be null and can be reassigned.
 */
package link.zhidou.zdlibrary.bean;

/**
 * A mutable pair.
 */
public class KeyValue<K, V> {
    public K key;
    public V value;

    public KeyValue(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
