/*
 * Hands out a new record descriptor whose id comes from the stored counter "CustomRecordId",
 * starting at 1 and rising by one per call, so the first call gives id 1 and path "/1.wav".
 */
package link.zhidou.free.talk.utils;

import android.content.Context;

import link.zhidou.free.talk.beans.CardFileInfo;
import link.zhidou.zdlibrary.pref.SPUtils;

public class PureRecordUtils {
    public static final String FAKE_MAC = "000000000000";
    public static CardFileInfo newRecord(Context ctx) {
        int newId = SPUtils.getInt(ctx, "CustomRecordId", 1);
        SPUtils.putInt(ctx, "CustomRecordId", newId + 1);
        return new CardFileInfo(FAKE_MAC, newId, 2, "/" + newId+".wav");
    }
}
