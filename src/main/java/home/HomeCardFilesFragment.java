/*
 * Shows a card's recording files merged with locally cached copies in a RecyclerView, with search,
 * multi-select delete, rename and speech-to-text status for each row. Card packets are coalesced
 * onto a main-thread handler that runs updateStatusTask. That task rebuilds cardFiles from
 * lastFiles and the card's list whenever the card's file-list version moves. Write callbacks keep
 * writingFileKey and writeProgress for the transfer banner and the rows, and upload and conversion
 * callbacks patch each row's recordInfo. The adapter reads searchResults while a search is active
 * and cardFiles otherwise, so any row index must be taken from whichever list is current.
 */
package home;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import common.ToastUtils;

import io.reactivex.SingleObserver;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.convert.ConvertStatusBean;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.CardFileInfo;
import link.zhidou.free.talk.ble.CardFileWriter;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.databinding.FragmentHomeCardFilesBinding;
import link.zhidou.free.talk.databinding.FragmentHomeCardFilesItemBinding;
import link.zhidou.free.talk.ui.activity.CardMainActivity;
import link.zhidou.free.talk.ui.activity.CardMainDouVoiceActivity;
import link.zhidou.free.talk.ui.activity.CardRecordActivity;
import link.zhidou.free.talk.ui.activity.PurRecordActivity;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.free.talk.ui.activity.convert.SttConvertHistoryDetailActivity;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.lcg.R;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.string.StringUtil;
import link.zhidou.zdwidget.edittext.EditTextUtil;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

/**
 * Implements both CardManager interfaces so the manager can drive the list directly; both
 * registrations are added when the tab becomes selected and removed on deselect and in release.
 */
public class HomeCardFilesFragment extends BaseHomeFragment<FragmentHomeCardFilesBinding> implements CardManager.OnCardStatusChangedListener, CardFileWriter.WriteStateCallback {

    /**
     * Static, so it outlives fragment instances. On the next selection the matching row takes its
     * name from CardFileInfo.findByKey, and the key is then cleared whether or not a row matched.
     */
    public static Long pendingSelectFileKey;

    public final int requestCodeBase = 61697;
    /**
     * Request code for PurRecordActivity; onActivityResult never checks it and force-reloads the
     * cache for any result.
     */
    public final int purRecordRequestCode = requestCodeBase + 1;

    /**
     * onCardNotify posts here, so updateStatusTask touches views on the main thread; release
     * removes every pending post.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Card fileListVersion last merged into cardFiles. Integer.MIN_VALUE forces the next
     * updateStatusTask run to merge, and a connect increments it so a value that matched the
     * card's version no longer does.
     */
    public int lastFileListVersion = -1;
    public FileListAdapter adapter;
    /**
     * cardFiles is the merged list the adapter shows outside search; lastFiles is the cached list
     * the merge starts from. The merge copies lastFiles, so a delete must remove a file from both
     * lists.
     */
    public List<CardFileInfo> cardFiles, lastFiles;
    public boolean selectMode;
    /**
     * Membership uses contains and remove, so CardFileInfo equality decides which rows count as
     * ticked; cleared on entering select mode and whenever the search text changes.
     */
    public final List<CardFileInfo> selectedFiles = new ArrayList<>();

    //搜索功能
    public boolean searchMode;
    /**
     * searchMode only means the bar is open; searchActive means the bar holds non-empty text and
     * the adapter reads searchResults instead of cardFiles.
     */
    public boolean searchActive;
    /**
     * Filled by filterFiles and ordered by searchMatchCount, highest first.
     */
    public final List<CardFileInfo> searchResults = new ArrayList<>();

    /**
     * Set only after a successful cache load, so a failed load is retried by the next non-forced
     * loadCachedFiles call.
     */
    public boolean cachedLoaded = false;
    /**
     * Last query applied; comparing against it lets filterFiles drop the selection only when the
     * text really changed, not on a plain re-filter.
     */
    public String searchText = "";

    /**
     * Lets only one queryConvertStatus request run at a time: compareAndSet claims it before the
     * request, and both onSuccess and onError release it.
     */
    public final AtomicBoolean convertQueryInFlight = new AtomicBoolean(false);
    /**
     * Merges only when the card's fileListVersion differs from the last merged one. Starting from
     * a copy of lastFiles, each card file replaces an equal cached entry in place or is appended,
     * so cached order is kept and new card files go last. Example: cached [A, B] and card [B', C]
     * give [A, B', C].
     */
    public final Runnable updateStatusTask = () -> {
        CardManager.Status status = CardManager.getInstance().status;
        log("updateStatusRunnable ");
        if (lastFileListVersion != status.fileListVersion) {
            lastFileListVersion = status.fileListVersion;


            // Both sides are copied, so later edits to cardFiles never change lastFiles or the
            // manager's status.files.
            List<CardFileInfo> list = lastFiles == null ? new ArrayList<>() : new ArrayList<>(lastFiles);
            List<CardFileInfo> fromCard = status.files == null ? new ArrayList<>() : new ArrayList<>(status.files);
            for (CardFileInfo fileInfo : fromCard) {
                // indexOf relies on CardFileInfo.equals to pair a card file with its cached copy.
                int i = list.indexOf(fileInfo);
                if (i >= 0) {
                    list.set(i, fileInfo);
                } else {
                    list.add(fileInfo);
                }
            }


            cardFiles = list;

            // Re-applies the current query to the rebuilt list; filterFiles returns at once when
            // the bar is closed.
            filterFiles(mBinding.edtSearchBar.getText());

            adapter.notifyDataSetChanged();

            log("↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ files from card ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓");
            for (CardFileInfo fileInfo : fromCard) {
                log(fileInfo.toString());
            }

            updateEmptyView();
            // Closes any loading dialog once a merge has happened; requireActivity needs the
            // fragment to be attached.
            LoadingDialog.dismiss(requireActivity());
        }
    };
    /**
     * -1 means no file is being written; bindItem compares each row's fileKey against this to show
     * the ongoing-transfer label.
     */
    public long writingFileKey = -1;
    /**
     * Percentage shown on the banner, for example 37 shows as "37%".
     */
    public int writeProgress = 0;

