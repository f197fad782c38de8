// Stand-in for com.google.mlkit.nl.languageid.IdentifiedLanguage of ML Kit (not served on Maven
// Central): a language a text may be in and how sure the identifier is.
package com.google.mlkit.nl.languageid;

import androidx.annotation.NonNull;

public final class IdentifiedLanguage {
    private final String languageTag;
    private final float confidence;

    IdentifiedLanguage(String languageTag, float confidence) {
        this.languageTag = languageTag;
        this.confidence = confidence;
    }

    @NonNull
    public String getLanguageTag() {
        return languageTag;
    }

    public float getConfidence() {
        return confidence;
    }
}
