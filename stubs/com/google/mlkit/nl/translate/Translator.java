// Stand-in for com.google.mlkit.nl.translate.Translator of ML Kit (not served on Maven Central; its
// models download from Google at run time and its code is native): translates with the word-list
// stand-in link.zhidou.stub.services.WordTranslator, on a worker thread. The model of a language is
// there only for the languages of that word list; a pair with another language fails as a missing
// model does.
package com.google.mlkit.nl.translate;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.Closeable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import link.zhidou.stub.services.WordTranslator;

public class Translator implements Closeable {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mlkit-translate");
        t.setDaemon(true);
        return t;
    });

    private final TranslatorOptions options;
    private volatile boolean closed;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    @NonNull
    public Task<String> translate(@NonNull String text) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        WORKER.execute(() -> {
            if (closed) {
                source.setException(new IllegalStateException("Translator is closed"));
            } else if (!WordTranslator.knows(options.getSourceLanguage())) {
                source.setException(new IllegalStateException("Translation model of " + options.getSourceLanguage() + " is not downloaded"));
            } else if (!WordTranslator.knows(options.getTargetLanguage())) {
                source.setException(new IllegalStateException("Translation model of " + options.getTargetLanguage() + " is not downloaded"));
            } else {
                source.setResult(WordTranslator.translate(text, options.getSourceLanguage(), options.getTargetLanguage()));
            }
        });
        return source.getTask();
    }

    @Override
    public void close() {
        closed = true;
    }
}
