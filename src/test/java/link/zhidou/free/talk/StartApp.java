package link.zhidou.free.talk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.secret.SecretProvider;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.stub.services.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric, with the backend stand-in on 127.0.0.1: launches the
 * manifest's launcher activity, agrees to the privacy terms, waits out the count-down and opens
 * the main screen of the chosen flavour, then each of its tabs. Every screen reached is written
 * as a PNG (screenshot.dir, default target/screenshots) and its visible texts are printed.
 * The flavour (free.talk, btranslator, lcg or voice) comes from -Dapp.flavour; without it the
 * build's own (res/values/shell.xml) is used. The card stand-in (CardStandIn) is beside the phone
 * unless -Dcard=off. Not a test: `mvn test` skips it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The tab titles of each main screen, by view id name. */
    private static String[] tabIds(Activity main) {
        switch (main.getClass().getSimpleName()) {
            case "MainActivity":
                return new String[]{"tvHome", "tvVoiceTrans", "tvCamera", "tvVideoCall", "tvMe"};
            case "CardMainActivity":
                return new String[]{"tvCardHome", "tvCardRealtimeTrans", "tvCardVoiceTrans", "tvMe"};
            case "CardMainDouVoiceActivity":
                return new String[]{"tvCardHome", "tvCardRealtimeTrans", "tvTranslate", "tvMe"};
            default:
                return new String[0];
        }
    }

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // the app's own bound services (device and calls), created as the phone would
            AppHost.hostServices(RuntimeEnvironment.getApplication());
            // the card beside the phone, paired and switched on (-Dcard=off leaves it out)
            if (!"off".equals(System.getProperty("card"))) {
                CardStandIn.attach(RuntimeEnvironment.getApplication());
            }
            context.getSharedPreferences(SecretProvider.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(SecretProvider.KEY_BASE_URL, server.getBaseUrl()).commit();
            System.out.println("Backend stand-in: " + server.getBaseUrl());
            // the speech and translation service stand-ins, which also transcribe the backend's conversions
            LocalServices.start(context);
            server.setRecognizer(SpeechRecognizer.INSTANCE);
            System.out.println("Flavour: " + MApp.get().getFlavour());

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
            if (launchers.isEmpty()) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
            launch.setClassName(context, launchers.get(0).activityInfo.name);
            Activity splash = start(launch);
            show(splash, "1-start");

            View agree = find(splash, "tvPermissionAgree");
            if (agree != null && agree.isShown()) {
                agree.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                show(splash, "2-consented");
            }
            // The count-down of the start screen.
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                System.out.println("The start screen opened no other screen.");
                return;
            }
            Activity main;
            try {
                main = start(next);
            } catch (ClassNotFoundException e) {
                System.out.println("The start screen opened " + next.getComponent().getClassName()
                        + ", which is not in this build yet.");
                return;
            }
            show(main, "3-main");
            int n = 0;
            for (String id : tabIds(main)) {
                View tab = find(main, id);
                if (tab == null) {
                    continue;
                }
                n++;
                try {
                    tab.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (Throwable t) {
                    // A tab whose job fails is reported, and the next tab is tried.
                    System.out.println("== " + id + " failed: " + t);
                    continue;
                }
                show(main, "4-tab" + n + "-" + id);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    /** Writes the screen as a PNG and prints the texts on it. */
    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        String label = activity.getClass().getSimpleName() + "-" + name;
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, MApp.get().getFlavour() + "-" + label + ".png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("== " + label + " (" + file + ")");
        System.out.print(texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append("   ").append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
