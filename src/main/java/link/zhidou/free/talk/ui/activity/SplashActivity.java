/*
 * The launch screen: it waits for privacy consent, then opens the flavour's main screen. initView
 * goes straight to the countdown when consent was given before, and otherwise shows the consent
 * panel. Agreeing stores consent and starts the countdown; disagreeing finishes. The countdown's
 * end, or a tap on it, calls openMain. openMain cancels the countdown, starts the main intent and
 * finishes, and its isFinishing check keeps a second trigger from opening the main screen twice.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import link.zhidou.app.base.BaseActivity;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivitySplashBinding;
import link.zhidou.zdwidget.countdown.CountDownView;

/**
 * The launcher: asks once for consent to the agreement and privacy policy, then counts down and
 * opens the main screen of the build's flavour. Disagreeing leaves the app.
 */
public class SplashActivity extends BaseActivity<ActivitySplashBinding> implements View.OnClickListener {

    /**
     * Number of seconds passed to the countdown view's start.
     */
    private static final int COUNT_DOWN_SECONDS = 3;

    /**
     * The main screen of a flavour: the account flavours open the card hubs, voice the DouVoice
     * one; free.talk and btranslator open the device-login hub. Named by class name, as
     * AppUpdateService names this screen.
     */
    public static Intent mainIntent(Context context) {
        // The voice flavour gets the DouVoice card screen and LCG the card screen. Any other
        // value, including an unknown one, gets MainActivity.
        String flavour = MApp.get().getFlavour();
        String main;
        if (MApp.FLAVOUR_VOICE.equals(flavour)) {
            main = "link.zhidou.free.talk.ui.activity.CardMainDouVoiceActivity";
        } else if (MApp.FLAVOUR_LCG.equals(flavour)) {
            main = "link.zhidou.free.talk.ui.activity.CardMainActivity";
        } else {
            main = "link.zhidou.free.talk.ui.activity.MainActivity";
        }
        // The class is set by name string, so renaming any of these classes also needs a change
        // here.
        return new Intent().setClassName(context, main);
    }

    @Override
    public void initView() {
        mBinding.tvAppName.setText(R.string.app_name);
        mBinding.tvTitle.setText(R.string.splash_privacy_title);
        mBinding.tvDesc.setText(R.string.splash_privacy_desc);
        mBinding.tvPermissionAgree.setText(R.string.splash_privacy_agree);
        mBinding.tvPermissionDisagree.setText(R.string.splash_privacy_disagree);
        if (MApp.get().isPrivacyAgreed()) {
            showCountDown();
        } else {
            // The countdown stays hidden until consent is given.
            mBinding.cdvTime.setVisibility(View.GONE);
            mBinding.clytPermissionTip.setVisibility(View.VISIBLE);
            mBinding.tvTitle.setVisibility(View.VISIBLE);
            mBinding.tvDesc.setVisibility(View.VISIBLE);
            mBinding.tvPermissionAgree.setVisibility(View.VISIBLE);
            mBinding.tvPermissionDisagree.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mBinding.tvPermissionAgree.setOnClickListener(this);
        mBinding.tvPermissionDisagree.setOnClickListener(this);
        // Tapping the count skips the rest of it.
        mBinding.cdvTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mBinding.tvPermissionAgree == v) {
            // Consent is stored before the countdown starts, so the next launch skips the panel.
            MApp.get().agreePrivacy();
            showCountDown();
        } else if (mBinding.tvPermissionDisagree == v) {
            finish();
        } else if (mBinding.cdvTime == v) {
            openMain();
        }
    }

    private void showCountDown() {
        mBinding.clytPermissionTip.setVisibility(View.GONE);
        mBinding.tvTitle.setVisibility(View.GONE);
        mBinding.tvDesc.setVisibility(View.GONE);
        mBinding.tvPermissionAgree.setVisibility(View.GONE);
        mBinding.tvPermissionDisagree.setVisibility(View.GONE);
        mBinding.cdvTime.setVisibility(View.VISIBLE);
        mBinding.cdvTime.setOnCountDownListener(new CountDownView.OnCountDownListener() {
            @Override
            public void onTick(int secondsLeft) {
            }

            @Override
            public void onFinish() {
                openMain();
            }
        });
        mBinding.cdvTime.start(COUNT_DOWN_SECONDS);
    }

    private void openMain() {
        // After the first call, finish() makes isFinishing true, so a later tap or onFinish does
        // nothing.
        if (isFinishing()) {
            return;
        }
        // Cancelled first so the view does not go on to its own onFinish after a tap.
        mBinding.cdvTime.cancel();
        startActivity(mainIntent(this));
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops any running countdown when the screen closes, for example after a back press
        // during the count.
        if (mBinding != null) {
            mBinding.cdvTime.cancel();
        }
        super.onDestroy();
    }
}
