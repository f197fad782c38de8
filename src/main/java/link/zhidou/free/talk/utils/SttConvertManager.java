/*
 * Keeps a connected device's local recordings in step with a cloud transcription service. It loads
 * recordings and merges in their conversion status from the server, uploads audio files and starts
 * conversion. It also downloads transcript and summary files into per-record cache files, and
 * renames records or updates them on the server. Each server call uses one of two identities:
 * empty type and serial when DataManager reports a login, otherwise the type "kb" plus the
 * connected Bluetooth device's address passed through Util.mac2Sn, failing with
 * NullPointerException when no such device is connected. Uploads share state in the status and
 * progress maps keyed by record key and report to registered UploadFileListeners. The upload uses
 * the token and key that getTokenAndFileInfo stores on the record.
 */
package link.zhidou.free.talk.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.FileRecorder;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.ApiFactory;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.ErrBody;
import link.zhidou.appdata.bean.convert.ConvertStatusBean;
import link.zhidou.appdata.bean.convert.ConvertStatusBean.SnapshotsBean;
import link.zhidou.appdata.bean.convert.SttConvertResultBean;
import link.zhidou.appdata.bean.convert.TemplateDescriptionsBean;
import link.zhidou.appdata.bean.convert.TemplateDetailsBean;
import link.zhidou.appdata.bean.convert.UploadTokenBean;
import link.zhidou.appdata.utils.ExceptionConvert;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.base.SttFileInfo;
import link.zhidou.free.talk.beans.convert.ConvertFileContentBean;
import link.zhidou.free.talk.beans.convert.LineInfo;
import link.zhidou.free.talk.beans.convert.RecognizedPhrasesBean;
import link.zhidou.free.talk.beans.convert.TaskIdsBean;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.utils.SttConvertUtils.RecordInfo;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.encryption.MD5;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;


import io.reactivex.functions.Function;

import org.xutils.ex.DbException;

import retrofit2.HttpException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 转写管理类
 */
public class SttConvertManager implements IDefaultLogTool {
  /**
   * The application context taken from MApp.get() when the singleton is built; it is used for
   * DataManager lookups and for resolving each record's cache file paths.
   */
  private final Context  context;
  /**
   * The latest recording list seen by getAllRecordInfo; each call first resets it to an empty list
   * and then replaces it with the loaded list once that arrives.
   */
  private       List<RecordInfo>              mData               = new ArrayList<>();
  /**
   * Cache of computed file info (MD5, size, type, duration) keyed by the record's unique field,
   * filled and read only through getSttFileInfo.
   */
  private final        Map<String, SttFileInfo> fileInfoMap         = new HashMap<>();
  // 正在上传
  private static final int                      FILE_UPLOADING      = 1;
  // 上传成功
  private static final int                      FILE_UPLOAD_SUCCESS = 3;
  // 上传失败
  private static final int                      FILE_UPLOAD_FAILED  = 4;
  // Map<文件key, 上传状态>
  public final         Map<String, Integer>     fileUploadStatusMap = new HashMap<>();
  // Map<文件key, 上传进度>
  public final         Map<String, Double>      fileUploadProgressMap = new HashMap<>();
  // 设备类型
  private static final String TYPE                = "kb";

  /**
   * Private so that the only instance comes from getInstance.
   */
  private SttConvertManager(Context context) {
    this.context = context;
  }

  /**
   * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
   * constructed instance.
   */
  private static volatile SttConvertManager sttConvertManager;

  /**
   * Double-checked locking: the lock is taken only while the instance is still null, and the
   * second check stops two racing threads from each building one.
   */
  public static SttConvertManager getInstance() {
    if (sttConvertManager == null) {
      synchronized (SttConvertManager.class) {
        if (sttConvertManager == null) {
          sttConvertManager = new SttConvertManager(MApp.get());
        }
      }
    }

    return sttConvertManager;
  }

  // GetAllRecordInfo
  public Single<List<RecordInfo>> getAllRecordInfo(String deviceSn) {
    // The list is built in several steps: load records on io, check them on the main thread,
    // collect device task ids on io, ask the server for their status, and copy each matching
    // snapshot's status and task id onto its record.
    mData = new ArrayList<>();
    final List<RecordInfo> loaded = new ArrayList<>();
    // 1.加载文件
    return SttConvertUtils.loadRecordInfo(deviceSn)
    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    // 2.处理数据
    .map(mData -> {
      // An empty or missing load fails the whole Single here, so no status request is made and the
      // subscriber gets this error.
      if (mData == null || mData.isEmpty()) {
        throw new NullPointerException("Has no recording by this devices" + deviceSn);
      }

      // The records are kept in this local list because later steps receive a TaskIdsBean and then
      // a ConvertStatusBean, not the records.
      loaded.addAll(mData);
      this.mData = mData;
      return mData;
    }).observeOn(Schedulers.io())
    // 3.从mData中过滤出全部的设备任务id
    .map(list -> {
      // taskIds is left empty, so the status query only carries device task ids.
      List<String> taskIds       = new ArrayList<>();
      List<String> deviceTaskIds = new ArrayList<>();
      for (RecordInfo mDatum : list) {
        // Records whose hasItem() is false are persisted before their ids are collected;
        // saveOrUpload can throw, which turns into an error of the Single.
        if (!mDatum.hasItem()) mDatum.saveOrUpload();
        // Only records with a device task id are queried; getTokenAndFileInfo assigns that id as
        // unique + "_" + key.
        if (!TextUtils.isEmpty(mDatum.deviceTaskId)) deviceTaskIds.add(mDatum.deviceTaskId);
      }
      TaskIdsBean taskIdsBean = new TaskIdsBean();
      taskIdsBean.deviceTaskIds = deviceTaskIds;
      taskIdsBean.taskIds = taskIds;
      return taskIdsBean;
    }).flatMap(bean -> {
      // When there is nothing to query, an empty ConvertStatusBean is passed on and no network
      // request is made.
      if (bean == null || bean.isEmpty()) return Single.just(new ConvertStatusBean());
      return checkConvertStatus(bean.deviceTaskIds, bean.taskIds);
    }).map(bean -> {
      // With no snapshots, every loaded record is saved and returned unchanged; otherwise each
      // record takes its values from the snapshots that match it.
      List<SnapshotsBean> snapshots = bean.getSnapshots();
      final List<RecordInfo> list = new ArrayList<>();
      if (snapshots == null || snapshots.isEmpty()) {
        // list 为空的的数据 一律未转写
        for (RecordInfo recordInfo : loaded) {
          recordInfo.saveOrUpload();
          list.add(recordInfo);
        }
      } else {
        // Each record is compared with every snapshot, and a later matching snapshot overwrites
        // the values copied from an earlier one.
        for (int ii = 0; ii < loaded.size(); ii++) {
          final RecordInfo recordInfo = loaded.get(ii);
          for (SnapshotsBean snapshotsBean : snapshots) {
            // Because && binds tighter than ||, a snapshot matches when its task id is non-empty
            // and equal to the record's, or when its device task id equals the record's. For
            // example, a snapshot with an empty task id still matches through device task id
            // "r1_k9".
            if (!TextUtils.isEmpty(snapshotsBean.getTaskId()) && snapshotsBean.getTaskId().equals(recordInfo.taskId)
                || snapshotsBean.getDeviceTaskId().equals(recordInfo.deviceTaskId)) {
              recordInfo.convertStatus = snapshotsBean.getStatus();
              // The server task id is copied onto the record so later calls that use
              // recordInfo.taskId, such as getDetailsForNet and updateFileName, reach this task.
              recordInfo.taskId = snapshotsBean.getTaskId();
            }
          }
          // Every record is saved here, matched or not, and a save failure ends the Single with an
          // error.
          recordInfo.saveOrUpload();
          list.add(recordInfo);
        }
      }
      // The loaded list is emptied once the result list has been built, so the records remain only
      // in the returned list.
      loaded.clear();
      return list;
    })
    .observeOn(AndroidSchedulers.mainThread());
  }

