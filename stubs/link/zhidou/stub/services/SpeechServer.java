/*
 * Stand-in for the speech service that the app's online STT, TTS and OCR engines and the call
 * translation send to (link.zhidou.translate.engine.engines.SpeechService), which cannot be had here.
 * An HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver):
 * - POST /v1/tts?language=&gender=&speed=&pitch=, body text: speech of the text as a WAV, made by
 *   Debian's espeak-ng (voice of the language, +f3 for FEMALE, +m3 for MALE);
 * - POST /v1/stt?language=tag[,tag][&target=tag[,tag]], body WAV: {"text", "language"} from
 *   SpeechRecognizer (see there what it can and cannot recognize; the text ends with a space unless its
 *   language is written without: Chinese, Japanese); with target also {"translation",
 *   "target"}: the text by WordTranslator in the first target language other than the one heard;
 * - POST /v1/speech-translate?source=&target=, body WAV: {"transcript", "translation"}, the
 *   translation by the word-list stand-in WordTranslator;
 * - POST /v1/ocr?language=, body image: {"language", "lines": [{"text", "points": [[x, y] x4]}]}
 *   by Debian's tesseract (tsv output, one entry per text line, corners of its box).
 * A request without "Authorization" gets 401 {"code": 6011, ...}; a bad request 400 {"code": -1, ...}.
 * recognize and speak give the same answers in this process, for the offline engines' stand-ins.
 */
