/*
 * Sells VIP levels and per-category month and time packs. initView reads the category, chooses
 * Google Pay from the channel metadata, wires the period and category tabs and makes the first
 * selection. initData loads the VIP state (only when logged in) and the VIP benefit list, and
 * selectCategory loads that category's packs and splits them into month and time lists. Every buy
 * button ends in purchase(price, currency, order): it checks the login, lets the user choose a pay
 * method, runs the order request on an io thread, then hands the result to PayManager. mYear and
 * mCategory are shared state that vipPackage and the login result read back.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.PayDialog2;
import common.ToastUtils;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.ApiFactory;
import link.zhidou.appdata.Apis;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.GetPackageResp2;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCardSubscriptionRechargeBinding;
import link.zhidou.free.talk.databinding.ActivityCardSubscriptionRechargeItemBinding;
import link.zhidou.secret.SecretProvider;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdpay.BasePayMethod;
import link.zhidou.zdpay.OnPayListener;
import link.zhidou.zdpay.PayManager;
import link.zhidou.zdwidget.loading.LoadingDialog;
import okhttp3.Interceptor;

/**
 * VIP levels (basic / advanced / supreme, by month or year) and time packs of the account's
 * categories, with the VIP state. A purchase needs a login, is ordered at the backend and paid
 * through PayManager; RESULT_OK once a payment went through.
 */
public class CardSubscriptionRechargeActivity extends BaseActivity<ActivityCardSubscriptionRechargeBinding> {

    /**
     * Read in initView; when it is absent the category is TRANS_SUBSCRIBE, which is shown as the
     * ONLINE tab.
     */
    static final String EXTRA_CATEGORY = "category";
    /**
     * Both the login link and a purchase without login use this code; a successful login reloads
     * everything.
     */
    private static final int REQUEST_LOGIN = 1;
    /** VIP benefits of at most this many days are month ones, longer ones year ones. */
    private static final int MONTH_DAYS = 31;

    /**
     * The last selected category; the login result reloads its packs again.
     */
    private int mCategory;
    private boolean mUseGooglePay;
    /**
     * Chosen period; vipPackage uses it to tell month benefits from year benefits.
     */
    private boolean mYear;
    /**
     * Replaced as a whole on each successful load, so it never holds stale and fresh entries
     * together.
     */
    private final List<GetPackageResp2> mVipPackages = new ArrayList<>();
    /**
     * Both pack lists route their buy buttons to purchase(GetPackageResp).
     */
    private final PackAdapter mMonthAdapter = new PackAdapter(this::purchase);
    private final PackAdapter mTimeAdapter = new PackAdapter(this::purchase);

