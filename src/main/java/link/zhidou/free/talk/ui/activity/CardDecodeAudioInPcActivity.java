package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityCardDecodeAudioInPcBinding;

/**
 * How to decode the card's audio files on a computer: the address of the decoder, with a copy
 * button.
 */
public class CardDecodeAudioInPcActivity extends BaseActivity<ActivityCardDecodeAudioInPcBinding> {

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, CardDecodeAudioInPcActivity.class));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.tvUrl.setText(R.string.card_decode_audio_in_pc_url);
        mBinding.tvCopy.setOnClickListener(v -> CardCheckInPcActivity.copy(this, mBinding.tvUrl.getText()));
    }
}
