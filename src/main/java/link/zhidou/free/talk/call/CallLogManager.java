/*
 * Keeps a local database record of each call and of its translation segments, and pushes finished
 * calls to a server. A single instance, made lazily, holds the app's database manager. Creating a
 * record writes it at once with start times and a random id. Each later change goes through save
 * or update. Reads and deletes return a Single that does the database work on the io scheduler and
 * delivers on the main thread. Uploads send only calls that have an end time, then mark them
 * uploaded in the database.
 */
package link.zhidou.free.talk.call;

import android.content.Context;
import android.os.SystemClock;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.CallLog;
import link.zhidou.free.talk.beans.CallLogTranslate;
import link.zhidou.free.talk.utils.DataEmptyException;
import link.zhidou.zdlibrary.log.LogUtils;

import io.reactivex.functions.Function;

import org.xutils.ex.DbException;

import org.xutils.DbManager;

import okhttp3.ResponseBody;

import org.xutils.db.sqlite.WhereBuilder;

import io.reactivex.schedulers.Schedulers;

/**
 * Every method works on the same database manager, which is fetched once when the instance is
 * built. Callers never construct the class directly and go through getInstance.
 */
public class CallLogManager {

    private final static String TAG = "CallLogManager";

    /**
     * Marked volatile so the double-checked test in getInstance never sees a half-built instance
     * from another thread.
     */
    private static volatile CallLogManager INSTANCE;
    private Context mContext;
    private DbManager mDbManager;

    private CallLogManager() {
        mDbManager = MApp.get().getDbManager();
        mContext = BaseApp.getContext();
    }

    /**
     * Only the first caller to find the field null builds the instance. The second null check
     * inside the lock stops two racing threads from each creating one.
     */
    public static final CallLogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CallLogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CallLogManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * On any failure, including a database error, this returns null after logging, so callers must
     * check the result.
     */
    public final CallLog createSavedCallLog(String deviceType, String deviceId, boolean isVideo, String sourceLanguage, String targetLanguage) {
        try {
            CallLog callLog = new CallLog();
            callLog.setCallType(isVideo ? "video" : "voice");
            callLog.setCreateTime(System.currentTimeMillis());
            callLog.setStartMs(System.currentTimeMillis());
            callLog.setDeviceType(deviceType);
            callLog.setDeviceId(deviceId);
            // Falls back to user id 0 when nobody is logged in, so such logs match loadAll(0) and
            // no real user's query.
            callLog.setUserId(DataManager.from(MApp.get()).loginCache() == null ? 0 :
                    DataManager.from(MApp.get()).loginCache().userId);
            callLog.setSourceLanguage(sourceLanguage);
            callLog.setTargetLanguage(targetLanguage);
            // Stripping the hyphens leaves a 32-character hex string, which the upload then sends
            // as the call's identifier.
            callLog.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
            // The elapsed-realtime start is stored next to the wall-clock start because it keeps
            // counting steadily even if the user changes the device clock.
            callLog.setStartElapsedRealtime(SystemClock.elapsedRealtime());
            // saveBindingId inserts the row and, in xUtils, writes the generated row id back onto
            // the object. Callers can then pass callLog.getId() to createSavedCallLogTranslate.
            mDbManager.saveBindingId(callLog);
            return callLog;
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
            return null;
        }
    }

    /**
     * Writes an existing row and reports success as a boolean instead of throwing. The upload
     * paths use this result as their own.
     */
    public boolean save(CallLog callLog) {
        try {
            mDbManager.update(callLog);
            return true;
        } catch (DbException e) {
            LogUtils.e(TAG, e);
            return false;
        }
    }

    public boolean save(CallLogTranslate callLogTranslate) {
        try {
            mDbManager.update(callLogTranslate);
            return true;
        } catch (DbException e) {
            LogUtils.e(TAG, e);
            return false;
        }
    }

