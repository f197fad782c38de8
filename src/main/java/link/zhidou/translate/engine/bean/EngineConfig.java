package link.zhidou.translate.engine.bean;

/**
 * Where and how an engine reaches its service: the fields of one engine item of the server's
 * config. interface_url is "host:port".
 */
public class EngineConfig extends BaseBean {
    public String code;
    public String app_id;
    public String app_secret;
    public String interface_url;
    public String key;
    public int state = 1;

    public EngineConfig() {
    }

    public EngineConfig(String code, String interfaceUrl) {
        this.code = code;
        this.interface_url = interfaceUrl;
    }

    public boolean isEnabled() {
        return state == 1;
    }
}
