/*
 * Downloads one file over HTTP on a background thread, resumes a partial download when the server
 * supports ranges, optionally checks an MD5 digest and optionally extracts the download as a zip
 * into a target directory. startDownload starts a worker thread that runs run(), which chains
 * downloadFile, checkFileMd5, renameDownloadFile and unzipFile; each step first writes to a cache
 * file or cache directory and then moves the result into place. The control calls (startDownload,
 * stopDownload, waitDownload, resetState) and the worker share mState, mIsRun and mDownloadThread
 * under one fair lock, and the worker polls them between chunks so it can pause. State, progress
 * and error codes go to weakly held listeners, which may also take over file collisions and
 * post-unzip handling. A plain-text check file records each extracted file's size and final path,
 * so a later task over the same paths can report completion without repeating the work.
 */
package link.zhidou.zdlibrary.downloader;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jetbrains.annotations.NotNull;

import link.zhidou.zdlibrary.encryption.MD5;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runnable only so it can be handed to its own worker thread; a run() call from any other thread
 * does no work, because run() checks that the calling thread is the one startDownload created.
 */
public class DownloadFileTask implements Runnable {

    private static final String TAG = "DownloadFileTask";

    /**
     * mCheckMd5 may be null or empty, and in that case run() skips the digest check entirely.
     */
    private final String mDownloadUrl, mCheckMd5;
    /**
     * Tried in order once the main URL's attempts are used up; an empty entry falls back to the
     * main URL. The short constructor yields an empty array here, not null.
     */
    private final String[] mAlternativeDownloadUrls;
    /**
     * The presence of this file alone marks the download phase as done, so downloadFile returns at
     * once and run() skips the MD5 check and the rename.
     */
    private final File mFileDst;
    /**
     * When null, the task ends after the rename; when set, the zip is extracted here and then
     * deleted unless a listener keeps it.
     */
    private final File mFileUnzip;
    /**
     * Written by both the worker and the control methods under mLock; getState reads it without
     * the lock.
     */
    private State mState;
    /**
     * Fair lock guarding mState, mIsRun and mDownloadThread; every listener notification in this
     * class is sent after the lock is released.
     */
    private final ReentrantLock mLock;
    /**
     * The worker started last. stopDownload and resetState null it, which makes an older worker
     * stop at its next check even when a newer start has set mIsRun again.
     */
    private Thread mDownloadThread;
    /**
     * Error sent with the latest notification, or null after a plain one.
     */
    private Error mError;

    //把文件下载到这个文件
    private final File mFileDstCache;
    //解压到这个文件夹
    private File mFileUnzipCache;
    //解压成功后生成的描述文件，用于软校验文件完整性
    private File mFileUnzipCheck;

    //HTTP header Accept-Ranges 是否支持断点续传
    private boolean mAcceptRanges = false;
    //HTTP header Content-Length 下载文件的长度
    private long mContentLength = 0;

    //使用主地址尝试下载失败的最大重试次数
    private int mMaxMainUrlRetryCount = 3;
    //每个重试地址的最大重试次数
    private int mMaxAlternativeUrlRetryCount = 2;

    /**
     * Download-only task: no unzip target, no check file and an empty list of alternative URLs.
     */
    public DownloadFileTask(@NotNull String downloadUrl, @Nullable String checkMd5, @NotNull File fileDst) {
        this(downloadUrl, checkMd5, fileDst, null, null);
    }

    /**
     * Derives the cache names and the starting state from what is already on disk, so a task built
     * over finished work reports STATE_FINISHED without touching the network.
     */
    public DownloadFileTask(@NotNull String downloadUrl, @Nullable String checkMd5, @NotNull File fileDst, @Nullable File fileUnzip,
                            @Nullable File fileUnzipCheck, String... alternativeDownloadUrls) {
        mDownloadUrl = downloadUrl;
        mAlternativeDownloadUrls = alternativeDownloadUrls;
        mCheckMd5 = checkMd5;
        mFileDst = fileDst;
        mFileUnzip = fileUnzip;
        mLock = new ReentrantLock(true);
        // Partial bytes go to a sibling file, e.g. /d/data.zip downloads into /d/cache_data.zip,
        // which is renamed to the target only after the download and the MD5 check succeed.
        mFileDstCache = new File(mFileDst.getParentFile(), "cache_" + mFileDst.getName());
        {
            String fileName = mFileDst.getName();
            // Strips the last extension: "data.zip" gives "data"; a name with no dot, or whose
            // only dot is first such as ".zip" (index 0), is kept whole.
            int extIndex = fileName.lastIndexOf('.');
            String corName = fileName.substring(0, extIndex <= 0 ? fileName.length() : extIndex);
            if (mFileUnzip != null) {
                // Extraction goes to a sibling cache directory first, e.g. unzip target /x/out and
                // download data.zip give /x/unzip_cache_data.
                mFileUnzipCache = new File(mFileUnzip.getParentFile(), "unzip_cache_" + corName);
                // Without an explicit check file the default is beside the unzip target, e.g.
                // /x/.check_data.
                mFileUnzipCheck = fileUnzipCheck != null ? fileUnzipCheck : new File(mFileUnzip.getParentFile(), ".check_" + corName);
            }
        }
        // Order of tests: a valid check file means extracted work is complete; for a download-only
        // task an existing target means complete; an existing target or a non-empty cache file
        // means partial work (PAUSED); otherwise nothing has started. mFileUnzipCheck is null when
        // there is no unzip target, and checkUnzipFile treats null as invalid.
        if (checkUnzipFile(mFileUnzipCheck)) {
            mState = State.STATE_FINISHED;
        } else if (mFileUnzip == null && mFileDst.exists()) {
            mState = State.STATE_FINISHED;
        } else if (mFileDst.exists() || (mFileDstCache.exists() && mFileDstCache.length() > 0)) {
            mState = State.STATE_PAUSED;
        } else {
            mState = State.STATE_NONE;
        }
    }

