/*
 * Runnable that lines up the text of the four bottom-tab titles of CardMainDouVoiceActivity (home,
 * realtime, translate, me) by passing their TextViews to TextViewUtil.setToSameLineCount. The
 * status listener removes and reposts it on the root view when card notifications arrive.
 */
package link.zhidou.free.talk.ui.activity;

import link.zhidou.free.talk.databinding.ActivityCardMainDouVoiceBinding;
import link.zhidou.zdwidget.textview.TextViewUtil;

/**
 * 设置Tab item 统一文字行数
 */
public class CardMainDouVoiceSameLineCountTask implements Runnable {
    public final CardMainDouVoiceActivity activity;

    public CardMainDouVoiceSameLineCountTask(final CardMainDouVoiceActivity activity) {
        this.activity = activity;
    }

    /**
     * Each TextView is fetched through its own static binding accessor on the activity, so the
     * binding must exist when the posted task runs.
     */
    @Override
    public void run() {
        // 设置tab title 统一行数
        TextViewUtil.setToSameLineCount(((ActivityCardMainDouVoiceBinding) CardMainDouVoiceActivity.bindingForHomeTitle(activity)).tvCardHome,
                ((ActivityCardMainDouVoiceBinding) CardMainDouVoiceActivity.bindingForRealtimeTitle(activity)).tvCardRealtimeTrans,
                ((ActivityCardMainDouVoiceBinding) CardMainDouVoiceActivity.bindingForTranslateTitle(activity)).tvTranslate
                , ((ActivityCardMainDouVoiceBinding) CardMainDouVoiceActivity.bindingForMeTitle(activity)).tvMe);
    }
}