    public final CallLog createSavedCallLog(String deviceType, String deviceId, boolean isVideo) {
        try {
            CallLog callLog = new CallLog();
            callLog.setCallType(isVideo ? "video" : "voice");
            callLog.setCreateTime(System.currentTimeMillis());
            callLog.setStartMs(System.currentTimeMillis());
            callLog.setDeviceType(deviceType);
            callLog.setDeviceId(deviceId);
            callLog.setUserId(DataManager.from(MApp.get()).loginCache() == null ? 0 :
                    DataManager.from(MApp.get()).loginCache().userId);
            callLog.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
            callLog.setStartElapsedRealtime(SystemClock.elapsedRealtime());
            mDbManager.save(callLog);
            return callLog;
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
            return null;
        }
    }

    /**
     * Each translation segment is linked to its call only through callLogId. That is the key that
     * loadCallLogTranslate and the delete methods match on.
     */
    public final CallLogTranslate createSavedCallLogTranslate(int callLogId,
                                                              String origLanguage,
                                                              String transLanguage,
                                                              boolean left2Right) {
        try {
            CallLogTranslate callLogTranslate = new CallLogTranslate();
            callLogTranslate.setLeft2Right(left2Right);
            callLogTranslate.setOrigLanguage(origLanguage);
            callLogTranslate.setTransLanguage(transLanguage);
            callLogTranslate.setCallLogId(callLogId);
            callLogTranslate.setCreateTime(System.currentTimeMillis());
            mDbManager.save(callLogTranslate);
            return callLogTranslate;
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
            return null;
        }
    }

