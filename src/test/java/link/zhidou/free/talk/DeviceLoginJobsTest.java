package link.zhidou.free.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceCtrlService;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.secret.SecretProvider;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.stub.services.SpeechRecognizer;
import link.zhidou.translate.engine.PolicyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The device-login jobs of the free.talk flavour, each from the start (consent, count-down, main
 * screen) with the card connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceLoginJobsTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        app.getSharedPreferences(SecretProvider.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SecretProvider.KEY_BASE_URL, server.getBaseUrl()).commit();
        LocalServices.start(app);
        server.setRecognizer(SpeechRecognizer.INSTANCE);
        System.setProperty(MApp.PROPERTY_FLAVOUR, MApp.FLAVOUR_FREE_TALK);
    }

    @After
    public void tearDown() {
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        server.stop();
    }

    // TEMPORARY: until the card stand-in is there, the device service's binder says the card is connected
    private void attachCard() {
        AppHost.hostServices(app);
        BluetoothDevice card = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        DeviceCtrlService.DeviceCtrlServiceBinder binder = new DeviceCtrlService().new DeviceCtrlServiceBinder() {
            @Override
            public boolean isDeviceConnected(String type) {
                return "kb".equals(type);
            }

            @Override
            public BluetoothDevice getConnectedDeviceByType(String type) {
                return "kb".equals(type) ? card : null;
            }

            @Override
            public BluetoothDevice getConnectedDevice() {
                return card;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DeviceCtrlService.class),
                new ComponentName(app, DeviceCtrlService.class), binder);
    }

    /** Agrees on the start screen and opens the main screen that the count-down leads to. */
    private MainActivity start() {
        // what the user allows when the app asks
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        attachCard();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tvPermissionAgree).performClick();
        idle(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(100);
        return main;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    private static void await(String what, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The microphone (Robolectric's AudioRecord) plays the speech that the TTS stand-in makes of
     * the text, at 16 kHz and in real time, then silence; answers how long the speech lasts in ms.
     */
    private long microphoneSays(String text, String languageTag) throws Exception {
        String server = app.getSharedPreferences(PolicyManager.PREF_NAME, Context.MODE_PRIVATE)
                .getString(PolicyManager.PREF_ENGINE_SERVER, null);
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server + "/v1/tts?language=" + languageTag).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "test");
        c.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
        byte[] wav = c.getInputStream().readAllBytes();
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int rate = b.getInt(24);
        int data = 12;
        while (!new String(wav, data, 4, StandardCharsets.US_ASCII).equals("data")) data += 8 + b.getInt(data + 4);
        int n = b.getInt(data + 4) / 2;
        int m = (int) ((long) n * 16000 / rate);
        byte[] pcm = new byte[m * 2];
        for (int i = 0; i < m; i++) {
            short s = b.getShort(data + 8 + 2 * Math.min(n - 1, (int) ((long) i * rate / 16000)));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int pos;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) audioData[offsetInBytes + i] = pos < pcm.length ? pcm[pos++] : 0;
                try {
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        return m / 16;
    }

    @Test
    public void homeTranslatesTypedText() {
        MainActivity main = start();
        await("device login", () -> LoginManager.getInstance().isDeviceLoggedIn("kb"));
        EditText edit = main.findViewById(R.id.edtSource);
        edit.setText("Good morning");
        main.findViewById(R.id.ivEdtInnerTrans).performClick();
        await("translation", () -> edit.getText().toString().contains("("));
        System.out.println("RESULT: " + edit.getText());
    }

    /** Presses a view as a finger does, and releases it after ms. */
    private static void hold(View v, long ms) {
        boolean r = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        System.out.println("DBG down " + r + " net " + link.zhidou.zdlibrary.net.NetworkState.from(v.getContext()).isConnected() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(50);
            sleep(20);
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void voiceTabTranslatesWhatIsSaid() throws Exception {
        MainActivity main = start();
        await("device login", () -> LoginManager.getInstance().isDeviceLoggedIn("kb"));
        main.findViewById(R.id.tvVoiceTrans).performClick();
        idle(100);
        long ms = microphoneSays("Good morning, how are you today?", "en-US");
        if (System.getProperty("dbg") != null) {
            link.zhidou.translate.engine.Translator.from(app).startVoiceTranslate(link.zhidou.free.talk.ble.KbCredentialProvider.get(),
                new link.zhidou.translate.engine.Language[]{link.zhidou.translate.engine.Language.en_US}, link.zhidou.translate.engine.Language.zh_CN, false, true, true,
                link.zhidou.translate.engine.engines.tts.TtsEngine.Gender.FEMALE, null,
                (e, st, a, b, c, d, x) -> System.out.println("DBG cb " + e + " " + st + " " + (a != null ? a.result : "") + (b != null ? b.result : "")),
                link.zhidou.translate.engine.engines.stt.SttEngine.Mode.HUMAN_CONTROL);
            long end = System.currentTimeMillis() + ms + 1500;
            while (System.currentTimeMillis() < end) { idle(50); sleep(20); }
            link.zhidou.translate.engine.Translator.from(app).stopListening();
            idle(5000); SystemClock.sleep(3000); idle(5000);
        }
        hold(main.findViewById(R.id.vRecordL), ms + 1500);
        idle(3000);
        System.out.println("DBG toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        RecyclerView list = main.findViewById(R.id.rvContent);
        await("a row", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        View row = list.getChildAt(list.getChildCount() - 1);
        System.out.println("RESULT: " + ((TextView) row.findViewById(R.id.tvOrigin)).getText() + " / " + ((TextView) row.findViewById(R.id.tvTranslate)).getText());
    }
}
