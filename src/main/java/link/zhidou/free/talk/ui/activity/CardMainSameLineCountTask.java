/*
 * Runnable that gives the four bottom-tab titles of CardMainActivity (home, realtime, voice, me)
 * the same line count via TextViewUtil.setToSameLineCount. CardMainCardStatusListener reposts it
 * on the root view when certain card notifications arrive.
 */
package link.zhidou.free.talk.ui.activity;

import link.zhidou.free.talk.databinding.ActivityCardMainBinding;
import link.zhidou.zdwidget.textview.TextViewUtil;

/**
 * 设置Tab item 统一文字行数
 */
public class CardMainSameLineCountTask implements Runnable {
    public final CardMainActivity activity;

    public CardMainSameLineCountTask(final CardMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads each title TextView through its own static binding accessor on the activity, at the
     * time the posted task runs.
     */
    @Override
    public void run() {
        // 设置tab title 统一行数
        TextViewUtil.setToSameLineCount(((ActivityCardMainBinding) CardMainActivity.bindingForHomeTitle(activity)).tvCardHome,
                ((ActivityCardMainBinding) CardMainActivity.bindingForRealtimeTitle(activity)).tvCardRealtimeTrans,
                ((ActivityCardMainBinding) CardMainActivity.bindingForVoiceTitle(activity)).tvCardVoiceTrans,
                ((ActivityCardMainBinding) CardMainActivity.bindingForMeTitle(activity)).tvMe);
    }
}
