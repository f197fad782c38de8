/*
 * Starts, in this process and on 127.0.0.1, the stand-ins of the services that the translation
 * engines call and that cannot be had here: the speech service (SpeechServer: TTS, STT, OCR, call
 * speech translation) and the gRPC translation service (TranslationServer). It then points the
 * engines at them through the engine settings of PolicyManager (PREF_ENGINE_SERVER for the speech
 * engines, PREF_ENGINE_SERVER_BE for the translation engine). Call it once when the program starts
 * and in tests, before the Translator boots and before the first TLS connection.
 */
package link.zhidou.stub.services;

import android.content.Context;

import java.io.IOException;
import java.io.UncheckedIOException;

import link.zhidou.translate.engine.EngCode;
import link.zhidou.translate.engine.PolicyManager;

public final class LocalServices {
    private static SpeechServer speech;
    private static TranslationServer translation;

    private LocalServices() {
    }

    public static synchronized void start(Context context) {
        try {
            if (translation == null) translation = TranslationServer.start(0);
            if (speech == null) speech = SpeechServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        context.getSharedPreferences(PolicyManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(PolicyManager.PREF_ENGINE_SERVER, "127.0.0.1:" + speech.getPort())
                .putString(PolicyManager.PREF_ENGINE_SERVER + "_" + EngCode.DOG_TRANS, "127.0.0.1:" + translation.getPort())
                .commit();
    }
}
