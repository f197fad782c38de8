/*
 * Builds the "Me" tab of the home screen, which shows the connected device's serial number,
 * authorization state, activation date, battery level and a horizontal list of purchasable packs.
 * Device connection events, device login events and a locale broadcast all lead back to
 * refreshUserInfo, refreshBatteryLevel or the string reload, so the view always follows the latest
 * device state. Callbacks are registered only while the tab is selected and are removed when it is
 * deselected, released, or when the view is destroyed. A payment result receiver shows the outcome
 * in a dialog and, on success, marks the tab for refresh on every later onStart.
 */
package home;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog2;

import common.ToastUtils;

import common.LanguageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.PurchasablePacks;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.Cause;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.FragmentMeBinding;
import link.zhidou.free.talk.databinding.ItemPurchasePackBinding;
import link.zhidou.free.talk.ui.activity.AboutActivity;
import link.zhidou.free.talk.ui.activity.CallLogActivity;
import link.zhidou.free.talk.ui.activity.CardRecorderSettingsActivity;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.ui.activity.OfflineManagerActivity;
import link.zhidou.free.talk.ui.activity.RechargeActivity;
import link.zhidou.free.talk.ui.activity.RechargeHistoryActivity;
import link.zhidou.free.talk.ui.activity.SimuDurationLogActivity;
import link.zhidou.free.talk.ui.activity.convert.SttConvertUseHistoryActivity;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.lcg.R;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;

public class MeFragment extends BaseHomeFragment implements View.OnClickListener {
    /**
     * View binding, set in getContentView; every method that touches views assumes it is already
     * inflated.
     */
    public FragmentMeBinding binding;
    public PayResultReceiver payReceiver;
    public PurchasePackAdapter packAdapter;
    /**
     * Set to true after a successful payment and checked in onStart; once true, every later
     * onStart re-reads the user info.
     */
    public boolean needsRefresh = false;
    public boolean initPending = false;
    /**
     * Server response with the purchasable packs; both refreshPurchasePacks and the adapter read
     * packs.data.list, so it drives the list's visibility and its contents.
     */
    public PurchasablePacks packs;
    /**
     * Progress dialog used during a purchase; a new one is built per purchase, and a pay result
     * dismisses it if it is still showing.
     */
    public LoadingDialog2 payDialog;
    public String deviceId = "";

