/*
 * Stand-in for the speech recognition of the speech service, which cannot be had here. It is NOT a
 * general recognizer. It tells what was said in three plain ways, in this order:
 * 1. Speech that the local TTS (SpeechServer /v1/tts, espeak-ng) made: every synthesized utterance
 *    is kept (text, language, and for each 10 ms of its speech the loudness and the loudness of its
 *    high tones, both taken from the audio brought to 8 kHz, so that any sample rate, level or Speex
 *    compares). The audio is searched for each kept utterance at every shift in time (the mean of
 *    the two correlations at least 0.85): several utterances in one audio are each found, in their
 *    order; an utterance that the start or the end of the audio cuts (a lost start, a segment cut at
 *    a pause, the speech heard so far of a streaming partial result) gives the words of the part the
 *    audio holds (their times estimated from their letters), once 300 ms of it is there.
 * 2. English speech, when Debian's pocketsphinx (pocketsphinx + pocketsphinx-en-us) is installed: its
 *    pocketsphinx_continuous recognizes the audio (a real recognizer, rough on synthetic voices).
 * 3. Anything else: the speech is only located, each stretch of speech between pauses of 400 ms or
 *    more that no kept utterance explains gives "[speech m:ss-m:ss]" (one that began less than
 *    300 ms before the end of the audio is not told yet).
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import link.zhidou.stub.backend.BackendServer;

public final class SpeechRecognizer implements BackendServer.Recognizer {
    public static final SpeechRecognizer INSTANCE = new SpeechRecognizer();

    private static final int KEPT = 200;
    private static final String POCKETSPHINX = "/usr/bin/pocketsphinx_continuous";
    /** The rate the audio is compared at, 10 ms of it (a frame) and 5 ms (a step from frame to frame). */
    private static final int RATE = 8000, FRAME = 80, STEP = 40, PER_SECOND = RATE / STEP;
    /** The least of an utterance (300 ms, in steps) that is recognized, and the least correlation. */
    private static final int LEAST = PER_SECOND * 3 / 10;
    private static final double MATCH = 0.85;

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
        /** Log loudness and log loudness of the high tones of each frame of its speech. */
        final double[] loud, high;
        /** Words, and the frame where each ends. */
        final String[] words;
        final double[] ends;
        final String joint;

        Utterance(String text, String language, double[][] track) {
            this.text = text;
            this.language = language;
            this.loud = track[0];
            this.high = track[1];
            // Chinese without spaces: each character is a word
            boolean spaced = text.trim().contains(" ")
                    || text.codePoints().noneMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
            joint = spaced ? " " : "";
            words = spaced ? text.trim().split("\\s+")
                    : text.trim().codePoints().mapToObj(Character::toString).toArray(String[]::new);
            ends = new double[words.length];
            double all = 0;
            for (String w : words) all += w.length() + 1;
            double at = 0;
            for (int i = 0; i < words.length; i++) ends[i] = (at += words[i].length() + 1) * loud.length / all;
        }

        /** The words spoken in frames from..to of it: those at least half inside. */
        String words(int from, int to) {
            if (from <= 0 && to >= loud.length) return text.trim();
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < words.length; i++) {
                double start = i == 0 ? 0 : ends[i - 1], mid = (start + ends[i]) / 2;
                if (mid < from || mid > to) continue;
                if (out.length() > 0) out.append(joint);
                out.append(words[i]);
            }
            return out.toString();
        }
    }

    /** A kept utterance found in the audio: it starts at frame shift, frames from..to of the audio hold it. */
    private static final class Found {
        final Utterance utterance;
        final int shift, from, to;
        final double score;

        Found(Utterance utterance, int shift, int from, int to, double score) {
            this.utterance = utterance;
            this.shift = shift;
            this.from = from;
            this.to = to;
            this.score = score;
        }

        /** Longer and closer matches first. */
        double weight() {
            return 0.5 * Math.log((1 + score) / (1 - Math.min(score, 0.999))) * Math.sqrt(to - from);
        }
    }

    private final Deque<Utterance> synthesized = new ArrayDeque<>();

    private SpeechRecognizer() {
    }

    /** Keeps what the TTS said, so that it can be recognized later. */
    synchronized void remember(String text, String language, Wav audio) {
        double[][] track = track(audio);
        boolean[] speech = speech(track[0]);
        int first = 0, last = speech.length - 1;
        while (first <= last && !speech[first]) first++;
        while (last >= first && !speech[last]) last--;
        if (last - first + 1 < LEAST || text.trim().isEmpty()) return;
        track = new double[][]{log(Arrays.copyOfRange(track[0], first, last + 1)),
                log(Arrays.copyOfRange(track[1], first, last + 1))};
        synthesized.removeIf(u -> u.text.equals(text) && u.language.equals(language));
        synthesized.addFirst(new Utterance(text, language, track));
        while (synthesized.size() > KEPT) synthesized.removeLast();
    }

    /** Recognizes audio spoken in one of languages (BCP-47 tags; none given: any). */
    Heard recognize(Wav audio, String... languages) {
        double[][] track = track(audio);
        boolean[] speech = speech(track[0]);
        boolean any = false;
        for (boolean s : speech) any |= s;
        if (!any) return new Heard("", "");
        List<Found> found = find(track, speech);
        if (found.isEmpty()) {
            boolean english = languages.length == 0;
            for (String language : languages) english |= WordTranslator.primary(language).equals("en");
            if (english && new File(POCKETSPHINX).canExecute() && audio.sampleRate >= 16000) {
                String text = pocketsphinx(audio);
                if (text != null && !text.isEmpty()) return new Heard(text, "en-US");
            }
        }
        // the words of each utterance found and the place of each stretch of speech left, in their order
        boolean[] explained = new boolean[speech.length];
        List<Object[]> parts = new ArrayList<>();
        Found longest = null;
        for (Found f : found) {
            Arrays.fill(explained, f.from, f.to, true);
            String words = f.utterance.words(f.from - f.shift, f.to - f.shift);
            if (!words.isEmpty()) parts.add(new Object[]{f.from, words});
            if (longest == null || f.to - f.from > longest.to - longest.from) longest = f;
        }
        stretches(speech, explained, parts);
        parts.sort((a, b) -> Integer.compare((Integer) a[0], (Integer) b[0]));
        String joint = longest == null ? " " : longest.utterance.joint;
        StringBuilder out = new StringBuilder();
        for (Object[] part : parts) {
            String text = (String) part[1];
            if (out.length() > 0) out.append(text.startsWith("[") || out.charAt(out.length() - 1) == ']' ? " " : joint);
            out.append(text);
        }
        return new Heard(out.toString(), longest == null ? "" : longest.utterance.language);
    }

    @Override
    public String recognize(byte[] pcm16le, int sampleRate, String languageCode) {
        ByteBuffer b = ByteBuffer.wrap(pcm16le).order(ByteOrder.LITTLE_ENDIAN);
        short[] samples = new short[pcm16le.length / 2];
        for (int i = 0; i < samples.length; i++) samples[i] = b.getShort(i * 2);
        String text = recognize(new Wav(sampleRate, samples), languageCode == null ? new String[0] : new String[]{languageCode}).text;
        return text.isEmpty() ? null : text;
    }

    /**
     * The kept utterances in the audio, best first, none sharing more than a tenth of its frames
     * with a better one.
     */
    private List<Found> find(double[][] track, boolean[] speech) {
        List<Utterance> kept;
        synchronized (this) {
            kept = new ArrayList<>(synthesized);
        }
        double[] loud = log(track[0]), high = log(track[1]);
        int m = loud.length;
        int[] heardBefore = new int[m + 1];
        for (int i = 0; i < m; i++) heardBefore[i + 1] = heardBefore[i] + (speech[i] ? 1 : 0);
        List<Found> candidates = new ArrayList<>();
        for (Utterance u : kept) {
            int n = u.loud.length;
            for (int shift = LEAST - n; shift <= m - LEAST; shift++) {
                int from = Math.max(0, shift), to = Math.min(m, shift + n);
                if (to - from < LEAST || heardBefore[to] - heardBefore[from] < LEAST / 2) continue;
                // the mean of the two correlations cannot reach MATCH when the first is below this
                double first = correlation(loud, u.loud, from, to, shift);
                if (first < 2 * MATCH - 1) continue;
                double score = (first + correlation(high, u.high, from, to, shift)) / 2;
                if (score >= MATCH) candidates.add(new Found(u, shift, from, to, score));
            }
        }
        candidates.sort((a, b) -> Double.compare(b.weight(), a.weight()));
        List<Found> chosen = new ArrayList<>();
        boolean[] taken = new boolean[m];
        for (Found f : candidates) {
            if (f.utterance.words(f.from - f.shift, f.to - f.shift).isEmpty()) continue;
            int shared = 0;
            for (int i = f.from; i < f.to; i++) if (taken[i]) shared++;
            if (shared > (f.to - f.from) / 10) continue;
            Arrays.fill(taken, f.from, f.to, true);
            chosen.add(f);
        }
        return chosen;
    }

    /**
     * For each 10 ms frame, every 5 ms, of the audio brought to 8 kHz (the mean of the samples of
     * each 1/8000 s): its loudness (root mean square) and the loudness of its high tones (of the
     * differences of neighbouring samples).
     */
    private static double[][] track(Wav audio) {
        short[] s = audio.samples;
        int rate = audio.sampleRate;
        double[] x = new double[(int) ((long) s.length * RATE / rate)];
        for (int j = 0; j < x.length; j++) {
            int from = (int) ((long) j * rate / RATE), to = Math.max(from + 1, (int) ((long) (j + 1) * rate / RATE));
            double sum = 0;
            for (int i = from; i < to && i < s.length; i++) sum += s[i];
            x[j] = sum / (to - from);
        }
        int frames = Math.max(0, (x.length - FRAME) / STEP + 1);
        double[] loud = new double[frames], high = new double[frames];
        for (int f = 0; f < frames; f++) {
            double sum = 0, diff = 0;
            for (int i = f * STEP; i < f * STEP + FRAME; i++) {
                sum += x[i] * x[i];
                double d = i == 0 ? 0 : x[i] - x[i - 1];
                diff += d * d;
            }
            loud[f] = Math.sqrt(sum / FRAME);
            high[f] = Math.sqrt(diff / FRAME);
        }
        return new double[][]{loud, high};
    }

    private static double[] log(double[] levels) {
        double[] out = new double[levels.length];
        for (int i = 0; i < out.length; i++) out[i] = Math.log10(1 + levels[i]);
        return out;
    }

    /** Which frames are not silent. */
    private static boolean[] speech(double[] levels) {
        double threshold = silence(levels);
        boolean[] out = new boolean[levels.length];
        for (int i = 0; i < out.length; i++) out[i] = levels[i] >= threshold;
        return out;
    }

    private static double silence(double[] levels) {
        double max = 0;
        for (double l : levels) max = Math.max(max, l);
        return Math.max(100, max * 0.02);
    }

    /** Correlation of x[from..to) with y at x's frames less shift. */
    private static double correlation(double[] x, double[] y, int from, int to, int shift) {
        int n = to - from;
        double mx = 0, my = 0;
        for (int i = from; i < to; i++) {
            mx += x[i];
            my += y[i - shift];
        }
        mx /= n;
        my /= n;
        double sxy = 0, sxx = 0, syy = 0;
        for (int i = from; i < to; i++) {
            double a = x[i] - mx, b = y[i - shift] - my;
            sxy += a * b;
            sxx += a * a;
            syy += b * b;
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

    /**
     * "[speech m:ss-m:ss]", with the frame it starts at, for every stretch of speech of which at
     * least 200 ms is not explained; pauses of 400 ms or more divide them. Speech that began less
     * than 300 ms before the end of the audio is not told yet (a streaming partial's words to come).
     */
    private static void stretches(boolean[] speech, boolean[] explained, List<Object[]> parts) {
        int start = -1, quiet = 0, left = 0;
        for (int f = 0; f <= speech.length; f++) {
            boolean loud = f < speech.length && speech[f];
            if (loud) {
                if (start < 0) start = f;
                if (!explained[f]) left++;
                quiet = 0;
            } else if (start >= 0 && (++quiet >= PER_SECOND * 4 / 10 || f == speech.length)) {
                int end = f - quiet + 1;
                if (left >= PER_SECOND / 5 && (f < speech.length || f - start >= LEAST)) {
                    parts.add(new Object[]{start, "[speech " + clock(start) + "-" + clock(end) + "]"});
                }
                start = -1;
                quiet = 0;
                left = 0;
            }
        }
    }

    private static String clock(int frame) {
        int seconds = frame / PER_SECOND;
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }
}
