/*
 * Shows a saved realtime transcription record as a list of original and translated lines, with
 * playback of the whole recording and text-to-speech of single translations. initView reads the
 * record from the launch intent and wires the seek bar, the play toggle and the adapter, and
 * initData then loads the lines into the shared lines list that both the adapter and share read.
 * Recording playback goes through the app-wide MediaPlayerUtils instance, whose status callbacks
 * drive the toggle, the elapsed time and the seek bar. Tapping a line pauses the recording, starts
 * TTS and marks the line in playingLine until the TTS callback clears it. release unregisters the
 * listener and stops both players.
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
import link.zhidou.free.talk.utils.RealtimeTranscribeUtils;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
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

public class RealtimeTranscribeHistoryDetailEarActivity extends BaseActivity<ActivityRealtimeTranscribeHistoryEarDetailBinding> implements SeekBar.OnSeekBarChangeListener, OnMediaListener {

    /**
     * Read back in initView from the "Data" extra; its unique id is the media session id used to
     * tell this recording's player events from others.
     */
    public RealtimeTranscribeUtils.RecordInfo recordInfo;
    /**
     * Appended to once by initData; the adapter and share both read it, so sharing before loading
     * finishes writes a file with no lines.
     */
    public List<RealtimeTranscribeUtils.LineInfo> lines = new ArrayList<>();
    public LineAdapter adapter;
    /**
     * Line whose translation is being spoken; bind animates the icon only on the line equal to
     * this, and it is cleared when recording playback resumes or when TTS reports an error or
     * stage 30030.
     */
    public RealtimeTranscribeUtils.LineInfo playingLine;

    /**
     * The record is passed as a Serializable extra under "Data", the key initView reads back.
     */
    public static void launch(Context from, RealtimeTranscribeUtils.RecordInfo recordInfo) {
        Intent intent = new Intent(from, RealtimeTranscribeHistoryDetailEarActivity.class);
        intent.putExtra("Data", recordInfo);
        from.startActivity(intent);
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_subpage), true);
        // There is no null check here, so launching without the "Data" extra makes the next line
        // throw.
        recordInfo = (RealtimeTranscribeUtils.RecordInfo) getIntent().getSerializableExtra("Data");
        mBinding.vActionBar.setTitle(recordInfo.name);
        mBinding.vActionBar.setOnSettingsClickListener(v -> share());
        mBinding.vLangActionBar.setLeftText(recordInfo.origL.resIdDesc);
        mBinding.vLangActionBar.setRightText(recordInfo.transL.resIdDesc);
        mBinding.vLangActionBar.setOnExchangeClickListener(this::onExchangeClick);
        // The bar's range is the duration in milliseconds, the same unit as currentTime in status
        // updates and as the position passed to seek; tvDuration divides by 1000, so 125000 ms is
        // shown as 125 seconds.
        mBinding.sbProgress.setMax((int) recordInfo.duration);
        mBinding.sbProgress.setOnSeekBarChangeListener(this);
        mBinding.tvDuration.setText(StringUtil.getTimeStr((int) (recordInfo.duration / 1000)));
        // Registered on the shared player instance; release removes it again.
        MediaPlayerUtils.getInstance(MApp.get()).addOnMediaListener(this);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(adapter = new LineAdapter());
    }

    @Override
    public void initData() {
        LoadingDialog.show(RealtimeTranscribeHistoryDetailEarActivity.this, 0, 0, false, 5000, 0.3f);
        // The dialog is dismissed on both success and error; lines are appended rather than
        // replaced, so loading twice would show every line twice.
        addDisposable(RealtimeTranscribeUtils.loadLineInfo(this, recordInfo)
                .subscribe(lineInfos -> {
                    LoadingDialog.dismiss(RealtimeTranscribeHistoryDetailEarActivity.this);
                    this.lines.addAll(lineInfos);
                    adapter.notifyDataSetChanged();
                }, e -> {
                    LoadingDialog.dismiss(RealtimeTranscribeHistoryDetailEarActivity.this);
                    loge(e);
                }));
    }

    @Override
    public void release() {
        super.release();
        MediaPlayerUtils.getInstance(MApp.get()).removeOnMediaListener(this);
        // Both the recording player and any running TTS are stopped so neither keeps playing after
        // the screen is gone.
        MediaPlayerUtils.getInstance(MApp.get()).stop();
        Translator.from(MApp.get()).stopAll();
    }

    private void share() {
        LoadingDialog.show(RealtimeTranscribeHistoryDetailEarActivity.this, 0, 0, false, 5000, 0.3f);
        // Builds the share file on an IO thread; an exception thrown inside create reaches the
        // error consumer, which dismisses the dialog and logs.
        addDisposable(Single.<File>create(emitter -> {
                    File file = recordInfo.getRecordShareFile(MApp.get());
                    // Any earlier share file for this record is removed before it is rewritten.
                    FileUtils.delete(file);
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        String connectSign = "\n";
                        // Each line becomes a block: its timestamp formatted with "-", " " and ":"
                        // separators, the original text, the translation and an empty separating
                        // line.
                        for (RealtimeTranscribeUtils.LineInfo line : lines) {
                            fos.write(StringUtil.formatYearMonthDayHourMinuteSeconds(line.timeStamp, "-", " ", ":").getBytes());
                            fos.write("\n".getBytes());
                            fos.write((line.orig + connectSign + line.trans + connectSign).getBytes());
                            fos.write(connectSign.getBytes());
                        }
                    } finally {
                        fos.close();
                    }
                    // Emitted only after the stream is closed, so the receiver gets the complete
                    // file.
                    emitter.onSuccess(file);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    LoadingDialog.dismiss(RealtimeTranscribeHistoryDetailEarActivity.this);
                    String providerAuthority = MApp.get().getPackageName() + ".fileprovider";
                    // The authority must match a FileProvider declared as the package name plus
                    // ".fileprovider", and the file must lie under one of its configured paths,
                    // otherwise getUriForFile throws.
                    Uri contentUri = FileProvider.getUriForFile(MApp.get(), providerAuthority, file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/octet-stream");
                    // If launching the chooser throws, the same intent is retried with mailto data
                    // set.
                    try {
                        log("share start");
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        startActivity(Intent.createChooser(intent, file.getName()));
                        log("share done");
                    } catch (Exception e) {
                        log("share failed, use mailto");
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        startActivity(Intent.createChooser(intent, file.getName()));
                        log("share failed, use mailto done");
                    }
                }, e -> {
                    LoadingDialog.dismiss(RealtimeTranscribeHistoryDetailEarActivity.this);
                    loge(e);
                }));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the bar position in milliseconds when the user lets go, passing the recording
        // path along with the session id.
        MediaPlayerUtils.getInstance(MApp.get()).seek(recordInfo.unique, seekBar.getProgress(), recordInfo.getRecordFile(MApp.get()).getPath());
    }

    /**
     * flytExchange's selected state mirrors isPlaying from onMediaStatusChanged, so selected means
     * playing and a tap pauses; otherwise any TTS marker is cleared and playback continues from
     * the current bar position.
     */
    private void onExchangeClick(View view) {
        boolean selected = mBinding.vLangActionBar.mBinding.flytExchange.isSelected();
        if (selected) {
            MediaPlayerUtils.getInstance(MApp.get()).pauseOnly();
        } else {
            if (playingLine != null) {
                playingLine = null;
                adapter.notifyDataSetChanged();
            }
            MediaPlayerUtils.getInstance(MApp.get()).seek(recordInfo.unique, mBinding.sbProgress.getProgress(), recordInfo.getRecordFile(MApp.get()).getPath());
        }
    }

    @Override
    public boolean onMediaStatusChanged(MediaStatus info) {
        log(info.toString());
        // Events from other sessions, such as another recording, only reset the toggle and leave
        // time and progress alone.
        if (recordInfo.unique.equals(info.sessionId)) {
            mBinding.vLangActionBar.mBinding.flytExchange.setSelected(info.isPlaying);
            // Removing before reposting keeps at most one pending updater; while playing,
            // updateStatus produces another status event about every 990 ms, which reposts the
            // updater, and the loop ends once isPlaying is false.
            mBinding.getRoot().removeCallbacks(progressUpdater);
            if (info.isPlaying) {
                mBinding.getRoot().postDelayed(progressUpdater, 990);
            }
            // Status 7 updates only the toggle and the polling, not the time or the bar.
            if (info.status != 7) {
                mBinding.tvTime.setText(StringUtil.getTimeStr(info.currentTime / 1000));
                // When playback stopped exactly at the end, the bar goes back to 0, so the next
                // toggle tap seeks to the start instead of the end.
                if (!info.isPlaying && info.currentTime == info.duration) {
                    mBinding.sbProgress.setProgress(0);
                } else {
                    mBinding.sbProgress.setProgress(info.currentTime);
                }
            }
        } else {
            mBinding.vLangActionBar.mBinding.flytExchange.setSelected(false);
        }
        return false;
    }

    /**
     * Triggers a fresh status callback from the player; posted and removed in
     * onMediaStatusChanged.
     */
    public final Runnable progressUpdater = () -> MediaPlayerUtils.getInstance(MApp.get()).updateStatus();

    public class LineAdapter extends RecyclerView.Adapter<LineAdapter.LineViewHolder> {

        /**
         * One formatter per adapter, used only from bind.
         */
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

        @NonNull
        @Override
        public LineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                return new LineViewHolder(inflater.inflate(R.layout.item_voice_trans_left_result, parent, false));
            } else {
                return new LineViewHolder(inflater.inflate(R.layout.item_voice_trans_right_result, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull LineViewHolder holder, int position) {
            holder.bind(lines.get(position));
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Lines translated into the record's target language use type 0 with the left layout,
            // others type 1 with the right layout; for a record from English to Chinese, a line
            // translated into Chinese sits left and one translated into English sits right.
            return lines.get(position).transL.equals(recordInfo.transL) ? 0 : 1;
        }

        public class LineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final ItemVoiceTransLeftResultBinding binding;
            public RealtimeTranscribeUtils.LineInfo lineInfo;

            public LineViewHolder(@NonNull View itemView) {
                super(itemView);
                // Both layouts are bound through the left-item binding class, so the right layout
                // must carry the same view ids.
                binding = ItemVoiceTransLeftResultBinding.bind(itemView);
                binding.vContent.setOnClickListener(this);
                binding.tvOrigin.setTextColor(getResources().getColor(R.color.color_theme));
            }

            public void bind(RealtimeTranscribeUtils.LineInfo line) {
                lineInfo = line;
                binding.tvOrigin.setText(line.orig);
                binding.tvTranslate.setText(lineInfo.trans == null ? "" : lineInfo.trans);
                binding.tvDate.setText(dateFormat.format(new Date(lineInfo.timeStamp)));
                // Three icon states: animated for the playing line, the horn for other lines, and
                // none when the target language has no TTS.
                boolean ttsSupported = PolicyManager.isTtsSupported(line.transL);
                if (ttsSupported) {
                    if (line.equals(playingLine)) {
                        binding.tvTranslate.setRightImg(R.drawable.anim_tts_ongoing);
                        Drawable rightDrawable = binding.tvTranslate.getRightDrawable();
                        if (rightDrawable instanceof AnimationDrawable) {
                            AnimationDrawable drawable = (AnimationDrawable) rightDrawable;
                            drawable.start();
                        }
                    } else {
                        // A recycled holder may still hold the running animation from the
                        // previously playing line, so it is stopped before the horn replaces it.
                        Drawable rightDrawable = binding.tvTranslate.getRightDrawable();
                        if (rightDrawable instanceof AnimationDrawable) {
                            AnimationDrawable drawable = (AnimationDrawable) rightDrawable;
                            drawable.stop();
                        }
                        binding.tvTranslate.setRightImg(R.mipmap.home_edt_inner_horn);
                    }
                } else {
                    binding.tvTranslate.setRightImg(0);
                }
            }

            @Override
            public void onClick(View v) {
                // The recording is paused first so its audio does not overlap the spoken
                // translation.
                MediaPlayerUtils.getInstance(MApp.get()).pauseOnly();
                Translator.from(MApp.get()).startTts(KbCredentialProvider.get(), lineInfo.transL, false, lineInfo.trans, translateCallback, false);
                playingLine = lineInfo;
                // Rebinding every row moves the animated icon from the old playing line to this
                // one.
                LineAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * One instance serves every tap, so it cannot tell which line a report belongs to; it clears
     * whichever line is currently marked.
     */
    public final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError ecode, int stageId, SttResult text, TransResult transText, TtsResult ttsResult, OcrResult ocrResult, Object... args) {

            // clear the playing mark on error or when stage 30030 is reported
            if (EngError.ERR_NONE != ecode || stageId == 30030) {
                playingLine = null;
                adapter.notifyDataSetChanged();
            }
        }
    };
}
