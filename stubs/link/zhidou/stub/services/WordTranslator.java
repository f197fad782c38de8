/*
 * Stand-in for machine translation, which no served package can do here (the cloud translation
 * service and ML Kit's on-device models cannot be had). It is a plain word-list translator, not a
 * real one: a text is cut into words (Chinese by longest match against the list), each word found in
 * the list of the source language is replaced by the word of the same row in the target language,
 * and a word it does not know is kept as it is between brackets, e.g. "[Zurich]", so that a reader
 * sees what was not translated. Punctuation and digits pass through. Word order and grammar are not
 * changed. Languages: en, zh, es, fr, de; any other language passes every word through marked.
 * The language of a text is told by identify(): by its script, and for Latin script by counting
 * common words of en, es, fr, de, it, pt, nl.
 */
package link.zhidou.stub.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WordTranslator {

    /** Languages of the word list, in the order of the columns of ROWS. */
    public static final String[] LANGUAGES = {"en", "zh", "es", "fr", "de"};

    private static final String[] ROWS = {
            "i|我|yo|je|ich", "you|你|tú|tu|du", "he|他|él|il|er", "she|她|ella|elle|sie", "we|我们|nosotros|nous|wir",
            "they|他们|ellos|ils|sie", "it|它|eso|cela|es", "is|是|es|est|ist", "am|是|soy|suis|bin", "are|是|son|sont|sind",
            "the|这|el|le|der", "a|一个|un|un|ein", "and|和|y|et|und", "or|或者|o|ou|oder", "not|不|no|pas|nicht",
            "good|好|buenos|bon|guten", "morning|早上|días|matin|morgen", "hello|你好|hola|bonjour|hallo",
            "goodbye|再见|adiós|au revoir|tschüss", "thank|谢谢|gracias|merci|danke", "please|请|por favor|s'il vous plaît|bitte",
            "how|怎么样|cómo|comment|wie", "what|什么|qué|quoi|was", "where|哪里|dónde|où|wo", "when|什么时候|cuándo|quand|wann",
            "why|为什么|por qué|pourquoi|warum", "who|谁|quién|qui|wer", "today|今天|hoy|aujourd'hui|heute",
            "tomorrow|明天|mañana|demain|morgen", "yesterday|昨天|ayer|hier|gestern", "now|现在|ahora|maintenant|jetzt",
            "weather|天气|tiempo|temps|wetter", "nice|好|agradable|agréable|schön", "very|很|muy|très|sehr",
            "want|想要|quiero|veux|will", "like|喜欢|gusta|aime|mag", "go|去|ir|aller|gehen", "come|来|venir|venir|kommen",
            "eat|吃|comer|manger|essen", "drink|喝|beber|boire|trinken", "water|水|agua|eau|wasser", "coffee|咖啡|café|café|kaffee",
            "tea|茶|té|thé|tee", "food|食物|comida|nourriture|essen", "friend|朋友|amigo|ami|freund", "name|名字|nombre|nom|name",
            "my|我的|mi|mon|mein", "your|你的|tu|ton|dein", "this|这个|esto|ceci|dies", "that|那个|eso|cela|das",
            "here|这里|aquí|ici|hier", "there|那里|allí|là|dort", "station|车站|estación|gare|bahnhof", "hotel|酒店|hotel|hôtel|hotel",
            "airport|机场|aeropuerto|aéroport|flughafen", "train|火车|tren|train|zug", "city|城市|ciudad|ville|stadt",
            "day|天|día|jour|tag", "time|时间|hora|heure|zeit", "money|钱|dinero|argent|geld", "price|价格|precio|prix|preis",
            "help|帮助|ayuda|aide|hilfe", "love|爱|amor|amour|liebe", "big|大|grande|grand|groß", "small|小|pequeño|petit|klein",
            "new|新|nuevo|nouveau|neu", "old|旧|viejo|vieux|alt", "yes|是的|sí|oui|ja", "no|不是|no|non|nein",
            "to|到|a|à|zu", "in|在|en|dans|in", "of|的|de|de|von", "with|和|con|avec|mit", "for|为了|para|pour|für",
            "speak|说|hablar|parler|sprechen", "understand|理解|entender|comprendre|verstehen", "translate|翻译|traducir|traduire|übersetzen",
            "language|语言|idioma|langue|sprache", "english|英语|inglés|anglais|englisch", "chinese|中文|chino|chinois|chinesisch",
            "one|一|uno|un|eins", "two|二|dos|deux|zwei", "three|三|tres|trois|drei", "world|世界|mundo|monde|welt",
            "park|公园|parque|parc|park", "where's|在哪里|dónde está|où est|wo ist", "would|会|gustaría|voudrais|würde",
    };

    /** language -> word (lower case) -> row. */
    private static final Map<String, Map<String, Integer>> INDEX = new HashMap<>();
    private static final int ZH_LONGEST;

    static {
        int longest = 1;
        for (int col = 0; col < LANGUAGES.length; col++) {
            Map<String, Integer> words = new HashMap<>();
            for (int row = 0; row < ROWS.length; row++) {
                String word = ROWS[row].split("\\|")[col];
                words.putIfAbsent(word.toLowerCase(Locale.ROOT), row);
                if (col == 1) longest = Math.max(longest, word.length());
            }
            INDEX.put(LANGUAGES[col], words);
        }
        ZH_LONGEST = longest;
    }

    private static final Map<String, String[]> COMMON_WORDS = new LinkedHashMap<>();

    static {
        COMMON_WORDS.put("en", "the and is are you i to of in it that this what how good morning hello thank please where today".split(" "));
        COMMON_WORDS.put("es", "el la los las y es son de que en un una por favor hola gracias buenos días cómo dónde hoy".split(" "));
        COMMON_WORDS.put("fr", "le la les et est sont de que en un une je tu bonjour merci vous comment où aujourd'hui".split(" "));
        COMMON_WORDS.put("de", "der die das und ist sind ich du nicht ein eine guten morgen hallo danke bitte wie wo heute".split(" "));
        COMMON_WORDS.put("it", "il lo la gli e è sono di che un una ciao grazie buongiorno come dove oggi".split(" "));
        COMMON_WORDS.put("pt", "o os as e é são de que em um uma olá obrigado bom dia como onde hoje".split(" "));
        COMMON_WORDS.put("nl", "de het een en is zijn ik je niet hallo dank goedemorgen hoe waar vandaag".split(" "));
    }

    private WordTranslator() {
    }

    /** Primary language subtag of a BCP-47 tag, lower case: "zh-CN" -> "zh", "" for null. */
    public static String primary(String tag) {
        if (tag == null) return "";
        String t = tag.trim().toLowerCase(Locale.ROOT).replace('_', '-');
        int dash = t.indexOf('-');
        return dash < 0 ? t : t.substring(0, dash);
    }

    public static boolean knows(String tag) {
        return INDEX.containsKey(primary(tag));
    }

    /** Translates text from language tag source (empty: told from the text) into target. */
    public static String translate(String text, String source, String target) {
        if (text == null || text.isEmpty()) return "";
        String from = primary(source);
        if (from.isEmpty() || from.equals("und") || from.equals("auto")) from = identify(text).get(0).tag;
        String to = primary(target);
        if (from.equals(to)) return text;
        Map<String, Integer> fromWords = INDEX.get(from);
        int toCol = indexOf(to);
        boolean spaced = !to.equals("zh") && !to.equals("ja");
        StringBuilder out = new StringBuilder();
        boolean lastWasWord = false;
        boolean capitalize = false;
        for (String token : tokens(text, from)) {
            boolean word = Character.isLetter(token.codePointAt(0));
            if (!word) {
                out.append(spaced || !token.isBlank() ? token : "");
                lastWasWord = false;
                continue;
            }
            Integer row = fromWords == null ? null : fromWords.get(token.toLowerCase(Locale.ROOT));
            String rendered = row == null || toCol < 0 ? "[" + token + "]" : ROWS[row].split("\\|")[toCol];
            if (out.length() == 0 && Character.isUpperCase(token.codePointAt(0))) capitalize = true;
            if (lastWasWord && spaced) out.append(' ');
            out.append(rendered);
            lastWasWord = true;
        }
        String result = out.toString();
        if (capitalize && spaced && !result.isEmpty() && Character.isLowerCase(result.charAt(0))) {
            result = Character.toUpperCase(result.charAt(0)) + result.substring(1);
        }
        return result;
    }

    private static int indexOf(String language) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) return i;
        }
        return -1;
    }

    /** Words (letters and apostrophes), runs of Han characters cut by longest match, and the rest. */
    private static List<String> tokens(String text, String language) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int j = i + 1;
            if (isHan(c)) {
                Map<String, Integer> zh = INDEX.get("zh");
                j = i + 1;
                for (int end = Math.min(text.length(), i + ZH_LONGEST); end > i + 1; end--) {
                    if (zh.containsKey(text.substring(i, end))) {
                        j = end;
                        break;
                    }
                }
            } else if (Character.isLetter(c)) {
                while (j < text.length() && !isHan(text.charAt(j))
                        && (Character.isLetter(text.charAt(j)) || text.charAt(j) == '\'')) j++;
            } else {
                while (j < text.length() && !Character.isLetter(text.charAt(j))) j++;
            }
            tokens.add(text.substring(i, j));
            i = j;
        }
        return tokens;
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /** A language a text may be in, with a confidence of 0..1. */
    public static final class Guess {
        public final String tag;
        public final float confidence;

        Guess(String tag, float confidence) {
            this.tag = tag;
            this.confidence = confidence;
        }
    }

    /**
     * The languages text may be in, most likely first; "und" with confidence 1 when it has no
     * letters or no known word.
     */
    public static List<Guess> identify(String text) {
        Map<Character.UnicodeScript, Integer> scripts = new HashMap<>();
        int letters = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetter(c)) continue;
            letters++;
            scripts.merge(Character.UnicodeScript.of(c), 1, Integer::sum);
        }
        List<Guess> guesses = new ArrayList<>();
        if (letters == 0) {
            guesses.add(new Guess("und", 1f));
            return guesses;
        }
        int kana = scripts.getOrDefault(Character.UnicodeScript.HIRAGANA, 0) + scripts.getOrDefault(Character.UnicodeScript.KATAKANA, 0);
        if (kana > 0) return single("ja", letters, kana + scripts.getOrDefault(Character.UnicodeScript.HAN, 0));
        String[][] byScript = {{"HANGUL", "ko"}, {"HAN", "zh"}, {"CYRILLIC", "ru"}, {"ARABIC", "ar"}, {"HEBREW", "he"},
                {"GREEK", "el"}, {"THAI", "th"}, {"DEVANAGARI", "hi"}};
        for (String[] pair : byScript) {
            int n = scripts.getOrDefault(Character.UnicodeScript.valueOf(pair[0]), 0);
            if (n * 2 > letters) return single(pair[1], letters, n);
        }
        Map<String, Integer> scores = new LinkedHashMap<>();
        int total = 0;
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}']+")) {
            if (word.isEmpty()) continue;
            for (Map.Entry<String, String[]> lang : COMMON_WORDS.entrySet()) {
                for (String common : lang.getValue()) {
                    if (common.equals(word)) {
                        scores.merge(lang.getKey(), 1, Integer::sum);
                        total++;
                        break;
                    }
                }
            }
        }
        if (total == 0) {
            guesses.add(new Guess("und", 1f));
            return guesses;
        }
        for (Map.Entry<String, Integer> score : scores.entrySet()) {
            guesses.add(new Guess(score.getKey(), score.getValue() / (float) total));
        }
        guesses.sort((a, b) -> Float.compare(b.confidence, a.confidence));
        return guesses;
    }

    private static List<Guess> single(String tag, int letters, int inScript) {
        List<Guess> guesses = new ArrayList<>();
        guesses.add(new Guess(tag, Math.min(1f, inScript / (float) letters)));
        return guesses;
    }
}
