/*
 * Shows the device's recharge records as a list that loads more pages as the user scrolls.
 * initData requests page mPageIndex (1) once the views are created, and each scroll that reaches
 * the bottom calls loadMoreData, which increments the page and requests it through
 * rechargeRecords. Both requests use mLoading to block overlapping loads and append their records
 * to mData, which the adapter reads directly. When a later page comes back empty or the request
 * fails, the page index is moved back so the same page is requested again next time.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.RechargeRecordsResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.databinding.ActivityRechargeDetailsBinding;
import link.zhidou.free.talk.databinding.ActivityRechargeDetailsItemBinding;
import link.zhidou.free.talk.utils.DateUtils;

public class RechargeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ActivityRechargeDetailsBinding mBinding;
    /**
     * One-based number of the last page requested; the first load uses 1 without incrementing it.
     */
    private int mPageIndex = 1;
    private int mPageSize = 5;
    /**
     * Set before each request and cleared in both the success and the error handler; loadMoreData
     * does nothing while it is set.
     */
    private boolean mLoading = false;
    private MAdapter mAdapter;
    private final List<RechargeRecordsResp.RecordsDTO> mData = new ArrayList<>();
    /**
     * When true, bindData shows each row's option bar and clicks on the row content return early.
     */
    private boolean isDeleteMode = false;

    private void loadMoreData() {
        if (this.mLoading) {
            return;
        }
        // Incremented before the request. For example, once page 1 is shown, reaching the bottom
        // asks for page 2; if page 2 is empty or fails, the index goes back to 1 and the next
        // scroll asks for page 2 again.
        ++this.mPageIndex;
        rechargeRecords(this.mPageIndex);
    }

    private void rechargeRecords(int i) {
        DeviceLoginResp loginResp = LoginManager.getInstance().getDeviceLoginResp("tws");
        // Without a device login response nothing is requested and the loading overlay is not
        // shown.
        if (loginResp == null) {
            return;
        }

        this.mLoading = true;
        this.mBinding.clytLoading.setVisibility(View.VISIBLE);
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the handlers can change mData, the adapter and the views directly.
        addDisposable(DataManager.from(BaseApp.getContext())
                .rechargeRecords(loginResp, i, this.mPageSize, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rechargeRecordsResp -> {
                    log(rechargeRecordsResp.toString());
                    List<RechargeRecordsResp.RecordsDTO> records = rechargeRecordsResp.getRecords();
                    // Only a non-empty page is appended; an empty page means no more records, so
                    // the user gets a toast and the page index is rolled back.
                    if (records.size() > 0) {
                        for (int k = 0; k < records.size(); k++) {
                            mData.add(records.get(k));
                        }
                        this.mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(MApp.get(), getString(R.string.no_data));
                        --this.mPageIndex;
                    }

                    this.mBinding.clytLoading.setVisibility(View.GONE);
                    this.mLoading = false;
                }, throwable -> {
                    log(throwable.toString());
                    // A failed request also rolls the page index back, so scrolling to the bottom
                    // again retries the same page.
                    --this.mPageIndex;
                    this.mBinding.clytLoading.setVisibility(View.GONE);
                    this.mLoading = false;
                })
        );
    }

    public static void startSelf(Context context) {
        // Skips the launch when this activity is already on top, so repeated calls do not stack
        // copies.
        if (!MApp.get().isActivityAtTop(RechargeDetailsActivity.class)) {
            context.startActivity(new Intent(context, RechargeDetailsActivity.class));
        }
    }


    @Override
    public View getContentView() {
        // Colours the status bar before inflating the layout that becomes the content view.
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        this.mBinding = ActivityRechargeDetailsBinding.inflate(getLayoutInflater());
        return this.mBinding.getRoot();
    }

    @Override
    public void initData() {
        DeviceLoginResp loginResp = LoginManager.getInstance().getDeviceLoginResp("tws");
        if (loginResp == null) {
            return;
        }
        this.mLoading = true;
        this.mBinding.clytLoading.setVisibility(View.VISIBLE);
        // Loads the first page without changing mPageIndex; unlike later pages it shows no toast
        // when empty and instead shows the empty-state view.
        addDisposable(DataManager.from(BaseApp.getContext())
                .rechargeRecords(loginResp, this.mPageIndex, this.mPageSize, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rechargeRecordsResp -> {
                    log(rechargeRecordsResp.toString());
                    List<RechargeRecordsResp.RecordsDTO> recordsDTOList = rechargeRecordsResp.getRecords();
                    mData.addAll(recordsDTOList);
                    mAdapter.notifyDataSetChanged();
                    // The empty-state view shows only when no records have been loaded at all.
                    mBinding.tvEmpty.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
                    mBinding.clytLoading.setVisibility(View.GONE);
                    mLoading = false;
                }, throwable -> {
                    log(throwable.toString());
                    this.mBinding.clytLoading.setVisibility(View.GONE);
                    this.mLoading = false;
                })
        );
    }

    @Override
    public void initListener() {
        this.mBinding.floatingActionButtonTop.setOnClickListener(this);
        this.mBinding.rvContent.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Button visibility is updated only after scrolling settles, not for every scroll
                // step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getLayoutManager().findViewByPosition(0) != null) {
                        // 第一项可见时隐藏返回顶部按钮
                        if (mBinding.floatingActionButtonTop.getVisibility() == View.VISIBLE) {
                            mBinding.floatingActionButtonTop.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // The button is shown only if it is INVISIBLE, so a button set to GONE
                        // elsewhere stays hidden here.
                        if (mBinding.floatingActionButtonTop.getVisibility() == View.INVISIBLE) {
                            mBinding.floatingActionButtonTop.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An onScrolled callback that finds the list at the bottom starts another page
                // request unless one is still pending.
                if (isSlideToBottom(recyclerView)) {
                    loadMoreData();
                }
            }
        });
    }

    @Override
    public void initView() {
        this.mBinding.llytBack.setOnClickListener(this);
        this.mBinding.ivExport.setOnClickListener(this);
        this.mAdapter = new MAdapter();
        // The adapter is attached here, before initListener adds the scroll listener that relies
        // on it.
        this.mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        this.mBinding.rvContent.setAdapter(this.mAdapter);
    }

    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }

        // True when the visible extent plus the scroll offset reaches the total range. For
        // example, extent 800 and offset 1200 against range 2000 gives 2000 >= 2000, so it is at
        // the bottom. A list shorter than the view also passes with offset 0.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the binding, so only these two views have click
        // handling here.
        if (v == this.mBinding.llytBack) {
            finish();
        } else if (v == this.mBinding.floatingActionButtonTop) {
            mBinding.rvContent.scrollToPosition(0);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Reads mData directly from the activity, so callers must call notifyDataSetChanged after
     * changing the list.
     */
    public class MAdapter extends RecyclerView.Adapter<RechargeDetailsActivity.ViewHolder> {

        private MAdapter() {}

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout is inflated with the parent for its layout params but is not
            // attached, as RecyclerView adds it itself.
            ViewHolder viewHolder = new ViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_recharge_details_item, parent, false));
            return viewHolder;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private RechargeRecordsResp.RecordsDTO listItem;
        private final ActivityRechargeDetailsItemBinding itemBinding;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemBinding = ActivityRechargeDetailsItemBinding.bind(itemView);
            this.itemBinding.clytContent.setOnClickListener(this);
            this.itemBinding.clytContent.setOnLongClickListener(this);
            this.itemBinding.ivOptCancel.setOnClickListener(this);
            this.itemBinding.ivOptClear.setOnClickListener(this);
            this.itemBinding.ivOptDelete.setOnClickListener(this);
        }

        private void bindData(int position) {
            // Stores the bound record so the click handlers of this reused holder see the row it
            // currently shows.
            this.listItem = mData.get(position);
            int payType = listItem.getPayType();
            String createTime = listItem.getCreateTime();
            String price = listItem.getCurrencyCode();
            String priceText = "";
            String payTypeString = "Other";
            itemBinding.tvName.setText(getString(R.string.call_plan_recharge));
            String account = getString(R.string.recharge_account) + listItem.getDeviceName();
            itemBinding.tvAccount.setText(account);
            itemBinding.tvDate.setText(getString(R.string.order_time,DateUtils.utcToString(createTime)));
            // A currency code of "USD" gets the full-width dollar sign and any other non-empty
            // code gets the yen sign; for "USD" and value 9.9 the price reads "＄9.9", and an empty
            // code shows the bare value.
            if (!TextUtils.isEmpty(price)) {
                priceText = price.equals("USD") ? "＄" : "¥";
            }
            itemBinding.tvPrice.setText(priceText + listItem.getValue());

            // Pay types 1, 2 and 11 map to localized names; any other value keeps the literal
            // "Other", which is not localized.
            if (payType == 1) {
                payTypeString = getString(R.string.weixin);
            } else if (payType == 2) {
                payTypeString = getString(R.string.alipay);
            } else if (payType == 11) {
                payTypeString = getString(R.string.google_pay);
            }

            itemBinding.tvPaymentMethod.setText(getString(R.string.payment_method, payTypeString));
            // Set on every bind because holders are reused, so a recycled row never keeps the
            // previous row's option bar state.
            itemBinding.clytOpt.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v == this.itemBinding.clytContent) {
                // In delete mode the click returns early, and outside delete mode a content click
                // does nothing either.
                if (isDeleteMode) {
                    return;
                }

            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v == this.itemBinding.clytContent) {
                return true;
            }

            return true;
        }
    }

}
