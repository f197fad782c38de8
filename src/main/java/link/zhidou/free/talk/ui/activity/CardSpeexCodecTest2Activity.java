/*
 * Audio test screen that records a WAV file, runs it through Speex in two ways, and lets each
 * result be played back. The encode path cuts recordFile into chunks the size of an encoder frame
 * and writes the raw, concatenated Speex frames to encodedFile. The decode path reads those frames
 * back using a frame size typed by the user and writes a WAV file. The combined path encodes the
 * recording and feeds each frame straight into CardSimuDecoder, which produces its own WAV file.
 * Each codec job runs on the io scheduler behind a loading dialog and reports back on the main
 * thread. Decoding depends on encodeAudio having run first, both for encodedFile and for the frame
 * size it prefills.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

import common.FeatureKeys;
import common.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardSimuDecoder;
import link.zhidou.free.talk.databinding.ActivityCardSpeexCodecTestBinding;
import link.zhidou.speex.SpeexDecoder;
import link.zhidou.speex.SpeexEncoder;
import link.zhidou.translate.engine.record.OnVoiceRecorderCallback;
import link.zhidou.translate.engine.record.VoiceRecorder;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.player.MediaPlayerUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleEditDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * SpeexCodecTest
 */
public class CardSpeexCodecTest2Activity extends BaseActivity<ActivityCardSpeexCodecTestBinding> {

    /**
     * All four paths sit in the app's external cache dir, so each run overwrites the previous
     * result; recordFile feeds both encode paths and encodedFile feeds decodeAudio.
     */
    public File recordFile = new File(MApp.get().getExternalCacheDir(), "test.wav");
    public File encodedFile = new File(MApp.get().getExternalCacheDir(), "encoded");
    public File decodeFile = new File(MApp.get().getExternalCacheDir(), "decode.wav");
    public File encodeAndDecodeFile = new File(MApp.get().getExternalCacheDir(), "encodeAndDecode.wav");

    /**
     * Created lazily inside the background jobs and set back to null after each completed run, so
     * the next run builds a fresh codec with the current mode and quality.
     */
    public SpeexEncoder encoder;
    public SpeexDecoder decoder;

    /**
     * mode goes to both encoder and decoder; quality is replaced in initView and by toggleQuality;
     * sampleRate and channels only shape the WAV header written by decodeAudio.
     */
    public int mode = 1;
    public int quality = 8;
    public int sampleRate = 16000;
    public int channels = 1;

    public boolean enabled = true;

    /**
     * Counts onVoice calls and is used only to thin out logging.
     */
    public int voiceCount = 0;

    public OnVoiceRecorderCallback recordCallback = new OnVoiceRecorderCallback() {
        @Override
        public void onRecordStart(int qualityLevel, int sampleRateHz, int channels) {
            log("onRecordStart");
        }

        @Override
        public void onVoice(boolean sigled, byte[] voiceData, int qualityLevel, int dataLen) {
            // Post-increment tests the old value, so calls 0, 25, 50 and so on log while the 24
            // calls in between stay silent.
            if (voiceCount++ % 25 == 0) {
                log("onVoice");
            }
        }

        @Override
        public void onRecordEnd(long duration, int qualityLevel, int sampleRateHz, int channels) {
            log("onRecordEnd");
        }

        @Override
        public void onRecordError(Throwable e) {
            log("onRecordError");
        }
    };

    /**
     * Quality travels as the "quality" extra, which initView reads back.
     */
    public static void startSelf(Context context, int quality) {
        context.startActivity(new Intent(context, CardSpeexCodecTest2Activity.class).putExtra("quality", quality));
    }

    @Override
    public String getLogTag() {
        return "CardSpeexCodecTestActivity";
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);

        // The field default of 8 is always replaced here: a missing extra or -1 both give 6, and
        // any other value is used as it is.
        int quality = getIntent().getIntExtra("quality", 6);
        if (quality == -1) {
            quality = 6;
        }
        this.quality = quality;
        mBinding.tvSpeexLevel.setText("Speex编码质量：" + this.quality);
        mBinding.tvSpeexLevel.setOnClickListener(v -> toggleQuality());

        mBinding.btnRecord.setOnClickListener(v -> toggleRecord());

        mBinding.btnPlay.setOnClickListener(v -> playRecordedAudio());

        mBinding.btnEncode.setOnClickListener(v -> encodeAudio());

        mBinding.btnDecode.setOnClickListener(v -> decodeAudio());
        mBinding.btnPlayDecode.setOnClickListener(v -> playDecodedAudio());

