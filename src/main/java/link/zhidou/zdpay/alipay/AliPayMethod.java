/*
 * Runs an Alipay payment from a signed order string and reports the outcome twice: to the optional
 * listener and as a broadcast carrying pay type 2. pay() calls the Alipay SDK's blocking payV2 on
 * an RxJava io thread. The result map is then delivered on the Android main thread, where its
 * "resultStatus" value picks the success, cancel or error path. The activity and listener are held
 * from construction until release() clears them.
 */
package link.zhidou.zdpay.alipay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import io.reactivex.Flowable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import link.zhidou.zdpay.BasePayMethod;
import link.zhidou.zdpay.OnPayListener;

/**
 * 支付宝支付
 */
public class AliPayMethod implements BasePayMethod {

    /**
     * Used both to build the PayTask and to send every result broadcast, so it must stay set until
     * the result arrives.
     */
    private Activity mActivity;
    /**
     * Signed order string, passed unchanged to payV2.
     */
    private String paysign;
    private OnPayListener payListener;
    private String orderNumber;
    private String productId;

    public AliPayMethod(final Activity activity, final OnPayListener payListener, String productId, String paysign, String orderNumber) {
        this.mActivity = activity;
        this.paysign = paysign;
        this.payListener = payListener;
        this.orderNumber = orderNumber;
        this.productId = productId;
    }

    @Override
    public BasePayMethod pay() {
        // The source emits exactly one result map and then completes; an exception thrown inside
        // this lambda reaches onError below instead of onNext.
        Flowable.<Map<String, String>>create(emitter -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(mActivity);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(paysign, true);
            emitter.onNext(result);

            emitter.onComplete();
        }, io.reactivex.BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requesting more than one item costs nothing here, since the source only
                        // ever emits one map.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Map<String, String> resultMap) {
                        // Only "9000", "6001" and "4000" are handled; any other status, or a
                        // missing key that yields null, calls no listener method and sends no
                        // broadcast.
                        String resultStatus = resultMap.get("resultStatus");

                        if ("9000".equals(resultStatus)) {
                            // 用户支付成功
                            if (payListener != null) {
                                payListener.onPaySuccess(AliPayMethod.this, productId, orderNumber);
                            }

                            // Receivers tell payment channels apart by EXTRA_PAY_TYPE; 2 is the
                            // same value getPayType() returns.
                            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                            intent.putExtra("EXTRA_PAY_TYPE", 2);
                            intent.putExtra("EXTRA_PAY_RESULT", true);
                            mActivity.sendBroadcast(intent);
                        } else if ("6001".equals(resultStatus)) {
                            // 用户取消
                            if (payListener != null) {
                                payListener.onPayCancel(AliPayMethod.this, productId, orderNumber);
                            }

                            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                            intent.putExtra("EXTRA_PAY_TYPE", 2);
                            intent.putExtra("EXTRA_PAY_RESULT", false);
                            // Only the cancel broadcast carries EXTRA_CANCELED, which separates a
                            // cancel from a failure since both set EXTRA_PAY_RESULT to false.
                            intent.putExtra("EXTRA_CANCELED", true);
                            mActivity.sendBroadcast(intent);
                        } else if ("4000".equals(resultStatus)) {
                            // 支付失败
                            if (payListener != null) {
                                // The error code is fixed at -1, and the raw status string is
                                // passed as the message.
                                payListener.onPayError(AliPayMethod.this, productId, orderNumber, -1, resultStatus);
                            }

                            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                            intent.putExtra("EXTRA_PAY_TYPE", 2);
                            intent.putExtra("EXTRA_PAY_RESULT", false);
                            mActivity.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A thrown exception skips the listener entirely; only a failure broadcast
                        // without EXTRA_CANCELED is sent.
                        t.printStackTrace();

                        Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                        intent.putExtra("EXTRA_PAY_TYPE", 2);
                        intent.putExtra("EXTRA_PAY_RESULT", false);
                        mActivity.sendBroadcast(intent);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return this;
    }

    @Override
    public void release() {
        // Clearing the listener makes the null checks above skip every later listener call.
        mActivity = null;
        payListener = null;
    }

    @Override
    public int getPayType() {
        // Matches the EXTRA_PAY_TYPE value put in each broadcast above.
        return 2;
    }
}
