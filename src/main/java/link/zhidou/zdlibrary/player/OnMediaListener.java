package link.zhidou.zdlibrary.player;

public interface OnMediaListener {
    /**
     * Called on the main thread for every change of the shared player's state.
     *
     * @return true when handled, so later listeners are not told
     */
    boolean onMediaStatusChanged(MediaStatus status);
}
