/*
 * Shows the personal center tab: a user card that reflects login state and subscription level, a
 * register prompt, and entries that open history, settings and help screens. initView wires every
 * click listener and builds the styled prompt text. refreshUserCard runs from onStart and again
 * each time this tab becomes the selected one. For a logged-in user it loads subscription data,
 * downloads the avatar into a rounded PNG the first time, then updates the VIP views and avatar
 * from the result, handing its subscription to addDisposable.
 */
package home;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.FragmentCardMeBinding;
import link.zhidou.free.talk.ui.activity.AboutActivity;
import link.zhidou.free.talk.ui.activity.CallLogActivity;
import link.zhidou.free.talk.ui.activity.CardCheckInPcActivity;
import link.zhidou.free.talk.ui.activity.CardDecodeAudioInPcActivity;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.CardUsageHelpActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.ui.activity.LoginInfoActivity;
import link.zhidou.free.talk.ui.activity.OfflineManagerActivity;
import link.zhidou.free.talk.ui.activity.RealtimeTransLogActivity;
import link.zhidou.free.talk.ui.activity.RechargeHistoryActivity;
import link.zhidou.free.talk.ui.activity.convert.SttConvertUseHistoryActivity;
import link.zhidou.lcg.R;
import link.zhidou.zdlibrary.bitmap.BitmapUtil;
import link.zhidou.zdlibrary.pref.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 个人中心界面
 */
public class CardMeFragment extends BaseHomeFragment<FragmentCardMeBinding> {
    /**
     * Passed as the request code when the logged-in account details screen is opened for a result;
     * loginRequestCode below plays the same role for the login screen.
     */
    public final int loginInfoRequestCode = 110;
    public final int loginRequestCode = 111;

    /**
     * Picks the destination by the current login state, so the same tap opens account details or
     * the login screen.
     */
    public final void openAccountPage() {
        if (DataManager.from(MApp.get()).isLoggedIn()) {
            LoginInfoActivity.startSelfForResult(this, loginInfoRequestCode);
        } else {
            LoginActivity.startSelfForResult(this, loginRequestCode);
        }
    }

