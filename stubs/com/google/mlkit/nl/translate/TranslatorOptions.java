// Stand-in for com.google.mlkit.nl.translate.TranslatorOptions of ML Kit (not served on Maven
// Central): the source and target language of a Translator; equal options make equal keys.
package com.google.mlkit.nl.translate;

import androidx.annotation.NonNull;

import java.util.Objects;

public class TranslatorOptions {
    private final String sourceLanguage;
    private final String targetLanguage;

    private TranslatorOptions(String sourceLanguage, String targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    @NonNull
    public String getSourceLanguage() {
        return sourceLanguage;
    }

    @NonNull
    public String getTargetLanguage() {
        return targetLanguage;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TranslatorOptions)) return false;
        TranslatorOptions other = (TranslatorOptions) o;
        return Objects.equals(sourceLanguage, other.sourceLanguage) && Objects.equals(targetLanguage, other.targetLanguage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceLanguage, targetLanguage);
    }

    public static class Builder {
        private String sourceLanguage;
        private String targetLanguage;

        @NonNull
        public Builder setSourceLanguage(@NonNull String language) {
            sourceLanguage = language;
            return this;
        }

        @NonNull
        public Builder setTargetLanguage(@NonNull String language) {
            targetLanguage = language;
            return this;
        }

        @NonNull
        public TranslatorOptions build() {
            if (sourceLanguage == null || targetLanguage == null) throw new IllegalArgumentException("source and target language are needed");
            return new TranslatorOptions(sourceLanguage, targetLanguage);
        }
    }
}
