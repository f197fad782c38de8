/*
 * Runs one shared MediaPlayer for the app and reports each state change as a MediaStatus snapshot
 * tagged with the caller's session object and file path. play and playOrPause funnel into seek,
 * which loads the file through prepare only when no player exists or the path differs, then seeks
 * and starts. Every public operation is synchronized on the instance, as are the player's
 * completion and error callbacks, so the player, path, session and completed flag change together.
 * notifyStatus builds the snapshot on the calling thread and delivers it on the main thread,
 * stopping at the first listener that returns true.
 */
package link.zhidou.zdlibrary.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import link.zhidou.zdlibrary.log.LogUtils;

/**
 * One audio player for the whole app. Each play names a session (any object, e.g. a record id) so
 * listeners can tell whose playback a status is about.
 */
public class MediaPlayerUtils {

    private static final String TAG = "MediaPlayerUtils";
    private static volatile MediaPlayerUtils sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMediaListener> mListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mPlayer;
    private String mPath;
    private Object mSessionId;
    /**
     * Set when the current player ran to its end; it makes playOrPause restart from the beginning
     * and makes snapshots report the full duration as the position.
     */
    private boolean mCompleted;

    public static MediaPlayerUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MediaPlayerUtils.class) {
                if (sInstance == null) sInstance = new MediaPlayerUtils();
            }
        }
        return sInstance;
    }

    private MediaPlayerUtils() {
    }

    public void addOnMediaListener(OnMediaListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeOnMediaListener(OnMediaListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Plays the file from the start, stopping whatever played before.
     */
    public synchronized void play(String path, Object sessionId) {
        seek(sessionId, 0, path);
    }

    /**
     * Pauses when this file is playing, resumes it when paused, otherwise plays it from the start.
     */
    public synchronized void playOrPause(String path, Object sessionId) {
        // Only the same path with an unfinished player toggles; a finished file or a new path
        // falls through to play and starts at 0.
        if (mPlayer != null && Objects.equals(path, mPath) && !mCompleted) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                notifyStatus(MediaStatus.STATUS_PAUSED);
            } else {
                mPlayer.start();
                notifyStatus(MediaStatus.STATUS_STARTED);
            }
            return;
        }
        play(path, sessionId);
    }

    /**
     * Plays the file from positionMs; the file already loaded for this session continues there.
     */
    public synchronized void seek(Object sessionId, int positionMs, String path) {
        // A different path, or no player yet, replaces the player; the same path reuses the loaded
        // file and only moves the position.
        if (mPlayer == null || !Objects.equals(path, mPath)) {
            // On a failed load, listeners have already had STATUS_ERROR and nothing starts.
            if (!prepare(path, sessionId)) return;
        }
        mSessionId = sessionId;
        mCompleted = false;
        // Negative positions are clamped, e.g. -500 seeks to 0.
        mPlayer.seekTo(Math.max(0, positionMs));
        mPlayer.start();
        notifyStatus(MediaStatus.STATUS_STARTED);
    }

    public synchronized void pauseOnly() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            notifyStatus(MediaStatus.STATUS_PAUSED);
        }
    }

    public synchronized void stop() {
        if (mPlayer == null) return;
        // The player is released before notifying, so the STOPPED snapshot reports not playing
        // with zero times, while path and session are cleared only after it so listeners can still
        // tell whose playback stopped.
        releasePlayer();
        notifyStatus(MediaStatus.STATUS_STOPPED);
        mPath = null;
        mSessionId = null;
    }

    /**
     * Tells the listeners the current position (used to move progress bars while playing).
     */
    public synchronized void updateStatus() {
        // Called repeatedly by the UI while playing; with no player it sends IDLE, whose snapshot
        // has zero times.
        notifyStatus(mPlayer == null ? MediaStatus.STATUS_IDLE : MediaStatus.STATUS_PROGRESS);
    }

    private boolean prepare(String path, Object sessionId) {
        // The previous player is released first, so at most one MediaPlayer exists at a time.
        releasePlayer();
        mPath = path;
        mSessionId = sessionId;
        // Sent while mPlayer is null, so this snapshot carries the new path and session but zero
        // times.
        notifyStatus(MediaStatus.STATUS_PREPARING);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // The synchronous prepare blocks the caller until the file is ready or fails.
            player.prepare();
        } catch (Exception e) {
            LogUtils.e(TAG, "prepare " + path + " failed: ", e);
            player.release();
            notifyStatus(MediaStatus.STATUS_ERROR);
            // Clearing the path forces the next call with any path to load again.
            mPath = null;
            return false;
        }
        player.setOnCompletionListener(mp -> {
            synchronized (MediaPlayerUtils.this) {
                // Callbacks from a player that has since been replaced are ignored.
                if (mp != mPlayer) return;
                mCompleted = true;
                notifyStatus(MediaStatus.STATUS_COMPLETED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            synchronized (MediaPlayerUtils.this) {
                if (mp != mPlayer) return true;
                LogUtils.e(TAG, "play error what=" + what + ", extra=" + extra);
                releasePlayer();
                notifyStatus(MediaStatus.STATUS_ERROR);
                mPath = null;
                // Returning true marks the error handled, so MediaPlayer does not also fire the
                // completion callback.
                return true;
            }
        });
        mPlayer = player;
        return true;
    }

    private void releasePlayer() {
        if (mPlayer == null) return;
        try {
            // stop throws IllegalStateException in states where stopping is not allowed; the
            // player is released regardless.
            mPlayer.stop();
        } catch (IllegalStateException ignored) {
            // not started yet
        }
        mPlayer.release();
        mPlayer = null;
        mCompleted = false;
    }

    private void notifyStatus(int status) {
        boolean playing = false;
        int current = 0;
        int duration = 0;
        if (mPlayer != null) {
            playing = mPlayer.isPlaying();
            // A negative duration reported by the player is sent as 0.
            duration = Math.max(0, mPlayer.getDuration());
            // a finished file reports its end, so listeners can tell it ran to completion
            current = mCompleted ? duration : mPlayer.getCurrentPosition();
        }
        // The snapshot is taken now, under the caller's lock, so the posted delivery sees the
        // values of this moment even if the player changes before it runs.
        final MediaStatus ms = new MediaStatus(mSessionId, mPath, status, playing, current, duration);
        mMainHandler.post(() -> {
            for (OnMediaListener listener : mListeners) {
                // A listener returning true ends delivery, so later listeners do not see this
                // status.
                if (listener.onMediaStatusChanged(ms)) break;
            }
        });
    }
}
