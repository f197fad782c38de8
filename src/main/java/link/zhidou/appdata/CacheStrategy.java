package link.zhidou.appdata;

/**
 * How DataManager.subscriptions2 uses its cached answer.
 */
public enum CacheStrategy {
    /** ask the backend; only when that fails answer with the cached subscriptions, if any */
    NETWORK_PRIOR
}
