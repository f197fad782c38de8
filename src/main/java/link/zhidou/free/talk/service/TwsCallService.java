package link.zhidou.free.talk.service;

/**
 * Call service of the "tws" device line.
 */
public class TwsCallService extends BaseCallService {

    public TwsCallService() {
        super("tws");
    }
}
