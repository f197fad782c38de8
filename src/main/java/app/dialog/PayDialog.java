/*
 * Bottom payment sheet with three payment rows, a pay button and a close button, all routed
 * through one onClick. Tapping a row records the method as 1, 2 or 3 and redraws the check marks
 * and the price line. Tapping pay hands the current method to the PayListener and dismisses.
 * Callers set the price strings with setPurchaseData and the listener with setListener before
 * show(), which resets the choice to method 1 each time the dialog opens.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import link.zhidou.appdata.bean.PurchasablePacks;
import link.zhidou.free.talk.databinding.PopupUniversalPayBinding;
import link.zhidou.lcg.R;

public class PayDialog extends Dialog implements View.OnClickListener {

    public interface PayListener {
        void onPay(int paymentMethod);
    }

    public PopupUniversalPayBinding binding;
    public PayListener listener;

    // 1 = WeChat, 2 = Alipay, 3 = PayPal
    public int selectedPayment = 1;
    public List<PurchasablePacks.Price> prices;
    public String priceText;
    public String priceSuffix;

    public PayDialog(Context context) {
        super(context, R.style.zdwidget_dialog);
        setContentView(createView(LayoutInflater.from(context)));
        bindListeners();
    }


    /**
     * Inflates without a parent and assigns the binding field here, so binding is ready before
     * bindListeners() uses it in the constructor.
     */
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.popup_universal_pay, null, false);
        binding = PopupUniversalPayBinding.bind(view);
        return view;
    }

    public final void bindListeners() {
        binding.clytWeixin.setOnClickListener(this);
        binding.clytAlipay.setOnClickListener(this);
        binding.clytPaypal.setOnClickListener(this);
        binding.tvPay.setOnClickListener(this);
        binding.ivClose.setOnClickListener(this);
    }

    public PayDialog setListener(PayListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Clears all three check marks first so that exactly one is drawn selected. A method other
     * than 1, 2 or 3 is still stored but leaves every mark cleared.
     */
    public final void selectPayment(int method) {
        selectedPayment = method;
        binding.vWeixinCheck.setBackgroundResource(R.drawable.icon_pay_unselect_cb);
        binding.vAlipayCheck.setBackgroundResource(R.drawable.icon_pay_unselect_cb);
        binding.vPaypalCheck.setBackgroundResource(R.drawable.icon_pay_unselect_cb);
        if (method == 1) {
            binding.vWeixinCheck.setBackgroundResource(R.drawable.icon_pay_select_cb);
        } else if (method == 2) {
            binding.vAlipayCheck.setBackgroundResource(R.drawable.icon_pay_select_cb);
        } else if (method == 3) {
            binding.vPaypalCheck.setBackgroundResource(R.drawable.icon_pay_select_cb);
        }

        // The price label is rebuilt on every selection from priceText followed by priceSuffix,
        // e.g. "9.9" and "/month" give "9.9/month" inside the me_pay_price format. This is why
        // setPurchaseData has to run before show().
        binding.tvPrice.setText(getContext().getResources().getString(R.string.me_pay_price, priceText + priceSuffix));
    }

    public PayDialog setPurchaseData(List<PurchasablePacks.Price> prices, String priceText, String priceSuffix) {
        this.priceText = priceText;
        this.prices = prices;
        this.priceSuffix = priceSuffix;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (binding.clytWeixin == v) {
            selectPayment(1);
        } else if (binding.clytAlipay == v) {
            selectPayment(2);
        } else if (binding.clytPaypal == v) {
            selectPayment(3);
        } else if (binding.tvPay == v) {
            // With no listener set, pay just closes the dialog without reporting a method.
            if (listener != null) {
                listener.onPay(selectedPayment);
            }
            dismiss();
        } else if (binding.ivClose == v) {
            dismiss();
        }
    }

    @Override
    public void show() {
        if (null != getWindow()) {
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.WindowBottomInOutAnim);
        }

        // Runs before super.show(), so a reopened dialog starts on method 1 whatever was picked
        // last time.
        selectPayment(1);
        super.show();
    }
}
