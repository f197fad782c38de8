/*
 * Manages downloadable offline language packs, with one DownloadFileTask per language in mTasks.
 * Paths under files/offline are derived from the language name, and getParentDownloadlanguage maps
 * a language to the family member whose files are checked. startDownload creates or reuses a task
 * and relays every state to the registered listeners. When a download finishes, it writes the
 * version marker and tries to preload engines for mActiveLanguage. delete() undoes all of this on
 * the io scheduler. mTasks is guarded by this instance's monitor; listeners and the active
 * language are read from download callbacks and the io thread.
 */
package link.zhidou.translate.engine;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.zdlibrary.downloader.DownloadFileTask;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

/**
 * The offline language packs: one pack per language family (zh_TW uses the zh_CN pack), fetched
 * from the backend's offline packs with DownloadFileTask into files/offline/&lt;language&gt; and
 * unzipped there. A pack counts as downloaded once its unzip check file is valid.
 */
public class OfflineManager implements IDefaultLogTool {
    /**
     * Version of the packs this app asks the backend for; a pack of a lower version needs an
     * upgrade.
     */
    public static final int PACK_VERSION = 3;
    /**
     * Marker file inside a pack directory holding PACK_VERSION as text; writeVersion creates it
     * when a download finishes, and isOfflineFilesNeedUpgrade reads it.
     */
    private static final String VERSION_FILE = "pack_version";

    public interface OnOfflineStatusChangedListener {
        void onStateChanged(Language language, DownloadFileTask.State state, long contentLen, long len, DownloadFileTask.Error error);
    }

    /**
     * One manager per process, created lazily by from().
     */
    private static OfflineManager sInstance;

    private final Context mContext;
    /**
     * Guarded by this instance's monitor. Each entry is removed by its own callback on finish or
     * failure, or by delete.
     */
    private final Map<Language, DownloadFileTask> mTasks = new HashMap<>();
    /**
     * Copy-on-write because download callbacks and delete iterate it while the UI may add or
     * remove listeners.
     */
    private final List<OnOfflineStatusChangedListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Written by activateOfflineEngine and delete, read from download callbacks; null means no
     * engines to preload.
     */
    private volatile Language mActiveLanguage;

