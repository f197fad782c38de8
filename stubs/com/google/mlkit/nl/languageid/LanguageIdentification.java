// Stand-in for com.google.mlkit.nl.languageid.LanguageIdentification of ML Kit (not served on Maven
// Central).
package com.google.mlkit.nl.languageid;

import androidx.annotation.NonNull;

public final class LanguageIdentification {
    private LanguageIdentification() {
    }

    @NonNull
    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
