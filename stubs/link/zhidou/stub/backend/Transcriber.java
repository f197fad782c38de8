/*
 * Stand-in for the app's own backend: the speech-to-text conversion and AI summary of the cloud-disk
 * transcription service. It has no speech recognizer and no language model, so it works from the
 * uploaded bytes plainly:
 * - a text upload (UTF-8 without control bytes) is split into sentences; each sentence is one
 *   recognized phrase, with offsets spread over the declared duration in proportion to its length;
 * - a WAV upload (16-bit PCM) is split into speech segments by signal energy (a pause of at least
 *   400 ms ends a segment); each segment becomes one phrase whose text is what the server's
 *   Recognizer gives for it, and without one the words "[speech m:ss-m:ss]" that say only where
 *   speech is;
 * - anything else gives no phrases.
 * The summary is extractive: the first sentences as an overview, then for each section of the chosen
 * template the sentences holding one of its keywords, then the most frequent words. A transcript of
 * fewer than 20 letters gets the fail code TRANSCRIPTION_CONTENT_TOO_SHORT that the app handles.
 */
package link.zhidou.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Transcriber {

    static final String TOO_SHORT = "TRANSCRIPTION_CONTENT_TOO_SHORT";
    private static final Pattern SENTENCE = Pattern.compile("[^.!?。！？\\n]+[.!?。！？]*");

    /** One recognized phrase. */
    static final class Phrase {
        final int offsetMs;
        final int durationMs;
        final String text;
        final int speaker;

        Phrase(int offsetMs, int durationMs, String text, int speaker) {
            this.offsetMs = offsetMs;
            this.durationMs = durationMs;
            this.text = text;
            this.speaker = speaker;
        }
    }

    static List<Phrase> transcribe(byte[] data, long declaredDurationSec, String languageCode, BackendServer.Recognizer recognizer) {
        if (data == null || data.length == 0) {
            return new ArrayList<>();
        }
        if (data.length > 12 && new String(data, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF")
                && new String(data, 8, 4, StandardCharsets.ISO_8859_1).equals("WAVE")) {
            return transcribeWav(data, languageCode, recognizer);
        }
        String text = asText(data);
        return text == null ? new ArrayList<>() : transcribeText(text, declaredDurationSec);
    }

    private static String asText(byte[] data) {
        try {
            String s = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') {
                    return null;
                }
            }
            return s;
        } catch (CharacterCodingException e) {
            return null;
        }
    }

    static List<Phrase> transcribeText(String text, long declaredDurationSec) {
        List<String> sentences = sentences(text);
        int totalChars = 0;
        for (String s : sentences) {
            totalChars += s.length();
        }
        // Without a declared duration, 60 ms per character.
        long totalMs = declaredDurationSec > 0 ? declaredDurationSec * 1000 : totalChars * 60L;
        List<Phrase> out = new ArrayList<>();
        long offset = 0;
        for (String s : sentences) {
            int dur = totalChars == 0 ? 0 : (int) (totalMs * s.length() / totalChars);
            out.add(new Phrase((int) offset, dur, s, 0));
            offset += dur;
        }
        return out;
    }

    static List<String> sentences(String text) {
        List<String> out = new ArrayList<>();
        Matcher m = SENTENCE.matcher(text);
        while (m.find()) {
            String s = m.group().trim();
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    private static List<Phrase> transcribeWav(byte[] data, String languageCode, BackendServer.Recognizer recognizer) {
        List<Phrase> out = new ArrayList<>();
        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 12;
        int channels = 1;
        int rate = 16000;
        int bits = 16;
        int dataStart = -1;
        int dataLen = 0;
        while (pos + 8 <= data.length) {
            String id = new String(data, pos, 4, StandardCharsets.ISO_8859_1);
            int len = bb.getInt(pos + 4);
            if (id.equals("fmt ") && pos + 24 <= data.length) {
                channels = Math.max(1, bb.getShort(pos + 10));
                rate = bb.getInt(pos + 12);
                bits = bb.getShort(pos + 22);
            } else if (id.equals("data")) {
                dataStart = pos + 8;
                // A header written before the length was known may say 0 or too much.
                dataLen = len <= 0 || dataStart + len > data.length ? data.length - dataStart : len;
                break;
            }
            if (len < 0) {
                break;
            }
            pos += 8 + len + (len & 1);
        }
        if (dataStart < 0 || bits != 16 || rate <= 0) {
            return out;
        }
        int frameBytes = 2 * channels;
        int frames = dataLen / frameBytes;
        int window = Math.max(1, rate / 50); // 20 ms
        int windows = frames / window;
        double[] rms = new double[windows];
        double max = 0;
        for (int w = 0; w < windows; w++) {
            double sum = 0;
            for (int f = 0; f < window; f++) {
                short s = bb.getShort(dataStart + (w * window + f) * frameBytes);
                sum += (double) s * s;
            }
            rms[w] = Math.sqrt(sum / window);
            max = Math.max(max, rms[w]);
        }
        double threshold = Math.max(300, max * 0.1);
        int pauseWindows = 20; // 400 ms
        int segStart = -1;
        int lastVoiced = -1;
        for (int w = 0; w <= windows; w++) {
            boolean voiced = w < windows && rms[w] >= threshold;
            if (voiced) {
                if (segStart < 0) {
                    segStart = w;
                }
                lastVoiced = w;
            } else if (segStart >= 0 && (w == windows || w - lastVoiced >= pauseWindows)) {
                int offsetMs = segStart * 20;
                int durMs = (lastVoiced - segStart + 1) * 20;
                if (durMs >= 100) {
                    String text = null;
                    if (recognizer != null) {
                        byte[] pcm = mono(data, dataStart, segStart * window, (lastVoiced + 1) * window, channels);
                        text = recognizer.recognize(pcm, rate, languageCode);
                    }
                    if (text == null || text.trim().isEmpty()) {
                        text = "[speech " + clock(offsetMs) + "-" + clock(offsetMs + durMs) + "]";
                    }
                    out.add(new Phrase(offsetMs, durMs, text.trim(), 0));
                }
                segStart = -1;
            }
        }
        return out;
    }

    private static byte[] mono(byte[] data, int dataStart, int fromFrame, int toFrame, int channels) {
        byte[] out = new byte[(toFrame - fromFrame) * 2];
        for (int f = fromFrame, o = 0; f < toFrame; f++, o += 2) {
            int p = dataStart + f * 2 * channels;
            out[o] = data[p];
            out[o + 1] = data[p + 1];
        }
        return out;
    }

    private static String clock(int ms) {
        int sec = ms / 1000;
        return String.format(Locale.ROOT, "%d:%02d", sec / 60, sec % 60);
    }

    /** The transcript file: the JSON that the app's ConvertFileContentBean reads. */
    static String transcriptJson(List<Phrase> phrases, long createMillis) {
        JsonObject root = new JsonObject();
        root.addProperty("createTime", createMillis);
        int total = 0;
        JsonArray list = new JsonArray();
        for (Phrase p : phrases) {
            JsonObject o = new JsonObject();
            o.addProperty("channel", 0);
            o.addProperty("speaker", p.speaker);
            o.addProperty("offsetInMs", p.offsetMs);
            o.addProperty("durationInMs", p.durationMs);
            JsonArray nBest = new JsonArray();
            JsonObject best = new JsonObject();
            best.addProperty("display", p.text);
            nBest.add(best);
            o.add("nBest", nBest);
            list.add(o);
            total = Math.max(total, p.offsetMs + p.durationMs);
        }
        root.addProperty("durationInMs", total);
        root.add("recognizedPhrases", list);
        return root.toString();
    }

    /** Reads the displayed texts back from a transcript file (also one the app edited). */
    static List<String> textsOf(String transcriptJson) {
        List<String> out = new ArrayList<>();
        try {
            JsonObject root = com.google.gson.JsonParser.parseString(transcriptJson).getAsJsonObject();
            JsonArray list = root.getAsJsonArray("recognizedPhrases");
            if (list == null) {
                return out;
            }
            for (int i = 0; i < list.size(); i++) {
                JsonArray nBest = list.get(i).getAsJsonObject().getAsJsonArray("nBest");
                if (nBest != null && nBest.size() > 0 && nBest.get(0).getAsJsonObject().has("display")) {
                    out.add(nBest.get(0).getAsJsonObject().get("display").getAsString());
                }
            }
        } catch (RuntimeException e) {
            return out;
        }
        return out;
    }

    /** Markdown summary, or null when the transcript is too short to summarize. */
    static String summarize(String title, List<String> texts, String templateName, Map<String, List<String>> sections) {
        List<String> sentences = new ArrayList<>();
        int letters = 0;
        for (String t : texts) {
            // Segment labels carry no words, so they count for nothing.
            if (t.startsWith("[speech ")) {
                continue;
            }
            for (String s : sentences(t)) {
                sentences.add(s);
                for (int i = 0; i < s.length(); i++) {
                    if (Character.isLetter(s.charAt(i))) {
                        letters++;
                    }
                }
            }
        }
        if (letters < 20) {
            return null;
        }
        StringBuilder md = new StringBuilder();
        md.append("# ").append(title == null || title.isEmpty() ? "Summary" : title).append("\n\n");
        md.append("*").append(templateName).append("*\n\n");
        md.append("## Overview\n\n");
        for (int i = 0; i < Math.min(2, sentences.size()); i++) {
            md.append(sentences.get(i)).append(' ');
        }
        md.append("\n");
        for (Map.Entry<String, List<String>> section : sections.entrySet()) {
            List<String> hits = new ArrayList<>();
            for (String s : sentences) {
                String lower = s.toLowerCase(Locale.ROOT);
                for (String k : section.getValue()) {
                    if (lower.contains(k)) {
                        hits.add(s);
                        break;
                    }
                }
            }
            if (!hits.isEmpty()) {
                md.append("\n## ").append(section.getKey()).append("\n\n");
                for (String h : hits) {
                    md.append("- ").append(h).append("\n");
                }
            }
        }
        List<String> keywords = keywords(sentences, 5);
        if (!keywords.isEmpty()) {
            md.append("\n## Keywords\n\n").append(String.join(", ", keywords)).append("\n");
        }
        return md.toString();
    }

    private static List<String> keywords(List<String> sentences, int n) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String s : sentences) {
            for (String w : s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (w.length() >= 5) {
                    counts.merge(w, 1, Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Math.min(n, entries.size()); i++) {
            out.add(entries.get(i).getKey());
        }
        return out;
    }

    static Map<String, List<String>> sections(String... pairs) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            List<String> words = new ArrayList<>();
            for (String w : pairs[i + 1].split(",")) {
                words.add(w.trim());
            }
            out.put(pairs[i], words);
        }
        return out;
    }

    private Transcriber() {
    }
}
