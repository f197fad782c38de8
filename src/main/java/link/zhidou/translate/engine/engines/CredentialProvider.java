package link.zhidou.translate.engine.engines;

import link.zhidou.appdata.bean.DeviceLoginResp;

/**
 * Gives engines the credential for an engine code, or null when it has none for that code.
 */
public interface CredentialProvider {

    Credential provide(String engineCode);

    /**
     * Credential for realtime transcription; providers without one give null.
     */
    default Credential provideRtCredential(String engineCode) {
        return null;
    }

    /**
     * Credential for realtime translation; providers without one give null.
     */
    default Credential provideRttCredential(String engineCode) {
        return null;
    }

    /**
     * The device login that success and error logs are filed under, null when none.
     */
    DeviceLoginResp getDeviceLoginResp();
}
