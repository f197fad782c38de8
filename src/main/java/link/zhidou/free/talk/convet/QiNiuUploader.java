/*
 * Tracks file uploads to Qiniu cloud storage by key and reports their progress, completion,
 * failure and cancellation to listeners that are held only weakly. upload registers an UploadItem
 * in uploadItems and calls performUpload, which builds a shared UploadManager on first use and
 * then computes file metadata on an IO thread before handing the file to the SDK. The SDK calls
 * back into progress and complete with the same key, and this object is the handler for both.
 * complete, cancel and the performUpload error path remove the item, so any later callback for
 * that key is ignored. A listener added while uploads are pending is first sent an onProgress for
 * each of them.
 */
package link.zhidou.free.talk.convet;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.FileRecorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.Utils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.encryption.MD5;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;

import org.json.JSONObject;

public class QiNiuUploader implements IDefaultLogTool, UpProgressHandler, UpCompletionHandler {

    /**
     * Each listener is wrapped in a weak reference, so registering does not keep it alive; the
     * notify methods skip references whose listener is gone. addListener and removeListener build
     * a fresh wrapper and look it up, so matching depends on how ComparableWeakRef compares. The
     * list is created by the first addListener.
     */
    public List<ComparableWeakRef<UploadListener>> listeners;
    /**
     * Pending uploads keyed by upload key, the same string the SDK passes back as the first
     * argument of progress and complete. The map is created by the first upload call.
     */
    public Map<String, UploadItem> uploadItems;
    /**
     * Built on the first performUpload and reused for every later upload.
     */
    public UploadManager uploadManager;

    public interface UploadListener {

        void onCancelled(UploadItem uploadItem);

        void onCompleted(UploadItem uploadItem);

        void onFailure(UploadItem uploadItem, int code, Throwable throwable);

        void onProgress(UploadItem uploadItem);
    }

    /**
     * State of one upload; the SDK is handed this item as its cancellation signal. progress holds
     * a whole percentage from 0 to 100.
     */
    public static class UploadItem extends BaseBean implements UpCancellationSignal {
        public final File uploadFile;
        public final String uploadToken;
        public int progress = 0;
        public final String key;
        private boolean isCancelled = false;

        public UploadItem(String key, String uploadToken, File uploadFile) {
            this.key = key;
            this.uploadToken = uploadToken;
            this.uploadFile = uploadFile;
        }

        /**
         * Only sets the flag that isCancelled reports to the SDK; cancel() also removes the item
         * and notifies listeners.
         */
        public void cancelUpload(){
            this.isCancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return isCancelled;
        }
    }

