package common;

import android.Manifest;

/**
 * Permission sets of whole screens.
 */
public final class Permissions {

    /** A voice call: the microphone. */
    public static final String[] CALL = {Manifest.permission.RECORD_AUDIO};

    private Permissions() {}
}