    /**
     * 判断这个解压完成的文件是否完好的文件列表
     *
     * @param unzipCheckFile 检查文件
     * @return 该解压文件是否有效
     */
    public static boolean checkUnzipFile(File unzipCheckFile) {
        // Each line reads "<size>:<path>"; the check passes only if every path on a well-formed
        // line exists and every listed regular file has exactly that size. Lines without a colon,
        // or with the colon first, are skipped, so an empty check file passes. A size that fails
        // to parse throws and makes the result false.
        if (unzipCheckFile == null || !unzipCheckFile.exists()) return false;
        try (BufferedReader br = new BufferedReader(new FileReader(unzipCheckFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                int start = line.indexOf(":");
                if (start <= 0) continue;
                long fileLength = Long.parseLong(line.substring(0, start));
                File file = new File(line.substring(start + 1));
                if (!file.exists()) return false;
                // Directories pass on existence alone; only regular files are compared by length.
                if (!file.isDirectory() && file.length() != fileLength) return false;
            }
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
        return true;
    }

    /**
     * 以文本形式记录zip解压的文件列表 格式为 文件大小:路径
     *
     * @param unzipCheckFile 输出文件
     * @return 是否生成成功
     */
    public static boolean createUnzipCheckFile(File unzipZipFile, File toDir, File unzipCheckFile) {
        // Truncates any existing check file and writes one line per regular file under toDir, each
        // path re-rooted from toDir to unzipZipFile so the file describes where the files will
        // live after the move. Any exception is logged and gives false, and a partly written file
        // may remain.
        try (FileOutputStream fos = new FileOutputStream(unzipCheckFile)) {
            writeUnzipInfo(unzipZipFile, toDir, toDir, fos);
        } catch (Exception e) {
            LogUtils.e(TAG, unzipZipFile.getName() + " -> createUnzipCheckFile error: " + LogUtils.getThrowableStr(e));
            return false;
        }
        return true;
    }

    /**
     * The unzipZipFile parameter is read as a check file here. The result is that check file plus
     * every existing file it lists, without duplicates, minus any path listed by a valid check
     * file in persistUnzipZipFiles, so files shared with an extraction that must be kept survive.
     * An invalid check file yields only itself when it exists, or an empty array.
     */
    public static File[] getDeletableFiles(File unzipZipFile, File... persistUnzipZipFiles) {
        if (!checkUnzipFile(unzipZipFile)) {
            if (unzipZipFile != null && unzipZipFile.exists())
                return new File[]{unzipZipFile};
            else
                return new File[0];
        }
        List<File> files = new ArrayList<>();
        {
            files.add(unzipZipFile);
            try (BufferedReader br = new BufferedReader(new FileReader(unzipZipFile))) {
                String line;
                while ((line = br.readLine()) != null) {
                    int start = line.indexOf(":");
                    if (start <= 0) continue;
                    File file = new File(line.substring(start + 1));
                    // List.contains compares with File.equals, so duplicates are detected by path
                    // string, not by canonical file.
                    if (file.exists() && !files.contains(file)) files.add(file);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        if (persistUnzipZipFiles != null && persistUnzipZipFiles.length != 0) {
            for (File persistUnzipFile : persistUnzipZipFiles) {
                // A persist check file that no longer validates is ignored, so its files stay in
                // the deletable list.
                if (!checkUnzipFile(persistUnzipFile)) continue;
                try (BufferedReader br = new BufferedReader(new FileReader(persistUnzipFile))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        int start = line.indexOf(":");
                        if (start <= 0) continue;
                        File file = new File(line.substring(start + 1));
                        // Removal also compares paths with File.equals; removing a path that is
                        // not in the list changes nothing.
                        files.remove(file);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
            File[] fs = new File[files.size()];
            files.toArray(fs);
            return fs;
        } else {
            File[] fs = new File[files.size()];
            files.toArray(fs);
            return fs;
        }
    }

    /**
     * Listeners are held weakly, so one that is no longer strongly referenced elsewhere may be
     * collected and then receives no callbacks; adding a listener whose wrapper equals a stored
     * wrapper does nothing.
     */
    public void addOnStateChangedListener(OnStateChangedListener listener) {
        ComparableWeakRef<OnStateChangedListener> wr = new ComparableWeakRef<>(listener);
        if (mOnStateChangedListeners.contains(wr)) return;
        mOnStateChangedListeners.add(wr);
    }

    /**
     * Two tasks are equal when they share the download target, the unzip directory and the main
     * URL; the MD5, the check file and the alternative URLs are not compared, and hashCode hashes
     * the same three fields.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof DownloadFileTask &&
                Objects.equals(mFileDst, ((DownloadFileTask) obj).mFileDst) &&
                Objects.equals(mFileUnzip, ((DownloadFileTask) obj).mFileUnzip) &&
                Objects.equals(mDownloadUrl, ((DownloadFileTask) obj).mDownloadUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFileDst, mFileUnzip, mDownloadUrl);
    }

    public File getDownloadCacheFile() {
        return mFileDstCache;
    }

    /**
     * Gives the finished file's size once it has been renamed, otherwise the partial cache size,
     * or 0 when neither exists; listeners receive this value as downloadSize.
     */
    public long getDownloadedLength() {
        File file;
        if (mFileDst.exists()) {
            file = mFileDst;
        } else if (mFileDstCache.exists()) {
            file = mFileDstCache;
        } else {
            return 0;
        }
        return file.length();
    }

    public File getDstFile() {
        return mFileDst;
    }

    public State getState() {
        return mState;
    }

    /**
     * Null when the task has no unzip target.
     */
    public File getUnzipCacheFile() {
        return mFileUnzipCache;
    }

    public File getUnzipFile() {
        return mFileUnzip;
    }

    /**
     * Builds an equal wrapper so that removal finds the stored one.
     */
    public void removeOnStateChangedListener(OnStateChangedListener listener) {
        ComparableWeakRef<OnStateChangedListener> wr = new ComparableWeakRef<>(listener);
        mOnStateChangedListeners.remove(wr);
    }

    /**
     * Returns the task to STATE_NONE and stops any worker, which notices at its next check of
     * mIsRun. Files on disk are not deleted, so a later start reuses them.
     */
    public void resetState() {
        mLock.lock();
        mState = State.STATE_NONE;
        mIsRun = false;
        if (mDownloadThread != null) {
            mDownloadThread.interrupt();
            mDownloadThread = null;
        }
        mLock.unlock();
        notifyStateChanged();
    }

    /**
     * Set by startDownload, cleared by stopDownload, resetState or the worker when it ends; the
     * worker reads it together with isCurrentWorker between steps and after every buffer to decide
     * whether to stop.
     */
    private boolean mIsRun = false;

    // True when the calling thread is the worker started last by startDownload. Call with mLock held.
    private boolean isCurrentWorker() {
        return mDownloadThread == Thread.currentThread();
    }

    /**
     * Runs the whole pipeline on the worker thread: create directories, download, verify and
     * rename, then unzip. On failure or pause each step sets the state and notifies listeners
     * itself, so run() only logs the code and clears mIsRun.
     */
    @Override
    public void run() {
        mLock.lock();
        // run does work only on the thread started by startDownload while mIsRun is set. A bare
        // run() call just reports the current state.
        if (!mIsRun || !isCurrentWorker()) {
            mLock.unlock();
            notifyStateChanged();
            return;
        } else if (mState == State.STATE_FINISHED) {
            mIsRun = false;
            mLock.unlock();
            notifyStateChanged();
            return;
        }

        File parentFile = mFileDst.getParentFile();
        {
            File unzipFileParent = mFileUnzip != null ? mFileUnzip.getParentFile() : null;
            // Creates the download's parent and, when unzipping, the unzip target's parent; a
            // download target with no parent path fails here.
            if (parentFile == null || !(parentFile.exists() || parentFile.mkdirs()) ||
                    (unzipFileParent != null && !unzipFileParent.exists() && !unzipFileParent.mkdirs())) {
                mState = State.STATE_FAILED;
                mIsRun = false;
                mLock.unlock();
                notifyStateChanged(Error.ERROR_CREATE_PARENT_DIR, "failed create download directory");
                return;
            }
        }

        mState = State.STATE_STARTED;
        mLock.unlock();
        notifyStateChanged();

        // downloadFile returns ERROR_SUCCESS at once when the target already exists, which is why
        // the verify-and-rename block below is guarded by the same existence test.
        int downloadCode = downloadFile();
        if (downloadCode != Error.ERROR_SUCCESS) {
            if (downloadCode == Error.ERROR_DOWNLOAD_FILE_PAUSED) {
                log("download paused");
            } else if (downloadCode == Error.ERROR_DOWNLOAD_FILE_RETRY_OUT) {
                log("download retry out");
            } else if (downloadCode == Error.ERROR_DOWNLOAD_FILE_CONTENT_LENGTH_INVALID) {
                log("download content length invalid");
            }
            mLock.lock();
            // Only the current worker clears the flag: if stopDownload was followed by a new
            // startDownload, this old thread must not switch off the newer run.
            if (isCurrentWorker()) mIsRun = false;
            mLock.unlock();
            return;
        }

        // An absent target means the bytes are still in the cache file; they are checked against
        // the expected MD5, when one is given, before being moved into place.
        if (!mFileDst.exists()) {
            if (!TextUtils.isEmpty(mCheckMd5)) {
                int code = checkFileMd5();
                if (code != Error.ERROR_SUCCESS) {
                    if (code == Error.ERROR_CHECK_MD5_PAUSED) {
                        log("md5 paused");
                    } else if (code == Error.ERROR_CHECK_MD5_FILE_NOT_EXIST) {
                        log("md5 file not exist");
                    } else if (code == Error.ERROR_CHECK_MD5_FAILED_COMPUTE) {
                        log("md5 compute failed");
                    } else if (code == Error.ERROR_CHECK_MD5_NOT_MATCH) {
                        log("md5 not match");
                    }
                    mLock.lock();
                    if (isCurrentWorker()) mIsRun = false;
                    mLock.unlock();
                    return;
                }
            }
            int code = renameDownloadFile();
            if (code != Error.ERROR_SUCCESS) {
                if (code == Error.ERROR_DOWNLOAD_FILE_RENAME_FAILED) {
                    log("download rename failed");
                }
                mLock.lock();
                if (isCurrentWorker()) mIsRun = false;
                mLock.unlock();
                return;
            }
        }

        // Unzipping reads the renamed target, so it runs only after the rename succeeded or when
        // the target already existed.
        if (mFileUnzip != null) {
            int code = unzipFile();
            if (code != Error.ERROR_SUCCESS) {
                if (code == Error.ERROR_UNZIP_PAUSED) {
                    log("unzip paused");
                } else if (code == Error.ERROR_UNZIP_FILE_NOT_EXIST) {
                    log("unzip file not exist");
                } else if (code == Error.ERROR_UNZIP_CREATE_DIR_FAILED) {
                    log("unzip create dir failed");
                } else if (code == Error.ERROR_UNZIP_ERROR) {
                    log("unzip error");
                } else if (code == Error.ERROR_UNZIP_HANDLE_CALLBACK) {
                    log("unzip error on handle callback");
                } else if (code == Error.ERROR_UNZIP_FAILED_CREATE_CHECK_FILE) {
                    log("unzip create check file failed");
                } else if (code == Error.ERROR_UNZIP_RENAME_FAILED) {
                    log("unzip rename failed");
                }
                mLock.lock();
                if (isCurrentWorker()) mIsRun = false;
                mLock.unlock();
                return;
            }
        }

        // Reached only when every step succeeded; the state becomes FINISHED even when this thread
        // is no longer the current worker.
        mLock.lock();
        if (isCurrentWorker()) mIsRun = false;
        mState = State.STATE_FINISHED;
        mLock.unlock();
        notifyStateChanged();
    }

    /**
     * Defaults: three retries on the main URL and two per alternative URL.
     */
    public void startDownload(OnStateChangedListener... listeners) {
        startDownload(3, 2, listeners);
    }

    /**
     * @param mainUrlRetryCount        使用主地址尝试下载失败后的最大重试次数，如果直接下载失败，使用该参数指定的次数尝试重新下载
     * @param listeners                状态变化监听器
     */
    public void startDownload(int mainUrlRetryCount, OnStateChangedListener... listeners) {
        startDownload(mainUrlRetryCount, 2, listeners);
    }

    /**
     * @param mainUrlRetryCount        使用主地址尝试下载失败后的最大重试次数，如果直接下载失败，使用该参数指定的次数尝试重新下载
     * @param alternativeUrlRetryCount 每个重试地址的最大重试次数
     * @param listeners                状态变化监听器
     */
    public void startDownload(int mainUrlRetryCount, int alternativeUrlRetryCount, OnStateChangedListener... listeners) {
        mLock.lock();
        // Negative counts are clamped to 0; with 0 the main URL is still tried once, because
        // downloadFile gives up only when its attempt counter exceeds the budget.
        mMaxMainUrlRetryCount = Math.max(0, mainUrlRetryCount);
        mMaxAlternativeUrlRetryCount = Math.max(0, alternativeUrlRetryCount);
        if (listeners != null) {
            for (OnStateChangedListener listener : listeners) {
                addOnStateChangedListener(listener);
            }
        }
        // A new worker starts only when none exists or the last one was told to stop; while
        // running, this call just updates the retry counts and adds listeners. After stopDownload
        // a new thread starts at once, and the old one, no longer current, exits at its next check
        // without changing the state.
        if (mDownloadThread == null || !mIsRun) {
            mIsRun = true;
            mDownloadThread = new Thread(this);
            mDownloadThread.start();
        }
        mLock.unlock();
    }

    public void stopDownload() {
        mLock.lock();
        // Active states become PAUSING until the worker's next check sets PAUSED; a queued task
        // becomes PAUSED directly; NONE, FAILED and FINISHED stay as they are.
        if (mState.isPerformingDownload())
            mState = State.STATE_PAUSING;
        else if (mState == State.STATE_WAITE_START)
            mState = State.STATE_PAUSED;
        mIsRun = false;
        if (mDownloadThread != null) {
            // From here on isCurrentWorker is false for the old thread, so it ends at its next
            // check even if the interrupt does not stop a blocking call.
            mDownloadThread.interrupt();
            mDownloadThread = null;
        }
        mLock.unlock();
        notifyStateChanged();
    }

    /**
     * Marks an idle task as queued (STATE_WAITE_START) without starting a thread; a task already
     * performing is left alone, and startDownload must still be called to run it.
     */
    public void waitDownload() {
        mLock.lock();
        if (mState.isPerformingDownload()) {
            mLock.unlock();
            return;
        }
        mState = State.STATE_WAITE_START;
        mLock.unlock();
        notifyStateChanged();
    }

    /**
     * Streams the cache file through MD5 1 KB at a time with a stop check after each chunk. A
     * mismatch deletes the cache file, so the next start downloads from byte 0.
     */
    private int checkFileMd5() {
        if (!mFileDstCache.exists()) {
            return Error.ERROR_CHECK_MD5_FILE_NOT_EXIST;
        }
        mLock.lock();
        // When mIsRun is still set but another worker is current, the state is left untouched
        // because it belongs to the newer run; the same pattern repeats at every stop check below.
        if (!mIsRun || !isCurrentWorker()) {
            if (!mIsRun) mState = State.STATE_PAUSED;
            mLock.unlock();
            notifyStateChanged(Error.ERROR_CHECK_MD5_PAUSED, "paused");
            return Error.ERROR_CHECK_MD5_PAUSED;
        }
        mState = State.STATE_CHECKING_MD5;
        mLock.unlock();
        notifyStateChanged();
        log("checkFileMd5");
        try (FileInputStream fis = new FileInputStream(mFileDstCache)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
                mLock.lock();
                if (!mIsRun || !isCurrentWorker()) {
                    if (!mIsRun) mState = State.STATE_PAUSED;
                    mLock.unlock();
                    notifyStateChanged(Error.ERROR_CHECK_MD5_PAUSED, "paused");
                    return Error.ERROR_CHECK_MD5_PAUSED;
                }
                mLock.unlock();
            }
            fis.close();
            String md5 = MD5.byteArrayToHex(md.digest());
            // mCheckMd5 is non-empty here, because run() calls this only when it is; the hex
            // digest is compared without regard to case.
            boolean eq = md5.equalsIgnoreCase(mCheckMd5);
            log("md5 matched: " + eq);
            if (!eq) {
                FileUtils.delete(mFileDstCache);
                mLock.lock();
                mState = State.STATE_FAILED;
                mLock.unlock();
                notifyStateChanged(Error.ERROR_CHECK_MD5_NOT_MATCH, "md5 not matched");
                return Error.ERROR_CHECK_MD5_NOT_MATCH;
            }
        } catch (Exception e) {
            loge(e);
            mLock.lock();
            mState = State.STATE_FAILED;
            mLock.unlock();
            notifyStateChanged(Error.ERROR_CHECK_MD5_FAILED_COMPUTE, "md5 compute failed : " + e.getMessage());
            return Error.ERROR_CHECK_MD5_FAILED_COMPUTE;
        }
        return Error.ERROR_SUCCESS;
    }

    /**
     * Retry loop over the main URL and then the alternatives, writing into the cache file. Each
     * pass may send a HEAD request for range support and length, then a GET, ranged when
     * supported, whose body is copied in 1 KB chunks. An unsuccessful response, a null body or any
     * exception just moves on to the next attempt; the loop leaves only by break (complete) or
     * return.
     */
    private int downloadFile() {
        if (mFileDst.exists())
            return Error.ERROR_SUCCESS;

        // Connect timeout of 5000 ms; read and write timeouts stay at the client defaults.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5000L, TimeUnit.MILLISECONDS).build();
        byte[] buffer = new byte[1024];
        int retryCount = 0;
        // Attempt budget, e.g. main 3, alternative 2 and two alternative URLs give 3 + 2 * 2 = 7,
        // so attempts numbered 0 to 7, eight in all, run before RETRY_OUT.
        int maxRetryCount = mMaxMainUrlRetryCount + (mAlternativeDownloadUrls == null ? 0 : (mAlternativeDownloadUrls.length * mMaxAlternativeUrlRetryCount));

        do {
            mLock.lock();
            if (!mIsRun || !isCurrentWorker()) {
                if (!mIsRun) mState = State.STATE_PAUSED;
                mLock.unlock();
                notifyStateChanged(Error.ERROR_DOWNLOAD_FILE_PAUSED, "paused");
                return Error.ERROR_DOWNLOAD_FILE_PAUSED;
            }
            mLock.unlock();

            // The stop check comes before the budget check, so a stopped task reports PAUSED
            // rather than RETRY_OUT.
            if (retryCount > maxRetryCount) {
                mLock.lock();
                mState = State.STATE_FAILED;
                mLock.unlock();
                notifyStateChanged(Error.ERROR_DOWNLOAD_FILE_RETRY_OUT, "retry failed");
                return Error.ERROR_DOWNLOAD_FILE_RETRY_OUT;
            }

            String downloadUrl = mDownloadUrl;
            // Attempts 0 to mMaxMainUrlRetryCount use the main URL; then each alternative gets
            // mMaxAlternativeUrlRetryCount attempts. With main 3 and 2 per alternative, attempts 4
            // and 5 use index (4-3-1)/2 = 0 and (5-3-1)/2 = 0, attempts 6 and 7 use index 1. The
            // divisor cannot be 0 here, since with 0 per alternative the budget check has already
            // returned. The index is capped at the last alternative.
            if (retryCount > mMaxMainUrlRetryCount && mAlternativeDownloadUrls != null && mAlternativeDownloadUrls.length > 0) {
                int alternativeUrlIndex = Math.min((retryCount - mMaxMainUrlRetryCount - 1) / mMaxAlternativeUrlRetryCount, mAlternativeDownloadUrls.length - 1);
                downloadUrl = mAlternativeDownloadUrls[alternativeUrlIndex];
                if (TextUtils.isEmpty(downloadUrl)) {
                    downloadUrl = mDownloadUrl;
                }
                log("downloadFile use alternative url index:" + alternativeUrlIndex + ", url:" + downloadUrl);
            }
            // The counter is incremented inside this log call, after its old value is printed.
            log("downloadFile retryCount:" + (retryCount++));

            //如果上次下载发生错误，获取support-range和content-length
            if (!mAcceptRanges && mFileDstCache.exists() && mFileDstCache.length() > 0) {
                try {
                    Request request = new Request.Builder().url(downloadUrl).head().build();
                    Response response = client.newCall(request).execute();
                    String acceptRangeResult = response.header("Accept-Ranges");
                    String contentLengthResult = response.header("Content-Length");
                    mAcceptRanges = acceptRangeResult != null && !"none".equals(acceptRangeResult);
                    mContentLength = contentLengthResult != null && !"none".equals(contentLengthResult) ? Long.parseLong(contentLengthResult) : 0;
                    response.close();
                    log("AcceptRanges:" + mAcceptRanges + ", ContentLength:" + mContentLength);
                } catch (IOException e) {
                    loge(e);
                }
            }
            // Stop is checked again after the possibly slow HEAD request.
            mLock.lock();
            if (!mIsRun || !isCurrentWorker()) {
                if (!mIsRun) mState = State.STATE_PAUSED;
                mLock.unlock();
                notifyStateChanged(Error.ERROR_DOWNLOAD_FILE_PAUSED, "paused");
                return Error.ERROR_DOWNLOAD_FILE_PAUSED;
            }
            mState = State.STATE_CONNECTING;
            mLock.unlock();
            notifyStateChanged();
            Response response = null;
            FileOutputStream fos = null;
            try {
                // A cache file already as long as the known length counts as complete without
                // another request.
                if (mContentLength > 0 && mFileDstCache.length() >= mContentLength) {
                    break;
                }
                Request.Builder rb = new Request.Builder().url(downloadUrl).get();
                // Resumes from the cache size, e.g. 4096 bytes cached of 10000 sends
                // "bytes=4096-10000"; with an unknown length the range is open-ended, as
                // "bytes=4096-".
                if (mAcceptRanges) {
                    rb.header("Range", "bytes=" + mFileDstCache.length() + "-" + (mContentLength > 0 ? mContentLength : ""));
                }
                response = client.newCall(rb.build()).execute();
                if (response.isSuccessful()) {
                    // The length is taken from the GET only when the HEAD gave none; a length
                    // still unknown fails the task at once instead of retrying.
                    if (mContentLength <= 0) {
                        String contentLengthResult = response.header("Content-Length");
                        mContentLength = contentLengthResult != null && !"none".equals(contentLengthResult) ? Long.parseLong(contentLengthResult) : 0;
                    }
                    if (mContentLength <= 0) {
                        mLock.lock();
                        mState = State.STATE_FAILED;
                        mLock.unlock();
                        notifyStateChanged(Error.ERROR_DOWNLOAD_FILE_CONTENT_LENGTH_INVALID, "content length = " + mContentLength);
                        return Error.ERROR_DOWNLOAD_FILE_CONTENT_LENGTH_INVALID;
                    }
                    // A cache file already covering the whole length also ends with success,
                    // without reading the body.
                    if (mFileDstCache.length() >= mContentLength) {
                        return Error.ERROR_SUCCESS;
                    }
                    mLock.lock();
                    if (!mIsRun || !isCurrentWorker()) {
                        if (!mIsRun) mState = State.STATE_PAUSED;
                        mLock.unlock();
                        notifyStateChanged(Error.ERROR_DOWNLOAD_FILE_PAUSED, "paused");
                        return Error.ERROR_DOWNLOAD_FILE_PAUSED;
                    }
                    mState = State.STATE_DOWNLOADING;
                    mLock.unlock();
                    notifyStateChanged();

                    long lastTimeUseUpdateTime = System.currentTimeMillis();
                    ResponseBody body = response.body();
                    if (body != null) {
                        InputStream is = body.byteStream();
                        // Appends when ranges are supported; otherwise the cache is truncated and
                        // the whole body is rewritten from byte 0.
                        fos = new FileOutputStream(mFileDstCache, mAcceptRanges);
                        int length;
                        while ((length = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, length);
                            long nowTime = System.currentTimeMillis();
                            // Progress notifications are throttled to roughly one per second while
                            // bytes arrive, each carrying the current cache length.
                            if (nowTime - lastTimeUseUpdateTime > 1000) {
                                lastTimeUseUpdateTime = nowTime;
                                notifyStateChanged();
                            }
                            mLock.lock();
                            if (!mIsRun || !isCurrentWorker()) {
                                if (!mIsRun) mState = State.STATE_PAUSED;
                                mLock.unlock();
                                notifyStateChanged(Error.ERROR_DOWNLOAD_FILE_PAUSED, "paused");
                                return Error.ERROR_DOWNLOAD_FILE_PAUSED;
                            }
                            mLock.unlock();
                        }
                        // A fully read body ends the loop with success; the finally block closes
                        // both resources again.
                        fos.close();
                        response.close();
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception costs one attempt and the loop retries.
                loge(e);
            } finally {
                FileUtils.closeClosable(fos, response);
            }
        } while (true);

        return Error.ERROR_SUCCESS;
    }

    /**
     * Moves the finished cache file onto the target name. If the target already exists, the first
     * listener returning true from onDownloadRenameFileCollision takes over: the cache file is
     * deleted and the existing target kept. A failed rename, or a missing cache file, sets FAILED.
     */
    private int renameDownloadFile() {
        //目标文件已存在时先交给监听器处理冲突，无人处理则删除旧的目标文件
        if (mFileDst.exists()) {
            List<ComparableWeakRef<OnStateChangedListener>> listeners = new ArrayList<>(mOnStateChangedListeners);
            for (ComparableWeakRef<OnStateChangedListener> wr : listeners) {
                if (wr == null || wr.get() == null) continue;
                if (wr.get().onDownloadRenameFileCollision(this, mFileDstCache, mFileDst)) {
                    FileUtils.delete(mFileDstCache);
                    return Error.ERROR_SUCCESS;
                }
            }
            FileUtils.delete(mFileDst);
        }

        if (mFileDstCache.exists() && mFileDstCache.renameTo(mFileDst)) return Error.ERROR_SUCCESS;

        mLock.lock();
        mState = State.STATE_FAILED;
        mLock.unlock();
        notifyStateChanged(Error.ERROR_DOWNLOAD_FILE_RENAME_FAILED, "rename download cache file failed");
        return Error.ERROR_DOWNLOAD_FILE_RENAME_FAILED;
    }

    /**
     * Extracts the target zip into the cache directory, lets listeners take over the result,
     * writes the check file, moves each file to mFileUnzip and finally deletes the zip unless a
     * listener keeps it. Each run restarts from the first entry and overwrites what an earlier
     * paused run left in the cache directory.
     */
    private int unzipFile() {
        if (!mFileDst.exists())
            return Error.ERROR_UNZIP_FILE_NOT_EXIST;
        mLock.lock();
        if (!mIsRun || !isCurrentWorker()) {
            if (!mIsRun) mState = State.STATE_PAUSED;
            mLock.unlock();
            notifyStateChanged(Error.ERROR_UNZIP_PAUSED, "paused");
            return Error.ERROR_UNZIP_PAUSED;
        }
        mState = State.STATE_UNZIPPING;
        mLock.unlock();
        notifyStateChanged();

        // mFileUnzipCache is set whenever mFileUnzip is, and this method runs only with mFileUnzip
        // set, so it is non-null here.
        if (!mFileUnzipCache.exists() && !mFileUnzipCache.mkdirs()) {
            mLock.lock();
            mState = State.STATE_FAILED;
            mLock.unlock();
            notifyStateChanged(Error.ERROR_UNZIP_CREATE_DIR_FAILED, "create unzip cache dir failed");
            return Error.ERROR_UNZIP_CREATE_DIR_FAILED;
        }
        try (ZipFile zipFile = new ZipFile(mFileDst)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Entry paths are resolved against the canonical cache path so the containment test
            // below compares canonical paths on both sides.
            String canonicalPath = mFileUnzipCache.getCanonicalPath();
            while (entries.hasMoreElements()) {
                mLock.lock();
                if (!mIsRun || !isCurrentWorker()) {
                    if (!mIsRun) mState = State.STATE_PAUSED;
                    mLock.unlock();
                    notifyStateChanged(Error.ERROR_UNZIP_PAUSED, "paused");
                    return Error.ERROR_UNZIP_PAUSED;
                }
                mLock.unlock();
                ZipEntry zipEntry = entries.nextElement();
                String zipName = zipEntry.getName();
                File itemFile = new File(canonicalPath, zipName);
                String dstPath = itemFile.getCanonicalPath();
                // Rejects entries such as "../x" whose canonical path does not lie inside the
                // cache directory. The SecurityException is reported below as
                // ERROR_UNZIP_ERROR.
                if (!dstPath.equals(canonicalPath) && !dstPath.startsWith(canonicalPath + File.separator)) {
                    throw new SecurityException("path incorrect: " + dstPath);
                }
                if (zipEntry.isDirectory()) {
                    // A directory that cannot be made is only logged; a file entry inside it then
                    // fails when its parent is checked below.
                    if (!itemFile.exists() && !itemFile.mkdirs()) {
                        log("create unzip dir failed: " + itemFile.getPath());
                    }
                } else {
                    File parentDir = itemFile.getParentFile();
                    if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
                        mLock.lock();
                        mState = State.STATE_FAILED;
                        mLock.unlock();
                        notifyStateChanged(Error.ERROR_UNZIP_CREATE_DIR_FAILED, "create unzip dir failed: " + parentDir.getPath());
                        return Error.ERROR_UNZIP_CREATE_DIR_FAILED;
                    }
                    // Each file entry is copied in 1 KB chunks with a stop check after every
                    // chunk.
                    byte[] buffer = new byte[1024];
                    try (InputStream inputStream = zipFile.getInputStream(zipEntry);
                         OutputStream outputStream = new FileOutputStream(itemFile)) {
                        int length;
                        while ((length = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                            mLock.lock();
                            if (!mIsRun || !isCurrentWorker()) {
                                if (!mIsRun) mState = State.STATE_PAUSED;
                                mLock.unlock();
                                notifyStateChanged(Error.ERROR_UNZIP_PAUSED, "paused");
                                return Error.ERROR_UNZIP_PAUSED;
                            }
                            mLock.unlock();
                        }
                    }
                }
            }
        } catch (Exception e) {
            mLock.lock();
            mState = State.STATE_FAILED;
            mLock.unlock();
            notifyStateChanged(Error.ERROR_UNZIP_ERROR, "unzip failed : " + e.getMessage());
            return Error.ERROR_UNZIP_ERROR;
        }

        // The first listener returning true from onUnzipToCacheFinished owns the extracted files:
        // no check file is written, nothing is moved, and neither the cache directory nor the zip
        // is deleted. An exception from a listener fails the task.
        try {
            List<ComparableWeakRef<OnStateChangedListener>> listeners = new ArrayList<>(mOnStateChangedListeners);
            for (ComparableWeakRef<OnStateChangedListener> wr : listeners) {
                if (wr == null || wr.get() == null) continue;
                if (wr.get().onUnzipToCacheFinished(this, mFileUnzipCache, mFileUnzipCheck))
                    return Error.ERROR_SUCCESS;
            }
        } catch (Exception e) {
            loge(e);
            mLock.lock();
            mState = State.STATE_FAILED;
            mLock.unlock();
            notifyStateChanged(Error.ERROR_UNZIP_HANDLE_CALLBACK, "error on handle unzip files: " + e.getMessage());
            return Error.ERROR_UNZIP_HANDLE_CALLBACK;
        }

        // Written before the move, listing final paths under mFileUnzip with the sizes found in
        // the cache, so it validates once every file has been moved.
        if (!createUnzipCheckFile(mFileUnzip, mFileUnzipCache, mFileUnzipCheck)) {
            mLock.lock();
            mState = State.STATE_FAILED;
            mLock.unlock();
            notifyStateChanged(Error.ERROR_UNZIP_FAILED_CREATE_CHECK_FILE, "create unzip check file error");
            return Error.ERROR_UNZIP_FAILED_CREATE_CHECK_FILE;
        }

        // Length of the cache prefix; stripping it keeps the leading separator, e.g.
        // /x/unzip_cache_data/a/b.txt yields /a/b.txt and moves to /x/out/a/b.txt.
        int rootPath = mFileUnzipCache.getAbsolutePath().length();

        nextFile:
        for (File fileFrom : FileUtils.listAllFiles(mFileUnzipCache)) {
            File fileTo = new File(mFileUnzip, fileFrom.getAbsolutePath().substring(rootPath));

            //目标已存在时先交给监听器处理冲突，无人处理则删除旧文件
            if (fileTo.exists()) {
                List<ComparableWeakRef<OnStateChangedListener>> listeners = new ArrayList<>(mOnStateChangedListeners);
                for (ComparableWeakRef<OnStateChangedListener> wr : listeners) {
                    if (wr == null || wr.get() == null) continue;
                    // A listener returning true leaves that file in the cache directory, which is
                    // deleted after the loop.
                    if (wr.get().onUnzipRenameFileCollision(this, fileFrom, fileTo))
                        continue nextFile;
                }
                FileUtils.delete(fileTo);
            }

            File toDir = fileTo.getParentFile();

            // The parent directory is made on demand; failing to make it or to rename the file
            // fails the task and stops the move, leaving files already moved in place.
            if (toDir != null && (toDir.exists() || toDir.mkdirs())) {
                if (!fileFrom.renameTo(fileTo)) {
                    mLock.lock();
                    mState = State.STATE_FAILED;
                    mLock.unlock();
                    notifyStateChanged(Error.ERROR_UNZIP_RENAME_FAILED, "rename unzip file failed: " + fileFrom.getName());
                    return Error.ERROR_UNZIP_RENAME_FAILED;
                }
            } else {
                mLock.lock();
                mState = State.STATE_FAILED;
                mLock.unlock();
                notifyStateChanged(Error.ERROR_UNZIP_CREATE_DIR_FAILED, "create unzip subdir failed");
                return Error.ERROR_UNZIP_CREATE_DIR_FAILED;
            }

        }
        // Last step: the first listener returning true from onUnzipFinishDeleteZipFile keeps the
        // zip; otherwise it is deleted, and a later task over the same paths finds a valid check
        // file and starts FINISHED.
        FileUtils.delete(mFileUnzipCache);
        List<ComparableWeakRef<OnStateChangedListener>> listeners = new ArrayList<>(mOnStateChangedListeners);
        for (ComparableWeakRef<OnStateChangedListener> wr : listeners) {
            if (wr == null || wr.get() == null) continue;
            if (wr.get().onUnzipFinishDeleteZipFile(this, mFileDst))
                return Error.ERROR_SUCCESS;
        }
        FileUtils.delete(mFileDst);
        return Error.ERROR_SUCCESS;
    }

    /**
     * Sends a state or progress notification without an error, clearing mError. Listeners are read
     * from a snapshot and cleared references are skipped; callbacks run on the calling thread,
     * which is the worker or a caller of stop, wait or reset.
     */
    private void notifyStateChanged() {
        mError = null;
        List<ComparableWeakRef<OnStateChangedListener>> listeners = new ArrayList<>(mOnStateChangedListeners);
        for (ComparableWeakRef<OnStateChangedListener> wr : listeners) {
            if (wr == null || wr.get() == null) continue;
            wr.get().onStateChanged(this, mState, mContentLength, getDownloadedLength(), null);
        }
    }

    /**
     * Same dispatch with an error attached; pause notifications also come through here, carrying a
     * *_PAUSED code with whatever state is current.
     */
    private void notifyStateChanged(int errorCode, String errorMessage) {
        mError = new Error(errorCode, errorMessage);
        List<ComparableWeakRef<OnStateChangedListener>> listeners = new ArrayList<>(mOnStateChangedListeners);
        for (ComparableWeakRef<OnStateChangedListener> wr : listeners) {
            if (wr == null || wr.get() == null) continue;
            wr.get().onStateChanged(this, mState, mContentLength, getDownloadedLength(), mError);
        }
    }

    /**
     * Prefixes each log line with the target file name so lines from several tasks can be told
     * apart.
     */
    private void log(String message) {
        LogUtils.d(TAG, String.format(Locale.getDefault(), "%s -> %s", mFileDst.getName(), message));
    }

    private void loge(Throwable e) {
        LogUtils.e(TAG, String.format(Locale.getDefault(), "%s -> %s", mFileDst.getName(), LogUtils.getThrowableStr(e)));
    }

    /**
     * Depth-first walk from itemFile: each regular file writes "<size>:<path>", its path relative
     * to zipFileDir re-rooted under unzipZipFile; directories recurse, a null listing is skipped,
     * and directories write no lines of their own.
     */
    private static void writeUnzipInfo(File unzipZipFile, File zipFileDir, File itemFile, FileOutputStream outputStream) throws IOException {
        if (itemFile.isFile()) {
            String path = new File(unzipZipFile, itemFile.getAbsolutePath().substring(zipFileDir.getAbsolutePath().length())).getPath();
            outputStream.write(String.format(Locale.getDefault(), "%d:%s\n", itemFile.length(), path).getBytes());
            return;
        }
        File[] fileList = itemFile.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                writeUnzipInfo(unzipZipFile, zipFileDir, file, outputStream);
            }
        }
    }

    /**
     * Weakly held listeners in a copy-on-write list, so adding or removing during a dispatch is
     * allowed. Though declared last, it is initialized before the constructor body runs.
     */
    private final List<ComparableWeakRef<OnStateChangedListener>> mOnStateChangedListeners = new CopyOnWriteArrayList<>();

    /**
     * Codes serve both as return values of the pipeline steps and as notification payloads: 0
     * success, 1 directory creation, 1x download, 2x MD5 check, 3x unzip.
     */
    public static class Error {
        public static final int ERROR_SUCCESS = 0;

        public static final int ERROR_DOWNLOAD_FILE_PAUSED = 10;
        public static final int ERROR_DOWNLOAD_FILE_RETRY_OUT = 11;
        public static final int ERROR_DOWNLOAD_FILE_CONTENT_LENGTH_INVALID = 12;
        public static final int ERROR_DOWNLOAD_FILE_RENAME_FAILED = 13;

        public static final int ERROR_CHECK_MD5_PAUSED = 20;
        public static final int ERROR_CHECK_MD5_FILE_NOT_EXIST = 21;
        public static final int ERROR_CHECK_MD5_FAILED_COMPUTE = 22;
        public static final int ERROR_CHECK_MD5_NOT_MATCH = 23;

        public static final int ERROR_UNZIP_PAUSED = 30;
        public static final int ERROR_UNZIP_FILE_NOT_EXIST = 31;
        public static final int ERROR_UNZIP_CREATE_DIR_FAILED = 32;
        public static final int ERROR_UNZIP_ERROR = 33;
        public static final int ERROR_UNZIP_HANDLE_CALLBACK = 34;
        public static final int ERROR_UNZIP_FAILED_CREATE_CHECK_FILE = 35;
        public static final int ERROR_UNZIP_RENAME_FAILED = 36;

        public static final int ERROR_CREATE_PARENT_DIR = 1;
        public int code;
        public String msg;

        public Error(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @NonNull
        @Override
        public String toString() {
            return code + " : " + msg;
        }
    }

    /**
     * Lifecycle of a task: NONE or WAITE_START, then STARTED, CONNECTING, DOWNLOADING,
     * CHECKING_MD5, UNZIPPING and FINISHED; pausing passes through PAUSING to PAUSED, and failures
     * end in FAILED.
     */
    public enum State {
        STATE_NONE,
        STATE_FAILED,
        STATE_PAUSED,
        STATE_PAUSING,
        STATE_WAITE_START,
        STATE_STARTED,
        STATE_CONNECTING,
        STATE_DOWNLOADING,
        STATE_CHECKING_MD5,
        STATE_UNZIPPING,
        STATE_FINISHED;

        /**
         * True for the states a worker sets while working; stopDownload turns these into PAUSING
         * and waitDownload ignores calls made in them.
         */
        public boolean isPerformingDownload() {
            return this == STATE_STARTED || this == STATE_CONNECTING || this == STATE_DOWNLOADING || this == STATE_CHECKING_MD5 || this == STATE_UNZIPPING;
        }
    }

    /**
     * The file hooks run on the worker thread, and a hook returning true stops dispatch to later
     * listeners.
     */
    public interface OnStateChangedListener {

        /**
         * 下载完成后目标文件已存在时回调<br>
         * 该task持有该文件
         *
         * @param downloadCacheFile 缓存的文件
         * @param targetFile        目标文件
         * @return 是否已经处理了冲突，处理了返回true，不再往下分发；不处理false，需要继续分发。
         */
        default boolean onDownloadRenameFileCollision(DownloadFileTask task, File downloadCacheFile, File targetFile) {
            // The default leaves the collision to the next listener or to the task, which then
            // deletes the old target.
            return false;
        }

        /**
         * 解压文件回调，state为STATE_UNZIPPING时触发<br>
         * 该task持有该文件
         *
         * @param unzipCacheDir 解压缓冲文件夹
         * @param unzipZipFile  用于描述解压文件的check文件
         * @return 是否已经处理了解压的文件，处理了返回true，不再往下分发；不处理false，需要继续分发。
         */
        default boolean onUnzipToCacheFinished(DownloadFileTask task, File unzipCacheDir, File unzipZipFile) throws Exception {
            // Returning true skips the check file, the move into the unzip directory and the
            // deletion of the cache directory and the zip; a thrown exception fails the task with
            // ERROR_UNZIP_HANDLE_CALLBACK. The task writes the check file only after every
            // listener has returned false.
            return false;
        }

        /**
         * 解压文件回调，state为STATE_UNZIPPING时触发<br>
         * 该task持有该文件
         *
         * @param zipFile 已解压到缓冲文件夹、准备移动的文件
         * @param toFile  准备移动至的文件，是已经存在的文件
         * @return 是否已经处理，不处理false，需要继续分发。
         */
        default boolean onUnzipRenameFileCollision(DownloadFileTask task, File zipFile, File toFile) {
            // Returning true leaves the extracted file in the cache directory, which is deleted
            // afterward; false from every listener makes the task delete the existing target and
            // move the new file in.
            return false;
        }

        /**
         * 解压结束回调，state为STATE_UNZIPPING时触发<br>
         * 该task持有该文件
         *
         * @param zipFile 解压完成后准备删除的file
         * @return 是否自己删除文件，不删除false，需要继续分发。
         */
        default boolean onUnzipFinishDeleteZipFile(DownloadFileTask task, File zipFile) {
            // Returning true means the task does not delete the zip itself.
            return false;
        }

        /**
         * 状态改变
         *
         * @param task         task
         * @param state        状态
         * @param contentLen   下载文件总长度，如果为0，表示为无法获取
         * @param downloadSize 已下载大小
         * @param error        错误信息，没有错误时为空
         */
        void onStateChanged(DownloadFileTask task, State state, long contentLen, long downloadSize, Error error);
    }
}
