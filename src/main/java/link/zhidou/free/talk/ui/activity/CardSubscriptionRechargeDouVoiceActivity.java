/*
 * Shows the DouVoice subscription packs and buys them. initData chains four loading steps on the
 * io scheduler, starting from the realtime pack request for the channel's pay type; the last
 * step's SubscriptionsResp2 reaches the main thread, which fills the VIP block and the pack lists.
 * showPackages fills the three VIP cards from mPackages, and showTab picks which pair of the six
 * month and time lists the two adapters show. purchase asks for a login first, then pays through
 * Google directly or through a PayDialog2 choice, and placeOrder creates the server order before
 * PayManager takes over. A successful payment or login reloads everything through initData.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.PayDialog2;
import common.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCardSubscriptionRechargeDouvoiceBinding;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdpay.BasePayMethod;
import link.zhidou.zdpay.OnPayListener;
import link.zhidou.zdpay.PayManager;
import link.zhidou.zdwidget.loading.LoadingDialog;

/**
 * DouVoice packs: translate, realtime and convert time packs split into month and time SKUs, the
 * translation packs on its three cards and the VIP state, loaded in one chain (RealtimePackageLoader, ConvertPackageLoader,
 * TranslatePackageLoader, FetchSubscriptions). A purchase needs a login.
 */
public class CardSubscriptionRechargeDouVoiceActivity extends BaseActivity<ActivityCardSubscriptionRechargeDouvoiceBinding> {

    /**
     * Request code for LoginActivity; onActivityResult reloads the screen only for this code with
     * RESULT_OK.
     */
    private static final int REQUEST_LOGIN = 1;

    /**
     * Set once in initView from the channel metadata; it drives the pay type of the pack request
     * and whether purchase skips the pay dialog.
     */
    private boolean mUseGooglePay;
    /**
     * VIP packs, read by index in vipPackage: 0 basic, 1 advanced, 2 supreme. Like the six lists
     * below, it starts empty, so showPackages and showTab work even when loading fails before any
     * setter runs.
     */
    private ArrayList<Object> mPackages = new ArrayList<>();
    private ArrayList<Object> mTranslatePackages = new ArrayList<>();
    private ArrayList<Object> mTranslateMonthPackages = new ArrayList<>();
    private ArrayList<Object> mRealtimePackages = new ArrayList<>();
    private ArrayList<Object> mRealtimeMonthPackages = new ArrayList<>();
    private ArrayList<Object> mConvertPackages = new ArrayList<>();
    private ArrayList<Object> mConvertMonthPackages = new ArrayList<>();
    /**
     * Both adapters hand a tapped pack to purchase; the month one shows the month list of the
     * current tab and the time one its time list.
     */
    private final CardSubscriptionRechargeActivity.PackAdapter mMonthAdapter = new CardSubscriptionRechargeActivity.PackAdapter(this::purchase);
    private final CardSubscriptionRechargeActivity.PackAdapter mTimeAdapter = new CardSubscriptionRechargeActivity.PackAdapter(this::purchase);
    /** The tab shown: at first the one of the category the screen was opened with, then the one chosen. */
    private View mTab;