    /**
     * When the query finds nothing, the stream gets an empty list rather than an error, so the
     * caller's success path always runs. Passing true to orderBy asks xUtils for descending
     * create_time, newest first.
     */
    public Single<List<CallLog>> loadAll() {
        return Single.<List<CallLog>>create(emitter -> {
            final List<CallLog> callLogs = mDbManager.selector(CallLog.class)
                    .orderBy("create_time", true).findAll();
            if (callLogs != null) {
                emitter.onSuccess(callLogs);
            } else {
                emitter.onSuccess(new ArrayList<>());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as loadAll, but limited to one user's logs. Logs made with no login are found only with
     * userId 0.
     */
    public Single<List<CallLog>> loadAll(int userId) {
        return Single.<List<CallLog>>create(emitter -> {
            final List<CallLog> callLogs = mDbManager.selector(CallLog.class)
                    .where("userId", "=", userId)
                    .orderBy("create_time", true).findAll();
            if (callLogs != null) {
                emitter.onSuccess(callLogs);
            } else {
                emitter.onSuccess(new ArrayList<>());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A missing row ends the Single with DataEmptyException, unlike loadAll, which never errors on
     * an empty result.
     */
    public final Single<CallLog> loadCallLog(final int callLogId) {
        return Single.create(new SingleOnSubscribe<CallLog>() {
            @Override
            public void subscribe(SingleEmitter<CallLog> emitter) throws Exception {
                final CallLog callLog = mDbManager.findById(CallLog.class, callLogId);
                if (callLog != null) {
                    emitter.onSuccess(callLog);
                } else {
                    emitter.onError(DataEmptyException.build());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public final Single<List<CallLogTranslate>> loadCallLogTranslate(final int callLogId) {
        return Single.create(new SingleOnSubscribe<List<CallLogTranslate>>() {
            @Override
            public void subscribe(SingleEmitter<List<CallLogTranslate>> emitter) throws Exception {
                // Segments come back newest first. A null result is turned into DataEmptyException
                // for the caller.
                final List<CallLogTranslate> logTranslates = mDbManager.selector(CallLogTranslate.class)
                        .where("call_log_id", "=", callLogId).orderBy("create_time", true).findAll();
                if (logTranslates != null) {
                    emitter.onSuccess(logTranslates);
                } else {
                    emitter.onError(DataEmptyException.build());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs the query on a new plain thread and returns at once, so callers get no signal of
     * progress or completion. Each remote call is subscribed on its own. One failed upload is only
     * logged and does not stop the others.
     */
    public final void startUploadCallLogs() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<CallLog> callLogs = mDbManager.selector(CallLog.class)
                            .where("uploaded", "=", false).findAll();
                    if (callLogs != null && !callLogs.isEmpty()) {
                        for (CallLog callLog : callLogs) {
                            // Calls that have not ended yet are not uploaded
                            if (callLog.getEndMs() <= 0) {
                                continue;
                            }
                            DataManager.from(BaseApp.getContext()).uploadRttLog2(callLog.getDeviceId(), callLog.getUuid(),
                                    callLog.getStartMs(), callLog.getEndMs(), callLog.getStatus(), callLog.getStartElapsedRealtime(),
                                    callLog.getEndElapsedRealtime(), DataManager.SubscriptionType.CALL.category)
                                    .map(new Function<ResponseBody, Boolean>() {
                                        @Override
                                        public Boolean apply(ResponseBody response) throws Exception {
                                            // The flag is set and written only after the server
                                            // responds. A call whose upload fails stays at
                                            // uploaded=false and is picked up again on the next
                                            // run.
                                            callLog.setUploaded(true);
                                            return save(callLog);
                                        }
                                    }).subscribe(result -> { }, error -> LogUtils.e(TAG, error));
                        }
                    }
                } catch (DbException e) {
                    LogUtils.e(TAG, e);
                }
            }
        });
        thread.start();
    }

    /**
     * The write happens on whichever thread subscribes, because no scheduler is set here. A
     * DbException thrown inside subscribe reaches the subscriber as an error.
     */
    public Single<Boolean> update(final CallLog callLog) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                mDbManager.update(callLog);
                emitter.onSuccess(true);
            }
        });
    }

    public final Single<Boolean> uploadCallLog(final CallLog callLog) {
        // A call still in progress yields true without contacting the server, so a true result
        // does not mean the log was uploaded.
        if (callLog.getEndMs() <= 0) {
            return Single.just(true);
        }
        return DataManager.from(BaseApp.getContext()).uploadRttLog2(callLog.getDeviceId(), callLog.getUuid(),
                callLog.getStartMs(), callLog.getEndMs(), callLog.getStatus(),
                callLog.getStartElapsedRealtime(), callLog.getEndElapsedRealtime(),
                DataManager.SubscriptionType.CALL.category).map(new Function<ResponseBody, Boolean>() {
            @Override
            public Boolean apply(ResponseBody response) throws Exception {
                callLog.setUploaded(true);
                // The emitted boolean is the outcome of the local save after the upload, so false
                // means the server accepted the log but the uploaded flag was not stored.
                return save(callLog);
            }
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> update(final CallLogTranslate callLogTranslate) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                mDbManager.update(callLogTranslate);
                emitter.onSuccess(true);
            }
        });
    }

    /**
     * Deletes every call made with the given device. For each call, its translation rows go first
     * and then the call row.
     */
    public Single<Boolean> deleteCallLog(final String deviceId) {
        return Single.<Boolean>create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                final List<CallLog> callLogs = mDbManager.selector(CallLog.class)
                        .where("device_id", "=", deviceId)
                        .findAll();
                if (callLogs != null) {
                    for (CallLog callLog : callLogs) {
                        final int id = callLog.getId();
                        // Children are removed before the parent, so a failure partway leaves no
                        // translation rows pointing at a deleted call.
                        mDbManager.delete(CallLogTranslate.class,
                                WhereBuilder.b("call_log_id", "=", id));
                        mDbManager.deleteById(CallLog.class, id);
                    }
                }
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<Boolean> deleteCallLog(final int id) {
        return Single.<Boolean>create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // Same order as the device-wide delete: translations first, then the call.
                // Deleting an id with no rows still emits true.
                mDbManager.delete(CallLogTranslate.class, WhereBuilder.b("call_log_id", "=", id));
                mDbManager.deleteById(CallLog.class, id);
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<Boolean> deleteTranslate(final int id) {
        return Single.<Boolean>create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                mDbManager.deleteById(CallLogTranslate.class, id);
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
