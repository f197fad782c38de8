// Stand-in for com.google.mlkit.nl.translate.Translation of ML Kit (not served on Maven Central).
package com.google.mlkit.nl.translate;

import androidx.annotation.NonNull;

public final class Translation {
    private Translation() {
    }

    @NonNull
    public static Translator getClient(@NonNull TranslatorOptions options) {
        return new Translator(options);
    }
}
