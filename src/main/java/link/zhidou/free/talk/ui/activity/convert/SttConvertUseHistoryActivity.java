/*
 * Shows the logged-in user's conversion usage records as a paged list that loads the next page
 * when scrolled to the bottom. initView checks login first, then wires up the list and a scroll
 * listener that bumps page and calls initData. initData guards against overlapping loads with the
 * loading and hasMore flags, then fetches one page. Page 1 replaces the list, while later pages
 * append. Returning from another activity reloads if the user is still logged in and otherwise
 * closes the screen.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ToastUtils;

import io.reactivex.SingleObserver;

import java.net.ConnectException;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

import app.convert.adapter.SttUseRecordAdapter;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.ErrBody;
import link.zhidou.appdata.bean.convert.SttConvertUseRecordBean;
import link.zhidou.appdata.utils.ExceptionConvert;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivitySttConvertUseHistoryBinding;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;

import retrofit2.HttpException;

public class SttConvertUseHistoryActivity extends BaseSttConvertActivity<ActivitySttConvertUseHistoryBinding> {
    public static final int REQUEST_CODE = 0xf123;
    /**
     * 1-based page number sent with the next request; the scroll listener increments it before
     * each load.
     */
    public int page = 1;
    public final SttUseRecordAdapter adapter2 = new SttUseRecordAdapter();
    /**
     * Set by initData's compareAndSet before a request and cleared in onSuccess and onError, so a
     * scroll event during a request does not start another load.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Becomes false once a page comes back with fewer records than the reported size; initData
     * then stops issuing requests.
     */
    public boolean hasMore = true;

    public static void startSelf(Context activity) {
        Intent intent = new Intent(activity, SttConvertUseHistoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        coloredStatus(ContextCompat.getColor(this, R.color.bg_subpage), true);

        mBinding.vActionBar.setOnBackClickListener(v -> finish());
        // Without a login, the screen opens the login page and closes itself before the list or
        // device callbacks are set up.
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            LoginActivity.startSelf(this);
            finish();
            return;
        }
        mBinding.titleLL.centerView.setVisibility(View.VISIBLE);
        mBinding.titleLL.leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        mBinding.titleLL.rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        mBinding.titleLL.getRoot().setBackgroundResource(R.drawable.common_white_selector);
        registerDeviceCallbacks(true);
        mBinding.rvContent.setAdapter(adapter2);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView) && !loading.get()) {
                    page++;
                    initData();
                }
            }
        });
    }

    /**
     * True when the visible extent plus the scroll offset reaches the total scroll range; for
     * example, range 2000, extent 800 and offset 1200 count as the bottom. A null view counts as
     * not at the bottom.
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public void initData() {
        super.initData();
        // compareAndSet checks and claims the loading flag in one step, so two callers cannot both
        // pass.
        if (!loading.compareAndSet(false, true) || !hasMore) return;
        LoadingDialog.show(this, 0, 0, false, 5000L, 0.3f);
        DataManager.from(this)
                .getSttConvertUse("", "", page)
                .doOnError(e -> {
                    // Connection failures show a network toast here, before the observer's onError
                    // also runs.
                    if (e instanceof ConnectException) {
                        ToastUtils.showToastRes(BaseApp.getContext(), R.string.common_error_network);
                    }
                })
                .subscribe(new SingleObserver<SttConvertUseRecordBean>() {
                    @Override
                    public void onSuccess(SttConvertUseRecordBean sttConvertUseRecordBean) {
                        LoadingDialog.dismiss(SttConvertUseHistoryActivity.this);
                        loading.set(false);
                        // Page 1 replaces the adapter's data; later pages are appended to it.
                        if (1 == page) {
                            adapter2.setData(sttConvertUseRecordBean.getRecords());
                        } else {
                            adapter2.addData(sttConvertUseRecordBean.getRecords());
                        }
                        // With a reported size of 20, a page of 20 records keeps hasMore true and
                        // a page of 12 sets it false.
                        hasMore = sttConvertUseRecordBean.getSize() <= sttConvertUseRecordBean.getRecords().size();
                        mBinding.tvEmpty.setVisibility(adapter2.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LoadingDialog.dismiss(SttConvertUseHistoryActivity.this);
                        loading.set(false);
                        // The empty view follows the adapter's item count even on error, so pages
                        // already loaded stay visible.
                        mBinding.tvEmpty.setVisibility(adapter2.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        if (throwable instanceof HttpException) {
                            HttpException exception = (HttpException) throwable;
                            try {
                                // Only HTTP errors are parsed into an error body for a toast; a
                                // parse failure is swallowed and no message is shown.
                                ErrBody errBody = ExceptionConvert.fromThrowable(exception);
                                if (null != errBody && !TextUtils.isEmpty(errBody.getErrMsg())) {
                                    ToastUtils.showToast(SttConvertUseHistoryActivity.this, errBody.getErrMsg());
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }
                });
    }

    @Override
    public void uploadProgress(SttConvertUtils.RecordInfo recordInfo, double convertProgress) {
    }

    @Override
    public void onDeviceDisconnectedHook(String destroyInst, BluetoothDevice device) {
    }

    @Override
    public void onDeviceLoginSucceededHook(String destroyInst, BluetoothDevice device, DeviceLoginResp resp) {
    }

    @Override
    public void onDeviceLoginFailedHook(String destroyInst, BluetoothDevice device, Throwable throwable) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result first rechecks login, so a logout elsewhere closes this screen;
        // otherwise the current page is loaded again.
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            finish();
            return;
        }
        initData();
    }
}
