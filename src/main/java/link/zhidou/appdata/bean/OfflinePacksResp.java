package link.zhidou.appdata.bean;

/**
 * Where to download an offline language pack, and its MD5 checksum.
 */
public class OfflinePacksResp extends BaseResp {

    public String url;

    public String backupUrl;

    public String checksum;
}
