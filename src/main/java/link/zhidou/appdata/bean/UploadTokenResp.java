package link.zhidou.appdata.bean;

/**
 * Upload token for feedback attachments and the domain the uploaded files are served from.
 */
public class UploadTokenResp extends BaseResp {

    private String token;

    private String domain;

    public String getToken() {
        return token;
    }

    public String getDomain() {
        return domain;
    }
}
