/*
 * Shows one saved transcription record as a list of chat-style bubbles, plays the record's audio
 * with a seek bar, speaks a tapped line's translation through TTS, and exports all lines as a text
 * file to share. Media player status callbacks drive the play button's selected state, the seek
 * bar, the time label and a delayed progress refresh, filtered by recordInfo.unique as the session
 * id. Tapping a line sets playingLine, which the adapter uses to animate that row, and the
 * translate callback clears it again. initData relies on recordInfo and adapter, which initView
 * sets.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.databinding.ActivityRealtimeTranscribeHistoryEarDetailBinding;
import link.zhidou.free.talk.databinding.ItemVoiceTransLeftResultBinding;
import link.zhidou.free.talk.utils.FreeTransUtils;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.player.MediaPlayerUtils;
import link.zhidou.zdlibrary.player.MediaStatus;
import link.zhidou.zdlibrary.player.OnMediaListener;
import link.zhidou.zdlibrary.string.StringUtil;
import link.zhidou.zdwidget.loading.LoadingDialog;

public class FreeTransHistoryDetailEarActivity extends BaseActivity<ActivityRealtimeTranscribeHistoryEarDetailBinding> implements SeekBar.OnSeekBarChangeListener, OnMediaListener {

    /**
     * Read from the "Data" intent extra in initView; its unique field is the session id passed to
     * every seek and compared in onMediaStatusChanged.
     */
    public      FreeTransUtils.RecordInfo      recordInfo;
    /**
     * Shared by the adapter and share(); filled only by initData, which appends to it.
     */
    public List<FreeTransUtils.LineInfo>       lines        = new ArrayList<>();
    public      LineAdapter                    adapter;
    // refreshes the playback status while playing
    public final Runnable progressUpdater = () -> MediaPlayerUtils.getInstance(MApp.get()).updateStatus();

    /**
     * The record travels as a Serializable extra under "Data", the same key initView reads back,
     * so the two must stay in step.
     */
    public static void launch(Context ctx, FreeTransUtils.RecordInfo info) {
        Intent in = new Intent(ctx, FreeTransHistoryDetailEarActivity.class);
        in.putExtra("Data", info);
        ctx.startActivity(in);
    }

    /**
     * Builds the export file on an IO thread and hands it to the share chooser on the main thread;
     * either outcome dismisses the loading dialog first.
     */
    private void share() {
        LoadingDialog.show(this, 0, 0, false, 5 * 1000L, 0.3f);
        addDisposable(
            Single.<File>create(emitter -> {
                File share = recordInfo.getRecordShareFile(MApp.get());
                // Removes any earlier export of this record before it is written again.
                FileUtils.delete(share);
                FileOutputStream fos = new FileOutputStream(share);
                try {
                // Each line becomes a timestamp row, the original text, the translation and a
                // blank line, e.g. "Hello" / "Hola" gives four rows per entry.
                for (FreeTransUtils.LineInfo lineInfo : lines) {
                    fos.write(StringUtil.formatYearMonthDayHourMinuteSeconds(lineInfo.timeStamp,"-", " ", ":").getBytes());
                    fos.write("\n".getBytes());
                    fos.write((lineInfo.orig + "\n" + lineInfo.trans + "\n" + "\n").getBytes());
                }
                } finally {
                    // Closing in finally releases the stream even when a write throws; the
                    // exception then reaches the error branch below.
                    fos.close();
                }
                emitter.onSuccess(share);
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(share -> {
                LoadingDialog.dismiss(this);
                // The authority must match the FileProvider declared for this package, or
                // getUriForFile throws.
                String auth = MApp.get().getPackageName() + ".fileprovider";
                Uri uri = FileProvider.getUriForFile(MApp.get(), auth, share);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/octet-stream");
                try {
                    log("share start");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, share.getName()));
                    log("share done");
                } catch (Exception ex) {
                    log("share failed, use mailto");
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, share.getName()));
                    log("share failed, use mailto done");
                }
            }, ex -> {
                LoadingDialog.dismiss(this);
                loge(ex);
            })
        );
    }

    /**
     * The exchange button's selected state mirrors isPlaying (set in onMediaStatusChanged), so it
     * acts as a play/pause toggle. Resuming first clears any TTS highlight, then seeks to the seek
     * bar's current value in milliseconds, so playback continues where the bar is.
     */
    public final void togglePlayback(View view) {
        if (mBinding.vLangActionBar.mBinding.flytExchange.isSelected()) {
            MediaPlayerUtils.getInstance(MApp.get()).pauseOnly();
        } else {
            if (null != playingLine) {
                playingLine = null;
                adapter.notifyDataSetChanged();
            }
            MediaPlayerUtils.getInstance(MApp.get()).seek(
                recordInfo.unique,
                mBinding.sbProgress.getProgress(),
                recordInfo.getRecordFile(MApp.get()).getPath()
            );
        }
    }

    @Override
    public void initData() {
        LoadingDialog.show(this, 0, 0, false, 5 * 1000L, 0.3f);
        addDisposable(
            FreeTransUtils.loadLineInfo(this, recordInfo)
                          .subscribe(it -> {
                              LoadingDialog.dismiss(this);
                              // Appends the loaded lines, then redraws the whole list.
                              lines.addAll(it);
                              adapter.notifyDataSetChanged();
                          }, ex -> {
                              LoadingDialog.dismiss(this);
                              loge(ex);
                          })
        );
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_subpage), true);
        recordInfo = (FreeTransUtils.RecordInfo) getIntent().getSerializableExtra("Data");
        mBinding.vActionBar.setTitle(recordInfo.name);
        mBinding.vActionBar.setOnSettingsClickListener(view -> share());
        mBinding.vLangActionBar.setLeftText(recordInfo.origL.resIdDesc);
        mBinding.vLangActionBar.setRightText(recordInfo.transL.resIdDesc);
        mBinding.vLangActionBar.setOnExchangeClickListener(view -> togglePlayback(view));
        // Progress is in milliseconds: a 65000 ms record gives max 65000 and a duration label
        // built from 65 seconds.
        mBinding.sbProgress.setMax((int) recordInfo.duration);
        mBinding.sbProgress.setOnSeekBarChangeListener(this);
        mBinding.tvDuration.setText(StringUtil.getTimeStr((int) (recordInfo.duration / 1000L)));
        // Registered here and removed in release, so this screen only gets status events while it
        // is alive.
        MediaPlayerUtils.getInstance(MApp.get()).addOnMediaListener(this);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(adapter = new LineAdapter());
    }

    /**
     * Only events whose sessionId matches this record update the controls; any other session just
     * deselects the play button.
     */
    @Override
    public boolean onMediaStatusChanged(MediaStatus ms) {
        log(ms.toString());
        if (recordInfo.unique.equals(ms.sessionId)) {
            mBinding.vLangActionBar.mBinding.flytExchange.setSelected(ms.isPlaying);
            // progress update
            mBinding.getRoot().removeCallbacks(progressUpdater);
            if (ms.isPlaying) {
                mBinding.getRoot().postDelayed(progressUpdater, 990L);
            }
            // Status 7 changes the button and refresh but leaves the bar and time label as they
            // are.
            if (ms.status != 7) {
                // A stopped player at its end is shown as rewound: duration 65000 with currentTime
                // 65000 resets to 0. Otherwise currentTime 12500 sets the bar to 12500 and the
                // label from 12 seconds.
                if (!ms.isPlaying && ms.currentTime == ms.duration) {
                    mBinding.sbProgress.setProgress(0);
                    mBinding.tvTime.setText(StringUtil.getTimeStr(0));
                } else {
                    mBinding.sbProgress.setProgress(ms.currentTime);
                    mBinding.tvTime.setText(StringUtil.getTimeStr(ms.currentTime / 1000));
                }
            }
        } else {
            mBinding.vLangActionBar.mBinding.flytExchange.setSelected(false);
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeking happens only when the thumb is released, not on every onProgressChanged, so dragging
     * issues one seek.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MediaPlayerUtils.getInstance(MApp.get()).seek(
            recordInfo.unique,
            seekBar.getProgress(),
            recordInfo.getRecordFile(MApp.get()).getPath()
        );
    }

    /**
     * Unregisters the listener, then stops record playback and all translator work started from
     * this screen.
     */
    @Override
    public void release() {
        super.release();
        MediaPlayerUtils.getInstance(MApp.get()).removeOnMediaListener(this);
        MediaPlayerUtils.getInstance(MApp.get()).stop();
        Translator.from(MApp.get()).stopAll();
    }

    /**
     * Line whose translation TTS is running, or null; rows compare against it with equals to pick
     * the animated icon.
     */
    public FreeTransUtils.LineInfo       playingLine;
    public final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError statusCode, int step, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult, Object... args) {
            log("onTranslateStatus EngError:" + statusCode + ", " + BaseEngine.stepToString(step) + ", tts： " + ttsResult);
            // Any error, or step 30030, ends the highlight and redraws the list.
            if (EngError.ERR_NONE != statusCode || 30030 == step) {
                playingLine = null;
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * View type is 0 when a line's source language equals the record's origL (left bubble layout),
     * otherwise 1 (right layout).
     */
    public class LineAdapter extends RecyclerView.Adapter<LineAdapter.LineViewHolder> {

        /**
         * Formats each row's timestamp in the device's default locale.
         */
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

        @Override
        public int getItemCount() {
            return lines.size();
        }

        @Override
        public int getItemViewType(int position) {
            return lines.get(position).origL.equals(recordInfo.origL) ? 0 : 1;
        }

        @NonNull
        @Override
        public LineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (i == 0) {
                View view = inflater.inflate(R.layout.item_voice_trans_left_result, parent, false);
                return new LineViewHolder(view);
            }
            View view = inflater.inflate(R.layout.item_voice_trans_right_result, parent, false);
            return new LineViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LineViewHolder holder, int position) {
            holder.bind(lines.get(position));
        }

        public class LineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public FreeTransUtils.LineInfo            line;
            /**
             * Both the left and right layouts are bound with the left binding, so both must carry
             * the same view ids.
             */
            public final ItemVoiceTransLeftResultBinding       binding;

            public LineViewHolder(@NonNull View view) {
                super(view);
                binding = ItemVoiceTransLeftResultBinding.bind(view);
                // Only the bubble content area starts TTS, not the whole row.
                binding.vContent.setOnClickListener(this);
            }

            public void bind(FreeTransUtils.LineInfo pInfo) {
                line = pInfo;
                binding.tvOrigin.setText(pInfo.orig);
                // A line without a translation shows an empty string.
                binding.tvTranslate.setText(null == line.trans ? "" : line.trans);
                binding.tvDate.setText(dateFormat.format(new Date(line.timeStamp)));
                // Rows are recycled, so the non-playing branch stops any running animation before
                // swapping back to the static speaker icon.
                if (pInfo.equals(playingLine)) {
                    binding.tvTranslate.setRightImg(R.drawable.anim_tts_ongoing);
                    Drawable d = binding.tvTranslate.getRightDrawable();
                    if (d instanceof AnimationDrawable) {
                        ((AnimationDrawable) d).start();
                    }
                } else {
                    Drawable d = binding.tvTranslate.getRightDrawable();
                    if (d instanceof AnimationDrawable) {
                        ((AnimationDrawable) d).stop();
                    }
                    binding.tvTranslate.setRightImg(R.mipmap.home_edt_inner_horn);
                }
            }

            @Override
            public void onClick(View v) {
                // Pauses record playback first so the TTS of line.trans in its target language
                // doesn't overlap it, then marks this line and redraws every row so the previous
                // highlight clears.
                MediaPlayerUtils.getInstance(MApp.get()).pauseOnly();
                Translator.from(MApp.get())
                          .startTts(
                              KbCredentialProvider.get(),
                              line.transL,
                              false,
                              line.trans,
                              translateCallback,
                              false
                          );
                playingLine = line;
                FreeTransHistoryDetailEarActivity.LineAdapter.this.notifyDataSetChanged();
            }
        }
    }

}
