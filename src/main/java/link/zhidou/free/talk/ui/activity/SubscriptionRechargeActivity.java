/*
 * Shows the remaining balance and the purchasable packages of one service category for the
 * connected device, and runs the purchase. initView reads the category from the intent, checks
 * that a device and its login exist, fills the category texts and wires the package list. initData
 * then fetches the package list and the subscription status, and on the Google channel it swaps in
 * the store's localized prices. A pay click may first warn when the balance is still large, then
 * places a server order and hands it to PayManager, whose listener clears cached device tokens and
 * refreshes the screen. Google purchases are saved locally before server verification, and any
 * left unverified are retried by consumeStoredRecords on a later open.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;

import common.ToastUtils;

import io.reactivex.Single;
import io.reactivex.Flowable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.DataManager.SubscriptionType;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.SubscriptionsResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.databinding.ActivitySubscriptionRechargeBinding;
import link.zhidou.free.talk.databinding.ActivitySubscriptionRechargePackageItemBinding;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdlibrary.string.StringUtil;
import link.zhidou.zdpay.BasePayMethod;
import link.zhidou.zdpay.OnPayListener;
import link.zhidou.zdpay.PayManager;
import link.zhidou.zdpay.bean.GooglePayRecord;
import link.zhidou.zdpay.bean.Product;
import link.zhidou.zdpay.google.GooglePayMethod;
import link.zhidou.zdpay.google.GoogleProductHelper;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import app.dialog.PayDialog2;

public class SubscriptionRechargeActivity extends BaseActivity<ActivitySubscriptionRechargeBinding> {

    /**
     * Intent extra that initView reads. Each of the three start helpers writes the category under
     * this key.
     */
    public static final String CATEGORY_KEY = "category";

    //data
    public int category;
    /**
     * True when the TRANSLATOR_CHANNEL meta-data contains "google". It selects store prices, the
     * fixed Google pay type and purchase verification instead of the PayDialog2 method choice.
     */
    public boolean useGooglePay;
    public BluetoothDevice connectedDevice;
    /**
     * Passed with the device serial when the device, RTT and call tokens are cleared after a
     * successful payment.
     */
    public String appKey = "kb";
    public DeviceLoginResp loginResp;

    /**
     * Stays null until fetchSubscriptions returns. initData fetches again while this or
     * subscriptions is null, and the adapter and view holders read this list directly rather than
     * a copy.
     */
    public List<GetPackageResp> packages;
    /**
     * onPaySucceeded resets this to null so that the next initData fetches the balance again.
     */
    public SubscriptionsResp subscriptions;

    //status
    public int selectedIndex = 0;
    /**
     * Created in initView. updateHeader checks it for null, so a refresh made before the list is
     * wired only updates the header texts.
     */
    public PackageAdapter packageAdapter;

    @Override
    public void initData() {


        // Draws whatever is cached before deciding whether to fetch, so the header shows "--"
        // while the status is still null.
        updateHeader(subscriptions, packages, selectedIndex);
        // fetchSubscriptions sets both fields, so after a successful fetch the recursive initData
        // call below only redraws and does not fetch again.
        if (subscriptions == null || packages == null) {
            LoadingDialog.show(this, 0, R.string.common_loading, true, 10000, 0.6f);
            addDisposable(fetchSubscriptions(category).flatMap(subResp -> {
                LoadingDialog.dismiss(this);
                // Redraws at once with the server data, so the list is usable while the store
                // prices are still loading.
                initData();
                if (!useGooglePay) {
                    return Single.just(true);
                }
                // Captures the fetched list so that the price pass edits the same objects the
                // adapter is showing.
                List<GetPackageResp> packageResps = packages;
                if (packageResps == null) {
                    return Single.just(true);
                }
                List<String> productIds = new ArrayList<>();
                for (GetPackageResp pkg : packageResps) {
                    // Concatenating with "" turns each product id into the string form used both
                    // for the store query and for the lookup in the returned map.
                    productIds.add("" + pkg.iapProductId);
                }
                if (productIds.isEmpty()) {
                    return Single.just(true);
                }
                // Replace the server prices with the store's localized prices
                return GoogleProductHelper.getProductPrices(this, productIds).map(productMap -> {
                    for (GetPackageResp pkg : packageResps) {
                        Product product = productMap.get("" + pkg.iapProductId);
                        // Packages the store did not return keep their server price and currency
                        // code.
                        if (product == null) {
                            continue;
                        }
                        String price = product.formattedPrice;
                        if (!TextUtils.isEmpty(price)) {
                            pkg.realPrice = price;
                            // Clearing the currency code stops bindPackage from adding a ￥ or $
                            // prefix, since the store's formatted price is shown as it comes.
                            pkg.currencyCode = "";
                        }
                    }
                    return true;
                }).onErrorResumeNext(err -> {
                    loge(err);
                    return Single.just(true);
                });
            }).subscribe(r -> {
                // Only the Google path changed prices after the earlier redraw, so only that path
                // redraws again.
                if (useGooglePay) {
                    log("fetch google product ok");
                    initData();
                }
            }, err -> {
                // Reached when either server request fails. The dialog lets the user retry or
                // leave, and a toast is added when the device has no network.
                loge(err);
                LoadingDialog.dismiss(SubscriptionRechargeActivity.this);
                showFetchErrorDialog();
                if (!NetworkState.from(MApp.get()).isConnected()) {
                    ToastUtils.showInActivity(SubscriptionRechargeActivity.this, R.string.common_error_network);
                }
            }));
        }
    }

    /**
     * Makes two requests in sequence on the io scheduler: the first, sent with 2 when Google Pay
     * is used and 0 otherwise, yields the package list, and the second yields the subscription
     * status. Both results are written to fields and the Single emits true on the main thread. If
     * the second request fails, packages is already set but subscriptions stays null, so the next
     * initData fetches both again.
     */
    private Single<Boolean> fetchSubscriptions(int type) {
        return DataManager.from(MApp.get()).subscriptions(loginResp, type, useGooglePay ? 2 : 0)
                .flatMap(resp -> {
                    this.packages = resp;
                    return DataManager.from(MApp.get()).subscriptions(loginResp, type);
                })
                .map(resp -> {
                    this.subscriptions = resp;
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        // Falls back to the ONLINE category when the intent carries no category.
        category = getIntent().getIntExtra(CATEGORY_KEY, SubscriptionType.ONLINE.category);
        connectedDevice = MApp.getDeviceDelegate().getConnectedDevice();
        loginResp = LoginManager.getInstance().getDeviceLoginResp();
        String channel = DeviceInfos.getMetaData(MApp.get(), "TRANSLATOR_CHANNEL", "doudou");
        // A channel such as "Google_US" lowercases to a string containing "google" and turns
        // Google Pay on; the default "doudou" leaves it off.
        useGooglePay = channel.toLowerCase(Locale.getDefault()).contains("google");
        // Returns before any view setup, so without a device or login the adapter is never created
        // and the pay button never gets a listener.
        if (connectedDevice == null || loginResp == null) {
            ToastUtils.show(MApp.get(), R.string.common_device_not_connected);
            onBackPressed();
            return;
        }
        // The account label shows the device's Bluetooth address with its colons removed.
        mBinding.tvAccount.setText(String.format(Locale.getDefault(), "%s: %s",
                getResources().getString(R.string.common_recharge_account), connectedDevice.getAddress().replaceAll(":", "")));
        // Each category sets the title, the privileges heading and text, and the introduction
        // heading and text. A category that matches none of the branches keeps the texts from the
        // layout.
        if (category == SubscriptionType.ONLINE.category) {
            mBinding.vActionBar.setTitle(R.string.common_basic_services);
            mBinding.tvPrivilegesTitle.setText(R.string.common_online_package_privilege);
            mBinding.tvPrivilegesDesc.setText(String.format(Locale.getDefault(), "1.%s\n2.%s\n3.%s", getResources().getString(R.string.common_online_package_privilege_desc1), getResources().getString(R.string.common_online_package_privilege_desc2), getResources().getString(R.string.common_online_package_privilege_desc3)));
            mBinding.tvPackageIntroduction.setText(String.format(Locale.getDefault(), "%s %s", getResources().getString(R.string.common_basic_services), getResources().getString(R.string.common_product_description)));
            mBinding.tvPackageIntroductionDesc.setText(String.format(Locale.getDefault(), "1.%s\n2.%s\n3.%s", getResources().getString(R.string.common_online_package_introduction_desc1), getResources().getString(R.string.common_online_package_introduction_desc2), getResources().getString(R.string.common_online_package_introduction_desc3)));
        } else if (category == SubscriptionType.OFFLINE.category) {
            mBinding.vActionBar.setTitle(R.string.common_offline_services);
            mBinding.tvPrivilegesTitle.setText(R.string.common_offline_package_privilege);
            mBinding.tvPrivilegesDesc.setText(String.format(Locale.getDefault(), "1.%s\n2.%s\n3.%s", getResources().getString(R.string.common_offline_package_privilege_desc1), getResources().getString(R.string.common_offline_package_privilege_desc2), getResources().getString(R.string.common_offline_package_privilege_desc3)));
            mBinding.tvPackageIntroduction.setText(String.format(Locale.getDefault(), "%s %s", getResources().getString(R.string.common_offline_services), getResources().getString(R.string.common_product_description)));
            mBinding.tvPackageIntroductionDesc.setText(String.format(Locale.getDefault(), "1.%s\n2.%s\n3.%s\n4.%s", getResources().getString(R.string.common_offline_package_introduction_desc1), getResources().getString(R.string.common_offline_package_introduction_desc2), getResources().getString(R.string.common_offline_package_introduction_desc3), getResources().getString(R.string.common_offline_package_introduction_desc4)));
        } else if (category == SubscriptionType.CALL.category) {
            mBinding.vActionBar.setTitle(R.string.common_call_services);
            mBinding.tvPrivilegesTitle.setText(R.string.common_call_package_privilege);
            mBinding.tvPrivilegesDesc.setText(String.format(Locale.getDefault(), "1.%s\n2.%s\n3.%s", getResources().getString(R.string.common_call_package_privilege_desc1), getResources().getString(R.string.common_call_package_privilege_desc2), getResources().getString(R.string.common_call_package_privilege_desc3)));
            mBinding.tvPackageIntroduction.setText(String.format(Locale.getDefault(), "%s %s", getResources().getString(R.string.common_call_services), getResources().getString(R.string.common_product_description)));
            mBinding.tvPackageIntroductionDesc.setText(String.format(Locale.getDefault(), "1.%s\n2.%s\n3.%s\n4.%s", getResources().getString(R.string.common_call_package_introduction_desc1), getResources().getString(R.string.common_call_package_introduction_desc2), getResources().getString(R.string.common_call_package_introduction_desc3), getResources().getString(R.string.common_call_package_introduction_desc4)));
        } else if (category == SubscriptionType.SYNC.category) {
            mBinding.vActionBar.setTitle(R.string.common_simultaneous_services);
            mBinding.tvPrivilegesTitle.setText(R.string.common_simu_package_privilege);
            mBinding.tvPrivilegesDesc.setText(String.format(Locale.getDefault(), "1.%s\n2.%s\n3.%s\n4.%s", getResources().getString(R.string.common_simu_package_privilege_desc1), getResources().getString(R.string.common_simu_package_privilege_desc2), getResources().getString(R.string.common_simu_package_privilege_desc3), getResources().getString(R.string.common_simu_package_privilege_desc4)));
            mBinding.tvPackageIntroduction.setText(String.format(Locale.getDefault(), "%s %s", getResources().getString(R.string.common_simultaneous_services), getResources().getString(R.string.common_product_description)));
            mBinding.tvPackageIntroductionDesc.setText(String.format(Locale.getDefault(), "1.%s\n2.%s", getResources().getString(R.string.common_simu_package_introduction_desc1), getResources().getString(R.string.common_simu_package_introduction_desc2)));
        } else if (category == SubscriptionType.CONVERT.category) {
            mBinding.vActionBar.setTitle(R.string.stt_convert_recharge);
            mBinding.tvPrivilegesTitle.setText(R.string.stt_convert_privileges_title);
            // The convert category lists its privileges with bullet marks instead of numbers.
            mBinding.tvPrivilegesDesc.setText(String.format(Locale.getDefault(), "● %s\n● %s\n● %s",
                    getString(R.string.stt_convert_recharge_desc1),
                    getString(R.string.stt_convert_recharge_desc2),
                    getString(R.string.stt_convert_recharge_desc3)));
            mBinding.tvPackageIntroduction.setText(String.format(Locale.getDefault(), "%s %s", getResources().getString(R.string.stt_convert_recharge), getResources().getString(R.string.common_product_description)));
            mBinding.tvPackageIntroductionDesc.setText(String.format(Locale.getDefault(), "1.%s\n2.%s", getResources().getString(R.string.stt_convert_package_introduction_desc1), getResources().getString(R.string.stt_convert_package_introduction_desc2)));
        }
        // The adapter reads the activity's packages field live, so it shows no rows until initData
        // fills that field.
        mBinding.rvRechargePackages.setAdapter(packageAdapter = new PackageAdapter());
        mBinding.rvRechargePackages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mBinding.tvPay.setOnClickListener(v -> onPayClick());
        if (useGooglePay) {
            // Retries server verification of Google purchases saved in an earlier session. This
            // runs on every open when the channel is Google.
            consumeStoredRecords(loginResp);
        }
    }

    private void showFetchErrorDialog() {
        // Retry reruns initData, which fetches again because a field is still null; cancel closes
        // the screen.
        new SimpleMsgDialog(SubscriptionRechargeActivity.this).setMessage(R.string.common_fetch_data_error_retry_later)
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setPositiveButton(R.string.common_retry, (dialog, which) -> {
                    dialog.dismiss();
                    initData();
                })
                .show();
    }

    public final void onPayClick() {
        // The preference key is per category, e.g. category 2 gives
        // "recharge_dialog_notShowAgain_2", so opting out for one service does not silence the
        // reminder for the others.
        String value = "recharge_dialog_notShowAgain_" + category;
        boolean notShow = SPUtils.getBoolean(MApp.get(), value, false);
        // Warns only when the balance is already large: remainingTime of 3600 (60 * 60) or more
        // for call, sync and convert, or leftDays of 30 or more for offline and online. For
        // example, offline with leftDays 45 shows the reminder, while leftDays 29 goes straight to
        // payment. A null status skips the warning.
        if (!notShow && subscriptions != null &&
                ((category == SubscriptionType.CALL.category && subscriptions.remainingTime >= 60 * 60)
                        || (category == SubscriptionType.SYNC.category && subscriptions.remainingTime >= 60 * 60)
                        || (category == SubscriptionType.CONVERT.category && subscriptions.remainingTime >= 60 * 60)
                        || (category == SubscriptionType.OFFLINE.category && subscriptions.leftDays >= 30)
                        || (category == SubscriptionType.ONLINE.category && subscriptions.leftDays >= 30)))
            new SimpleMsgDialog(SubscriptionRechargeActivity.this).setTitleRes(R.string.kind_reminder)
                    .setMessage(
                            category == SubscriptionType.CALL.category ? R.string.common_call_service_recharge_sufficient_tip :
                                    category == SubscriptionType.OFFLINE.category ? R.string.common_offline_service_recharge_sufficient_tip :
                                            category == SubscriptionType.SYNC.category ? R.string.common_sync_service_recharge_sufficient_tip :
                                                    category == SubscriptionType.CONVERT.category ? R.string.stt_convert_service_recharge_sufficient_tip :
                                                            R.string.common_basic_service_recharge_sufficient_tip
                    )
                    .setCheckBoxButton(R.string.common_do_not_show_again, false, null)
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                        // Both buttons store the checkbox state, so ticking it and then either
                        // cancelling or paying hides the reminder next time. Only the positive
                        // button goes on to payment.
                        SPUtils.putBoolean(MApp.get(), value, ((SimpleMsgDialog) dialog).isCheckBoxChecked());
                        dialog.dismiss();
                    })
                    .setPositiveButton(R.string.common_continue_to_pay, (dialog, which) -> {
                        SPUtils.putBoolean(MApp.get(), value, ((SimpleMsgDialog) dialog).isCheckBoxChecked());
                        startPayment();
                        dialog.dismiss();
                    })
                    .show();
        else startPayment();
    }

    public final void startPayment() {
        // Buys the highlighted row. selectedIndex starts at 0, so the first package is used if the
        // user never taps one.
        GetPackageResp product = packages.get(selectedIndex);
        if (useGooglePay) {
            // pay type used for Google Play
            placeOrder(11, product);
        } else {
            // The dialog shows the same price and currency for both methods and passes the chosen
            // pay type on to placeOrder.
            new PayDialog2(SubscriptionRechargeActivity.this)
                    .setWeixinPrice(product.realPrice, product.currencyCode)
                    .setAlipayPrice(product.realPrice, product.currencyCode)
                    .setListener(payType -> placeOrder(payType, product))
                    .show();
        }
    }

    /**
     * Creates the order on the server from the package id, pay type and description, then gives
     * the server's result, the pay type and the price to PayManager, which reports back through
     * payListener. A failed order request only logs and shows a toast.
     */
    public final void placeOrder(int payType, GetPackageResp product) {
        addDisposable(
                DataManager.from(BaseApp.getContext())
                        .placeAnOrder(loginResp, product.id, payType, product.description)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                success -> {
                                    log("pay:" + payType + ", price:" + product.realPrice);
                                    PayManager.pay(SubscriptionRechargeActivity.this, payListener, success, payType, product.realPrice);
                                },
                                error -> {
                                    loge(error);
                                    ToastUtils.show(MApp.get(), R.string.common_fetch_data_error_retry_later);
                                }
                        )
        );
    }

    /**
     * PayManager reports each outcome here. Cancel and error only show a toast and leave all state
     * unchanged.
     */
    public final OnPayListener payListener = new OnPayListener() {
        @Override
        public void onPayCancel(BasePayMethod method, String err, String orderNumber) {
            ToastUtils.show(MApp.get(), R.string.common_pay_canceled);
        }

        @Override
        public void onPayError(BasePayMethod method, String err, String orderNumber,
                               int errCode, String errMsg) {
            ToastUtils.showText(MApp.get(), getString(R.string.common_pay_faild) + "\n" + errCode + ": " + errMsg);
        }

        @Override
        public boolean onPaySuccess(BasePayMethod method, String err, String orderNumber, Object... others) {
            // Marks the device as paid, then drops the three cached tokens stored under the serial
            // derived from the device's MAC address.
            DeviceConsts.BltTransConsts.setPaid(MApp.get(), true);
            if (connectedDevice != null) {
                DataManager.from(MApp.get()).clearDeviceToken(appKey, Util.mac2Sn(connectedDevice.getAddress()));
                DataManager.from(MApp.get()).clearRttToken(appKey, Util.mac2Sn(connectedDevice.getAddress()));
                DataManager.from(MApp.get()).clearCallToken(appKey, Util.mac2Sn(connectedDevice.getAddress()));
            }

            // For Google Pay, others[0] holds the purchases and others[1], when present, holds the
            // store product; both go to recordAndConsume. Other methods refresh at once.
            if (method instanceof GooglePayMethod) {
                List<Purchase> purchases = (List<Purchase>) others[0];
                Product product = others.length >= 2 ? (Product) others[1] : null;
                recordAndConsume(purchases, orderNumber, err, product);
            } else {
                onPaySucceeded();
            }
            return false;
        }
    };

    private void recordAndConsume(List<Purchase> list,
                                  String orderNumber, String err, Product product) {
        // Builds one record per purchase, and every record shares the same order number, err text
        // and product.
        List<GooglePayRecord> records = new ArrayList<>();
        for (Purchase purchase : list) {
            records.add(new GooglePayRecord(orderNumber,
                    purchase.getPurchaseToken(), err,
                    purchase.getOrderId(), product));
        }
        // Saves the records under the device id before verification, so an interrupted
        // verification leaves them for consumeStoredRecords. The list that saveRecord returns is
        // the one used from here on.
        records = GooglePayRecord.saveRecord(MApp.get(), loginResp.getDeviceId(), records);
        LoadingDialog.show(SubscriptionRechargeActivity.this,
                0, R.string.common_loading, true, 5000, 0.3f);
        // Verifies the records one by one. Both success and failure call onPaySucceeded, so the
        // screen refreshes either way; success does so once per verified record. On failure the
        // unverified records stay stored.
        Flowable<GooglePayRecord> flow = buildConsumeFlow(loginResp, records);
        // The flow is null only when there are no records, so the method returns without
        // subscribing.
        if (flow == null) return;
        addDisposable(
                flow.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                r -> {
                                    log("consume productId: " + r.productId + ", order: " + r.orderNumber);
                                    LoadingDialog.dismiss(SubscriptionRechargeActivity.this);
                                    onPaySucceeded();
                                },
                                throwable -> {
                                    onPaySucceeded();
                                    log("consume error " + getThrowableStr(throwable));
                                    LoadingDialog.dismiss(SubscriptionRechargeActivity.this);
                                }
                        )
        );
    }

    /**
     * Static, so it runs without an activity instance. A null login does nothing. The subscription
     * is not added to the activity's disposables, and its results are only logged.
     */
    public static void consumeStoredRecords(DeviceLoginResp login) {
        if (login != null) {
            Flowable<GooglePayRecord> flow = buildConsumeFlow(login,
                    GooglePayRecord.getRecords(MApp.get(), login.getDeviceId()));
            if (flow != null)
                flow.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                r -> LogUtils.d("consume success productId: " + r.productId + ", order: " + r.orderNumber),
                                err -> LogUtils.e("consume err : ", err)
                        );
        }
    }

    // Verifies each stored purchase with the server and removes the local record once verified
    public static Flowable<GooglePayRecord> buildConsumeFlow(DeviceLoginResp login,
                                                        List<GooglePayRecord> records) {
        // Returns null rather than an empty Flowable for a null or empty list, so every caller
        // must check for null.
        if (records == null || records.isEmpty()) return null;
        // Copies the list into an array, so the flow walks a fixed snapshot while removeRecord
        // updates the stored records.
        GooglePayRecord[] locals = new GooglePayRecord[records.size()];
        records.toArray(locals);
        // concatMap verifies one record at a time in list order. The first failed verification
        // ends the flow, so that record and all later ones stay stored for another attempt.
        return Flowable.fromArray(locals)
                .concatMap(r -> {
                    LogUtils.d("consume productId: " + r.productId + ", order: " + r.orderNumber);
                    // A record without a product is sent with 0 micros and empty currency and
                    // price strings.
                    return DataManager.from(MApp.get())
                            .verifyGoogleInAppPurchase(login, r.orderNumber,
                                    r.purchaseToken, MApp.get().getPackageName(), r.productId, r.orderId,
                                    r.product == null ? 0 : r.product.priceAmountMicros,
                                    r.product == null ? "" : r.product.priceCurrencyCode,
                                    r.product == null ? "" : r.product.formattedPrice)
                            .map(b -> {
                                // A record is removed from storage only after its verification
                                // succeeds.
                                GooglePayRecord.removeRecord(MApp.get(), login.getDeviceId(), r);
                                return r;
                            })
                            .toFlowable();
                });
    }

    private void onPaySucceeded() {
        ToastUtils.show(MApp.get(), R.string.common_pay_success);
        // Setting subscriptions to null makes initData fetch the status and the packages again, so
        // the new balance appears.
        subscriptions = null;
        initData();
    }

    public final void updateHeader(SubscriptionsResp response, List<GetPackageResp> packages, int selected) {
        String remainingDaysText;
        String remainingTimeText;
        if (response != null) {
            // Status 0 shows "00:00:00", a forever subscription shows "∞", and anything else shows
            // the formatted remaining time. Days read e.g. "12 " followed by the day word for
            // leftDays 12.
            remainingTimeText = response.status == 0 ? "00:00:00" :
                    response.forever ? "∞" :
                            StringUtil.getTimeStr(response.remainingTime);
            remainingDaysText = String.format("%d %s", response.leftDays, getString(R.string.common_day));
        } else {
            remainingTimeText = "--";
            remainingDaysText = "--";
        }
        // Rebinds every row, so prices and the selected row from the latest fetch appear.
        if (packageAdapter != null) packageAdapter.notifyDataSetChanged();
        mBinding.tvRemainingTime.setText(remainingTimeText);
        mBinding.tvRemainingDays.setText(remainingDaysText);
    }

    /**
     * The three start helpers differ only in how they launch the screen, and each puts the
     * category under CATEGORY_KEY.
     */
    public static void startSelf(Context context, int category) {
        Intent intent = new Intent(context, SubscriptionRechargeActivity.class);
        intent.putExtra(CATEGORY_KEY, category);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, int requestCode, int category) {
        Intent intent = new Intent(context, SubscriptionRechargeActivity.class);
        intent.putExtra(CATEGORY_KEY, category);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode, int category) {
        // Builds the intent from the fragment's context and starts it through the fragment, so the
        // fragment receives the result.
        Intent intent = new Intent(fragment.getContext(), SubscriptionRechargeActivity.class);
        intent.putExtra(CATEGORY_KEY, category);
        fragment.startActivityForResult(intent, requestCode);
    }

    public class PackageAdapter extends RecyclerView.Adapter<PackageViewHolder> {
        @NonNull
        @Override
        public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PackageViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_subscription_recharge_package_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PackageViewHolder holder, int position) {
            holder.bindPackage(position);
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until packages arrives, so an early layout pass never touches a
            // null list.
            if (packages == null)
                return 0;
            return packages.size();
        }
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ActivitySubscriptionRechargePackageItemBinding binding;
        public GetPackageResp packageInfo;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole row is the click target, and the holder acts as its own listener.
            itemView.setOnClickListener(this);
            binding = ActivitySubscriptionRechargePackageItemBinding.bind(itemView);
        }

        public final void bindPackage(int position) {
            // Keeps the bound package so that onClick can find its current index.
            packageInfo = packages.get(position);
            // Packages with the "duration" sku count minutes. The others count days and use the
            // first unit that divides evenly, checked as year, month, week, then day. For example,
            // 90 is no multiple of 365, and 90 / 30 = 3 gives month "3"; 14 gives week "2"; 10
            // gives day "10". The quantity / N > 0 test keeps 0 and values below N out of that
            // unit.
            String desc = packageInfo.sku.equals("duration") ?
                    getResources().getString(R.string.common_format_minute, String.valueOf(packageInfo.quantity)) :
                    (packageInfo.quantity / 365 > 0 && packageInfo.quantity % 365 == 0 ?
                            getResources().getString(R.string.common_format_year, String.valueOf((packageInfo.quantity / 356))) :
                            (packageInfo.quantity / 30 > 0 && packageInfo.quantity % 30 == 0 ?
                                    getResources().getString(R.string.common_format_month, String.valueOf((packageInfo.quantity / 30))) :
                                    (packageInfo.quantity / 7 > 0 && packageInfo.quantity % 7 == 0 ?
                                            getResources().getString(R.string.common_format_week, String.valueOf((packageInfo.quantity / 7))) :
                                            getResources().getString(R.string.common_format_day, String.valueOf(packageInfo.quantity)))));
            // An empty currency code gets no prefix (the store-price case), "RMB" gets ￥ and any
            // other code gets $. For example, "RMB" with price "19.9" shows "￥19.9".
            String realPrice = (TextUtils.isEmpty(packageInfo.currencyCode) ? "" :
                    "RMB".equals(packageInfo.currencyCode) ? "￥" : "$")
                    + packageInfo.realPrice;
            String suggestedPrice = packageInfo.suggestedPrice;
            // The selected state lets the row draw its highlight.
            itemView.setSelected(position == selectedIndex);
            binding.tvName.setText(desc);
            binding.tvRealPrice.setText(realPrice);
        }

        @Override
        public void onClick(View v) {
            // Rebinds only the previous row and the new row so their selected flags swap. indexOf
            // finds the package by equals in the current list.
            int lastSelected = selectedIndex;
            selectedIndex = packages.indexOf(packageInfo);
            packageAdapter.notifyItemChanged(lastSelected);
            packageAdapter.notifyItemChanged(selectedIndex);
        }
    }
}