    public static void startSelf(Context context, int category) {
        Intent intent = new Intent(context, CardSubscriptionRechargeDouVoiceActivity.class)
                .putExtra(CardSubscriptionRechargeActivity.EXTRA_CATEGORY, category);
        // A context that is not an Activity has no task to join, so the new task flag is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Static accessors expose the flag, the binding and the lists to code in this package that
     * holds an instance. The setters replace the list object, and showTab always reads the current
     * field, so a replaced list shows on the next showTab.
     */
    static boolean useAlternatePackages(CardSubscriptionRechargeDouVoiceActivity a) {
        return a.mUseGooglePay;
    }

    static ActivityCardSubscriptionRechargeDouvoiceBinding getActivityBinding(CardSubscriptionRechargeDouVoiceActivity a) {
        return a.mBinding;
    }

    static ArrayList<Object> getPackages(CardSubscriptionRechargeDouVoiceActivity a) { return a.mPackages; }

    static void setPackages(CardSubscriptionRechargeDouVoiceActivity a, ArrayList<Object> l) { a.mPackages = l; }

    static ArrayList<Object> getTranslatePackages(CardSubscriptionRechargeDouVoiceActivity a) { return a.mTranslatePackages; }

    static void setTranslatePackages(CardSubscriptionRechargeDouVoiceActivity a, ArrayList<Object> l) { a.mTranslatePackages = l; }

    static ArrayList<Object> getTranslateMonthPackages(CardSubscriptionRechargeDouVoiceActivity a) { return a.mTranslateMonthPackages; }

    static void setTranslateMonthPackages(CardSubscriptionRechargeDouVoiceActivity a, ArrayList<Object> l) { a.mTranslateMonthPackages = l; }

    static ArrayList<Object> getRealtimePackages(CardSubscriptionRechargeDouVoiceActivity a) { return a.mRealtimePackages; }

    static void setRealtimePackages(CardSubscriptionRechargeDouVoiceActivity a, ArrayList<Object> l) { a.mRealtimePackages = l; }

    static ArrayList<Object> getRealtimeMonthPackages(CardSubscriptionRechargeDouVoiceActivity a) { return a.mRealtimeMonthPackages; }

    static void setRealtimeMonthPackages(CardSubscriptionRechargeDouVoiceActivity a, ArrayList<Object> l) { a.mRealtimeMonthPackages = l; }

    static ArrayList<Object> getConvertPackages(CardSubscriptionRechargeDouVoiceActivity a) { return a.mConvertPackages; }

    static void setConvertPackages(CardSubscriptionRechargeDouVoiceActivity a, ArrayList<Object> l) { a.mConvertPackages = l; }

    static ArrayList<Object> getConvertMonthPackages(CardSubscriptionRechargeDouVoiceActivity a) { return a.mConvertMonthPackages; }

    static void setConvertMonthPackages(CardSubscriptionRechargeDouVoiceActivity a, ArrayList<Object> l) { a.mConvertMonthPackages = l; }

    /** The VIP service agreement link. */
    static void onLinkClick(CardSubscriptionRechargeDouVoiceActivity a) {
        CardSubscriptionRechargeActivity.onLinkClick(a);
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        // The channel comes from app metadata and defaults to "doudou". Any value containing
        // "google" after lowercasing selects Google pay; for example "GooglePlay" becomes
        // "googleplay" and matches.
        mUseGooglePay = DeviceInfos.getMetaData(MApp.get(), "TRANSLATOR_CHANNEL", "doudou")
                .toLowerCase(Locale.getDefault()).contains("google");
        mBinding.rvConvertOrCallMonth.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvConvertOrCallMonth.setAdapter(mMonthAdapter);
        mBinding.rvConvertOrCallTime.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvConvertOrCallTime.setAdapter(mTimeAdapter);
        // DouVoice sells no call packs.
        mBinding.tvCallMonthTab.setVisibility(View.GONE);
        mBinding.tvCallTimeTab.setVisibility(View.GONE);
        // A missing category counts as the translation subscription. RT opens on the realtime
        // month tab, CONVERT on the convert month tab, and anything else on the translate tab.
        int category = getIntent().getIntExtra(CardSubscriptionRechargeActivity.EXTRA_CATEGORY, DataManager.SubscriptionType.TRANS_SUBSCRIBE.category);
        mTab = category == DataManager.SubscriptionType.RT.category ? mBinding.tvRealtimeTranscribeMonthTab
                : category == DataManager.SubscriptionType.CONVERT.category ? mBinding.tvConvertMonthTab : mBinding.tvTranslateTab;
        mBinding.tvVipUsageDetails.setOnClickListener(v -> CardSubscriptionUsageDetailsDouVoiceActivity.startSelf(this));
        mBinding.tvLogin.setOnClickListener(v -> LoginActivity.startForResult(this, REQUEST_LOGIN));
        mBinding.tvTranslateTab.setOnClickListener(v -> showTab(v));
        mBinding.tvRealtimeTranscribeMonthTab.setOnClickListener(v -> showTab(v));
        // Each time tab routes to its month tab. mTab therefore only holds translate, realtime
        // month or convert month, the three cases that showTab's branches tell apart.
        mBinding.tvRealtimeTranscribeTimeTab.setOnClickListener(v -> showTab(mBinding.tvRealtimeTranscribeMonthTab));
        mBinding.tvConvertMonthTab.setOnClickListener(v -> showTab(v));
        mBinding.tvConvertTimeTab.setOnClickListener(v -> showTab(mBinding.tvConvertMonthTab));
        // The buy buttons map to VIP indices 0 to 2; a missing pack gives null, and purchase
        // ignores it.
        mBinding.tvBasicBuy.setOnClickListener(v -> purchase(vipPackage(0)));
        mBinding.tvAdvancedBuy.setOnClickListener(v -> purchase(vipPackage(1)));
        mBinding.tvSupremeBuy.setOnClickListener(v -> purchase(vipPackage(2)));
        String link = getString(R.string.common_agreement_user_vip_service_policy);
        SpannableString span = new SpannableString(link);
        // The whole agreement text is one clickable span; LinkMovementMethod is what lets a
        // TextView deliver span clicks.
        span.setSpan(new LinkSpan(this), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBinding.tvConvertOrCallMonthDesc.setText(span);
        mBinding.tvConvertOrCallMonthDesc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initData() {
        // Runs again after a login or payment, so the login entry hides once the user is logged
        // in.
        mBinding.tvLogin.setVisibility(DataManager.from(MApp.get()).isLoggedIn() ? View.GONE : View.VISIBLE);
        // Pay type sent with the first pack request: 2 under Google pay, 0 otherwise.
        int playType = mUseGooglePay ? 2 : 0;
        LoadingDialog.show(this, 0, 0, false, 30000L, 0.3f);
        // Each flatMap step takes the previous step's result, and the chain ends with the
        // account's subscriptions. An error in any step skips the remaining steps and goes to the
        // error callback.
        addDisposable(DataManager.from(MApp.get()).subscriptionPkgsD(DataManager.SubscriptionType.RT.category, playType)
                .flatMap(new RealtimePackageLoader(this))
                .flatMap(new ConvertPackageLoader(this))
                .flatMap(new TranslatePackageLoader(this))
                .flatMap(new FetchSubscriptions(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriptions -> {
                    LoadingDialog.dismiss(this);
                    showVipInfo(subscriptions);
                    showPackages();
                }, e -> {
                    // The lists keep whatever the steps before the failure stored, or stay empty,
                    // so the pack screens still render.
                    LoadingDialog.dismiss(this);
                    loge("packages err: ", e);
                    // Without a login the account's subscriptions fail; the packs still show.
                    mBinding.clytVipInfo.setVisibility(View.GONE);
                    showPackages();
                }));
    }

    private void showVipInfo(SubscriptionsResp2 resp) {
        // Only a level above 0 shows the VIP block.
        mBinding.clytVipInfo.setVisibility(resp.level > 0 ? View.VISIBLE : View.GONE);
        mBinding.tvVipLeftTimeDesc.setText(resp.forever ? getString(R.string.activity_recharge_no_limit)
                : getString(R.string.common_format_day, String.valueOf(Math.max(0, resp.leftDays))));
        mBinding.tvActivateDateDesc.setText(resp.activationDate == null ? "—" : DateFormat.format("yyyy-MM-dd", resp.activationDate));
        mBinding.tvResetDateDesc.setText(resp.resetDate == null ? "—" : DateFormat.format("yyyy-MM-dd", resp.resetDate));
    }

    private void showPackages() {
        // The three arrays are indexed like vipPackage. For example, with two VIP packs loaded,
        // the supreme card (index 2) is hidden.
        View[] levels = {mBinding.llytSubscriptBasic, mBinding.llytSubscriptAdvanced, mBinding.llytSubscriptSupreme};
        TextView[] prices = {mBinding.tvBasicPrice, mBinding.tvAdvancedPrice, mBinding.tvSupremePrice};
        TextView[] skus = {mBinding.tvBasicSku, mBinding.tvAdvancedSku, mBinding.tvSupremeSku};
        for (int i = 0; i < levels.length; i++) {
            GetPackageResp p = vipPackage(i);
            levels[i].setVisibility(p == null ? View.GONE : View.VISIBLE);
            if (p != null) {
                prices[i].setText(CardSubscriptionRechargeActivity.formatPrice(p));
                skus[i].setText(p.description);
            }
        }
        // The VIP error text shows only when no VIP pack is loaded.
        mBinding.tvSubscriptionVipErr.setVisibility(mPackages.isEmpty() ? View.VISIBLE : View.GONE);
        // Keeps the current tab, unless it is the translate tab and that tab is not visible; then
        // the realtime month tab is used instead.
        showTab(mTab != mBinding.tvTranslateTab || mBinding.tvTranslateTab.getVisibility() == View.VISIBLE ? mTab : mBinding.tvRealtimeTranscribeMonthTab);
    }

    private GetPackageResp vipPackage(int i) {
        // An index past the end gives null instead of throwing; elements are cast to
        // GetPackageResp.
        return i < mPackages.size() ? (GetPackageResp) mPackages.get(i) : null;
    }

    private void showTab(View tab) {
        mTab = tab;
        mBinding.tvTranslateTab.setSelected(tab == mBinding.tvTranslateTab);
        mBinding.tvRealtimeTranscribeMonthTab.setSelected(tab == mBinding.tvRealtimeTranscribeMonthTab);
        // Each time tab shares its month tab's selected state, matching the click routing in
        // initView.
        mBinding.tvRealtimeTranscribeTimeTab.setSelected(tab == mBinding.tvRealtimeTranscribeMonthTab);
        mBinding.tvConvertMonthTab.setSelected(tab == mBinding.tvConvertMonthTab);
        mBinding.tvConvertTimeTab.setSelected(tab == mBinding.tvConvertMonthTab);
        // The translate and convert tabs choose their own lists; any other tab, including the
        // realtime month tab, gets the realtime lists.
        List<Object> month = tab == mBinding.tvTranslateTab ? mTranslateMonthPackages
                : tab == mBinding.tvConvertMonthTab ? mConvertMonthPackages : mRealtimeMonthPackages;
        List<Object> time = tab == mBinding.tvTranslateTab ? mTranslatePackages
                : tab == mBinding.tvConvertMonthTab ? mConvertPackages : mRealtimePackages;
        mMonthAdapter.setData(cast(month));
        mTimeAdapter.setData(cast(time));
    }

    /**
     * Builds a new typed list on each call; an element that is not a GetPackageResp throws
     * ClassCastException.
     */
    private static List<GetPackageResp> cast(List<Object> list) {
        List<GetPackageResp> out = new ArrayList<>();
        for (Object o : list) {
            out.add((GetPackageResp) o);
        }
        return out;
    }

    private void purchase(GetPackageResp pkg) {
        if (pkg == null) {
            return;
        }
        // Without a login the login screen opens. Its result reloads the data in onActivityResult,
        // but the purchase itself is not repeated.
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            LoginActivity.startForResult(this, REQUEST_LOGIN);
            return;
        }
        // The Google channel skips the pay dialog; the other channels choose a pay type in
        // PayDialog2, and both options get the same price and currency.
        if (mUseGooglePay) {
            placeOrder(PayManager.PAY_TYPE_GOOGLE, pkg);
        } else {
            new PayDialog2(this)
                    .setWeixinPrice(pkg.realPrice, pkg.currencyCode)
                    .setAlipayPrice(pkg.realPrice, pkg.currencyCode)
                    .setListener(payType -> placeOrder(payType, pkg))
                    .show();
        }
    }

    private void placeOrder(int payType, GetPackageResp pkg) {
        LoadingDialog.show(this, 0, 0, false, 30000L, 0.3f);
        // The order is created on the io thread; on success PayManager receives the order, the
        // same pay type and the pack's price.
        addDisposable(CardSubscriptionRechargeActivity.accountApis().placeAnOrderSubscription(pkg.id, payType, pkg.description)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> {
                    LoadingDialog.dismiss(this);
                    PayManager.pay(this, mPayListener, order, payType, pkg.realPrice);
                }, e -> {
                    LoadingDialog.dismiss(this);
                    loge("order err: ", e);
                    ToastUtils.show(MApp.get(), R.string.common_fetch_data_error_retry_later);
                }));
    }

    private final OnPayListener mPayListener = new OnPayListener() {
        @Override
        public boolean onPaySuccess(BasePayMethod payMethod, String appOrderNo, String businessOrderNo, Object... objects) {
            // RESULT_OK tells the opener that a purchase happened. initData then reloads the VIP
            // state and the packs.
            setResult(RESULT_OK);
            initData();
            return true;
        }

        @Override
        public void onPayError(BasePayMethod payMethod, String appOrderNo, String businessOrderNo, int errorCode, String msg) {
            // A null error message falls back to the generic retry text.
            ToastUtils.show(MApp.get(), msg == null ? getString(R.string.common_fetch_data_error_retry_later) : msg);
        }

        @Override
        public void onPayCancel(BasePayMethod payMethod, String appOrderNo, String businessOrderNo) {
            ToastUtils.show(MApp.get(), R.string.common_pay_canceled);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            initData();
        }
    }
}
