/*
 * Maps a manufacturer code to its credential provider by comparing it with "bs", "tws" and "kb"
 * without regard to case and returning that class's get(); any other code, including null, gives
 * null.
 */
package link.zhidou.free.talk.ble;

import link.zhidou.translate.engine.engines.CredentialProvider;

public class CredentialProviderHolder {
    public static final CredentialProvider get(String manufacturer) {
        if ("bs".equalsIgnoreCase(manufacturer)) {
            return BsCredentialProvider.get();
        }

        if ("tws".equalsIgnoreCase(manufacturer)) {
            return TwsCredentialProvider.get();
        }
        if ("kb".equalsIgnoreCase(manufacturer)) {
            return KbCredentialProvider.get();
        }
        return null;
    }
}