package link.zhidou.stub.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class SpeechServer {
    private final HttpServer http;
    private static List<String> voices;
    private List<String> ocrLanguages;

    private SpeechServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1:port (0: any free port). */
    public static SpeechServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        SpeechServer server = new SpeechServer(http);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "speech-service");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static final class Failure extends Exception {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || auth.replace("Bearer", "").trim().isEmpty()) {
                throw new Failure(401, 6011, "no credential");
            }
            if (!"POST".equals(exchange.getRequestMethod())) throw new Failure(405, -1, "POST only");
            switch (exchange.getRequestURI().getPath()) {
                case "/v1/tts":
                    send(exchange, 200, "audio/wav", tts(new String(body, StandardCharsets.UTF_8), query));
                    break;
                case "/v1/stt":
                    send(exchange, 200, stt(body, query));
                    break;
                case "/v1/speech-translate":
                    send(exchange, 200, speechTranslate(body, query));
                    break;
                case "/v1/ocr":
                    send(exchange, 200, ocr(body, query));
                    break;
                default:
                    throw new Failure(404, -1, "no such path");
            }
        } catch (Failure f) {
            JsonObject error = new JsonObject();
            error.addProperty("code", f.code);
            error.addProperty("message", f.getMessage());
            send(exchange, f.status, error);
        } catch (RuntimeException | IOException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", -1);
            error.addProperty("message", String.valueOf(e));
            send(exchange, 500, error);
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- text to speech

    /** The answer of /v1/stt to a WAV, in this process; IOException for audio it cannot read. */
    public static JsonObject recognize(byte[] wav, Map<String, String> query) throws IOException {
        try {
            return stt(wav, query);
        } catch (Failure f) {
            throw new IOException(f.getMessage());
        }
    }

    /** The WAV of /v1/tts for a text, in this process; IOException without a voice for the language. */
    public static byte[] speak(String text, Map<String, String> query) throws IOException {
        try {
            return tts(text, query);
        } catch (Failure f) {
            throw new IOException(f.getMessage());
        }
    }

    private static byte[] tts(String text, Map<String, String> query) throws Failure, IOException {
        if (text.trim().isEmpty()) throw new Failure(400, -1, "no text");
        String language = query.getOrDefault("language", "");
        String voice = voice(language);
        if (voice == null) throw new Failure(400, -1, "no voice for language " + language);
        String gender = query.getOrDefault("gender", "");
        if (gender.equals("FEMALE")) voice += "+f3";
        else if (gender.equals("MALE")) voice += "+m3";
        int wpm = (int) Math.round(175 * number(query.get("speed"), 1, 0.3, 3));
        int pitch = (int) Math.round(50 * number(query.get("pitch"), 1, 0, 1.98));
        Process p = new ProcessBuilder("espeak-ng", "-v", voice, "-s", String.valueOf(wpm), "-p", String.valueOf(pitch),
                "--stdout", "--stdin").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(text.getBytes(StandardCharsets.UTF_8));
        }
        byte[] out = p.getInputStream().readAllBytes();
        waitFor(p);
        Wav wav = Wav.parse(out);
        SpeechRecognizer.INSTANCE.remember(text, language, wav);
        return wav.toBytes();
    }

    /** The espeak-ng voice of a BCP-47 tag: the full tag, else its language, else null. */
    private static synchronized String voice(String tag) throws IOException {
        if (voices == null) {
            voices = new ArrayList<>();
            for (String line : run("espeak-ng", "--voices").split("\n")) {
                String[] cols = line.trim().split("\\s+");
                if (cols.length > 1 && !cols[0].equals("Pty")) voices.add(cols[1]);
            }
        }
        String t = tag.toLowerCase(Locale.ROOT).replace('_', '-');
        String primary = WordTranslator.primary(t);
        if (primary.equals("zh")) return t.endsWith("hk") ? "yue" : "cmn";
        if (voices.contains(t)) return t;
        if (voices.contains(primary)) return primary;
        for (String v : voices) {
            if (!primary.isEmpty() && v.startsWith(primary + "-")) return v;
        }
        return null;
    }

    // ---------------------------------------------------------------- speech to text

    private static JsonObject stt(byte[] body, Map<String, String> query) throws Failure {
        String[] languages = tags(query.get("language"));
        SpeechRecognizer.Heard heard = SpeechRecognizer.INSTANCE.recognize(wav(body), languages);
        JsonObject answer = new JsonObject();
        String spoken = spokenLanguage(heard, languages);
        // a transcript in a language written with spaces ends with one, so that final results joined one after another stay apart
        answer.addProperty("text", heard.text.isEmpty() || WordTranslator.primary(spoken).matches("zh|ja") ? heard.text : heard.text + " ");
        answer.addProperty("language", spoken);
        for (String target : tags(query.get("target"))) {
            if (heard.text.isEmpty() || heard.text.startsWith("[speech ")) break;
            if (WordTranslator.primary(target).equals(WordTranslator.primary(spoken))) continue;
            answer.addProperty("translation", WordTranslator.translate(heard.text, spoken, target));
            answer.addProperty("target", target);
            break;
        }
        return answer;
    }

    private JsonObject speechTranslate(byte[] body, Map<String, String> query) throws Failure {
        String source = query.getOrDefault("source", "");
        SpeechRecognizer.Heard heard = SpeechRecognizer.INSTANCE.recognize(wav(body), tags(source));
        JsonObject answer = new JsonObject();
        answer.addProperty("transcript", heard.text);
        answer.addProperty("translation", heard.text.startsWith("[speech ") ? ""
                : WordTranslator.translate(heard.text, source, query.getOrDefault("target", "")));
        return answer;
    }

    /** The language heard if it is one of those asked for (by language part), else the first asked. */
    private static String spokenLanguage(SpeechRecognizer.Heard heard, String[] languages) {
        for (String language : languages) {
            if (!heard.language.isEmpty() && WordTranslator.primary(language).equals(WordTranslator.primary(heard.language))) return language;
        }
        return languages.length > 0 ? languages[0] : heard.language;
    }

    private static Wav wav(byte[] body) throws Failure {
        try {
            return Wav.parse(body);
        } catch (IllegalArgumentException e) {
            throw new Failure(400, -1, "audio: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- text in images

    private JsonObject ocr(byte[] body, Map<String, String> query) throws Failure, IOException {
        if (body.length == 0) throw new Failure(400, -1, "no image");
        String language = query.getOrDefault("language", "");
        File image = File.createTempFile("ocr", ".img");
        try {
            Files.write(image.toPath(), body);
            String tsv = run("tesseract", image.getPath(), "stdout", "-l", ocrLanguage(language), "tsv");
            // level page block par line word left top width height conf text
            Map<String, int[]> boxes = new LinkedHashMap<>();
            Map<String, StringBuilder> texts = new HashMap<>();
            for (String row : tsv.split("\n")) {
                String[] c = row.split("\t", -1);
                if (c.length < 12 || !c[0].equals("5") || c[11].trim().isEmpty()) continue;
                String key = c[2] + "/" + c[3] + "/" + c[4];
                int l = Integer.parseInt(c[6]), t = Integer.parseInt(c[7]);
                int r = l + Integer.parseInt(c[8]), b = t + Integer.parseInt(c[9]);
                int[] box = boxes.get(key);
                if (box == null) {
                    boxes.put(key, new int[]{l, t, r, b});
                    texts.put(key, new StringBuilder(c[11].trim()));
                } else {
                    box[0] = Math.min(box[0], l);
                    box[1] = Math.min(box[1], t);
                    box[2] = Math.max(box[2], r);
                    box[3] = Math.max(box[3], b);
                    texts.get(key).append(' ').append(c[11].trim());
                }
            }
            JsonArray lines = new JsonArray();
            StringBuilder all = new StringBuilder();
            for (Map.Entry<String, int[]> e : boxes.entrySet()) {
                int[] b = e.getValue();
                JsonObject line = new JsonObject();
                line.addProperty("text", texts.get(e.getKey()).toString());
                JsonArray points = new JsonArray();
                for (int[] xy : new int[][]{{b[0], b[1]}, {b[2], b[1]}, {b[2], b[3]}, {b[0], b[3]}}) {
                    JsonArray p = new JsonArray();
                    p.add(xy[0]);
                    p.add(xy[1]);
                    points.add(p);
                }
                line.add("points", points);
                lines.add(line);
                all.append(texts.get(e.getKey())).append('\n');
            }
            JsonObject answer = new JsonObject();
            String primary = WordTranslator.primary(language);
            answer.addProperty("language", primary.isEmpty() || primary.equals("und") ? WordTranslator.identify(all.toString()).get(0).tag : language);
            answer.add("lines", lines);
            return answer;
        } finally {
            image.delete();
        }
    }

    /** Tesseract's language of a BCP-47 tag when its data is installed, else English. */
    private synchronized String ocrLanguage(String tag) throws IOException {
        if (ocrLanguages == null) {
            ocrLanguages = new ArrayList<>();
            for (String line : run("tesseract", "--list-langs").split("\n")) ocrLanguages.add(line.trim());
        }
        String t = tag.toLowerCase(Locale.ROOT);
        String name;
        try {
            name = t.startsWith("zh") ? (t.contains("tw") || t.contains("hk") || t.contains("hant") ? "chi_tra" : "chi_sim")
                    : Locale.forLanguageTag(t).getISO3Language();
        } catch (RuntimeException e) {
            name = "";
        }
        if (name.equals("fre")) name = "fra";
        if (name.equals("ger")) name = "deu";
        return ocrLanguages.contains(name) ? name : "eng";
    }

    // ---------------------------------------------------------------- helpers

    private static String run(String... command) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD);
        // tesseract's OpenMP threads spin for a CPU each: on a busy machine one page then takes minutes
        builder.environment().put("OMP_THREAD_LIMIT", "1");
        Process p = builder.start();
        byte[] out = p.getInputStream().readAllBytes();
        waitFor(p);
        return new String(out, StandardCharsets.UTF_8);
    }

    private static void waitFor(Process p) throws IOException {
        try {
            if (!p.waitFor(60, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IOException("timed out: " + p.info().command().orElse("?"));
            }
        } catch (InterruptedException e) {
            p.destroyForcibly();
            throw new IOException(e);
        }
        if (p.exitValue() != 0) throw new IOException(p.info().command().orElse("?") + " exited with " + p.exitValue());
    }

    private static String[] tags(String list) {
        if (list == null || list.trim().isEmpty()) return new String[0];
        return list.trim().split("\\s*,\\s*");
    }

    private static double number(String value, double otherwise, double min, double max) {
        try {
            return Math.max(min, Math.min(max, Double.parseDouble(value)));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