    @Override
    public View getContentView(LayoutInflater inflater) {
        binding = FragmentMeBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void initData() {
        refreshUserInfo();
    }

    @Override
    public void initListener() {
        binding.tvId.setOnClickListener(this);
        binding.ivBills.setOnClickListener(this);
        binding.clytUsablePack.setOnClickListener(this);
        binding.clCallUsageRecorde.setOnClickListener(this);
        binding.clOfflineManager.setOnClickListener(this);
        binding.clSimuUsageRecorde.setOnClickListener(this);
        binding.sttConvertCl.setOnClickListener(this);
        binding.clRechargeDetails.setOnClickListener(this);
        binding.clRecharge.setOnClickListener(this);
        binding.tvVersion.setOnClickListener(this);
        binding.clytAbout.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        // The localization entry only gets a listener if it is visible at the moment listeners are
        // attached; if it becomes visible later, tapping it does nothing.
        binding.tvLocalization.setOnClickListener(binding.tvLocalization.getVisibility() == View.VISIBLE ? this : null);
        binding.tvCardRecorderSettings.setOnClickListener(this);
    }

    @Override
    public void initView(View rootView) {
        // The version name comes from the package manager and is wrapped in <u> so Html.fromHtml
        // renders it underlined; a lookup failure only leaves the text unset.
        try {
            PackageInfo info = MApp.get().getPackageManager().getPackageInfo(MApp.get().getPackageName(), 0);
            binding.tvVersion.setText(Html.fromHtml("<u> " + info.versionName + "</u>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        packAdapter = new PurchasePackAdapter();
        binding.rvPurchasePacks.setAdapter(packAdapter);
        binding.rvPurchasePacks.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // The bills icon and usable-pack block start hidden here; refreshUserInfo hides the bills
        // icon again once a login record exists.
        binding.ivBills.setVisibility(View.GONE);
        binding.clytUsablePack.setVisibility(View.GONE);
        binding.clytUserInfo.setBackgroundResource(R.drawable.common_white_selector);
        // Listens for the display locale broadcast so the static labels can be reloaded without
        // rebuilding the view; onDestroyView unregisters it.
        ReceiverCompat.registerReceiver(getContext(), localeReceiver,
                "link.zhidou.tt.ui.fragment.HomeBltTransFragment.ACTION_DISPLAY_LOCALE_CHANGED");
        refreshUserInfo();
        refreshPurchasePacks();
    }

    @Override
    public void onClick(View v) {
        // All targets need a context to start an activity, so taps that arrive after the fragment
        // is detached are ignored.
        if (getContext() == null) {
            return;
        }
        if (binding.clytAbout == v) {
            AboutActivity.startSelf(getContext());
            return;
        } else if (binding.tvLocalization == v) {
            LanguageUtils.openLocalization(MApp.get());
            return;
        } else if (binding.clCallUsageRecorde == v) {
            CallLogActivity.startSelf(getContext());
            return;
        } else if (binding.clSimuUsageRecorde == v) {
            // Simultaneous-interpretation usage records need a live device, so without a
            // connection a dialog is shown instead of opening the screen.
            if (!MApp.getDeviceDelegate().isDeviceConnected()) {
                showDeviceNotConnectedDialog();
                return;
            }
            SimuDurationLogActivity.startSelf(getContext());
            return;
        } else if (binding.sttConvertCl == v) {
            Intent toConvertSimuMainActivity = new Intent(requireContext(), SttConvertUseHistoryActivity.class);
            startActivity(toConvertSimuMainActivity);
        } else if (binding.clRechargeDetails == v) {
            RechargeHistoryActivity.startSelf(getContext());
            return;
        } else if (binding.ivBack == v) {
            ((MainActivity) getActivity()).navigateBack();
            return;
        } else if (binding.clRecharge == v) {
            RechargeActivity.startSelf(getContext());
            return;
        } else if (binding.clOfflineManager == v) {
            OfflineManagerActivity.startSelf(getContext());
        } else if (binding.tvCardRecorderSettings == v) {
            CardRecorderSettingsActivity.startSelf(getContext());
        }
    }


    public final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The new locale is applied to this fragment's resources first, so the setText
                // calls below resolve strings in that language; any failure, such as a missing
                // extra, is caught and the labels stay unchanged.
                SysLocale locale = (SysLocale) intent.getSerializableExtra("SysLocale");
                SysLocale.setResourceToLocale(getContext(), locale);
                binding.tvCallUsageRecords.setText(R.string.call_usage_records);
                binding.tvRechargeDetails.setText(R.string.recharge_details);
                binding.tvRecharge1.setText(R.string.call_package);
                binding.tvRecharge2.setText(R.string.call_package_description);
                binding.tvRecharge3.setText(R.string.recharge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onLocaleChanged() {
        initData();
    }

    @Override
    public void onSelectStateChanged(boolean selected) {
        super.onSelectStateChanged(selected);
        // The selected flag triggers a fresh read of user info and attaches the device and login
        // callbacks; deselection detaches them in reverse order so no events reach a hidden tab.
        initPending = false;
        if (selected) {
            initData();
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
            LoginManager.getInstance().registerDeviceLoginStateCallback(loginStateCallback);
        } else {
            LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginStateCallback);
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needsRefresh) {
            initData();
        }
    }

    @Override
    public void release() {
        super.release();
        try {
            // Detaches the same callbacks as deselection; the try guards against the tab being
            // released while never selected or already unregistered.
            LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginStateCallback);
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // The locale receiver registered in initView is removed together with the view.
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException on
            // Android, so the call is wrapped and failures are only logged.
            if (getContext() != null) {
                getContext().unregisterReceiver(localeReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {

        @Override
        public void onDeviceConnected(String source, BluetoothDevice device) {
            // On connect, the user info is rebuilt, the device version is requested and the
            // battery indicator is refreshed; disconnect and not-found rebuild the info so the
            // "not connected" state is shown.
            initData();
            MApp.getDeviceDelegate().getDeviceVersion();
            refreshBatteryLevel();
        }

        @Override
        public void onDeviceDisConnected(String source, BluetoothDevice device) {
            initData();
            refreshBatteryLevel();
        }

        @Override
        public void onDeviceNotFound(String source, Cause cause) {
            initData();
            refreshBatteryLevel();
        }

        @Override
        public void onDeviceBatteryChanged(String source, int percent) {
            // Only the battery view changes on a battery event; refreshBatteryLevel reads the
            // stored level, not the percent passed in here.
            refreshBatteryLevel();
        }
    };

    public final OnDeviceLoginStateCallback loginStateCallback = new OnDeviceLoginStateCallback() {

        @Override
        public void onDeviceLoginStart(String source, BluetoothDevice device) {
            // The waiting dialog needs an activity, but the retry button is hidden regardless so a
            // new login attempt never shows a stale retry option.
            if (getActivity() != null) {
                LoadingDialog.show(getActivity(), 0, R.string.common_waiting_for_login, true, 5000L, 0.3f);
            }
            binding.tvRetryLogin.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceLoginSuccess(String source, BluetoothDevice device, DeviceLoginResp resp) {
            if (getActivity() != null) {
                LoadingDialog.dismiss(getActivity());
            }
            binding.tvRetryLogin.setVisibility(View.GONE);
            // Battery level is only shown for a logged-in device, so a successful login is the
            // point where it can first appear.
            refreshBatteryLevel();

        }

        @Override
        public void onDeviceLoginFailed(String source, BluetoothDevice device, Throwable throwable) {
            if (getActivity() != null) {
                LoadingDialog.dismiss(getActivity());
            }
            // On failure the retry button is shown and its listener replaced, so repeated failures
            // never stack listeners; tapping it restarts the login under the same "kb" key used
            // elsewhere in this class.
            binding.tvRetryLogin.setVisibility(View.VISIBLE);
            binding.tvRetryLogin.setOnClickListener(it -> {
                LoginManager.getInstance().startDeviceLogin("kb");
            });
        }
    };

    public final void refreshPurchasePacks() {
        if (binding == null) {
            return;
        }
        // The list is hidden whenever there is no connected device, no response, a response code
        // other than 200, or an empty list; the conditions are checked in this order so later ones
        // only run when packs is non-null.
        if (!MApp.getDeviceDelegate().isDeviceConnected()
                || packs == null
                || packs.code != 200
                || packs.data.list == null
                || packs.data.list.size() <= 0) {
            binding.tvPurchasePacks.setVisibility(View.GONE);
            binding.rvPurchasePacks.setVisibility(View.GONE);
        } else {
            binding.tvPurchasePacks.setVisibility(View.VISIBLE);
            binding.rvPurchasePacks.setVisibility(View.VISIBLE);
            // Visible case reloads every item because the adapter reads packs directly and keeps
            // no copy of its own.
            packAdapter.notifyDataSetChanged();
        }
    }

    public final void refreshUserInfo() {
        if (getContext() == null) {
            return;
        }
        // When connected, the serial number is derived from the device's Bluetooth MAC address; if
        // that yields nothing, the ID text keeps whatever it showed before.
        if (MApp.getDeviceDelegate().isDeviceConnected()) {
            BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDevice();
            String sn = device == null ? null : Util.mac2Sn(device.getAddress());
            if (!TextUtils.isEmpty(sn)) {
                binding.tvId.setText(sn);
                binding.ivVip.setVisibility(View.VISIBLE);
            }
            // The cached login record is looked up by the "kb" key and the serial number; without
            // a serial number the lookup is skipped and the device is treated as unauthorized.
            DeviceLoginResp resp = TextUtils.isEmpty(sn) ? null : DataManager.from(getActivity()).deviceLoginFromCache("kb", sn);
            // No login record means no authorization, so the state reads unauthorized and
            // recharge, call usage and recharge history entries are hidden.
            if (resp == null) {
                binding.tvState.setText(R.string.common_unauthorized);
                binding.tvStateTitle.setVisibility(View.GONE);
                binding.tvActivateDate.setText("-");
                binding.clRecharge.setVisibility(View.GONE);
                binding.clCallUsageRecorde.setVisibility(View.GONE);
                binding.clRechargeDetails.setVisibility(View.GONE);
            } else {
                binding.tvStateTitle.setVisibility(View.VISIBLE);
                // status 3 means the device is forbidden
                binding.tvState.setText(3 == resp.getStatus() ? R.string.me_forbidden : R.string.me_usable);
                // The activation time is formatted as four-digit year, two-digit month and
                // two-digit day separated by dots and appended to the localized label.
                String date = getContext().getResources().getString(R.string.me_device_activate_date) + new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(resp.getActivatedTime());
                binding.tvActivateDate.setText(date);
                binding.ivBills.setVisibility(View.GONE);
                binding.clytUserInfo.setBackgroundResource(R.drawable.common_white_selector);
                // Recharge and call-related entries are shown only for devices whose login channel
                // equals CHANNEL_TT_TALK; every other channel hides all three.
                if (DeviceConsts.CHANNEL_TT_TALK.equals(resp.getChannel())) {
                    binding.clRecharge.setVisibility(View.VISIBLE);
                    binding.clCallUsageRecorde.setVisibility(View.VISIBLE);
                    binding.clRechargeDetails.setVisibility(View.VISIBLE);
                } else {
                    binding.clRecharge.setVisibility(View.GONE);
                    binding.clCallUsageRecorde.setVisibility(View.GONE);
                    binding.clRechargeDetails.setVisibility(View.GONE);
                }
            }
        } else {
            // Disconnected state resets every device field to "-" and hides the VIP badge and the
            // recharge and call entries, matching the unauthorized layout.
            String noDevice = getResources().getString(R.string.common_device_not_connected);
            binding.tvId.setText(noDevice);
            binding.ivVip.setVisibility(View.GONE);
            binding.tvUsablePack.setText("-");
            binding.tvState.setText("-");
            binding.tvStateTitle.setVisibility(View.GONE);
            binding.tvActivateDate.setText("-");
            binding.clRecharge.setVisibility(View.GONE);
            binding.clCallUsageRecorde.setVisibility(View.GONE);
            binding.clRechargeDetails.setVisibility(View.GONE);
        }
    }

    public class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            log("PayResultReceiver:" + action);
            if ("link.zhidou.zdpay.ACTION_PAY_RESULT".equals(action)) {
                // Any open progress dialog is closed first so the result dialog is not hidden
                // behind it.
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
                int payChannel = intent.getIntExtra("EXTRA_PAY_TYPE", 0);
                boolean success = intent.getBooleanExtra("EXTRA_PAY_RESULT", false);
                int icon;
                // 1: WeChat, 2: Alipay, 3: PayPal
                switch (payChannel) {
                    case 1:
                        icon = R.drawable.pay_weixin;
                        break;
                    case 2:
                        icon = R.drawable.pay_alipay;
                        break;
                    case 3:
                        icon = R.drawable.pay_paypal;
                        break;
                    default:
                        icon = R.mipmap.ic_launcher_blue;
                        break;
                }
                if (getContext() != null) {
                    String message = intent.getStringExtra("EXTRA_ERROR_MSG");
                    // On success the error extra is ignored and the success text is used; on
                    // failure the error extra is shown, falling back to a generic failure text
                    // when it is null or empty.
                    if (success) {
                        message = getContext().getResources().getString(R.string.zdpay_result_success);
                    } else if (TextUtils.isEmpty(message)) {
                        message = getContext().getResources().getString(R.string.zdpay_result_failed);
                    }
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.zdpay_result_title)
                            .setIcon(icon)
                            .setMessage(message)
                            .setPositiveButton(R.string.zdpay_result_confirm, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .show();
                }
                // The refresh runs even when there is no context for the dialog, and needsRefresh
                // makes later onStart calls repeat it.
                if (success) {
                    needsRefresh = true;
                    initData();
                }
            }
        }
    }

    public final void showPurchaseDialog(int pos) {
        if (getContext() == null) {
            return;
        }
        // Purchases need a connected device; the toast uses the application context so it works
        // even if this fragment's context changes.
        if (!MApp.getDeviceDelegate().isDeviceConnected()) {
            ToastUtils.show(BaseApp.getContext(), R.string.common_device_not_connected);
            return;
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        payDialog = new LoadingDialog2(getContext());
        PurchasablePacks.Item item = packs.data.list.get(pos);
    }

    public class PurchasePackAdapter extends RecyclerView.Adapter<PurchasePackAdapter.PurchasePackViewHolder> {

        @NonNull
        @Override
        public PurchasePackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_pack, parent, false);
            return new PurchasePackViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PurchasePackViewHolder holder, int position) {
            String localCode = Locale.getDefault().getLanguage();
            PurchasablePacks.Item item = packs.data.list.get(position);
            ArrayList<PurchasablePacks.Price> priceArray = item.commodityPriceList;
            // Pack titles are numbered from one, so position 0 shows as pack "1".
            holder.binding.tvPackName.setText(getString(R.string.me_pack_title, "" + (position + 1)));
            holder.binding.tvPackInfo.setText(item.name);
            String priceLocal = "";
            String priceDefault = "";
            // English prices are only stored as the fallback and skipped; the first entry whose
            // language starts with the device language wins and stops the loop. Example: device
            // language "de", list [en, de] gives the de price; list [fr, en] gives the en price
            // through the fallback below. On an English device every English entry hits the first
            // branch, so the fallback always supplies the price; an empty list leaves an empty
            // price.
            for (PurchasablePacks.Price price : priceArray) {
                if (price.language.startsWith("en")) {
                    priceDefault = price.currencySymbol + price.realPrice;
                    continue;
                }
                if (price.language.startsWith(localCode)) {
                    priceLocal = price.currencySymbol + price.realPrice;
                    break;
                }
            }
            if (TextUtils.isEmpty(priceLocal)) {
                priceLocal = priceDefault;
            }
            holder.binding.tvPackPrice.setText(MApp.get().getResources().getString(R.string.me_pack_price, priceLocal));
            // The position is stored on the clickable view so the holder's click handler can find
            // the item without keeping its own index.
            holder.binding.vPack.setTag(position);
        }

        @Override
        public int getItemCount() {
            // Returns zero while packs or any nested part is missing, so the list can be attached
            // before any data arrives.
            return packs == null || packs.data == null || packs.data.list == null ? 0 : packs.data.list.size();
        }

        public class PurchasePackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ItemPurchasePackBinding binding;

            public PurchasePackViewHolder(@NonNull View itemView) {
                super(itemView);
                binding = ItemPurchasePackBinding.bind(itemView);
                binding.vPack.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    // A missing or non-integer tag makes the cast throw, and the click is then
                    // only logged.
                    int pos = (int) v.getTag();
                    showPurchaseDialog(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public final void refreshBatteryLevel() {
        // The battery indicator is shown only for a logged-in device with a stored level above
        // zero; the level is read from preferences with a default of 0, so an unrecorded level
        // keeps the indicator hidden.
        if (LoginManager.getInstance().isDeviceLoggedIn("kb")) {
            int electricity = SPUtils.getInt(MApp.get(), "ELECTRICITY", 0);
            if(electricity<=0){
                binding.vCustomBattery.setVisibility(View.GONE);
            }else {
                binding.vCustomBattery.setVisibility(View.VISIBLE);
                binding.vCustomBattery.setBatteryLevel(electricity);
            }
        } else {
            binding.vCustomBattery.setVisibility(View.GONE);
        }
    }
}
