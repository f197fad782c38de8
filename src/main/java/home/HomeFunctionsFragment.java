/*
 * Home screen fragment with two cards, call translation and cross-app, whose taps each pass
 * through requireAccess before starting their activity. requireAccess decides from the login cache
 * and the cached subscription. Only when those deny access does it show a loading dialog and fetch
 * subscriptions, leaving the outcome to SubscriptionCallback, which calls back into this class
 * through the static bridges. Cards are also moved to the bottom start corner under an Arabic
 * resource locale.
 */
package home;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.FragmentHomeFunctionsDouVoiceBinding;
import link.zhidou.free.talk.ui.activity.CardCrossAppActivity;
import link.zhidou.free.talk.ui.activity.CardVideoCallActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdwidget.loading.LoadingDialog;

public class HomeFunctionsFragment extends BaseHomeFragment<FragmentHomeFunctionsDouVoiceBinding> {

    public final int callLevel = 3; // subscription level of the call translation card
    public final int onlineLevel = 1; // subscription level of the cross app card


    /**
     * Static bridges that let SubscriptionCallback register its disposable and rerun the access
     * check with fresh data.
     */
    public static void registerDisposable(HomeFunctionsFragment fragment, Disposable disposable) {
        fragment.addDisposable(disposable);
    }

    public static boolean checkAccess(HomeFunctionsFragment fragment, View v, int reqLevel, int reqType, SubscriptionsResp2 subscription) {
        return fragment.hasAccess(v, reqLevel, reqType, subscription);
    }

    /**
     * Null means no access. A level at or above reqLevel always grants access; otherwise CALL
     * requests need a usable CALL subscription and all other types a usable TRANS_SUBSCRIBE one,
     * e.g. level 1 asking for 3 on CALL passes only if isUsable(CALL) is true.
     */
    public final boolean hasAccess(View v, int reqLevel, int reqType, SubscriptionsResp2 subscription) {
        if (subscription == null) return false;
        if (reqType == DataManager.SubscriptionType.CALL.category)
            return subscription.level >= reqLevel || subscription.isUsable(reqType);
        else
            return subscription.level >= reqLevel || subscription.isUsable(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category);
    }

    public final void requireAccess(View v, int reqLevel, int reqType, View.OnClickListener listener) {
        // A negative level means the action is free: it runs with no login or subscription check.
        if (reqLevel < 0) {
            listener.onClick(v);
            return;
        }

        if (DataManager.from(MApp.get()).loginCache() == null) {// check login first
            LoginActivity.startSelf(getContext());
            return;
        }

        SubscriptionsResp2 rs = DataManager.from(MApp.get()).cachedSubscriptions2();
        if (hasAccess(v, reqLevel, reqType, rs)) {
            listener.onClick(v);
        } else {
            // The dialog stays up until SubscriptionCallback dismisses it in onSuccess or onError.
            LoadingDialog.show(requireActivity(), 0, 0, false, 5000L, 0.3f);
            DataManager.from(MApp.get()).subscriptions2().subscribe(new SubscriptionCallback(this,v, reqLevel, reqType, listener));
        }
    }

    // Arabic layouts move the card to the bottom start corner
    public final void adjustRtlGravity(View cardView) {
        if (SysLocale.getResourceLocale(getContext()) != SysLocale.ar) return;
        ViewGroup.LayoutParams lp = cardView.getLayoutParams();
        // FrameLayout parents take a gravity, set back on the view so it applies; ConstraintLayout
        // parents drop the end constraint and anchor the start to the parent's id.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.START | Gravity.BOTTOM;
            cardView.setLayoutParams(lp);
        } else if (lp instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) lp).endToEnd = ConstraintSet.UNSET;
            ((ConstraintLayout.LayoutParams) lp).startToStart = ((ViewGroup) cardView.getParent()).getId();
        }
    }

    @Override
    public void initView(View view) {
        mBinding.vCallTrans.setOnClickListener(v -> {
            requireAccess(v, 3, DataManager.SubscriptionType.CALL.category,
                    target -> CardVideoCallActivity.startSelf(requireActivity())
            );
        });
        mBinding.vCrossApp.setOnClickListener(v -> {
            requireAccess(v, 1, DataManager.SubscriptionType.ONLINE.category,
                    target -> CardCrossAppActivity.startSelf(requireActivity())
            );
        });

        adjustRtlGravity(mBinding.vCallTrans);
        adjustRtlGravity(mBinding.vCrossApp);
    }
}