    @Override
    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
        log("complete: " + s + ", response:" + jsonObject);
        final UploadItem uploadItem = uploadItems.remove(s);
        if(null != uploadItem){
            if (!responseInfo.isOK()) {
                notifyFailed(uploadItem, responseInfo.statusCode, new Exception(TextUtils.isEmpty(responseInfo.error)?"upload failed":responseInfo.error));
                return;
            }
            uploadItem.progress = 100;
            notifyCompleted(uploadItem);
        }
    }

    /**
     * Duplicates are skipped. The new listener gets an onProgress for every pending item before it
     * is added, so it starts from the current percentages.
     */
    public void addListener(UploadListener listener){
        this.listeners = null == this.listeners?new ArrayList<>():this.listeners;
        final ComparableWeakRef<UploadListener> ref = new ComparableWeakRef<>(listener);
        if(!listeners.contains(ref)){
            if(null != uploadItems && !uploadItems.isEmpty()){
                Iterator<UploadItem> iterator = uploadItems.values().iterator();
                while(iterator.hasNext()){
                    listener.onProgress(iterator.next());
                }
            }
            listeners.add(ref);
        }
    }

    /**
     * Removing first means a later SDK complete or progress for this key is dropped instead of
     * being reported. An unknown key does nothing.
     */
    public void cancel(final String key){
        final UploadItem item = uploadItems.remove(key);
        if(null != item){
            item.cancelUpload();
            notifyCancelled(item);
        }
    }

    public final void notifyCancelled(final UploadItem uploadItem){
        Iterator<ComparableWeakRef<UploadListener>> iterator = listeners.iterator();
        while(iterator.hasNext()){
            UploadListener next = iterator.next().get();
            if(null != next){
                next.onCancelled(uploadItem);
            }
        }
    }

    @Override
    public String getLogTag() {
        return "QiNiuUploader";
    }

    public final void notifyCompleted(final UploadItem uploadItem){
        Iterator<ComparableWeakRef<UploadListener>> iterator = listeners.iterator();
        while(iterator.hasNext()){
            UploadListener next = iterator.next().get();
            if(null != next){
                next.onCompleted(uploadItem);
            }
        }
    }

    public final void notifyFailed(final UploadItem uploadItem, int code, Throwable throwable){
        Iterator<ComparableWeakRef<UploadListener>> iterator = listeners.iterator();
        while(iterator.hasNext()){
            UploadListener next = iterator.next().get();
            if(null != next){
                next.onFailure(uploadItem, code, throwable);
            }
        }
    }

    /**
     * Sends onProgress for the item to every listener still alive. It is called from the
     * main-thread observer in performUpload and also directly from the SDK progress callback.
     */
    public final void notifyProgress(final UploadItem uploadItem){
        Iterator<ComparableWeakRef<UploadListener>> iterator = listeners.iterator();
        while(iterator.hasNext()){
            UploadListener next = iterator.next().get();
            if(null != next){
                next.onProgress(uploadItem);
            }
        }
    }

    /**
     * The manager is configured once: files above 4 * 1024 * 1024 = 4194304 bytes go through
     * concurrent resumable upload, version 2. The FileRecorder stores resume state under the SDK
     * directory. If creating it throws IOException, the error is logged and the builder gets a
     * null recorder.
     */
    public final void performUpload(final UploadItem uploadItem){
        if(null == uploadManager){
            FileRecorder fileRecorder = null;
            try {
                fileRecorder = new FileRecorder(Utils.sdkDirectory() + "/recorder");
            } catch (IOException e) {
                loge(e);
            }
            Configuration.Builder builder = new Configuration.Builder()
                    .putThreshold(4 * 1024 * 1024)
                    .useConcurrentResumeUpload(true)
                    .recorder(fileRecorder)
                    .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2);
            if(null != fileRecorder){
                builder.recorder(fileRecorder);
            }
            Configuration configuration = builder.build();
            uploadManager = new UploadManager(configuration);
        }
        // The metadata runs inside the Single on the IO scheduler because MD5.md5 reads the whole
        // file. The three values are sent as x-qn-meta-* entries, and the MIME guess is based only
        // on the file-name extension.
        Single.<UploadItem>create(emitter -> {
            final Map<String,String> params = new HashMap<String, String>();
            params.put("x-qn-meta-mime", URLConnection.guessContentTypeFromName(uploadItem.uploadFile.getName()));
            params.put("x-qn-meta-filesize", String.valueOf(uploadItem.uploadFile.length()));
            params.put("x-qn-meta-fileMd5", MD5.md5(uploadItem.uploadFile));
            UploadOptions options = new UploadOptions(null, params, null, true, QiNiuUploader.this, uploadItem, null);
            uploadManager.put(uploadItem.uploadFile, uploadItem.key, uploadItem.uploadToken, QiNiuUploader.this, options);
            // Success is emitted once put has been called, not when the upload finishes; the
            // observer then reports the item on the main thread, normally at progress 0.
            emitter.onSuccess(uploadItem);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UploadItem>() {
                    @Override
                    public void onSuccess(UploadItem uploadItem) {
                        notifyProgress(uploadItem);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loge("performUpload onError: " + uploadItem, throwable);
                        uploadItems.remove(uploadItem.key);
                        notifyFailed(uploadItem, -1, throwable);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    public void removeListener(UploadListener listener) {
        if(null != listeners){
            listeners.remove(new ComparableWeakRef<>(listener));
        }
    }

    /**
     * A key that is already pending is ignored, so one key has at most one upload running. Once
     * the upload completes or is cancelled, the key can be submitted again.
     */
    public void upload(String key, String uploadToken, File file){
        uploadItems = null == uploadItems?new HashMap<>():uploadItems;
        if(uploadItems.containsKey(key)){
            return;
        }
        final UploadItem uploadItem = new UploadItem(key, uploadToken, file);
        uploadItems.put(key, uploadItem);
        performUpload(uploadItem);
    }

    @Override
    public void progress(String s, double v) {
        int progress = (int) (v*100);
        log("onProgress: " + s + ", progress:" + progress);
        final UploadItem uploadItem = uploadItems.get(s);
        if(null != uploadItem){
            uploadItem.progress = progress;
            notifyProgress(uploadItem);
        }
    }
}
