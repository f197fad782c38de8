// Stand-in for com.google.mlkit.nl.languageid.LanguageIdentifier of ML Kit (not served on Maven
// Central; its model runs in native code): tells the language of a text with
// link.zhidou.stub.services.WordTranslator.identify (script, then common words), on a worker thread.
package com.google.mlkit.nl.languageid;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.stub.services.WordTranslator;

public class LanguageIdentifier {

    LanguageIdentifier() {
    }

    @NonNull
    public Task<List<IdentifiedLanguage>> identifyPossibleLanguages(@NonNull String text) {
        TaskCompletionSource<List<IdentifiedLanguage>> source = new TaskCompletionSource<>();
        new Thread(() -> {
            List<IdentifiedLanguage> languages = new ArrayList<>();
            for (WordTranslator.Guess guess : WordTranslator.identify(text)) {
                languages.add(new IdentifiedLanguage(guess.tag, guess.confidence));
            }
            source.setResult(languages);
        }, "mlkit-languageid").start();
        return source.getTask();
    }
}
