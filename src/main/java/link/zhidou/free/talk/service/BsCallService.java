package link.zhidou.free.talk.service;

/**
 * Call service of the "bs" device line.
 */
public class BsCallService extends BaseCallService {

    public BsCallService() {
        super("bs");
    }
}
