/*
 * Shows the recharge orders page by page. loadPage is called first from initData and then whenever
 * the list can no longer scroll down. The source depends on login: the account API when an account
 * is logged in, otherwise the device-login record, and nothing is requested when neither exists.
 * mLoading blocks overlapping requests. mEnd stops paging once a page comes back short or empty.
 * mPageIndex moves forward only when a page brought records. Each row shows the name, order
 * number, time, price with status, and payment method.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.RechargeRecordsResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.databinding.ActivityRechargeDetailsItemBinding;
import link.zhidou.free.talk.databinding.ActivityRechargeHistoryBinding;
import link.zhidou.free.talk.utils.DateUtils;

/**
 * The orders of the account, or of the logged-in card when no account is logged in; more are
 * loaded at the end of the list.
 */
public class RechargeHistoryActivity extends BaseActivity<ActivityRechargeHistoryBinding> {

    /**
     * Also serves as the end test: a page with fewer records than this is taken as the last.
     */
    private static final int PAGE_SIZE = 20;

    private final List<RechargeRecordsResp.RecordsDTO> mData = new ArrayList<>();
    /**
     * Last page that brought records. Pages are 1-based, so the next request asks for mPageIndex +
     * 1.
     */
    private int mPageIndex = 0;
    /**
     * True while a request is in flight; bottom-scroll events during it are dropped.
     */
    private boolean mLoading;
    /**
     * Once set, no more pages load while this screen lives.
     */
    private boolean mEnd;

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, RechargeHistoryActivity.class));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(mAdapter);
        mBinding.rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Direction 1 means down. False here means the bottom is reached, and this fires
                // on every scroll step there, so loadPage's guards drop the repeats.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
    }

    @Override
    public void initData() {
        loadPage();
    }

    private void loadPage() {
        if (mLoading || mEnd) {
            return;
        }
        Single<RechargeRecordsResp> request;
        // For example, after two full pages mPageIndex is 2 and this asks for page 3.
        int page = mPageIndex + 1;
        if (DataManager.from(MApp.get()).isLoggedIn()) {
            request = CardSubscriptionRechargeActivity.accountApis().rechargeRecords(page, PAGE_SIZE, null);
        } else {
            DeviceLoginResp login = LoginManager.getInstance().getDeviceLoginResp();
            // With no account and no device login, nothing is requested and mLoading stays false,
            // so a later scroll tries again.
            if (login == null) {
                mBinding.tvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
            // -1: every category
            request = DataManager.from(MApp.get()).rechargeRecords(login, page, PAGE_SIZE, -1);
        }
        // Set only once a request exists, so the early return above cannot leave it stuck at true.
        mLoading = true;
        addDisposable(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    mLoading = false;
                    List<RechargeRecordsResp.RecordsDTO> records = resp.getRecords();
                    // For example, 20 records keep paging open; 7 records are added and set mEnd.
                    // Null or empty sets mEnd without moving mPageIndex.
                    if (records == null || records.size() < PAGE_SIZE) {
                        mEnd = true;
                    }
                    if (records != null && !records.isEmpty()) {
                        mPageIndex = page;
                        mData.addAll(records);
                        mAdapter.notifyDataSetChanged();
                    }
                    mBinding.tvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> {
                    // The error clears mLoading but not mEnd, so the next scroll to the bottom
                    // asks for the same page again.
                    mLoading = false;
                    loge("recharge records err: ", e);
                    mBinding.tvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                }));
    }

    private final RecyclerView.Adapter<Holder> mAdapter = new RecyclerView.Adapter<Holder>() {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ActivityRechargeDetailsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            RechargeRecordsResp.RecordsDTO item = mData.get(position);
            // Falls back to the SKU when the benefit name is missing.
            holder.binding.tvName.setText(item.getBenefitName() != null ? item.getBenefitName() : item.getSku());
            holder.binding.tvAccount.setText(item.getOrderNumber());
            holder.binding.tvDate.setText(getString(R.string.order_time, String.valueOf(DateUtils.utcToString(item.getCreateTime()))));
            // PAID and UNPAID, in any letter case, get localized labels. Other statuses are shown
            // as they come, and a null status is left off the price line.
            String status = "PAID".equalsIgnoreCase(item.getStatus()) ? getString(R.string.order_status_paid)
                    : "UNPAID".equalsIgnoreCase(item.getStatus()) ? getString(R.string.order_status_unpaid) : item.getStatus();
            // For example, with no formatted price, currency USD, value 9.99 and status PAID, this
            // shows "USD 9.99", two spaces, then the paid label.
            holder.binding.tvPrice.setText((item.getFormattedPrice() != null ? item.getFormattedPrice()
                    : item.getCurrencyCode() + " " + item.getValue()) + (status == null ? "" : "  " + status));
            int payType = item.getPayType();
            // Pay types 1, 2 and 11 map to named methods; any other code shows a dash.
            holder.binding.tvPaymentMethod.setText(getString(R.string.payment_method, payType == 1 ? getString(R.string.weixin)
                    : payType == 2 ? getString(R.string.alipay) : payType == 11 ? getString(R.string.google_pay) : "—"));
            holder.binding.clytOpt.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    };

    static class Holder extends RecyclerView.ViewHolder {
        final ActivityRechargeDetailsItemBinding binding;

        Holder(ActivityRechargeDetailsItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
