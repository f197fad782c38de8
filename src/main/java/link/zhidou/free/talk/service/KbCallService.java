package link.zhidou.free.talk.service;

/**
 * Call service of the "kb" device line.
 */
public class KbCallService extends BaseCallService {

    public KbCallService() {
        super("kb");
    }
}