  public Single<SttConvertResultBean> convertFile(RecordInfo recordInfo) {
    // Asks the server to convert a record whose audio is already uploaded, with the speaker-role
    // flag read from DeviceConsts. On success the record stores the new task id and status and is
    // marked as uploaded.
    log("convertFile--" + recordInfo);
    return recording2trans(recordInfo, recordInfo.deviceTaskId,
                           recordInfo.convertLan, DeviceConsts.BltTransConsts.isSttConvertEnableRole(MApp.get()))
    // 保存转写任务信息
    .map(bean -> {
      // fileUploadSuccess is stored as true so that a later uploadFileToQiNiu call takes the
      // already-uploaded branch and goes straight to conversion.
      if (bean != null) {
        recordInfo.isClick = true;
        recordInfo.taskId = bean.getId();
        recordInfo.convertStatus = bean.getStatus();
        recordInfo.fileUploadSuccess = true;
        recordInfo.saveOrUpload();
        log("convertFile success: " + recordInfo);
      }

      return bean;
    })
    .onErrorResumeNext(new Function<Throwable, SingleSource<? extends SttConvertResultBean>>() {
      @Override
      public SingleSource<? extends SttConvertResultBean> apply(Throwable throwable) throws Exception {
        return Single.error(throwable);
      }
    })
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread());
  }

  // CheckConvertStatus
  public Single<ConvertStatusBean> checkConvertStatus(List<String> deviceTaskIds,
                                                    List<String> taskId) {
    // A logged-in user is identified by the account, so type and serial are sent as empty strings.
    if (DataManager.from(MApp.get()).isLoggedIn()) {
      return DataManager.from(context).checkConvertStatus("",
                                                          "",
                                                          deviceTaskIds,
                                                          taskId);
    } else {
      // Without a login, the connected "kb" device identifies the caller; with no connected device
      // the Single fails before any request is made.
      final BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDeviceByType(TYPE);
      if (connectedDevice == null) {
        return Single.error(new NullPointerException("Device info, File info or toke info is Null"));
      }
      String deviceSn = Util.mac2Sn(connectedDevice.getAddress());
      return DataManager.from(context).checkConvertStatus(TYPE,
                                                          deviceSn,
                                                          deviceTaskIds,
                                                          taskId);
    }
  }

  // FileRename
  public Single<Boolean> fileRename(RecordInfo recordInfo, String name) {
    // Runs on io and returns false only when the audio file itself cannot be renamed. Cache files
    // are then moved along with it, or deleted.
    return Single.just(name).map(s -> {
      // The current paths are captured before name changes; the target paths come from calling the
      // same getters after the name is set.
      final File recordFile    = recordInfo.getRecordFile(MApp.get());
      final File sttFile       = recordInfo.getRecordSttFile(MApp.get());
      final File mdFile        = recordInfo.getRecordMdFile(MApp.get());

      // 1.修改文件名
      final String oldName = recordInfo.name;
      recordInfo.name = name;
      // If the audio file cannot be renamed, the result is false, the record keeps its old name
      // and is not saved.
      if (!recordFile.renameTo(recordInfo.getRecordFile(MApp.get()))) {
        recordInfo.name = oldName;
        return false;
      }
      // The new name is persisted only after the audio rename succeeded. A DbException here ends
      // the Single with an error and leaves the cache files under their old names.
      recordInfo.saveOrUpload();

      // 2.修改摘要缓存文件名
      if (mdFile.exists() && mdFile.isFile()) {
        // A summary cache that cannot be moved is deleted, so getMdContent does not find it and
        // fetches the summary from the server again.
        if (!mdFile.renameTo(recordInfo.getRecordMdFile(MApp.get()))) {
          final boolean delete = mdFile.delete();
          LogUtils.d("delete File："+mdFile.getAbsolutePath() + " success?" + delete);
        }
      }

      // 3.修改转写缓存文件名
      if (sttFile.exists() && sttFile.isFile()) {
        // Same handling for the transcript cache: if it is deleted, loadSttInfo returns an empty
        // list until saveFileAndReadLine downloads the file again.
        if (!sttFile.renameTo(recordInfo.getRecordSttFile(MApp.get()))) {
          final boolean delete = sttFile.delete();
          LogUtils.d("delete File："+sttFile.getAbsolutePath() + " success?" + delete);
        }
      }

      // True is returned even when a cache file could only be deleted.
      return true;
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  // updateFileName
  public void updateFileName(RecordInfo recordInfo, String name) {
    // A record without a server task id has nothing to update, so no request is sent.
    if (recordInfo == null || TextUtils.isEmpty(recordInfo.taskId)) return;
    log("updateFileName from: " + recordInfo.name + ", to: " + name);
    // Sends the request and does not wait for it: nobody gets the result back, success only logs
    // the response body and failure only logs the error.
    upDateConvertOrSummary(recordInfo,
                           DataManager.UpdatePurpose.MODIFY_FILE_NAME,
                           name)
    .subscribeOn(Schedulers.io())
    .subscribe(new SingleObserver<ResponseBody>() {
      @Override
      public void onSubscribe(Disposable subscription) {

      }

      @Override
      public void onSuccess(ResponseBody responseBody) {
        try {
          // string() reads the whole body, which also consumes the response.
          log("updateFileName onSuccess : " + responseBody.string());
        } catch (IOException e) {
          ;
        }
      }

      @Override
      public void onError(Throwable throwable) {
        loge("updateFileName onError : ", throwable);
      }
    });
  }

  // upDateConvertOrSummary
  public Single<ResponseBody> upDateConvertOrSummary(RecordInfo recordInfo, DataManager.UpdatePurpose purpose, String updatedContent) {
    // Sends new content for the record's server task; purpose tells the server what the content
    // replaces, here for example the file name.
    if (DataManager.from(MApp.get()).isLoggedIn()) {
      return DataManager.from(context).upDateConvertOrSummary("", "", recordInfo.taskId, purpose
        , updatedContent);
    }
    final BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDeviceByType(TYPE);
    if (connectedDevice == null) {
      return Single.error(new NullPointerException("Device is Null!!!"));
    }

    String deviceSn = Util.mac2Sn(connectedDevice.getAddress());
    return DataManager.from(context).upDateConvertOrSummary(TYPE,
                                                            deviceSn,
                                                            recordInfo.taskId, purpose,
                                                            updatedContent);
  }

  // ReSummary
  public Single<retrofit2.Response<ResponseBody>> reSummary(String id, int type) {
    // Asks the server to summarize task id again with the given type; the raw retrofit Response is
    // returned so callers can inspect the HTTP status.
    if (DataManager.from(MApp.get()).isLoggedIn()) {
      return DataManager.from(BaseApp.getContext()).reSummary("",
                                                              "",
                                                              id,
                                                              type);
    }

    final BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDeviceByType(TYPE);
    if (connectedDevice == null) {
      return Single.error(new NullPointerException("Device is Null!!!"));
    }
    String key = Util.mac2Sn(connectedDevice.getAddress());
    return DataManager.from(BaseApp.getContext()).reSummary(TYPE,
                                                            key,
                                                            id,
                                                            type);
  }

  // DeleteConvert
  public Single<ResponseBody> deleteConvert(List<String> taskIds) {
    // Unlike the other calls, this one always uses the device identity, even when logged in, so it
    // fails whenever no "kb" device is connected.
    final BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDeviceByType(TYPE);
    if (connectedDevice == null) {
      return Single.error(new NullPointerException("Device is Null!!!"));
    }

    String deviceSn = Util.mac2Sn(connectedDevice.getAddress());
    return DataManager.from(BaseApp.getContext()).deleteConvert(TYPE, deviceSn, taskIds);
  }

  // 先从缓存加载,如果没有缓存，则从线上读取
  public Single<String> getMdContent(final RecordInfo recordInfo, final String resultId) {
    // A summary cache file counts only when it exists and is non-empty; a zero-length file falls
    // through to the network path.
    final File mdFile = recordInfo.getRecordMdFile(context);
    if (mdFile != null && mdFile.exists() && mdFile.isFile() && mdFile.length() > 0) {
      // 如果存在文件,则从文件中加载
      return loadMdFileInfo(recordInfo);
    }

    // 如果文件不存在，从网络接口拉取数据
    if (resultId == null || TextUtils.isEmpty(resultId)) return Single.error(new NullPointerException("Has no file from networkL"));
    // The file info request always uses empty type and serial, whatever the login state, and
    // returns the download URL.
    return DataManager.from(context).getFileInfo("",
                                                 "",
                                                 resultId).map(convertFileInfoBean -> {
      // 2.下载文件
      final Response execute = ApiFactory.getOkHttpClient(5000).newCall(new Request.Builder()
        .url(convertFileInfoBean.getUrl()) // 下载地址
        .build()).execute();
      if (execute.isSuccessful()) {
        final ResponseBody body = execute.body();
        if (body == null) throw new IOException("ResponseBody is null");
        return body;
      } else {
        // A failed response is closed before throwing so its connection is released; a successful
        // body is passed on and read in the next step.
        execute.close();
        throw new IOException("Unexpected code " + execute);
      }
    }).map(new Function<ResponseBody, String>() {
      @Override
      public String apply(ResponseBody lineInfos) throws Exception {
        // 3.解析返回流,保存到文件
        final InputStream reader = lineInfos.byteStream();
        final File mdCacheFile = recordInfo.getRecordMdFile(context);
        StringBuilder  totalStrBuilder = new StringBuilder();

        // Blank lines are dropped from both the cache file and the returned text, and every kept
        // line ends with a newline. For example "a\n\nb" is returned as "a\nb\n".
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(reader));
             BufferedWriter writer = new BufferedWriter(new FileWriter(mdCacheFile))) {
          String line;
          while ((line = bufferedReader.readLine()) != null) {
            if (!TextUtils.isEmpty(line)) {
              writer.write(line);
              writer.newLine(); // Add a new line if necessary
              totalStrBuilder.append(line).append("\n");
            }
          }
        } catch (IOException e) {
          // The partial cache file is deleted on a read or write failure; otherwise its non-zero
          // length would pass the cache check on the next call.
          mdCacheFile.delete();
          throw e;
        }

        return totalStrBuilder.toString();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  public Single<String> loadMdFileInfo(final RecordInfo recordInfo) {
    final File mdFile = recordInfo.getRecordMdFile(context);
    // A missing file gives "" at once, without switching threads.
    if (mdFile == null || !mdFile.exists() || !mdFile.isFile()) return Single.just("");

    // Existence is checked again once the Single runs; if the file vanished in between, the result
    // is "".
    return Single.just(mdFile).map(file -> file != null && file.exists() && file.isFile())
    .map(new Function<Boolean, String>() {
      @Override
      public String apply(Boolean aBoolean) throws Exception {
        if (!aBoolean) return "";
        StringBuilder totalStrBuilder = new StringBuilder();

        if (mdFile.exists() && mdFile.isFile()) {
          BufferedReader fs   = new BufferedReader(new FileReader(mdFile));
          String         line = "";
          // Blank lines are skipped here just as in getMdContent, so cached and downloaded
          // summaries give the same text.
          while ((line = fs.readLine()) != null) {
            if (!TextUtils.isEmpty(line)) {
              totalStrBuilder.append(line).append("\n");
            }
          }
          fs.close();
        }

        return totalStrBuilder.toString();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Builds transcript lines from the cached transcript file only; if the file is absent the result
   * is an empty list and no network call is made.
   */
  public Single<List<LineInfo>> loadSttInfo(RecordInfo mRecordInfo) {
    // 1.先从本地读取文件
    return Single.<List<LineInfo>>create(emitter -> {
      List<LineInfo> lineList = new ArrayList<>();
      final File     sttFile  = mRecordInfo.getRecordSttFile(context);
      // The file lines are joined without separators, which is enough to parse the JSON document
      // as a whole.
      if (sttFile.exists()) {
        // 如果文件存在，直接读取文件数据
        BufferedReader fs       = new BufferedReader(new FileReader(sttFile));
        String         line     = "";
        StringBuilder  strBuffer = new StringBuilder();
        while ((line = fs.readLine()) != null) {
          strBuffer.append(line);
        }
        fs.close();

        final Gson                       gson                      = new Gson();
        final ConvertFileContentBean     convertFileContentBean    = gson.fromJson(strBuffer.toString(), ConvertFileContentBean.class);
        final List<RecognizedPhrasesBean> recognizedPhrases         = convertFileContentBean.getRecognizedPhrases();
        if (recognizedPhrases != null && !recognizedPhrases.isEmpty()) {
          // 添加到列表
          for (RecognizedPhrasesBean phrasesBean : recognizedPhrases) {
            // Each phrase becomes one line: its offset in milliseconds, the first NBest entry's
            // display text ("" when there is none), the record's transcript language and the
            // speaker number.
            lineList.add(new LineInfo(phrasesBean.getOffsetInMs().intValue(),
                                      phrasesBean.getNBest() == null || phrasesBean.getNBest().isEmpty() ? ""
                                        : phrasesBean.getNBest().get(0).getDisplay(),
                                      mRecordInfo.getSttL(),
                                      phrasesBean.getSpeaker().intValue()));
          }
        }

      }

      emitter.onSuccess(lineList);
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  // SaveFileAndReadLine
  public Single<RecordInfo> saveFileAndReadLine(RecordInfo recordInfo) {
    // Downloads the transcript for recordInfo.resultId, writes it to the transcript cache file and
    // fills recordInfo.lineList. No schedulers are set, so the caller decides the threads.
    return DataManager.from(context).getFileInfo("",
                                                 "",
                                                 recordInfo.resultId).map(convertFileInfoBean -> {
      // 1.下载文件
      final Response execute = ApiFactory.getOkHttpClient(5000).newCall(new Request.Builder()
        .url(convertFileInfoBean.getUrl()) // 下载地址
        .build()).execute();
      if (execute.isSuccessful()) {
        final ResponseBody body = execute.body();
        if (body == null) throw new IOException("ResponseBody is null");
        return body;
      } else {
        execute.close();
        throw new IOException("Unexpected code " + execute);
      }
    }).map(responseBody -> {
      // 2.保存到文件，同时读取内容
      final InputStream     inputStream   = responseBody.byteStream();
      // The bytes are copied into memory while they are written to the file, so the content can be
      // parsed without reading the file back.
      ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
      try {
        FileOutputStream      outputStream  = new FileOutputStream(recordInfo.getRecordSttFile(context));
        try {
          byte[] buffer = new byte[2048];
          int    bytesRead;
          while ((bytesRead = inputStream.read(buffer)) != -1) {
            contentStream.write(buffer, 0, bytesRead);
            outputStream.write(buffer, 0, bytesRead);
          }
          outputStream.flush();
        } finally {
          outputStream.close();
        }
      } finally {
        inputStream.close();
      }

      // 整体解码，避免多字节字符被缓冲区截断
      return new String(contentStream.toByteArray());
    }).map(content -> {
      // 3.解析转写内容
      final List<RecognizedPhrasesBean> recognizedPhrases = new Gson().fromJson(content, ConvertFileContentBean.class)
        .getRecognizedPhrases();
      List<LineInfo> lineList = new ArrayList<>();
      if (recognizedPhrases != null && !recognizedPhrases.isEmpty()) {
        for (RecognizedPhrasesBean phrasesBean : recognizedPhrases) {
          // Lines are built the same way as in loadSttInfo, so text read from the cache and text
          // just downloaded look alike.
          lineList.add(new LineInfo(phrasesBean.getOffsetInMs().intValue(),
                                    phrasesBean.getNBest() == null || phrasesBean.getNBest().isEmpty() ? ""
                                      : phrasesBean.getNBest().get(0).getDisplay(),
                                    recordInfo.getSttL(),
                                    phrasesBean.getSpeaker().intValue()));
        }
        // lineList is replaced only when phrases exist; an empty transcript leaves the record's
        // previous lines in place.
        recordInfo.lineList = lineList;
      }

      return recordInfo;
    });
  }

  // GetDetailsForNet
  public Single<RecordInfo> getDetailsForNet(RecordInfo recordInfo) {
    // Refreshes the record from the server's task details: status, failure codes, result and
    // summary ids. It marks the record clicked and saves it, then returns the same record object.
    if (DataManager.from(MApp.get()).isLoggedIn()) {
      return DataManager.from(context).getConvertDetails("", "", recordInfo.taskId)
      .map(detailsBean -> {
        recordInfo.convertStatus = detailsBean.getStatus();
        recordInfo.isClick = true;

        recordInfo.summaryFailCode = detailsBean.getSummaryFailCode();
        recordInfo.failCode = detailsBean.getFailCode();
        // resultId is what getMdContent and saveFileAndReadLine later use to find the download
        // URL, so this call has to come before them.
        recordInfo.resultId = detailsBean.getResultId();
        recordInfo.summaryStatus = detailsBean.getSummaryStatus();
        recordInfo.summaryId = detailsBean.getSummaryId();
        recordInfo.saveOrUpload();

        // 返回recordInfo
        return recordInfo;
      }).subscribeOn(Schedulers.io());
    } else {
      final BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDeviceByType(TYPE);
      // Without a login, a missing device or a null record ends in an error before any request is
      // sent.
      if (connectedDevice == null || recordInfo == null) {
        return Single.error(new NullPointerException("Device info, File info or toke info is Null"));
      }

      String deviceSn = Util.mac2Sn(connectedDevice.getAddress());
      return DataManager.from(context).getConvertDetails(TYPE,
                                                         deviceSn,
                                                         recordInfo.taskId)
      .map(detailsBean -> {
        recordInfo.convertStatus = detailsBean.getStatus();
        recordInfo.isClick = true;

        recordInfo.summaryFailCode = detailsBean.getSummaryFailCode();
        recordInfo.failCode = detailsBean.getFailCode();
        recordInfo.resultId = detailsBean.getResultId();
        recordInfo.summaryStatus = detailsBean.getSummaryStatus();
        recordInfo.summaryId = detailsBean.getSummaryId();
        recordInfo.saveOrUpload();

        // 返回recordInfo
        return recordInfo;
      }).subscribeOn(Schedulers.io());
    }
  }

  // LoadLineInfo
  public Single<RecordInfo> loadLineInfo(RecordInfo mRecordInfo) {
    // 1.先从本地读取文件
    return Single.<List<LineInfo>>create(emitter -> {
      // Reads the transcript cache file the same way as loadSttInfo; a missing file gives an empty
      // list.
      List<LineInfo> lineList = new ArrayList<>();
      final File     sttFile  = mRecordInfo.getRecordSttFile(context);
      if (sttFile.exists()) {
        // 如果文件存在，直接读取文件数据
        BufferedReader fs       = new BufferedReader(new FileReader(sttFile));
        String         line     = "";
        StringBuilder  strBuffer = new StringBuilder();
        while ((line = fs.readLine()) != null) {
          strBuffer.append(line);
        }
        fs.close();

        final Gson                       gson                      = new Gson();
        final ConvertFileContentBean     convertFileContentBean    = gson.fromJson(strBuffer.toString(), ConvertFileContentBean.class);
        final List<RecognizedPhrasesBean> recognizedPhrases         = convertFileContentBean.getRecognizedPhrases();
        if (recognizedPhrases != null && !recognizedPhrases.isEmpty()) {
          // 添加到列表
          for (RecognizedPhrasesBean phrasesBean : recognizedPhrases) {
            lineList.add(new LineInfo(phrasesBean.getOffsetInMs().intValue(),
                                      phrasesBean.getNBest() == null || phrasesBean.getNBest().isEmpty() ? ""
                                        : phrasesBean.getNBest().get(0).getDisplay(),
                                      mRecordInfo.getSttL(),
                                      phrasesBean.getSpeaker().intValue()));
          }
        }

      }

      emitter.onSuccess(lineList);
    }).map(new Function<List<LineInfo>, RecordInfo>() {
      @Override
      public RecordInfo apply(List<LineInfo> lineInfos) throws Exception {
        // 更新recordInfo
        mRecordInfo.lineList = lineInfos;
        return mRecordInfo;
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  // GetTemplate
  public Single<List<TemplateDescriptionsBean>> getTemplate() {
    // When logged in, the language sent is empty; otherwise it is the languageName of the first
    // locale in the current configuration. No schedulers are set here, unlike getTemplateDetails.
    if (DataManager.from(MApp.get()).isLoggedIn()) {
      return DataManager.from(BaseApp.getContext()).templateDescriptions("", "", "");
    } else {
      final BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDeviceByType(TYPE);
      if (connectedDevice == null) {
        return Single.error(new NullPointerException("Device is Null!!!"));
      }
      final String        lang           = SysLocale.from(context.getResources().getConfiguration().getLocales().get(0)).languageName;
      String              deviceSn       = Util.mac2Sn(connectedDevice.getAddress());
      return DataManager.from(BaseApp.getContext()).templateDescriptions(TYPE,
                                                                         deviceSn,
                                                                         lang);
    }
  }

  // GetTemplateDetails
  public Single<TemplateDetailsBean> getTemplateDetails(int id) {
    // Fetches one template by id, with the same identity and language rules as getTemplate,
    // observed on the main thread.
    if (DataManager.from(MApp.get()).isLoggedIn()) {
      return DataManager.from(BaseApp.getContext()).templateDetails("",
                                                                    "",
                                                                    id,
                                                                    "").subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread());
    } else {
      final BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDeviceByType(TYPE);
      if (connectedDevice == null) {
        return Single.error(new NullPointerException("Device is Null!!!"));
      }
      final String        lang           = SysLocale.from(context.getResources().getConfiguration().getLocales().get(0)).languageName;
      String              deviceSn       = Util.mac2Sn(connectedDevice.getAddress());
      return DataManager.from(BaseApp.getContext()).templateDetails(TYPE,
                                                                    deviceSn,
                                                                    id,
                                                                    lang)
      .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
  }

  // AddUploadFileListener
  public void addUploadFileListener(UploadFileListener listener) {
    // Adding a listener that is already registered (by equals) changes nothing, so no listener is
    // called twice per event.
    if (!allListener.contains(listener)) {
      allListener.add(listener);
    }
  }

  // RemoveUploadListener
  public void removeUploadListener(UploadFileListener listener) {
    // Listeners are held strongly until they are removed here.
    allListener.remove(listener);
  }

  // 上传监听
  private final List<UploadFileListener> allListener = new ArrayList<>();

  // UploadFileToQiNiu
  public void uploadFileToQiNiu(RecordInfo mRecordInfo) {
    // Uploads the record's audio file and then starts its conversion. Progress, start, error and
    // completion are reported to every registered listener, and the upload status map tracks the
    // record's key.
    final File recordFile = mRecordInfo.getRecordFile(context);
    // The file and duplicate checks apply only to records that are not yet uploaded; an uploaded
    // record skips them and goes straight to conversion.
    if (!mRecordInfo.fileUploadSuccess) {
      // 先判断文件，再判断上传状态
      if (recordFile == null || !recordFile.exists() || !recordFile.isFile()) {
        // 如果录音文件出错
        return;
      }

      // A key that is already uploading or uploaded is not started again; a failed upload may be
      // retried.
      if (!fileUploadStatusMap.isEmpty()) {
        final Integer status = fileUploadStatusMap.get(mRecordInfo.key);
        if (status != null && (status == FILE_UPLOADING || status == FILE_UPLOAD_SUCCESS)) {
          return;
        }
      }
    }

    // Marked as uploading before the upload starts, so a second call with the same key is turned
    // away by the check above.
    fileUploadStatusMap.put(mRecordInfo.key, FILE_UPLOADING);

    // upState turns true once the file is known to be on the server, and convertStarted lets
    // conversion start only once, whatever progress values arrive.
    AtomicBoolean upState = new AtomicBoolean(false);
    AtomicBoolean convertStarted = new AtomicBoolean(false);
    // 开始上传
    Observable.<Double>create(emitter -> {
      // 0.如果上传成功，直接通知完成全部任务
      if (mRecordInfo.fileUploadSuccess) {
        LogUtils.d("File uploaded");
        fileUploadStatusMap.put(mRecordInfo.key, FILE_UPLOAD_SUCCESS);
        upState.set(true);
        emitter.onNext(100d);
        emitter.onComplete();
        return;
      }
      LogUtils.d("File upload start");
      // 1.获取录音文件信息
      final SttFileInfo sttFileInfo = getSttFileInfo(mRecordInfo);
      if (sttFileInfo == null) {
        emitter.onError(new NullPointerException("File info error!!!"));
        return;
      }

      // 2.开始上传文件
      FileRecorder recorder = new FileRecorder(Utils.sdkDirectory() + "/recorder");
      // The threshold is 512 * 1024 * 8 = 4194304 bytes; larger files are sent in chunks,
      // concurrently, using the version 2 resumable upload.
      Configuration builder = new Configuration.Builder()
        .putThreshold(512 * 1024 * 8)
        .useConcurrentResumeUpload(true)
        .recorder(recorder)
        .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2)
        .build();
      final UploadManager manager = new UploadManager(builder);
      Map<String, String> map = new HashMap<>();
      map.put("x-qn-meta-mime", sttFileInfo.type);
      map.put("x-qn-meta-filesize", String.valueOf(sttFileInfo.fileSize));
      map.put("x-qn-meta-fileMd5", sttFileInfo.fileMd5);
      final UploadOptions options = new UploadOptions(null, map,
                                                      null,
                                                      true,
                                                      (key, percent) -> {
        log("File Upload Key:" + key + ",upload percent:" + percent);
        mRecordInfo.uploadProgress = (percent * 100d);
        emitter.onNext(mRecordInfo.uploadProgress);
      }, null, null);
      // The object key is the record key plus ".wav", the same name recording2trans later sends to
      // the server as the file key and URL suffix.
      manager.put(recordFile, mRecordInfo.key + ".wav", mRecordInfo.token, (key, info, response) -> {
        if (info.isOK()) {
          // Success is recorded in the map and on the record before 100 is emitted, so the filter
          // sees upState as true for that value.
          fileUploadStatusMap.put(mRecordInfo.key, FILE_UPLOAD_SUCCESS);
          mRecordInfo.fileUploadSuccess = true;
          upState.set(true);
          emitter.onNext(100d);
          try {
            mRecordInfo.saveOrUpload();
          } catch (DbException e) {
            // If saving fails, the stream ends with DbSaveDataException instead of completing.
            emitter.onError(new DbSaveDataException(e));
            return;
          }
          emitter.onComplete();
        } else {
          // On failure the status becomes FILE_UPLOAD_FAILED, which lets a later call start the
          // upload again, and the stream fails with UploadFileException.
          fileUploadStatusMap.put(mRecordInfo.key, FILE_UPLOAD_FAILED);
          mRecordInfo.fileUploadSuccess = false;
          final String errMsg = "Upload File failed" +
            ", statusCode: " + info.statusCode +
            ", error: " + info.error +
            " when uploading " + mRecordInfo.key;
          // 此处需要更新recordInfo数据
          try {
            mRecordInfo.saveOrUpload();
          } catch (DbException e) {
            ;
          }
          emitter.onError(new UploadFileException(errMsg));
        }
      }, options);
    })
    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    // 进度通知
    .filter(progress -> {
      // 进度通知
      log("Upload Progress onNext:" + String.valueOf(progress));
      // Runs on the main thread; every progress value, including ones the filter drops, is stored
      // for uploadProgress and passed to the listeners.
      fileUploadProgressMap.put(mRecordInfo.key, progress == null ? 0d : progress);
      for (UploadFileListener listener : allListener) {
        if (listener != null)
          listener.uploadProgress(mRecordInfo, progress == null ? 0d : progress);
      }

      // Returns true only after upState has been set by the already-uploaded branch or the success
      // callback. Progress values before that still reach the map and the listeners but return
      // false, so conversion starts only once, after the upload has finished.
      return upState.get() && convertStarted.compareAndSet(false, true);
    })
    // 开始转写
    .flatMap(ignored -> {
      // Conversion runs after the upload; its failure comes to onError just like an upload
      // failure.
      log("convertFile");
      return convertFile(mRecordInfo).toObservable();
    })
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    // error、complete、start
    .subscribe(new io.reactivex.Observer<SttConvertResultBean>() {
      @Override
      public void onSubscribe(Disposable disposable) {
        // Each listener gets the Disposable, so it can cancel the upload and conversion.
        for (UploadFileListener listener : allListener) {
          if (listener != null) listener.onStart(mRecordInfo, disposable);
        }
      }

      @Override
      public void onNext(SttConvertResultBean bean) {

      }

      @Override
      public void onError(Throwable throwable) {
        loge("uploadFileToQiNiu err: ", throwable);
        // Any failure, whether upload, saving or conversion, sets convertStatus to 2 and marks the
        // record clicked before the listeners hear of it.
        mRecordInfo.convertStatus = 2;
        mRecordInfo.isClick = true;
        try {
          mRecordInfo.saveOrUpload();
        } catch (DbException dbException) {
          ;
        }
        for (UploadFileListener listener : allListener) {
          if (listener != null) listener.onError(mRecordInfo, throwable);
        }

        // error
        link.zhidou.zdlibrary.bean.ErrBody errBody = LogUtils.getErrorBody(throwable);
        String title = MApp.get().getResources().getString(R.string.convert_failed), errStr;
        switch (errBody.errCode) {
          case "TRANSCRIPTION_RETRYABLE":
            errStr = title + "\n" + MApp.get().getResources().getString(R.string.please_retry);
            break;

          case "TRANSCRIPTION_NO_RETRY":
            errStr = title + "\n" + MApp.get().getResources().getString(R.string.ill_stt_file_tips);
            break;

          case "TRANSCRIPTION_EMPTY":
            errStr = title + "\n" + MApp.get().getResources().getString(R.string.stt_file_content_empty_tip);
            break;

          case "TRANSCRIPTION_REQUIRE_HUMAN":
            errStr = title + "\n" + MApp.get().getResources().getString(R.string.system_error_tips);
            break;

          default:
            errStr = title + "\n" + errBody.errMsg;
            break;
        }
        common.ToastUtils.show(MApp.get(), errStr);
      }

      @Override
      public void onComplete() {
        // Completion comes only after conversion has finished, not when the upload alone
        // completes.
        log("uploadFileToQiNiu & convertFile onComplete");
        for (UploadFileListener listener : allListener) {
          if (listener != null) listener.onComplete(mRecordInfo);
        }
      }
    });
  }

  // 获取录音文件信息
  private SttFileInfo getSttFileInfo(RecordInfo recordInfo) {
    // 1.先从缓存中加载
    if (!fileInfoMap.isEmpty() && fileInfoMap.containsKey(recordInfo.unique)) {
      // A cached entry is reused only if fileInfoEfficient() accepts it; otherwise the info is
      // computed again from the file.
      final SttFileInfo sttFileInfo = fileInfoMap.get(recordInfo.unique);
      if (sttFileInfo != null && sttFileInfo.fileInfoEfficient()) {
        // 如果文件信息缓存不为空，则不重复添加文件信息
        return sttFileInfo;
      }
    }

    final File         recordFile = recordInfo.getRecordFile(MApp.get());
    final SttFileInfo sttFileInfo = new SttFileInfo();
    // A missing file gives an empty SttFileInfo that is not cached; this method never returns
    // null.
    if (recordFile.exists() && recordFile.isFile()) {
      try {
        FileInputStream fileInputStream = new FileInputStream(recordFile);
        MessageDigest   messageDigest;
        try {
          // The MD5 is computed while the file is read in 1024-byte chunks, so the whole file
          // never has to fit in memory.
          messageDigest = MessageDigest.getInstance("MD5");

          byte[] buffer = new byte[1024];
          int    bytesRead;
          while ((bytesRead = fileInputStream.read(buffer)) != -1) {
            messageDigest.update(buffer, 0, bytesRead);
          }
        } finally {
          fileInputStream.close();
        }

        final String fileMd5 = MD5.byteArrayToHex(messageDigest.digest());
        sttFileInfo.fileMd5 = fileMd5;
        String fileName = recordFile.getName();
        sttFileInfo.fileName = fileName;
        // The MIME type is guessed from the file name's extension alone.
        String fileType = URLConnection.guessContentTypeFromName(fileName);
        sttFileInfo.type = fileType;
        // The duration is read from the WAV header; recording2trans divides it by 1000 before
        // sending it.
        sttFileInfo.duration = WavHeader.duration(recordFile);
        sttFileInfo.fileSize = recordFile.length();
      } catch (IOException | NoSuchAlgorithmException e) {
        final StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        LogUtils.e("getSttFileInfo Exception：" + writer);
      }

      // The entry is cached even after an exception left fields unset, and fileInfoEfficient()
      // decides on the next call whether it is reused.
      fileInfoMap.put(recordInfo.unique, sttFileInfo);
    }

    return sttFileInfo;
  }

  // GetUploadTokens
  private Single<UploadTokenBean> getUploadTokens(RecordInfo recordInfo, final String lang) {
    // 先判断缓存中是否有token数据，如果有，则不需要通过网络重新申请
    try {
      // A token bean already stored in the database row with the same unique value is reused
      // without a network request; a database error is ignored and a new token is requested.
      RecordInfo checkInfo = MApp.get().getDbManager().selector(RecordInfo.class).where("unique", "=", recordInfo.unique).findFirst();
      if (checkInfo != null) {
        final UploadTokenBean bean = checkInfo.getBeanForDb();
        if (bean != null) return Single.just(bean);
      }
    } catch (DbException e) {
      final StringWriter writer = new StringWriter();
      e.printStackTrace(new PrintWriter(writer));
    }
    if (DataManager.from(MApp.get()).isLoggedIn()) {
      // Duration is sent divided by 1000, the same scaling recording2trans applies to the file
      // duration.
      return DataManager.from(context).getUploadTokens("",
                                                       "",
                                                       lang,
                                                       recordInfo.duration / 1000);
    }

    // 获取token
    final BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDeviceByType(TYPE);
    if (connectedDevice == null) {
      return Single.error(new NullPointerException("Device is Null!!!"));
    }

    String deviceSn = Util.mac2Sn(connectedDevice.getAddress());
    return DataManager.from(context).getUploadTokens(TYPE,
                                                     deviceSn,
                                                     lang,
                                                     recordInfo.duration / 1000);
  }

  public void getTokenAndFileInfo(RecordInfo recordInfo,
                                  SingleObserver<SttFileInfo> observer) {
    // If the record is null or its audio file is missing, the method returns without calling the
    // observer at all.
    if (recordInfo == null) {
      log("Recording info is null!!!");
      return;
    }

    final File recordFile = recordInfo.getRecordFile(context);
    if (recordFile == null || !recordFile.exists() || !recordFile.isFile()) {
      // TODO 文件错误处理
      log("File error!!!");
      return;
    }

    getUploadTokens(recordInfo, recordInfo.convertLan)
    .map(uploadTokenBean -> {
      log("token 等信息：" + uploadTokenBean.toString());
      // The token, bucket, storage location, key and domain are stored on the record;
      // uploadFileToQiNiu and recording2trans read them later.
      recordInfo.token = uploadTokenBean.getToken();
      recordInfo.bucket = uploadTokenBean.getBucket();
      recordInfo.storageLocation = uploadTokenBean.getStorageLocation();
      recordInfo.key = uploadTokenBean.getKey();
      // The device task id joins unique and key with an underscore, so unique "r1" and key "k9"
      // give "r1_k9", which getAllRecordInfo later sends in the status query.
      recordInfo.deviceTaskId = recordInfo.unique + "_" + recordInfo.key;
      recordInfo.domain = uploadTokenBean.getDomain();
      // A database failure is only logged; the record keeps the new values in memory and file info
      // is still returned.
      try {
        recordInfo.saveOrUpload();
      } catch (DbException e) {
        final StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        LogUtils.e("数据库保存数据失败：" + writer);
      }

      return getSttFileInfo(recordInfo);
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    .subscribe(observer);
  }

  // Recording2Trans
  private Single<SttConvertResultBean> recording2trans(RecordInfo recordInfo,
                                                     String sourceTaskId,
                                                     String lang,
                                                     boolean enabledRole) {
    // File info comes from the cache or the file; the record's own name, when set, replaces the
    // file name sent to the server.
    final SttFileInfo sttFileInfo = getSttFileInfo(recordInfo);
    String            fileName    = TextUtils.isEmpty(recordInfo.name) ? sttFileInfo.fileName : recordInfo.name;
    if (DataManager.from(MApp.get()).isLoggedIn()) {
      return DataManager.from(context).recording2trans("",
                                                       "",
                                                       sourceTaskId,
                                                       sttFileInfo.duration / 1000,
                                                       lang,
                                                       fileName,
                                                       sttFileInfo.type,
                                                       sttFileInfo.fileSize,
                                                       sttFileInfo.fileMd5,
                                                       recordInfo.bucket,
                                                       recordInfo.storageLocation,
                                                       recordInfo.domain + "/" + recordInfo.key + ".wav",
                                                       recordInfo.key + ".wav",
                                                       recordInfo.templateId,
                                                       enabledRole)
      .doOnError(throwable -> {
        final StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        LogUtils.e("转写失败：" + writer);
      });
    }

    final BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDeviceByType(TYPE);
    // Without a login the file info must be complete as well as a device connected; otherwise no
    // request is sent.
    if (connectedDevice == null || sttFileInfo == null || !sttFileInfo.fileInfoEfficient()) {
      return Single.error(new NullPointerException("Device info, File info or toke info is Null"));
    }

    LogUtils.d("Recording to trans....");
    String deviceSn = Util.mac2Sn(connectedDevice.getAddress());
    return DataManager.from(context).recording2trans(TYPE,
                                                     deviceSn,
                                                     sourceTaskId,
                                                     sttFileInfo.duration / 1000,
                                                     lang,
                                                     fileName,
                                                     sttFileInfo.type,
                                                     sttFileInfo.fileSize,
                                                     sttFileInfo.fileMd5,
                                                     recordInfo.bucket,
                                                     recordInfo.storageLocation,
                                                     recordInfo.domain + "/" + recordInfo.key + ".wav",
                                                     recordInfo.key + ".wav",
                                                     recordInfo.templateId,
                                                     enabledRole)
    .doOnError(throwable -> {
      final StringWriter writer = new StringWriter();
      throwable.printStackTrace(new PrintWriter(writer));
      LogUtils.e("转写失败：" + writer);
    });
  }

  /**
   * Returns the stored progress (0 to 100) only while the key is uploading; any other state, or no
   * progress yet, gives -1. This includes a finished upload whose last value was 100.
   */
  public double uploadProgress(RecordInfo recordInfo) {
    final Integer status = fileUploadStatusMap.get(recordInfo.key);
    if (status != null && status == FILE_UPLOADING) {
      final Double upProgress = fileUploadProgressMap.get(recordInfo.key);
      return upProgress == null ? -1 : upProgress;
    }

    return -1;
  }

  /**
   * Only HttpException is converted; other throwables, or a failed conversion, give null.
   */
  public  ErrBody error2ErrBody(Throwable err) {
    if (err instanceof HttpException) {
      HttpException exception = (HttpException) err;
      ErrBody       errBody   = null;
      try {
        errBody = ExceptionConvert.fromThrowable((exception));
        return errBody;
      } catch (Exception e) {
        ;
      }
    }

    return null;
  }

  // 数据库保存数据失败
  public static class DbSaveDataException extends RuntimeException {
    /**
     * The database error that made saving the record fail after a successful upload.
     */
    private DbException exception;

    public DbSaveDataException(DbException exception) {
      this.exception = exception;
    }

    public DbException getException() {
      return exception;
    }

    public void setException(DbException exception) {
      this.exception = exception;
    }
  }

  /**
   * Carries the status code and error text of a failed upload for the record's key, passed to
   * listeners through onError.
   */
  public static class UploadFileException extends RuntimeException {
    public UploadFileException(String str) {
      super(str);
    }
  }

  // 监听文件上传
  public interface UploadFileListener {
    /**
     * Called when the upload stream is subscribed; the Disposable cancels the upload and the
     * conversion that follows it.
     */
    void onStart(RecordInfo recordInfo, Disposable disposable);

    /**
     * Called on the main thread with progress from 0 to 100; 100 is also sent for a file that was
     * already uploaded.
     */
    void uploadProgress(RecordInfo recordInfo, double per);

    /**
     * Called for upload, save and conversion failures, after convertStatus has been set to 2 and
     * saved.
     */
    void onError(RecordInfo recordInfo, Throwable err);

    /**
     * Called after both the upload and the conversion have finished.
     */
    void onComplete(RecordInfo recordInfo);
  }

  /**
   * The class's simple name tags the log lines written through log and loge.
   */
  @Override
  public String getLogTag() {
    return SttConvertManager.class.getSimpleName();
  }
}
