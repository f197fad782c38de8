/*
 * Stand-in for the speech recognition of the speech service, which cannot be had here. It is NOT a
 * general recognizer. It tells what was said in three plain ways, in this order:
 * 1. Speech that the local TTS (SpeechServer /v1/tts, espeak-ng) made: every synthesized utterance
 *    is kept (text, language, the outline of its loudness in 10 ms frames); audio whose outline,
 *    with the silence at both ends cut off, matches a kept one (same length within 15 %, correlation
 *    of at least 0.85, at any sample rate) is recognized as that utterance's text.
 * 2. English speech, when Debian's pocketsphinx (pocketsphinx + pocketsphinx-en-us) is installed: its
 *    pocketsphinx_continuous recognizes the audio (a real recognizer, rough on synthetic voices).
 * 3. Anything else: the speech is only located, each stretch of speech between pauses of 400 ms or
 *    more gives "[speech m:ss-m:ss]".
 * Silence gives "". It is also a BackendServer.Recognizer, for the backend stand-in's conversions.
 */
package link.zhidou.stub.services;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import link.zhidou.stub.backend.BackendServer;

public final class SpeechRecognizer implements BackendServer.Recognizer {
    public static final SpeechRecognizer INSTANCE = new SpeechRecognizer();

    private static final int KEPT = 200;
    private static final String POCKETSPHINX = "/usr/bin/pocketsphinx_continuous";

    /** What was recognized and in which language (a BCP-47 tag, "" when not known). */
    static final class Heard {
        final String text;
        final String language;

        Heard(String text, String language) {
            this.text = text;
            this.language = language;
        }
    }

    private static final class Utterance {
        final String text;
        final String language;
        final double[] outline;

        Utterance(String text, String language, double[] outline) {
            this.text = text;
            this.language = language;
            this.outline = outline;
        }
    }

    private final Deque<Utterance> synthesized = new ArrayDeque<>();

    private SpeechRecognizer() {
    }

    /** Keeps what the TTS said, so that it can be recognized later. */
    synchronized void remember(String text, String language, Wav audio) {
        double[] outline = outline(audio);
        if (outline.length == 0) return;
        synthesized.addFirst(new Utterance(text, language, outline));
        while (synthesized.size() > KEPT) synthesized.removeLast();
    }

    /** Recognizes audio spoken in one of languages (BCP-47 tags; none given: any). */
    Heard recognize(Wav audio, String... languages) {
        double[] outline = outline(audio);
        if (outline.length == 0) return new Heard("", "");
        Utterance match = bestMatch(outline);
        if (match != null) return new Heard(match.text, match.language);
        boolean english = languages.length == 0;
        for (String language : languages) english |= WordTranslator.primary(language).equals("en");
        if (english && new File(POCKETSPHINX).canExecute() && audio.sampleRate >= 16000) {
            String text = pocketsphinx(audio);
            if (text != null && !text.isEmpty()) return new Heard(text, "en-US");
        }
        return new Heard(speechStretches(audio), "");
    }

    @Override
    public String recognize(byte[] pcm16le, int sampleRate, String languageCode) {
        ByteBuffer b = ByteBuffer.wrap(pcm16le).order(ByteOrder.LITTLE_ENDIAN);
        short[] samples = new short[pcm16le.length / 2];
        for (int i = 0; i < samples.length; i++) samples[i] = b.getShort(i * 2);
        String text = recognize(new Wav(sampleRate, samples), languageCode == null ? new String[0] : new String[]{languageCode}).text;
        return text.isEmpty() ? null : text;
    }

    private synchronized Utterance bestMatch(double[] outline) {
        Utterance best = null;
        double bestScore = 0.85;
        for (Utterance u : synthesized) {
            int a = outline.length, b = u.outline.length;
            if (Math.abs(a - b) > 0.15 * Math.max(a, b)) continue;
            double score = correlation(outline, stretch(u.outline, a));
            if (score >= bestScore) {
                best = u;
                bestScore = score;
            }
        }
        return best;
    }

    /** Log level of each 10 ms frame, from the first to the last frame that is not silent. */
    private static double[] outline(Wav audio) {
        double[] levels = audio.frameLevels();
        int first = 0, last = levels.length - 1;
        while (first <= last && levels[first] < silence(levels)) first++;
        while (last >= first && levels[last] < silence(levels)) last--;
        if (first > last) return new double[0];
        double[] out = new double[last - first + 1];
        for (int i = 0; i < out.length; i++) out[i] = Math.log10(1 + levels[first + i]);
        return out;
    }

    private static double silence(double[] levels) {
        double max = 0;
        for (double l : levels) max = Math.max(max, l);
        return Math.max(100, max * 0.02);
    }

    private static double[] stretch(double[] values, int length) {
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            double pos = length == 1 ? 0 : i * (values.length - 1) / (double) (length - 1);
            int lo = (int) Math.floor(pos);
            int hi = Math.min(values.length - 1, lo + 1);
            out[i] = values[lo] + (values[hi] - values[lo]) * (pos - lo);
        }
        return out;
    }

    private static double correlation(double[] x, double[] y) {
        double mx = Arrays.stream(x).average().orElse(0), my = Arrays.stream(y).average().orElse(0);
        double sxy = 0, sxx = 0, syy = 0;
        for (int i = 0; i < x.length; i++) {
            sxy += (x[i] - mx) * (y[i] - my);
            sxx += (x[i] - mx) * (x[i] - mx);
            syy += (y[i] - my) * (y[i] - my);
        }
        return sxx == 0 || syy == 0 ? 0 : sxy / Math.sqrt(sxx * syy);
    }

    private static String pocketsphinx(Wav audio) {
        File file = null;
        try {
            file = File.createTempFile("stt", ".wav");
            Files.write(file.toPath(), audio.toBytes());
            int nfft = 512;
            while (nfft < audio.sampleRate * 0.025625) nfft *= 2;
            Process p = new ProcessBuilder(POCKETSPHINX, "-infile", file.getPath(), "-samprate",
                    String.valueOf(audio.sampleRate), "-nfft", String.valueOf(nfft), "-logfn", "/dev/null")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] out = p.getInputStream().readAllBytes();
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) return null;
            return new String(out, StandardCharsets.UTF_8).trim().replaceAll("\\s+", " ");
        } catch (IOException | InterruptedException e) {
            return null;
        } finally {
            if (file != null) file.delete();
        }
    }

    /** "[speech m:ss-m:ss]" for every stretch of speech; pauses of 400 ms or more divide them. */
    private static String speechStretches(Wav audio) {
        double[] levels = audio.frameLevels();
        double threshold = silence(levels);
        StringBuilder out = new StringBuilder();
        int start = -1, quiet = 0;
        for (int f = 0; f <= levels.length; f++) {
            boolean loud = f < levels.length && levels[f] >= threshold;
            if (loud) {
                if (start < 0) start = f;
                quiet = 0;
            } else if (start >= 0 && (++quiet >= 40 || f == levels.length)) {
                int end = f - quiet + 1;
                if (out.length() > 0) out.append(' ');
                out.append("[speech ").append(clock(start)).append('-').append(clock(end)).append(']');
                start = -1;
                quiet = 0;
            }
        }
        return out.toString();
    }

    private static String clock(int frame) {
        int seconds = frame / 100;
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }
}