    /**
     * The application context is stored when there is one, so the singleton does not keep the
     * caller's activity alive.
     */
    public static synchronized OfflineManager from(Context context) {
        if (sInstance == null) {
            sInstance = new OfflineManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private OfflineManager(Context context) {
        mContext = context;
    }

    /**
     * Kind of pack the backend serves for language: 1 iFlytek, 2 Sherpa, 3 on-device translation
     * models only, 0 none.
     */
    public static int getOfflineType(Language language) {
        // The checks run in this order, so a language that both iFlytek and Sherpa support reports
        // 1.
        if (supports(EngCode.IFLYTEK_OFFLINE_STT, language)) return 1;
        if (supports(EngCode.SHERPA_OFFLINE_STT, language)) return 2;
        if (supports(EngCode.GOOGLE_OFFLINE_TRANS, language)) return 3;
        return 0;
    }

    private static boolean supports(String code, Language language) {
        for (SupportedLanguage.Support support : SupportedLanguage.getSupports(code)) {
            if (support.language == language) return true;
        }
        return false;
    }

    /**
     * The language whose pack serves language: the first language of its family.
     */
    public Language getParentDownloadlanguage(Language language) {
        // Null and none_none come back unchanged; isDownloaded treats a null result as not
        // downloaded.
        if (language == null || language == Language.none_none) return language;
        String name = language.name();
        // Only the language part is looked up, so zh_TW gives zh_CN and es_MX gives es_ES (COMMON
        // comes first), while fil_PH gives itself.
        Language parent = Language.from(name.substring(0, name.indexOf('_')));
        return parent == null ? language : parent;
    }

    /**
     * Created on demand, so callers can hand the path straight to the engine.
     */
    public String getIflytekOfflineWorkDir() {
        File dir = new File(offlineRoot(), "iflytek");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public boolean isDownloaded(Language language) {
        Language parent = getParentDownloadlanguage(language);
        // Validity of the unzipped files is left to DownloadFileTask.checkUnzipFile, given the
        // parent's check file. Files named after a non-parent language are never consulted here.
        return parent != null && DownloadFileTask.checkUnzipFile(checkFile(parent));
    }

    public List<Language> getDownloadedLanguages() {
        List<Language> languages = new ArrayList<>();
        // Family members share a pack, so zh_TW is listed as soon as the zh_CN pack is valid.
        for (Language language : PolicyManager.from(mContext).getSupportedVoiceTransOfflineLanguages()) {
            if (isDownloaded(language)) languages.add(language);
        }
        return languages;
    }

    /**
     * True when the downloaded pack of language is older than PACK_VERSION.
     */
    public boolean isOfflineFilesNeedUpgrade(Language language) {
        // A pack that is not there needs a download, not an upgrade.
        if (!isDownloaded(language)) return false;
        File version = new File(packDir(getParentDownloadlanguage(language)), VERSION_FILE);
        try {
            // A marker holding "2" gives 2 < 3, so the pack needs an upgrade. A missing or
            // non-numeric marker also counts as needing one.
            return Integer.parseInt(new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8).trim()) < PACK_VERSION;
        } catch (IOException | NumberFormatException e) {
            return true;
        }
    }

    /**
     * Downloads the pack of language from url (backupUrl when url fails), checks its MD5 against
     * checksum and unzips it. Listeners hear every state.
     */
    public synchronized void startDownload(Language language, String checksum, String url, String backupUrl) {
        DownloadFileTask task = mTasks.get(language);
        // A running task is reused and its url and checksum are ignored; any other task is
        // replaced with a fresh one built from the new arguments.
        if (task == null || !task.getState().isPerformingDownload()) {
            File dir = offlineRoot();
            if (!dir.exists()) dir.mkdirs();
            task = backupUrl == null
                    ? new DownloadFileTask(url, checksum, zipFile(language), packDir(language), checkFile(language))
                    : new DownloadFileTask(url, checksum, zipFile(language), packDir(language), checkFile(language), backupUrl);
            mTasks.put(language, task);
        }
        // Captured so the callback below removes only the task it belongs to, not a newer one that
        // a later call put under the same language.
        final DownloadFileTask started = task;
        task.startDownload(new DownloadFileTask.OnStateChangedListener() {
            @Override
            public void onStateChanged(DownloadFileTask t, DownloadFileTask.State state, long contentLen, long downloadSize, DownloadFileTask.Error error) {
                // The version is written before listeners hear FINISHED, so a listener that checks
                // isOfflineFilesNeedUpgrade at that point sees the current version.
                if (state == DownloadFileTask.State.STATE_FINISHED) {
                    writeVersion(language);
                    activateOfflineEngineAfterDownloaded();
                }
                for (OnOfflineStatusChangedListener listener : mListeners) {
                    listener.onStateChanged(language, state, contentLen, downloadSize, error);
                }
                // Finished and failed tasks leave the map, so the next startDownload builds a new
                // task.
                if (state == DownloadFileTask.State.STATE_FINISHED || state == DownloadFileTask.State.STATE_FAILED) {
                    synchronized (OfflineManager.this) {
                        if (mTasks.get(language) == started) mTasks.remove(language);
                    }
                }
            }
        });
    }

    /**
     * The task stays in mTasks; startDownload replaces it because it is no longer downloading.
     */
    public synchronized void stopDownload(Language language) {
        DownloadFileTask task = mTasks.get(language);
        if (task != null) task.stopDownload();
    }

    /**
     * Stops and deletes the pack of language. True when nothing of it is left.
     */
    public Single<Boolean> delete(Language language) {
        // Nothing happens until the Single is subscribed, and the work then runs on an io thread.
        return Single.fromCallable(() -> {
            stopDownload(language);
            synchronized (this) {
                mTasks.remove(language);
            }
            // The non-short-circuit & makes every delete run even after one fails; the result is
            // true only if all four paths are gone (for zh_CN this includes cache_zh_CN.zip).
            boolean deleted = deleteAll(packDir(language)) & deleteAll(zipFile(language)) & deleteAll(checkFile(language))
                    & deleteAll(new File(offlineRoot(), "cache_" + zipFile(language).getName()));
            // Clears the active language so that a later finished download does not preload
            // engines for the deleted pack.
            if (language == mActiveLanguage) mActiveLanguage = null;
            for (OnOfflineStatusChangedListener listener : mListeners) {
                // STATE_NONE with zero lengths tells listeners the language is back to "not
                // downloaded".
                listener.onStateChanged(language, DownloadFileTask.State.STATE_NONE, 0, 0, null);
            }
            return deleted;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Makes language the one the offline engines are loaded for (they load once its pack is
     * there).
     */
    public void activateOfflineEngine(Language language) {
        // If the pack is not there yet, the FINISHED callback in startDownload calls the method
        // below again.
        mActiveLanguage = language;
        activateOfflineEngineAfterDownloaded();
    }

    /**
     * Loads the offline engines of the active language when its pack is downloaded.
     */
    public void activateOfflineEngineAfterDownloaded() {
        // Read once into a local so that a concurrent delete clearing the field cannot change the
        // language halfway through.
        final Language language = mActiveLanguage;
        if (language == null || !isDownloaded(language)) return;
        PolicyManager policy = PolicyManager.from(mContext);
        // The offline recognizer, the offline translator for the language to itself, and the
        // offline synthesizer; kinds the build lacks come back null and are skipped.
        for (BaseEngine engine : new BaseEngine[]{policy.getSttEngine(language, true),
                policy.getTransEngine(language, language, true), policy.getTtsEngine(language, true)}) {
            if (engine != null) {
                // Preload results and errors are only logged; a failure does not stop the other
                // engines.
                engine.preload(language).subscribe((e, t) -> log("preload " + engine.getCode() + " " + language + ": " + (t == null ? e : t)));
            }
        }
    }

    public void addOnStateChangedListener(OnOfflineStatusChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears each state once.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeOnStateChangedListener(OnOfflineStatusChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Tells listener (only) the state of every pack being downloaded.
     */
    public void notifyListenerOnly(OnOfflineStatusChangedListener listener) {
        Map<Language, DownloadFileTask> tasks;
        synchronized (this) {
            // Copied under the lock so the listener runs without holding the monitor that the
            // download callbacks also take.
            tasks = new HashMap<>(mTasks);
        }
        for (Map.Entry<Language, DownloadFileTask> entry : tasks.entrySet()) {
            DownloadFileTask task = entry.getValue();
            // The length of the destination file on disk stands in for contentLen, and error is
            // always null.
            listener.onStateChanged(entry.getKey(), task.getState(), task.getDstFile().length(), task.getDownloadedLength(), null);
        }
    }

    private File offlineRoot() {
        return new File(mContext.getFilesDir(), "offline");
    }

    private File packDir(Language language) {
        // For zh_CN: files/offline/zh_CN, the directory the zip is unzipped into.
        return new File(offlineRoot(), language.name());
    }

    private File zipFile(Language language) {
        return new File(offlineRoot(), language.name() + ".zip");
    }

    private File checkFile(Language language) {
        return new File(offlineRoot(), ".check_" + language.name());
    }

    /**
     * A write failure is only logged; the pack then reads as needing an upgrade.
     */
    private void writeVersion(Language language) {
        File dir = packDir(language);
        if (!dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, VERSION_FILE))) {
            out.write(String.valueOf(PACK_VERSION).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log("write pack version failed: " + e);
        }
    }

    /**
     * A missing file counts as deleted. Children are removed depth-first and their results
     * ignored; a directory that still holds anything makes the final delete return false.
     */
    private static boolean deleteAll(File file) {
        if (!file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteAll(child);
        }
        return file.delete();
    }

    @Override
    public String getLogTag() {
        // Shares the translator's tag, so offline-pack logs can be filtered together with engine
        // logs.
        return BaseTranslator.TAG;
    }
}
