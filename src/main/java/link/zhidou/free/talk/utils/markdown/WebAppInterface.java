/*
 * Bridge exposed to a WebView's JavaScript for saving an image the page produces and reporting
 * failures to one optional CallbackListener. The page passes a data URL to saveSvg2Pic. The image
 * is decoded on an IO thread and written as PNG to the file RecordInfo supplies. Outcomes reach
 * the listener on the main thread: saveStart, then onPicSave or error. hasNoMinMap and
 * savePicError let the page report failure codes directly.
 */
package link.zhidou.free.talk.utils.markdown;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import io.reactivex.disposables.Disposable;

import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;

public class WebAppInterface implements IDefaultLogTool {

    private static final String TAG = "WebAppInterface";
    private final Context context;
    /**
     * Read when each callback fires, not when a save starts, so setting it mid-save still takes
     * effect. While it is null, every report is dropped.
     */
    private CallbackListener savePicListener;
    private final SttConvertUtils.RecordInfo mRecordInfo;

    public interface CallbackListener {

        default void error(Throwable throwable) {

        }

        void onPicSave(File pic);

        void saveStart(Disposable disposable);
    }

    public WebAppInterface(Context context, SttConvertUtils.RecordInfo recordInfo) {
        this.context = context;
        this.mRecordInfo = recordInfo;
    }

    @JavascriptInterface
    public void hasNoMinMap() {
        // Reported as code 0; failures inside saveSvg2Pic use -1.
        savePicError(0);
    }

    @JavascriptInterface
    public void savePicError(int code) {
        if (savePicListener != null) {
            // The code arrives only as the exception message; e.g. savePicError(3) gives the
            // message "3". When called from JavaScript this runs on the bridge thread, not the
            // main thread.
            savePicListener.error(new Exception("" + code));
        }
    }

    /**
     * JS 调用此方法将图片数据保存到本地
     *
     * @param svgDataUrl 图片的 data URL
     */
    @JavascriptInterface
    public void saveSvg2Pic(String svgDataUrl) {
        if (mRecordInfo == null) {
            return;
        }
        // The Base64 payload is the text between the first and second comma; for
        // "data:image/jpeg;base64,AAAA" that is "AAAA".
        String[] strings = svgDataUrl.split(",");
        final String base64Data = strings.length > 1 ? strings[1] : null;
        // Decoding and writing run on the IO scheduler, and the observer callbacks run on the main
        // thread.
        Single.just(svgDataUrl)
                .map(data -> {
                    // Only data URLs starting with data:image/jpeg pass; any other prefix ends in
                    // onError with code -1.
                    if (!svgDataUrl.startsWith("data:image/jpeg")) {
                        throw new IllegalArgumentException("Image Data error" + svgDataUrl);
                    }
                    return svgDataUrl.split(",")[1];
                })
                .map(image -> {
                    // 解码 Base64 数据
                    byte[] imageBytes = Base64.decode(base64Data, Base64.DEFAULT);
                    LogUtils.d(TAG, "Base64数据:" + base64Data);
                    // decodeByteArray returns null for undecodable bytes. RxJava rejects a null
                    // from map with a NullPointerException, which also lands in onError.
                    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                })
                .map(bitmap -> {
                    File file = mRecordInfo.getMindMapPic(context);
                    FileOutputStream outputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality of 100 has no effect. An existing file at
                    // that path is overwritten.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    LogUtils.d(TAG, "图片保存成功：" + file.getAbsolutePath());
                    return file;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (savePicListener != null) {
                            // Hands over the Disposable so the caller can cancel a save in
                            // progress.
                            savePicListener.saveStart(d);
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (savePicListener == null || file == null || !file.exists() || !file.isFile()) {
                            savePicError(-1);
                        } else {
                            savePicListener.onPicSave(file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        savePicError(-1);
                        StringWriter writer = new StringWriter();
                        e.printStackTrace(new PrintWriter(writer));
                        Log.e(TAG, writer.toString());
                    }
                });
    }

    public void setSavePicListener(CallbackListener savePicListener) {
        this.savePicListener = savePicListener;
    }
}