        mBinding.btnEncodeAndDecode.setOnClickListener(v -> encodeAndDecodeAudio());
        mBinding.btnPlayEncodeAndDecode.setOnClickListener(v -> playEncodeAndDecodedAudio());
    }

    public final void toggleQuality() {
        // Cycles 0 through 10 and wraps, e.g. 10 becomes 0; the new value takes effect when the
        // next encoder is built.
        quality = (quality + 1) % 11;
        mBinding.tvSpeexLevel.setText("Speex编码质量：" + quality);
    }

    public final void toggleRecord() {
        // Without the record-audio permission the tap stops here.
        if (!checkPermissions(FeatureKeys.RECORD_AUDIO)) {
            return;
        }
        // One button both starts and stops recording, and its label follows the current state.
        if (VoiceRecorder.isRecording()) {
            VoiceRecorder.stopRecord(true);
            mBinding.btnRecord.setText("录音");
            return;
        }
        try {
            // Removes the previous recording before a new one is written to the same path.
            if (recordFile.exists()) {
                recordFile.delete();
            }
            VoiceRecorder.startRecord(true, recordFile, null, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
            mBinding.btnRecord.setText("停止录音");
        } catch (Exception e) {
            mBinding.btnRecord.setText("录音开启失败！");
        }
    }

    public final void playRecordedAudio() {
        if (!recordFile.exists()) {
            ToastUtils.show(this, "录音文件不存在");
            return;
        }
        // Each play button hands its own file path to the shared MediaPlayerUtils instance.
        MediaPlayerUtils.getInstance(this).playOrPause(recordFile.getPath(), null);
    }

    public final void encodeAudio() {
        if (!recordFile.exists()) {
            ToastUtils.show(this, "录音文件不存在");
            return;
        }
        // Keeps the length of the last encoded frame so the main-thread callback can prefill the
        // decode frame size field; an AtomicInteger lets the captured, effectively final local be
        // updated from the worker thread.
        AtomicInteger encodedLength = new AtomicInteger(0);
        log("开始编码");
        LoadingDialog.show(this, 0, "正在编码", false, 20000, 0.6f);
        Single.create((SingleEmitter<Boolean> emitter) -> {
                    if (encoder == null) {
                        encoder = new SpeexEncoder(mode, quality);
                    }
                    // Input is read from the start of recordFile in chunks of exactly the
                    // encoder's frame size in bytes.
                    int encodeFrameSize = encoder.getFrameSize();
                    log("encodeFrameSize: " + encodeFrameSize);
                    byte[] frameBuffer = new byte[encodeFrameSize];
                    FileInputStream inputStream = new FileInputStream(recordFile);
                    FileOutputStream outputStream = new FileOutputStream(encodedFile);
                    // The loop ends on the first short read, so a trailing partial chunk is never
                    // encoded; e.g. with a frame size of 640, a 1000-byte file yields one frame.
                    while (inputStream.read(frameBuffer, 0, encodeFrameSize) == encodeFrameSize) {
                        byte[] encoded = encoder.encode(frameBuffer);
                        log("encode quality: " + this.quality + ", len: " + encoded.length);
                        // Frames are written back to back with no length prefix, so the decoder
                        // has to be told the frame size separately.
                        outputStream.write(encoded);
                        encodedLength.set(encoded.length);
                    }
                    inputStream.close();
                    outputStream.close();
                    // Releasing and clearing the encoder makes the next run build a new one with
                    // the possibly changed quality.
                    encoder.release();
                    encoder = null;
                    // An exception thrown above reaches onError through RxJava instead of
                    // onSuccess.
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription with the activity's disposables.
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        log("编码完成");
                        ToastUtils.show(MApp.get(), "编码完成");
                        LoadingDialog.dismiss(CardSpeexCodecTest2Activity.this);
                        // Only a positive length is written, so a recording too short for one
                        // frame leaves the field as it was.
                        if (encodedLength.get() > 0) {
                            mBinding.edtDecodeFrameSize.setText(String.valueOf(encodedLength.get()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("编码失败");
                        loge(e);
                        ToastUtils.show(MApp.get(), "编码失败");
                        LoadingDialog.dismiss(CardSpeexCodecTest2Activity.this);
                    }
                });
    }

    public final void decodeAudio() {
        if (!encodedFile.exists()) {
            ToastUtils.show(this, "编码文件不存在");
            return;
        }
        AtomicInteger decodeFrameSize = new AtomicInteger(0);
        // Text that is not a number counts as 0, which shows the hint dialog instead of decoding.
        try {
            decodeFrameSize.set(Integer.parseInt(mBinding.edtDecodeFrameSize.getText().toString()));
        } catch (Exception e) {
            decodeFrameSize.set(0);
        }
        if (decodeFrameSize.get() == 0) {
            new SimpleEditDialog(this).setMessage("需要设置解码帧大小，如果不知道解码帧大小，直接用编码按钮编码以下即可").show();
            return;
        }
        log("开始解码");
        LoadingDialog.show(this, 0, "正在解码", false, 20000, 0.6f);
        Single.create((SingleEmitter<Boolean> emitter) -> {
                    if (decoder == null) {
                        decoder = new SpeexDecoder(mode);
                    }
                    // Every encoded frame is assumed to have this same byte length, usually the
                    // value encodeAudio prefilled.
                    int decodeFrameSizeTmp = decodeFrameSize.get();
                    byte[] frameBuffer = new byte[decodeFrameSizeTmp];
                    try (FileInputStream inputStream = new FileInputStream(encodedFile);
                         FileOutputStream outputStream = new FileOutputStream(decodeFile)) {
                        // The header is first written with a data length of 0, because the PCM
                        // size is only known after the loop; WavHeader.resetLength rewrites it
                        // once decoding has finished.
                        byte[] header = WavHeader.generate(0, sampleRate, channels, 2);
                        outputStream.write(header);
                        // As in encoding, a trailing chunk shorter than the frame size is dropped.
                        while (inputStream.read(frameBuffer, 0, decodeFrameSizeTmp) == decodeFrameSizeTmp) {
                            byte[] decoded = decoder.decode(frameBuffer);
                            log("encode bodybytes: " + decodeFrameSizeTmp + ", len: " + decoded.length);
                            outputStream.write(decoded);
                        }
                    } finally {
                        decoder.release();
                        decoder = null;
                    }
                    WavHeader.resetLength(decodeFile);
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        log("解码完成");
                        ToastUtils.show(MApp.get(), "解码完成");
                        LoadingDialog.dismiss(CardSpeexCodecTest2Activity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("解码失败");
                        loge(e);
                        ToastUtils.show(MApp.get(), "解码失败");
                        LoadingDialog.dismiss(CardSpeexCodecTest2Activity.this);
                    }
                });
    }

    public final void playDecodedAudio() {
        if (!decodeFile.exists()) {
            ToastUtils.show(this, "解码文件不存在");
            return;
        }
        MediaPlayerUtils.getInstance(this).playOrPause(decodeFile.getPath(), null);
    }

    public final void encodeAndDecodeAudio() {
        if (!recordFile.exists()) {
            ToastUtils.show(this, "录音文件不存在");
            return;
        }
        log("开始编码 + 解码");
        LoadingDialog.show(this, 0, "正在编码 + 解码", false, 20000, 0.6f);
        Single.create((SingleEmitter<Boolean> emitter) -> {
                    if (encoder == null) {
                        encoder = new SpeexEncoder(mode, quality);
                    }
                    int encodeFrameSize = encoder.getFrameSize();
                    log("encodeFrameSize: " + encodeFrameSize);
                    byte[] frameBuffer = new byte[encodeFrameSize];
                    FileInputStream inputStream = new FileInputStream(recordFile);

                    // Instead of being written to a file, each encoded frame is pushed into
                    // CardSimuDecoder, which is started and told to record into
                    // encodeAndDecodeFile with recordCallback supplying the progress logs.
                    CardSimuDecoder cardDecoder = new CardSimuDecoder(quality);
                    cardDecoder.start();
                    cardDecoder.startRecord(true, encodeAndDecodeFile, recordCallback, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

                    while (inputStream.read(frameBuffer, 0, encodeFrameSize) == encodeFrameSize) {
                        byte[] encoded = encoder.encode(frameBuffer);
                        log("encode quality: " + this.quality + ", len: " + encoded.length);
                        // Each encoded frame is passed whole, starting at offset 0.
                        cardDecoder.addVoiceData(encoded, 0, encoded.length);
                    }
                    inputStream.close();
                    encoder.release();
                    encoder = null;
                    // Called only after the last frame has been added; success is signalled as
                    // soon as this call returns.
                    cardDecoder.stopDecode();
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        log("编码 + 解码 完成");
                        ToastUtils.show(MApp.get(), "编码 + 解码 完成");
                        LoadingDialog.dismiss(CardSpeexCodecTest2Activity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("编码 + 解码 编码失败");
                        loge(e);
                        ToastUtils.show(MApp.get(), "编码 + 解码 编码失败");
                        LoadingDialog.dismiss(CardSpeexCodecTest2Activity.this);
                    }
                });
    }

    public final void playEncodeAndDecodedAudio() {
        // Plays the output of the combined run, which is kept apart from decodeFile.
        if (!encodeAndDecodeFile.exists()) {
            ToastUtils.show(this, "解码文件不存在");
            return;
        }
        MediaPlayerUtils.getInstance(this).playOrPause(encodeAndDecodeFile.getPath(), null);
    }
}
