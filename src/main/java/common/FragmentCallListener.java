package common;

/**
 * Implemented by the host activity: its fragments report a click or an event to it.
 */
public interface FragmentCallListener {
    /**
     * @param viewId what happened (a view id or an event code of the fragment)
     * @param data   extra data, may be null
     */
    void onFragmentCall(int viewId, Object data);
}
