/*
 * Immutable snapshot of the shared player that MediaPlayerUtils sends to listeners: the session
 * and path it plays for, one of the STATUS_ codes, whether it is playing, and its position and
 * length.
 */
package link.zhidou.zdlibrary.player;

import link.zhidou.zdlibrary.bean.BaseBean;

/**
 * A snapshot of the shared player. Times are in milliseconds.
 */
public class MediaStatus extends BaseBean {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_PAUSED = 3;
    /**
     * Sent by updateStatus while a player exists, to move progress displays without any change of
     * state.
     */
    public static final int STATUS_PROGRESS = 4;
    /**
     * Sent when a file runs to its end; currentTime then equals duration.
     */
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_STOPPED = 6;
    /**
     * Playback failed; currentTime and duration are not meaningful.
     */
    public static final int STATUS_ERROR = 7;

    /**
     * Whatever object the caller passed to play or seek, so a listener can match the status to its
     * own item.
     */
    public final Object sessionId;
    public final String path;
    public final int status;
    public final boolean isPlaying;
    public final int currentTime;
    public final int duration;

    public MediaStatus(Object sessionId, String path, int status, boolean isPlaying, int currentTime, int duration) {
        this.sessionId = sessionId;
        this.path = path;
        this.status = status;
        this.isPlaying = isPlaying;
        this.currentTime = currentTime;
        this.duration = duration;
    }
}