    public static void startSelf(Context context, int category) {
        Intent intent = new Intent(context, screen(category)).putExtra(EXTRA_CATEGORY, category);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode, int category) {
        activity.startActivityForResult(new Intent(activity, screen(category))
                .putExtra(EXTRA_CATEGORY, category), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode, int category) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), screen(category))
                .putExtra(EXTRA_CATEGORY, category), requestCode);
    }

    /**
     * Both of these are aliases for the matching startForResult overload.
     */
    public static void startSelfForResult(Fragment fragment, int requestCode, int category) {
        startForResult(fragment, requestCode, category);
    }

    public static void S0(Activity activity, int requestCode, int category) {
        startForResult(activity, requestCode, category);
    }

    /** The voice flavour buys through its own DouVoice screen, which sells no call time: call time and VIP levels are bought here. */
    private static Class<? extends Activity> screen(int category) {
        // Example: the voice flavour with CONVERT opens the DouVoice screen, but with CALL it
        // opens this class; every other flavour always opens this class.
        return MApp.FLAVOUR_VOICE.equals(MApp.get().getFlavour()) && category != DataManager.SubscriptionType.CALL.category
                ? CardSubscriptionRechargeDouVoiceActivity.class : CardSubscriptionRechargeActivity.class;
    }

    /** The VIP service agreement link. */
    static void onLinkClick(Activity activity) {
        WebViewActivity.startSelf(activity, activity.getString(R.string.common_agreement_user_vip_service_policy),
                AboutActivity.getMemberUrl());
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mCategory = getIntent().getIntExtra(EXTRA_CATEGORY, DataManager.SubscriptionType.TRANS_SUBSCRIBE.category);
        // The channel metadata is lowercased, and the flag is true when it contains "google"; when
        // the entry is absent, the given default is used.
        mUseGooglePay = DeviceInfos.getMetaData(MApp.get(), "TRANSLATOR_CHANNEL", "doudou")
                .toLowerCase(Locale.getDefault()).contains("google");
        mBinding.rvConvertOrCallMonth.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvConvertOrCallMonth.setAdapter(mMonthAdapter);
        mBinding.rvConvertOrCallTime.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvConvertOrCallTime.setAdapter(mTimeAdapter);
        mBinding.tvVipUsageDetails.setOnClickListener(v -> CardSubscriptionUsageDetailsActivity.startSelf(this));
        mBinding.tvLogin.setOnClickListener(v -> LoginActivity.startForResult(this, REQUEST_LOGIN));
        mBinding.tvSubscriptionMonth.setOnClickListener(v -> selectYear(false));
        mBinding.tvSubscriptionYear.setOnClickListener(v -> selectYear(true));
        // Index 0 to 2 becomes level 1 to 3; when no benefit exists for the period, vipPackage
        // gives null and purchaseVip ignores the click.
        mBinding.tvBasicBuy.setOnClickListener(v -> purchaseVip(vipPackage(0)));
        mBinding.tvAdvancedBuy.setOnClickListener(v -> purchaseVip(vipPackage(1)));
        mBinding.tvSupremeBuy.setOnClickListener(v -> purchaseVip(vipPackage(2)));
        TextView[] tabs = {mBinding.tvTranslateTab, mBinding.tvRealtimeTranscribeMonthTab, mBinding.tvConvertMonthTab,
                mBinding.tvCallMonthTab};
        int[] categories = {DataManager.SubscriptionType.ONLINE.category, DataManager.SubscriptionType.RT.category,
                DataManager.SubscriptionType.CONVERT.category, DataManager.SubscriptionType.CALL.category};
        // tabs and categories are paired by index.
        for (int i = 0; i < tabs.length; i++) {
            final int category = categories[i];
            tabs[i].setOnClickListener(v -> selectCategory(category));
        }
        TextView[] timeTabs = {mBinding.tvRealtimeTranscribeTimeTab, mBinding.tvConvertTimeTab, mBinding.tvCallTimeTab};
        for (int i = 0; i < timeTabs.length; i++) {
            // There is no translation time tab, so time tab i uses categories[i + 1]; for example
            // tvCallTimeTab (i = 2) gets CALL.
            final int category = categories[i + 1];
            timeTabs[i].setOnClickListener(v -> selectCategory(category));
        }
        String link = getString(R.string.common_agreement_user_vip_service_policy);
        SpannableString span = new SpannableString(link);
        // The whole agreement text is one span; the movement method set below is what lets a
        // TextView pass clicks to spans.
        span.setSpan(new AgreementSpan(this), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBinding.tvConvertOrCallMonthDesc.setText(span);
        mBinding.tvConvertOrCallMonthDesc.setMovementMethod(LinkMovementMethod.getInstance());
        // No benefits are loaded yet, so all three level views start hidden until initData's
        // answer redraws them.
        selectYear(false);
        selectCategory(mCategory == DataManager.SubscriptionType.TRANS_SUBSCRIBE.category
                ? DataManager.SubscriptionType.ONLINE.category : mCategory);
    }

    @Override
    public void initData() {
        boolean loggedIn = DataManager.from(MApp.get()).isLoggedIn();
        // VIP info stays hidden until subscriptions2 answers with a level above 0.
        mBinding.tvLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        mBinding.clytVipInfo.setVisibility(View.GONE);
        if (loggedIn) {
            addDisposable(DataManager.from(MApp.get()).subscriptions2()
                    .subscribe(this::showVipInfo, e -> loge("subscriptions2 err: ", e)));
        }
        // The Google flag picks the listing value sent, the same way as in selectCategory.
        addDisposable(accountApis().subscriptionPkgs(false, mUseGooglePay ? 2 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    mVipPackages.clear();
                    mVipPackages.addAll(list);
                    mBinding.tvSubscriptionVipErr.setVisibility(View.GONE);
                    // Redraws the level views for the current period from the new list.
                    selectYear(mYear);
                }, e -> {
                    loge("vip packages err: ", e);
                    mBinding.tvSubscriptionVipErr.setVisibility(View.VISIBLE);
                }));
    }

    private void showVipInfo(SubscriptionsResp2 resp) {
        // A level of 0 or below means no VIP, and the section stays hidden.
        mBinding.clytVipInfo.setVisibility(resp.level > 0 ? View.VISIBLE : View.GONE);
        if (resp.level <= 0) {
            return;
        }
        mBinding.tvVipLeftTimeDesc.setText(resp.forever ? getString(R.string.activity_recharge_no_limit)
                : getString(R.string.common_format_day, String.valueOf(Math.max(0, resp.leftDays))));
        // Missing dates show a dash instead of a formatted date.
        mBinding.tvActivateDateDesc.setText(resp.activationDate == null ? "—"
                : DateFormat.format("yyyy-MM-dd", resp.activationDate));
        mBinding.tvResetDateDesc.setText(resp.resetDate == null ? "—" : DateFormat.format("yyyy-MM-dd", resp.resetDate));
    }

    private void selectYear(boolean year) {
        mYear = year;
        mBinding.tvSubscriptionMonth.setSelected(!year);
        mBinding.tvSubscriptionYear.setSelected(year);
        View[] levels = {mBinding.llytSubscriptBasic, mBinding.llytSubscriptAdvanced, mBinding.llytSubscriptSupreme};
        TextView[] prices = {mBinding.tvBasicPrice, mBinding.tvAdvancedPrice, mBinding.tvSupremePrice};
        TextView[] skus = {mBinding.tvBasicSku, mBinding.tvAdvancedSku, mBinding.tvSupremeSku};
        for (int i = 0; i < levels.length; i++) {
            GetPackageResp2 p = vipPackage(i);
            levels[i].setVisibility(p == null ? View.GONE : View.VISIBLE);
            if (p != null) {
                prices[i].setText(formatPrice(p.currencyCode, p.realPrice));
                skus[i].setText(p.name);
            }
        }
    }

    /** The VIP benefit of level index + 1 (basic, advanced, supreme) for the chosen period; null when there is none. */
    private GetPackageResp2 vipPackage(int index) {
        for (GetPackageResp2 p : mVipPackages) {
            // A year benefit is one longer than 31 days: a 30-day or 31-day benefit is a month one
            // and a 365-day one is a year one. When there are duplicates, the first one in the
            // list wins.
            if (p.level == index + 1 && (p.days > MONTH_DAYS) == mYear) {
                return p;
            }
        }
        return null;
    }

    private void selectCategory(int category) {
        mCategory = category;
        // The month tab and the time tab of one category are selected together; ONLINE has only a
        // month tab.
        mBinding.tvTranslateTab.setSelected(category == DataManager.SubscriptionType.ONLINE.category);
        mBinding.tvRealtimeTranscribeMonthTab.setSelected(category == DataManager.SubscriptionType.RT.category);
        mBinding.tvRealtimeTranscribeTimeTab.setSelected(category == DataManager.SubscriptionType.RT.category);
        mBinding.tvConvertMonthTab.setSelected(category == DataManager.SubscriptionType.CONVERT.category);
        mBinding.tvConvertTimeTab.setSelected(category == DataManager.SubscriptionType.CONVERT.category);
        mBinding.tvCallMonthTab.setSelected(category == DataManager.SubscriptionType.CALL.category);
        mBinding.tvCallTimeTab.setSelected(category == DataManager.SubscriptionType.CALL.category);
        // Each selection starts a new request that replaces both pack lists when it answers.
        addDisposable(DataManager.from(MApp.get()).subscriptionPkgsD(category, mUseGooglePay ? 2 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    List<GetPackageResp> month = new ArrayList<>();
                    List<GetPackageResp> time = new ArrayList<>();
                    for (GetPackageResp p : list) {
                        ("month_duration".equals(p.sku) ? month : time).add(p);
                    }
                    mMonthAdapter.setData(month);
                    mTimeAdapter.setData(time);
                    mBinding.tvConvertOrCallMonthErr.setVisibility(View.GONE);
                    mBinding.tvConvertOrCallTimeErr.setVisibility(View.GONE);
                }, e -> {
                    loge("packages err: ", e);
                    mBinding.tvConvertOrCallMonthErr.setVisibility(View.VISIBLE);
                    mBinding.tvConvertOrCallTimeErr.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * A purchase needs a login; Google Play builds pay by Google, others choose WeChat or Alipay.
     */
    void purchase(GetPackageResp pkg) {
        if (pkg != null) {
            // The order call is only described here; it runs later, with the pay type that was
            // chosen.
            purchase(pkg.realPrice, pkg.currencyCode, payType -> accountApis().placeAnOrderSubscription(pkg.id, payType, pkg.description));
        }
    }

    /** A VIP benefit is ordered by its benefit id. */
    private void purchaseVip(GetPackageResp2 benefit) {
        if (benefit != null) {
            purchase(benefit.realPrice, benefit.currencyCode, payType -> accountApis().placeAnOrderBenefit(benefit.id, payType, benefit.name));
        }
    }

    /**
     * order turns the chosen pay type into the backend order request.
     */
    private void purchase(String price, String currency, Function<Integer, Single<PlaceAnOrderResp>> order) {
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            // The purchase is not resumed after login; onActivityResult only reloads the data.
            LoginActivity.startForResult(this, REQUEST_LOGIN);
            return;
        }
        if (mUseGooglePay) {
            placeOrder(PayManager.PAY_TYPE_GOOGLE, price, order);
        } else {
            // The same price and currency are shown for WeChat and for Alipay.
            new PayDialog2(this)
                    .setWeixinPrice(price, currency)
                    .setAlipayPrice(price, currency)
                    .setListener(payType -> placeOrder(payType, price, order))
                    .show();
        }
    }

    private void placeOrder(int payType, String price, Function<Integer, Single<PlaceAnOrderResp>> order) {
        LoadingDialog.show(this, 0, 0, false, 30000L, 0.3f);
        // defer makes order.apply run at subscription time on the io thread, and an exception it
        // throws reaches the error handler.
        addDisposable(Single.defer(() -> order.apply(payType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    LoadingDialog.dismiss(this);
                    PayManager.pay(this, mPayListener, resp, payType, price);
                }, e -> {
                    LoadingDialog.dismiss(this);
                    loge("order err: ", e);
                    ToastUtils.show(MApp.get(), R.string.common_fetch_data_error_retry_later);
                }));
    }

    /**
     * The backend API with the account's token, for the account orders DataManager does not
     * offer.
     */
    static Apis accountApis() {
        // The login cache is read on every request, so the latest token is used; without a token
        // the request goes out unchanged.
        Interceptor token = chain -> {
            LoginConfig config = DataManager.from(MApp.get()).loginCache();
            if (config == null || TextUtils.isEmpty(config.accessToken)) {
                return chain.proceed(chain.request());
            }
            return chain.proceed(chain.request().newBuilder()
                    .header("Authorization", "Bearer " + config.accessToken).build());
        };
        return ApiFactory.create(SecretProvider.getBaseUrl(MApp.get()), Apis.class, 30000, token);
    }

    private final OnPayListener mPayListener = new OnPayListener() {
        @Override
        public boolean onPaySuccess(BasePayMethod payMethod, String appOrderNo, String businessOrderNo, Object... objects) {
            // The caller is told a payment succeeded, and the VIP state and benefits are reloaded
            // so the new level shows.
            setResult(RESULT_OK);
            initData();
            return true;
        }

        @Override
        public void onPayError(BasePayMethod payMethod, String appOrderNo, String businessOrderNo, int errorCode, String msg) {
            // A null message from the pay method falls back to a generic retry text.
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
        // Only a successful login reloads; a cancelled login leaves the screen as it is.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            initData();
            selectCategory(mCategory);
        }
    }

    static String formatPrice(GetPackageResp p) {
        return formatPrice(p.currencyCode, p.realPrice);
    }

    static String formatPrice(String currencyCode, String price) {
        // Example: ("USD", "9.9") gives "$9.9", ("RMB", "68") gives "¥68", and ("EUR", "5") gives
        // "EUR 5".
        return ("USD".equals(currencyCode) ? "$" : "RMB".equals(currencyCode) ? "¥" : currencyCode + " ") + price;
    }

    /** Time or month packs of one category with their buy buttons. */
    static class PackAdapter extends RecyclerView.Adapter<PackAdapter.Holder> {
        interface OnBuy {
            void buy(GetPackageResp pkg);
        }

        private final List<GetPackageResp> mData = new ArrayList<>();
        private final OnBuy mOnBuy;

        PackAdapter(OnBuy onBuy) {
            mOnBuy = onBuy;
        }

        /**
         * The given list is copied, so a later change to the caller's list does not reach the
         * adapter.
         */
        void setData(List<GetPackageResp> data) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ActivityCardSubscriptionRechargeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            GetPackageResp p = mData.get(position);
            holder.binding.tvDuration.setText(p.description);
            holder.binding.tvPrice.setText(formatPrice(p));
            // The listener is set again on every bind, so a reused row buys the package it now
            // shows.
            holder.binding.tvBuy.setOnClickListener(v -> mOnBuy.buy(p));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ActivityCardSubscriptionRechargeItemBinding binding;

            Holder(ActivityCardSubscriptionRechargeItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