    /**
     * Upload percentage per recordInfo.key, truncated to int. bindItem shows a label only for
     * values strictly between 0 and 100, so the 100 stored on conversion completion hides it.
     * Cleared on stop and on deselect.
     */
    public final Map<String, Integer> uploadProgressMap = new HashMap<>();
    /**
     * Formats a row's recordInfo.timeStamp using the default locale and time zone.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public String getLogTag() {
        return "HomeDebugLog";
    }

    /**
     * Runs only for a logged-in user: fetches login info on the io scheduler and, on the main
     * thread, syncs with the card's current connection state if the result is true. The
     * subscription goes to addDisposable.
     */
    @Override
    public void initData() {
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            return;
        }

        DataManager.from(MApp.get()).loginInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    handleConnectState(CardManager.getInstance().isCardConnected());
                }
            }
            @Override
            public void onError(Throwable e) {
                loge("fetch loginInfo: ", e);
            }
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }
        });
    }

    @Override
    public void initView(View rootView) {
        mBinding.rvContent.setAdapter(adapter = new FileListAdapter());
        // With no item animator, the frequent notifyDataSetChanged and notifyItemChanged calls
        // redraw rows without change animations.
        mBinding.rvContent.setItemAnimator(null);

        //进入选择模式
        mBinding.ivDelete.setOnClickListener(__ -> toggleSelectMode());


        //查询文件
        mBinding.ivSearch.setOnClickListener(__ -> onSearchClick());
        //录音
        mBinding.ivRecord.setOnClickListener(__ -> onRecordClick());
        //取消选择
        mBinding.recordCancelBt.setOnClickListener(__ -> toggleSelectMode());
        //删除录音
        mBinding.recordDeleteBt.setOnClickListener(__ -> onDeleteClick());
        // The bar's close button closes the bar the same way the search icon opens it.
        mBinding.ivSearchBarClose.setOnClickListener(__ -> toggleSearchBar());

        // The transfer banner stays hidden until onWriteStart shows it.
        mBinding.vTransfer.setVisibility(View.GONE);


        EditTextUtil.disableSpace(mBinding.edtSearchBar);
        EditTextUtil.disableLineBreak(mBinding.edtSearchBar);
        // Every edit re-filters; spaces and line breaks are blocked above, so a query never
        // contains them.
        mBinding.edtSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterFiles(s);
            }
        });
    }

    /**
     * Loads the cached file list once, or again when force is true. On success it replaces
     * lastFiles, sets the version to Integer.MIN_VALUE and runs updateStatusTask directly, so the
     * merge happens even if the card's version hasn't moved. No scheduler is applied here, unlike
     * initData.
     */
    public final void loadCachedFiles(boolean force) {
        if (!cachedLoaded || force) {
            CardFileInfo.loadCachedFiles().subscribe(new SingleObserver<List<CardFileInfo>>() {
                @Override
                public void onSuccess(List<CardFileInfo> cardFileInfos) {
                    cachedLoaded = true;
                    lastFiles = cardFileInfos;
                    lastFileListVersion = Integer.MIN_VALUE;
                    updateStatusTask.run();
                }
                @Override
                public void onError(Throwable e) {
                    loge("loadCachedFiles err: ", e);
                }
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }
            });
        }
    }

    /**
     * When the bar is already open this re-runs the filter with the current text; otherwise it
     * opens the bar.
     */
    public final void onSearchClick() {
        if (searchMode) {
            filterFiles(mBinding.edtSearchBar.getText());
        } else {
            toggleSearchBar();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity triggers a forced cache reload, whatever the request or result
        // code.
        loadCachedFiles(true);
    }

    /**
     * On disconnect clears transfer state, hides the banner and sets the version to
     * Integer.MIN_VALUE so the merge reruns. On connect it increments the version. Either way
     * updateStatusTask runs synchronously and touches views, so callers must be on the main
     * thread.
     */
    private void handleConnectState(boolean isConnect) {
        if (!isConnect) {
            mBinding.vTransfer.setVisibility(View.GONE);
            writingFileKey = -1;
            writeProgress = 0;
            lastFileListVersion = Integer.MIN_VALUE;
        } else {
            ++lastFileListVersion;
        }
        updateStatusTask.run();
    }

    @Override
    public void onConnectStatusChanged(CardManager manager, boolean isConnect, BluetoothDevice device) {
        handleConnectState(isConnect);
    }

    @Override
    public void onCardNotify(BluetoothDevice device, CardManager manager, byte[] data, byte[] remainData) {
        // Only packets starting with 0xEC are considered, and of those only ones whose byte 3 is
        // not 0x41, or that are longer than eight bytes with byte 8 equal to zero. Removing
        // pending posts before posting coalesces bursts: three qualifying packets before the
        // looper runs give one updateStatusTask run.
        if (data[0] == (byte) 0xEC) {
            if (data[3] != 0x41 || (data.length > 8 && data[8] == 0)) {
                log("onCardNotify "+StringUtil.toHexString(data, ", "));
                mainHandler.removeCallbacks(updateStatusTask);
                mainHandler.post(updateStatusTask);
            }
        }
    }

    /**
     * Stores the writing key and resets progress on the calling thread, then does all view work on
     * the UI thread.
     */
    @Override
    public void onWriteStart(CardFileInfo fileInfo) {
        writingFileKey = fileInfo.fileKey;
        writeProgress = 0;

        requireActivity().runOnUiThread(() -> {
            adapter.notifyDataSetChanged();

            if (cardFiles == null) {
                return;
            }

            int pendingCount = 0;
            // Counts files in download state 20 or 10 over a copy of cardFiles. Example: two files
            // in state 10 and one in 20 show "1/3" on the banner.
            for (CardFileInfo file : new ArrayList<>(cardFiles)) {
                if (file.getDownloadState() == 20
                        || file.getDownloadState() == 10) {
                    pendingCount++;
                }
            }

            mBinding.tvTransfer.setText("1/" + pendingCount);
            mBinding.tvProgress.setText("");
            mBinding.vTransfer.setVisibility(View.VISIBLE);


        });
    }

    /**
     * Progress is stored before the UI hop, so a rebind in between already sees the new value.
     */
    @Override
    public void onWriteState(CardFileInfo fileInfo, int writing, int progress) {
        writingFileKey = fileInfo.fileKey;
        writeProgress = progress;
        requireActivity().runOnUiThread(() -> {
            if (cardFiles != null) {
                int i = cardFiles.indexOf(fileInfo);
                if (i >= 0) {
                    // The row is this file's position in whichever list the adapter shows; -1
                    // means search filtered it out, so only the banner updates.
                    int row = searchActive ? searchResults.indexOf(fileInfo) : i;
                    log("notifyItemChange: " + row + ", progress: " + progress);
                    if (row >= 0) {
                        adapter.notifyItemChanged(row);
                    }
                    mBinding.pbTransfer.setProgress(writeProgress, true);
                    mBinding.tvProgress.setText(progress + "%");
                }
            }
        });
    }

    /**
     * Clears the writing key so bindItem no longer shows this file as ongoing. Rows re-render only
     * while the tab is selected. The banner hides when isUpdate is false or no files are pending,
     * and updateStatusTask then merges only if the card's version has moved.
     */
    @Override
    public void onWriteFinished(CardFileInfo fileInfo, boolean isUpdate, boolean isTimeout) {
        writingFileKey = -1;
        writeProgress = 0;
        requireActivity().runOnUiThread(() -> {
            if (mIsSelected) {
                adapter.notifyDataSetChanged();
            }

            if (cardFiles == null) {
                return;
            }

            int pendingCount = 0;
            for (CardFileInfo file : new ArrayList<>(cardFiles)) {
                if (file.getDownloadState() == 20
                        || file.getDownloadState() == 10) {
                    pendingCount++;
                }
            }

            mBinding.tvTransfer.setText("1/" + pendingCount);
            mBinding.tvProgress.setText("");
            mBinding.vTransfer.setVisibility(!isUpdate || pendingCount <= 0 ? View.GONE : View.VISIBLE);
            updateStatusTask.run();
        });
    }

    /**
     * When selected: loads the cache once, registers with CardManager, refreshes conversion
     * status, applies any pending rename and hides the banner if the card has no writer. When
     * deselected: unregisters, drops upload percentages and leaves select and search modes.
     */
    @Override
    public void onSelectStateChanged(boolean isSelect) {
        log("onSelectStateChanged : " + isSelect);
        super.onSelectStateChanged(isSelect);
        if (isSelect) {
            loadCachedFiles(false);

            CardManager.getInstance().addListener(this);
            CardManager.getInstance().addWriteStateCallback(this);

            queryConvertStatus();

            if (pendingSelectFileKey != null) {
                // The pending key is applied only if cardFiles is already filled; otherwise it is
                // just cleared.
                if ( cardFiles != null && !cardFiles.isEmpty()) {
                    for (CardFileInfo fileInfo : cardFiles) {
                        if (fileInfo.fileKey == pendingSelectFileKey) {
                            CardFileInfo srcCardFile = CardFileInfo.findByKey(pendingSelectFileKey);
                            if (srcCardFile != null) {
                                fileInfo.name = srcCardFile.name;
                                if (fileInfo.recordInfo != null) {
                                    fileInfo.recordInfo.name = srcCardFile.name;
                                }
                            }
                            break;
                        }
                    }
                    pendingSelectFileKey = null;
                    adapter.notifyDataSetChanged();

                } else {
                    pendingSelectFileKey = null;
                }
            }

            // A stale banner from an earlier transfer is hidden when the card has no writer.
            if (CardManager.getInstance().status.cardFileWriter == null) {
                mBinding.vTransfer.setVisibility(View.GONE);
            }
        } else {
            CardManager.getInstance().removeListener(this);
            CardManager.getInstance().removeWriteStateCallback(this);

            uploadProgressMap.clear();
            adapter.notifyDataSetChanged();
            if (selectMode) {
                toggleSelectMode();
            }
            if (searchMode) {
                toggleSearchBar();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops upload percentages so stale labels are not shown when the fragment comes back.
        uploadProgressMap.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replays the current selection flag, so a selected tab re-registers and refreshes when it
        // starts again.
        onSelectStateChanged(mIsSelected);
    }

    @Override
    public void uploadProgress(SttConvertUtils.RecordInfo recordInfo, double progress) {
        log("uploadProgress : " + progress + ", threadId: " + Thread.currentThread().getId() + ", mainThreadId: " + Looper.getMainLooper().getThread().getId());
        // Progress is truncated, so 42.9 is stored as 42; all rows rebind only while the tab is
        // selected.
        uploadProgressMap.put(recordInfo.key, (int) progress);
        if (mIsSelected) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the first row that has a recordInfo and whose local file path equals
     * recordInfo.cardLocalPath, drops that recordInfo and rebuilds it with checkRecordInfo. Rows
     * without a recordInfo are never matched.
     */
    @Override
    public void onStartUpload(SttConvertUtils.RecordInfo recordInfo) {
        log("onStartUpload : " + new File(recordInfo.cardLocalPath).getName() + ", key: " + recordInfo.key + ", threadId: " + Thread.currentThread().getId() + ", mainThreadId: " + Looper.getMainLooper().getThread().getId());
        if (cardFiles == null || cardFiles.isEmpty()) {
            return;
        }
        for (CardFileInfo fileInfo : cardFiles) {
            if (fileInfo.recordInfo != null) {
                String path = fileInfo.getLocaleFile().getPath();
                if (path.equals(recordInfo.cardLocalPath)) {
                    fileInfo.recordInfo = null;
                    fileInfo.checkRecordInfo();
                    log("onStartUpload " + fileInfo.recordInfo.key);
                    return;
                }
            }
        }
    }

    /**
     * A row matches only if both its local path and its conversationId equal the reported ones;
     * its recordInfo is replaced and every row rebinds, whether or not the tab is selected.
     */
    @Override
    public void onStartConvertError(SttConvertUtils.RecordInfo recordInfo, Throwable e) {
        log("onStartConvertError : " + new File(recordInfo.cardLocalPath).getName() + ", threadId: " + Thread.currentThread().getId() + ", mainThreadId: " + Looper.getMainLooper().getThread().getId());
        if (cardFiles == null || cardFiles.isEmpty()) {
            return;
        }
        for (CardFileInfo fileInfo : cardFiles) {
            if (fileInfo.recordInfo != null) {
                String path = fileInfo.getLocaleFile().getPath();
                if (path.equals(recordInfo.cardLocalPath) && recordInfo.conversationId == fileInfo.recordInfo.conversationId) {
                    fileInfo.recordInfo = recordInfo;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 100 is stored before the row search, so the upload label hides even when no row matches. A
     * match needs both path and conversationId equal, and rows rebind only while selected.
     */
    @Override
    public void onStartConvertComplete(SttConvertUtils.RecordInfo recordInfo) {
        log("onStartConvertComplete : " + new File(recordInfo.cardLocalPath).getName() + ", threadId: " + Thread.currentThread().getId() + ", mainThreadId: " + Looper.getMainLooper().getThread().getId());
        uploadProgressMap.put(recordInfo.key, 100);
        if (cardFiles == null || cardFiles.isEmpty()) {
            return;
        }
        for (CardFileInfo fileInfo : cardFiles) {
            if (fileInfo.recordInfo != null) {
                String path = fileInfo.getLocaleFile().getPath();
                if (path.equals(recordInfo.cardLocalPath) && recordInfo.conversationId == fileInfo.recordInfo.conversationId) {
                    fileInfo.recordInfo = recordInfo;
                    if (mIsSelected) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Gathers the deviceTaskId of each row whose conversion status is 0 or 2 and asks
     * SttConvertManager for their status with an empty second list. On the io scheduler, each
     * snapshot is matched to its saved RecordInfo by deviceTaskId, takes the snapshot's taskId and
     * status, and is saved with saveOrUpload. On the main thread the results are put back onto
     * rows by local path.
     */
    public final void queryConvertStatus(){
        if (cardFiles == null || cardFiles.isEmpty()) {
            return;
        }
        // The empty-list check comes first, so an early return there never claims the flag and
        // never has to release it.
        boolean start = convertQueryInFlight.compareAndSet(false, true);
        if (!start) {
            return;
        }
        List<String> deviceTaskIds = new ArrayList<>();
        for (CardFileInfo fileInfo : cardFiles) {
            if (fileInfo.recordInfo != null && !TextUtils.isEmpty(fileInfo.recordInfo.deviceTaskId)) {
                int status = fileInfo.recordInfo.convertStatus;
                if(status == 0 || status == 2 ){
                    deviceTaskIds.add(fileInfo.recordInfo.deviceTaskId);
                }
            }
        }
        log("queryConvertStatus");
        // 查询转写状态
        SttConvertManager.getInstance().checkConvertStatus(deviceTaskIds, new ArrayList<>())
                .map(status -> {
                            log("queryConvertStatus ret : " + String.valueOf(status));
                            List<ConvertStatusBean.SnapshotsBean> list = status.getSnapshots();
                            List<SttConvertUtils.RecordInfo> ret = new ArrayList<>();
                            if (list != null && !list.isEmpty()) {
                                for (ConvertStatusBean.SnapshotsBean bean : list) {
                                    // Snapshots with no saved record for their deviceTaskId are
                                    // skipped and never reach the rows.
                                    SttConvertUtils.RecordInfo recordInfo = SttConvertUtils.RecordInfo.findByDeviceTaskId(bean.deviceTaskId);
                                    if (recordInfo == null) {
                                        continue;
                                    }

                                    recordInfo.taskId = bean.getTaskId();
                                    recordInfo.convertStatus = bean.getStatus();

                                    recordInfo.saveOrUpload();

                                    ret.add(recordInfo);
                                }
                            }
                            return ret;
                        }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<SttConvertUtils.RecordInfo>>() {
                    @Override
                    public void onSuccess(List<SttConvertUtils.RecordInfo> recordInfos) {
                        // The flag is released before the empty-list check, so a list cleared in
                        // the meantime cannot leave it stuck.
                        convertQueryInFlight.set(false);
                        if (cardFiles == null || cardFiles.isEmpty()) {
                            return;
                        }
                        for (SttConvertUtils.RecordInfo recordInfo : recordInfos) {
                            for (CardFileInfo fileInfo : cardFiles) {
                                if (fileInfo.recordInfo != null) {
                                    String path = fileInfo.getLocaleFile().getPath();
                                    // Each result replaces the recordInfo of the first row with
                                    // the same local path.
                                    if (recordInfo.cardLocalPath.equals(path)) {
                                        fileInfo.recordInfo = recordInfo;
                                        break;
                                    }
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loge("queryConvertStatus err: ", e);
                        convertQueryInFlight.set(false);
                        loge(e);

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * Removing all handler posts stops a queued updateStatusTask from touching views after
     * release.
     */
    @Override
    public void release() {
        super.release();
        CardManager.getInstance().removeListener(this);
        CardManager.getInstance().removeWriteStateCallback(this);
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * getItemCount reads the same list bindItem reads, so positions in both always refer to one
     * list.
     */
    public class FileListAdapter extends RecyclerView.Adapter<FileViewHolder> {
        @NonNull
        @Override
        public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_card_files_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
            holder.bindItem(position);
        }

        @Override
        public int getItemCount() {
            List<CardFileInfo> targetFiles = searchActive ? searchResults : cardFiles;
            if (targetFiles == null) {
                return 0;
            }
            return targetFiles.size();
        }
    }

    /**
     * One click listener serves the row, the rename icon and the convert button; onClick tells
     * them apart by the view.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardFileInfo mFileInfo;
        public FragmentHomeCardFilesItemBinding mBinding;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            mBinding = FragmentHomeCardFilesItemBinding.bind(itemView);
            mBinding.getRoot().setOnClickListener(this);
            mBinding.recordRenameIv.setOnClickListener(this);
            mBinding.toConvertTv.setOnClickListener(this);
        }

        /**
         * A row whose local file exists shows its record info, upload progress and conversion
         * state. Otherwise it shows only the card transfer state. The select-mode checkbox is
         * applied to both kinds.
         */
        public final void bindItem(int position) {
            List<CardFileInfo> list = searchActive ? searchResults : cardFiles;
            mFileInfo = list.get(position);
            mBinding.tvName.setText(mFileInfo.name);
            if (mFileInfo.getLocaleFile().exists()) {
                mBinding.getRoot().setSelected(false);
                // checkRecordInfo runs before any recordInfo field is read in this branch.
                mFileInfo.checkRecordInfo();
                mBinding.ivCacheStatus.setVisibility(View.GONE);
                mBinding.fileUploadingProgress.setVisibility(View.GONE);
                mBinding.recordRenameIv.setVisibility(View.VISIBLE);
                // The marker stays until a click sets recordInfo.isClick through
                // updateIsClickState.
                mBinding.unConvertIv.setVisibility(mFileInfo.recordInfo.isClick ? View.GONE : View.VISIBLE);
                mBinding.tvCreateTime.setText(dateFormat.format(new Date(mFileInfo.recordInfo.timeStamp)));
                // Duration is in milliseconds and whole seconds are formatted, so 95500 becomes
                // 95.
                mBinding.tvDuration.setText(StringUtil.getTimeStr((int) (mFileInfo.recordInfo.duration / 1000)));

                mBinding.tvCreateTime.setVisibility(View.VISIBLE);
                mBinding.tvDuration.setVisibility(View.VISIBLE);

                if (mFileInfo.recordInfo.fileUploadSuccess) {
                    mBinding.fileUploadingProgress.setVisibility(View.GONE);
                } else {
                    // When the key is absent the label keeps the GONE set above.
                    if (uploadProgressMap.containsKey(mFileInfo.recordInfo.key)) {
                        Integer progress = uploadProgressMap.get(mFileInfo.recordInfo.key);
                        if (progress != null && progress > 0 && progress < 100) {
                            mBinding.fileUploadingProgress.setVisibility(View.VISIBLE);
                            mBinding.fileUploadingProgress.setText(getString(R.string.file_uploading, progress + "%"));

                        }else {
                            mBinding.fileUploadingProgress.setVisibility(View.GONE);
                        }
                    }
                }

                // convert
                if (mFileInfo.recordInfo.convertStatus == -1) {
                    //未转写
                    mBinding.toConvertTv.setVisibility(View.VISIBLE);
                    mBinding.recordStatusTv.setText(R.string.un_convert);
                    mBinding.recordStatusTv.setBackgroundResource(R.drawable.shape_theme_8_solid2);
                    mBinding.recordStatusTv.setTextColor(getResources().getColor(R.color.color_theme, null));
                }else if (mFileInfo.recordInfo.convertStatus == 0) {
                    //正在转写

                    mBinding.toConvertTv.setVisibility(View.GONE);

                    mBinding.recordStatusTv.setText(R.string.convert_ing);
                    mBinding.recordStatusTv.setBackgroundResource(R.drawable.shape_theme_8_solid2);
                    mBinding.recordStatusTv.setTextColor(getResources().getColor(R.color.color_theme, null));
                } else if (mFileInfo.recordInfo.convertStatus == 1) {
                    //转写完成
                    mBinding.toConvertTv.setVisibility(View.GONE);
                    mBinding.recordStatusTv.setText(R.string.convert_over);
                    mBinding.recordStatusTv.setBackgroundResource(R.drawable.shape_theme_8_solid);
                    mBinding.recordStatusTv.setTextColor(getResources().getColor(R.color.text_color_white, null));
                }
                else if (mFileInfo.recordInfo.convertStatus == 2) {
                    //转写失败
                    mBinding.toConvertTv.setVisibility(View.VISIBLE);
                    mBinding.recordStatusTv.setText(R.string.convert_failed);
                    mBinding.recordStatusTv.setBackgroundResource(R.drawable.shape_gray_d5_8);
                    mBinding.recordStatusTv.setTextColor(getResources().getColor(R.color.text_color_grey_dark, null));
                }
            } else {
                mBinding.getRoot().setSelected(true);
                mBinding.ivCacheStatus.setVisibility(View.VISIBLE);
                mBinding.fileUploadingProgress.setVisibility(View.VISIBLE);
                mBinding.unConvertIv.setVisibility(View.GONE);
                mBinding.recordRenameIv.setVisibility(View.GONE);
                mBinding.fileUploadingProgress.setSelected(false);
                mBinding.fileUploadingProgress.setRightImg(R.mipmap.fragment_home_card_files_item_transfer);
                // The file being written, or one in download state 20, shows ongoing with no icon;
                // state 10 looks the same, 40 shows failed and any other state shows waiting with
                // the transfer icon.
                if (mFileInfo.fileKey == writingFileKey || mFileInfo.getDownloadState() == 20) {
                    mBinding.fileUploadingProgress.setText(R.string.common_transfer_ongoing);
                    mBinding.fileUploadingProgress.setRightImg(0);
                    mBinding.fileUploadingProgress.setSelected(true);
                } else {
                    if (mFileInfo.getDownloadState() == 10) {
                        mBinding.fileUploadingProgress.setText(R.string.common_transfer_ongoing);
                        mBinding.fileUploadingProgress.setRightImg(0);
                        mBinding.fileUploadingProgress.setSelected(true);
                    } else if (mFileInfo.getDownloadState() == 40) {
                        mBinding.fileUploadingProgress.setText(R.string.common_transfer_failed);
                    } else {
                        mBinding.fileUploadingProgress.setText(R.string.common_transfer_waiting);
                    }
                }

                // Card-only rows have no local recording yet, so they cannot be converted and show
                // no time or duration.
                mBinding.toConvertTv.setVisibility(View.GONE);
                mBinding.recordStatusTv.setText(R.string.un_convert);
                mBinding.recordStatusTv.setBackgroundResource(R.drawable.shape_gray_d5_8);
                mBinding.recordStatusTv.setTextColor(getResources().getColor(R.color.text_color_grey_dark, null));
                mBinding.tvCreateTime.setVisibility(View.GONE);
                mBinding.tvDuration.setVisibility(View.GONE);
            }

            if (selectMode) {
                mBinding.recordCheckIv.setVisibility(View.VISIBLE);
                mBinding.recordCheckIv.setSelected(selectedFiles.contains(mFileInfo));
            } else {
                mBinding.recordCheckIv.setVisibility(View.GONE);
            }

        }

        /**
         * Select mode is checked first and takes every click, including the rename and convert
         * buttons. A convert click reaches startConvert only under one of the two card activities;
         * otherwise it falls through to the open or read branch.
         */
        @Override
        public void onClick(View v) {
            if (selectMode) {
                if (selectedFiles.contains(mFileInfo)) {
                    selectedFiles.remove(mFileInfo);
                } else {
                    selectedFiles.add(mFileInfo);
                }
                adapter.notifyDataSetChanged();
            } else if(mBinding.recordRenameIv == v){
                showRenameDialog(mFileInfo);
            }else if (mBinding.toConvertTv == v && getActivity() != null && getActivity() instanceof CardMainActivity) {
                ((CardMainActivity) getActivity()).startConvert(mFileInfo.recordInfo);
            }else if (mBinding.toConvertTv == v && getActivity() != null && getActivity() instanceof CardMainDouVoiceActivity) {
                ((CardMainDouVoiceActivity) getActivity()).startConvert(mFileInfo.recordInfo);
            }else {
                // A local file opens the detail screen with recordInfo under "Data", then marks it
                // clicked and hides the marker without a rebind. A card-only file asks CardManager
                // to read it, and the rebind shows the new transfer state.
                if (mFileInfo.getLocaleFile().exists()) {
                    Intent intent = new Intent(getActivity(), SttConvertHistoryDetailActivity.class);
                    intent.putExtra("Data", mFileInfo.recordInfo);
                    startActivity(intent);
                    mFileInfo.recordInfo = SttConvertUtils.RecordInfo.updateIsClickState(mFileInfo.recordInfo.cardLocalPath);
                    if (mBinding.unConvertIv.getVisibility() == View.VISIBLE) {
                        mBinding.unConvertIv.setVisibility(View.GONE);
                    }
                } else {
                    CardManager.getInstance().readRecordFile(mFileInfo);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The field starts with the name with colons changed to hyphens, and is limited to 48 bytes
     * with no spaces or line breaks. Empty or invalid text shows a toast and leaves the dialog
     * open.
     */
    public final void showRenameDialog(CardFileInfo mFileInfo) {
        new SimpleEditDialog(requireActivity())
                .setMessage(R.string.common_edt_input_file_name_hint)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .addFilter(EditTextUtil.getMaxByteCountFilter(48))
                .addFilter(EditTextUtil.getDisableSpaceFilter())
                .addFilter(EditTextUtil.getDisableLineBreakFilter())
                .setContentText(mFileInfo.name.replaceAll(":", "-"))
                .setNegativeButton(R.string.common_cancel, (dialog, __) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, text) -> {
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.show(MApp.get(), R.string.common_edt_input_file_name_hint);
                        return;
                    }

                    if (!FileUtils.isValidFileName(text)) {
                        ToastUtils.showText(MApp.get(), MApp.get().getString(R.string.common_edt_input_file_name_cannot_include_special_character_hint) + "\n.\\ / : * ? \" < > |");
                        return;
                    }

                    dialog.dismiss();
                    // The new name keeps the file's suffix and directory: text "meeting" for a
                    // file under "/rec" gives "/rec/meeting" followed by nameSuffix.
                    String newName = text + mFileInfo.nameSuffix;
                    File file = new File(mFileInfo.cardPath);
                    File parent = file.getParentFile();
                    if (parent != null) {
                        newName = new File(parent, newName).getPath();
                    }

                    log("rename: From " + mFileInfo.cardPath + ", To: " + newName);
                    List<CardFileInfo> cache = CardManager.getInstance().status.files;
                    cache = cache == null ? new ArrayList<>() : new ArrayList<>(cache);
                    // A file still in the card's list is renamed through CardManager; otherwise
                    // only the local path and the conversion record's name are updated.
                    if (cache.contains(mFileInfo)) {
                        CardManager.getInstance().renameRecordFile(mFileInfo, newName);
                    } else {
                        mFileInfo.updateCardPath(newName);
                        SttConvertManager.getInstance().updateFileName(mFileInfo.recordInfo, mFileInfo.name);
                    }

                    adapter.notifyDataSetChanged();
                })
                .show();
    }

    /**
     * Deletes in two steps. Files not in the card's list are deleted locally at once and removed
     * from both lists. The rest are removed from the lists and sent to the card in one
     * deleteRecordFile call. Select mode is then left.
     */
    private void onDeleteClick() {
        if (!selectMode) {
            return;
        }
        if (selectedFiles.isEmpty()) {
            ToastUtils.show(MApp.get(), R.string.home_card_files_choose_delete_item_tip);
            return;
        }

        new SimpleMsgDialog(requireActivity())
                .setMessage(R.string.common_delete_file_confirm)
                .setNegativeButton(R.string.common_cancel, (dialog, __) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, __) -> {
                    List<CardFileInfo> cache = CardManager.getInstance().status.files;
                    cache = cache == null ? new ArrayList<>() : new ArrayList<>(cache);
                    // The iterator's remove drops locally deleted files from the selection while
                    // the loop is still walking it.
                    Iterator<CardFileInfo> selectedIterator = this.selectedFiles.iterator();
                    while (selectedIterator.hasNext()) {
                        CardFileInfo fileInfo = selectedIterator.next();
                        if (!cache.contains(fileInfo)) {
                            fileInfo.delete();
                            selectedIterator.remove();

                            if (lastFiles != null) {
                                lastFiles.remove(fileInfo);
                            }
                            cardFiles.remove(fileInfo);
                        }
                    }
                    if (!this.selectedFiles.isEmpty()) {
                        CardFileInfo[] fileInfos = new CardFileInfo[selectedFiles.size()];
                        fileInfos = selectedFiles.toArray(fileInfos);
                        if (lastFiles != null) {
                            lastFiles.removeAll(selectedFiles);
                        }
                        // Files sent to the card leave the lists at once, without waiting for the
                        // card to confirm.
                        cardFiles.removeAll(selectedFiles);
                        this.selectedFiles.clear();

                        CardManager.getInstance().deleteRecordFile(fileInfos);
                    }

                    adapter.notifyDataSetChanged();
                    // selectMode is still true here, so this call leaves select mode and restores
                    // the toolbar.
                    toggleSelectMode();
                    updateEmptyView();

                    dialog.dismiss();
                })
                .show();
    }

    public final void toggleSelectMode() {
        // Entering needs a non-empty list; leaving is always allowed.
        if (!selectMode && (cardFiles == null || cardFiles.isEmpty())) {
            return;
        }

        selectMode = !selectMode;

        /*
         * 控件显隐处理
         */
        if (searchMode && selectMode) {
           // toggleSearchBar has already turned searchMode off before its own select-mode check,
           // so it does not call back here.
           toggleSearchBar();
        }

        mBinding.ivSearch.setVisibility(selectMode ? View.GONE : View.VISIBLE);

        if (selectMode) {
            mBinding.ivDelete.setVisibility(View.GONE);
            mBinding.ivRecord.setVisibility(View.GONE);

            mBinding.recordOptionsGroup.setVisibility(View.VISIBLE);

            /*
             * 录音选择模式
             */
            selectedFiles.clear();
        } else {
            mBinding.ivDelete.setVisibility(View.VISIBLE);
            mBinding.ivRecord.setVisibility(View.VISIBLE);
            mBinding.recordOptionsGroup.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Opening the bar leaves select mode first; toggleSelectMode then sees selectMode false and
     * does not reopen anything. Both directions clear the text and turn searchActive off.
     */
    public final void toggleSearchBar() {
        searchMode = !searchMode;
        if (searchMode && selectMode) {
            toggleSelectMode();
        }
        mBinding.ivDelete.setVisibility(searchMode ? View.GONE : View.VISIBLE);
        if (searchMode) {
            mBinding.llytSearchBar.setVisibility(View.VISIBLE);
            mBinding.ivSearch.setVisibility(View.GONE);
            // setText fires the watcher; with searchMode already true, filterFiles clears the
            // results for the empty text.
            mBinding.edtSearchBar.setText("");
            searchActive = false;
            searchResults.clear();
        } else {
            mBinding.llytSearchBar.setVisibility(View.GONE);
            mBinding.ivSearch.setVisibility(View.VISIBLE);
            mBinding.edtSearchBar.setText("");
            searchActive = false;


            //隐藏键盘
            mBinding.edtSearchBar.requestFocus();
            InputMethodManager imm = (InputMethodManager) MApp.get().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mBinding.edtSearchBar.getWindowToken(), 0);
            }

            updateEmptyView();
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Does nothing while the bar is closed. Empty text returns to the full list. Otherwise it
     * keeps files whose searchName result is above zero, ordered by searchMatchCount, highest
     * first. List.sort is stable, so ties keep list order: counts A=1, B=3, C=3 give B, C, A.
     */
    public final void filterFiles(Editable s) {
        if (!searchMode) {
            return;
        }
        if (!searchText.equals("" + s)) {
            selectedFiles.clear();
        }
        searchText = "" + s;
        if (TextUtils.isEmpty(s)) {
            searchResults.clear();
            searchActive = false;
        } else {
            searchResults.clear();
            for (CardFileInfo fileInfo : cardFiles) {
                int match = fileInfo.searchName(s.toString());
                if (match > 0) {
                    searchResults.add(fileInfo);
                }
            }
            searchResults.sort((f1, f2) -> f2.searchMatchCount - f1.searchMatchCount);
            searchActive = true;
        }

        updateEmptyView();
        adapter.notifyDataSetChanged();
    }

    public final void updateEmptyView() {
        // Empty means whichever list the adapter currently shows is empty, or cardFiles is still
        // null.
        boolean isEmpty = searchActive ? searchResults.isEmpty() : (cardFiles == null || cardFiles.isEmpty());
        mBinding.tvEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Without a card, recording goes through PurRecordActivity for a result, which forces a cache
     * reload on return; with a card, CardRecordActivity opens with no result.
     */
    private void onRecordClick() {
        if (!CardManager.getInstance().isCardConnected()) {
            PurRecordActivity.startForResult(this, purRecordRequestCode);
        } else {
            CardRecordActivity.startSelf(requireActivity());
        }
    }

    /**
     * Opens the flavour's card hub, whose first tab is this list.
     */
    public static void launch(Context activity) {
        // Only starts the intent SplashActivity.mainIntent builds; no fragment state is touched,
        // so any Context that can start an activity works.
        activity.startActivity(SplashActivity.mainIntent(activity));
    }

}
