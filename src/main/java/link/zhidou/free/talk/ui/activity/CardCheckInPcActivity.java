package link.zhidou.free.talk.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import common.ToastUtils;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCardCheckInPcBinding;

/**
 * How to see the card's recordings on a computer: the web address to open there, with a copy
 * button.
 */
public class CardCheckInPcActivity extends BaseActivity<ActivityCardCheckInPcBinding> {

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, CardCheckInPcActivity.class));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.tvUrl.setText(R.string.card_check_in_pc_url);
        mBinding.tvCopy.setOnClickListener(v -> copy(this, mBinding.tvUrl.getText()));
    }

    /** Puts the address on the clipboard. */
    static void copy(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("url", text));
        ToastUtils.show(MApp.get(), R.string.card_url_copied);
    }
}