    /**
     * The logged-out branch resets the card synchronously. The logged-in branch shows the name
     * right away but sets the VIP views and avatar only once the asynchronous subscription request
     * succeeds.
     */
    public final void refreshUserCard() {
        // Restores the default login icon, the buy entry and the level-0 VIP background, undoing
        // anything an earlier logged-in refresh set.
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            mBinding.tvLogin.setLeftImg(R.mipmap.fragment_card_me_login);
            mBinding.tvLogin.setText(R.string.common_login);
            mBinding.tvBuy.setVisibility(View.VISIBLE);
            mBinding.ivVipLevel.setVisibility(View.GONE);
            mBinding.tvVip.setLeftImg(R.mipmap.framgent_me_vip);
            mBinding.tvVip.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_small), 0, 0, 0);
            mBinding.clytVip.setBackgroundResource(R.mipmap.frament_me_vip0_bg);
            mBinding.tvVipDetails.setVisibility(View.GONE);
        } else {
            // The register prompt is hidden for logged-in users here, but onSelectStateChanged
            // sets its visibility again from the preference right after this method returns.
            mBinding.clytRegisterPrompt.setVisibility(View.GONE);
            mBinding.tvLogin.setLeftImg(R.mipmap.fragment_me_login_logged);
            mBinding.tvLogin.setText(DataManager.from(MApp.get()).loginCache().getDisplayName());
            // A null avatar is turned into an empty string so the hashCode call below cannot
            // throw.
            String avatar = DataManager.from(MApp.get()).loginCache().userRespVO.avatar;
            if (TextUtils.isEmpty(avatar)) {
                avatar = "";
            }
            // Avatar is cached as a rounded PNG named by the URL's hash
            final File file = new File(MApp.get().getExternalCacheDir(), avatar.hashCode() + ".png");
            final String avatarUrl = avatar;
            // The avatar download is chained after the subscription request so that a single
            // observer updates both the VIP views and the avatar together.
            DataManager.from(MApp.get()).subscriptions2().flatMap(resp -> {
                // With no avatar URL or an already cached file there is nothing to download, so
                // the response is passed straight through.
                if (TextUtils.isEmpty(avatarUrl)) {
                    return Single.just(resp);
                }
                if (file.exists()) {
                    return Single.just(resp);
                }

                // Blocking network and file work, so this inner Single is subscribed on the io
                // scheduler and observed back on the main thread before the views are touched.
                return Single.<SubscriptionsResp2>create(m -> {
                    try {
                        URL url = new URL(avatarUrl);
                        try (InputStream is = url.openConnection().getInputStream()) {
                            Bitmap bm = BitmapUtil.toRoundRectBitmap(BitmapFactory.decodeStream(is));
                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            }
                        }
                    } catch (Exception e) {
                        // A failed download is only logged. The response is still emitted below,
                        // so the VIP views update even without an avatar.
                        loge("get avatar failed : ", e);
                    }
                    // Reached on success and on failure alike. onErrorResumeNext below covers any
                    // error that escapes this block, so the outer stream gets the response either
                    // way.
                    m.onSuccess(resp);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(e -> Single.just(resp));
            }).subscribe(new SingleObserver<SubscriptionsResp2>() {
                @Override
                public void onSuccess(SubscriptionsResp2 resp) {
                    // Level drives every VIP view: 0 or below shows the buy entry and the plain
                    // background. For example, level 2 hides the buy entry and shows the advanced
                    // icon, level 5 shows the supreme icon, and level 1 shows the basic icon.
                    mBinding.tvBuy.setVisibility(resp.level > 0 ? View.GONE : View.VISIBLE);
                    mBinding.ivVipLevel.setVisibility(resp.level > 0 ? View.VISIBLE : View.GONE);
                    mBinding.ivVipLevel.setImageResource(resp.level >= 3 ? R.mipmap.activity_card_recharege_vip_supreme
                            : resp.level == 2 ? R.mipmap.activity_card_recharege_vip_advanced : R.mipmap.activity_card_recharege_vip_basic);
                    mBinding.tvVip.setLeftImg(resp.level > 0 ? 0 : R.mipmap.framgent_me_vip);
                    mBinding.tvVip.setPadding(resp.level > 0 ? 0 : getResources().getDimensionPixelSize(R.dimen.padding_small), 0, 0, 0);
                    mBinding.clytVip.setBackgroundResource(resp.level > 0 ? R.mipmap.frament_me_vip_bg : R.mipmap.frament_me_vip0_bg);
                    mBinding.tvVipDetails.setVisibility(resp.level > 0 ? View.VISIBLE : View.GONE);
                    // Checked at delivery time, so a download that failed leaves the login icon
                    // set earlier in this method in place.
                    if (file.exists()) {
                        mBinding.tvLogin.setLeftImgDrawable(new BitmapDrawable(getResources(), file.getPath()));
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Only errors from the subscription request reach here, because download
                    // errors are absorbed inside flatMap, and in that case the card keeps its name
                    // but no VIP state is applied.
                    loge("Subscriptions2 Online err: ", ex);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }
            });
        }
    }

    @Override
    public void initView(View view) {
        // The version name is shown as the About entry subtitle. A lookup failure is logged and
        // leaves the subtitle unset.
        try {
            PackageInfo packageInfo = MApp.get().getPackageManager().getPackageInfo(MApp.get().getPackageName(), 0);
            mBinding.tvAbout.mBinding.tvSubTitle.setText(packageInfo.versionName);
        } catch (Exception e) {
            loge(e);
        }

        mBinding.tvLogin.setOnClickListener(v -> openAccountPage());
        // Always opens the recharge screen on the translation subscription category, whatever the
        // current level.
        mBinding.clytVip.setOnClickListener(v -> CardSubscriptionRechargeActivity.startSelf(requireContext(), DataManager.SubscriptionType.TRANS_SUBSCRIBE.category));
        mBinding.tvConvertHistory.setOnClickListener(v -> SttConvertUseHistoryActivity.startSelf(requireActivity()));
        mBinding.tvCallHistory.setOnClickListener(v -> CallLogActivity.startSelf(requireActivity()));
        mBinding.tvRealtimeTranscribeHistory.setOnClickListener(v -> RealtimeTransLogActivity.startSelf(requireActivity()));
        mBinding.tvOfflineManager.setOnClickListener(v -> OfflineManagerActivity.startSelf(requireActivity()));
        mBinding.tvRechargeDetails.setOnClickListener(v -> RechargeHistoryActivity.startSelf(requireActivity()));
        mBinding.tvAbout.setOnClickListener(v -> AboutActivity.startSelf(requireActivity()));
        mBinding.tvCheckInPC.setOnClickListener(v -> CardCheckInPcActivity.startSelf(requireActivity()));
        mBinding.tvDecodeAudioFileInPC.setOnClickListener(v -> CardDecodeAudioInPcActivity.startSelf(requireActivity()));
        mBinding.tvUsageHelp.setOnClickListener(v -> CardUsageHelpActivity.startSelf(requireActivity()));
        String promptPre = getResources().getString(R.string.register_prompt_1);
        String promptAfter = getResources().getString(R.string.register_prompt_2);
        String promptStr = promptPre + promptAfter;
        SpannableStringBuilder promptSS = new SpannableStringBuilder(promptStr);
        // The spans cover only the second string. For example, with a first part of 4 characters
        // and a second part of 6, the range is 4 to 10. When the second part is empty the range
        // would be empty, so no spans are added.
        if (!TextUtils.isEmpty(promptAfter)) {
            promptSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_theme)), promptPre.length(),
                    promptSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            promptSS.setSpan(new RelativeSizeSpan(1.05f), promptPre.length(),
                    promptSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            promptSS.setSpan(new StyleSpan(Typeface.BOLD), promptPre.length(),
                    promptSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mBinding.tvRegisterPromptContent.setText(promptSS);
        // Unlike openAccountPage, this starts login without a request code, so no result comes
        // back to this fragment.
        mBinding.tvRegisterPrompt.setOnClickListener(view1 -> LoginActivity.startSelf(getContext()));
    }

    @Override
    public void onSelectStateChanged(boolean isCurrent) {
        super.onSelectStateChanged(isCurrent);
        // Refreshes only when the tab becomes current, not when it is left. The prompt visibility
        // is applied after refreshUserCard, so the stored preference, which defaults to true, has
        // the final say.
        if (isCurrent) {
            refreshUserCard();
            boolean isShow = SPUtils.getBoolean(MApp.get(), "showRegisterPrompt", true);
            if (isShow) {
                mBinding.clytRegisterPrompt.setVisibility(View.VISIBLE);
            } else {
                mBinding.clytRegisterPrompt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also refreshes on every start, so returning from the login or account screens shows the
        // updated card.
        refreshUserCard();
    }
}
