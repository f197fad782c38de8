package link.zhidou.zdlibrary.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    /**
     * Offers the text to the apps that can send plain text, in a chooser with the given title.
     */
    public static void share(Context context, String text, String title) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
