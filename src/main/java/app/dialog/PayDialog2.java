/*
 * Bottom payment sheet where the user picks one of two pay types and must accept a VIP service
 * policy before paying. The constructor inflates the layout and stores the binding, then
 * bindListeners wires the clicks; binding must exist first. Acceptance lives in SharedPreferences
 * under VIP_POLICY_PREF_KEY. The agreement text toggles it, and its clickable link opens the
 * policy page. Pressing pay either reports payType to the listener straight away or first asks for
 * consent in a SimpleMsgDialog. show resets the selection to type 1 each time it opens.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.util.List;

import link.zhidou.appdata.bean.PurchasablePacks;
import link.zhidou.free.talk.databinding.PopupPayBinding;
import link.zhidou.free.talk.ui.activity.AboutActivity;
import link.zhidou.free.talk.ui.activity.WebViewActivity;
import link.zhidou.lcg.R;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

/***********
 * 支付选择弹窗
 */
public class PayDialog2 extends Dialog implements View.OnClickListener {

    /**
     * Preference key holding whether the VIP policy has been accepted. The value defaults to false
     * when absent.
     */
    public static final String VIP_POLICY_PREF_KEY = "PREF_VIP_SERVICE_POLICY";
    public PopupPayBinding binding;
    // 微信价格
    public String weixinPrice;
    // 支付宝价格
    public String alipayPrice;
    //微信支付价格单位
    public String weixinUnit;
    //支付宝支付价格单位
    public String alipayUnit;
    // 支付方式：1 微信，2 支付宝
    public int payType = 1;
    public OnPayTypeSelectedListener listener;

    public static boolean isVipPolicyAccepted(Context context) {
        return SPUtils.getBoolean(context, VIP_POLICY_PREF_KEY, false);
    }

    public static void setVipPolicyAccepted(Context context, boolean accepted) {
        SPUtils.putBoolean(context, VIP_POLICY_PREF_KEY, accepted);
    }

    public PayDialog2(Context context) {
        super(context, R.style.zdwidget_dialog);
        setContentView(inflateContent(LayoutInflater.from(context)));
        bindListeners();
    }

    /**
     * The clickable span covers only the trailing link part. A 10-character description and a
     * 6-character link give a span over 10 to 16, while the description stays plain.
     */
    public final SpannableStringBuilder createAgreementText() {
        String description = getContext().getString(R.string.common_agreement_user_vip_service_policy_read);
        String link = getContext().getString(R.string.common_agreement_user_vip_service_policy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description + link);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.startSelf(getContext(),
                        getContext().getString(R.string.common_agreement_user_vip_service_policy),
                        AboutActivity.getMemberUrl());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link is drawn in the theme colour. The paint's default underline and link
                // colour are not applied.
                ds.setColor(getContext().getResources().getColor(R.color.color_theme, null));
            }
        };
        spannableStringBuilder.setSpan(span, description.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    public final View inflateContent(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.popup_pay, null, false);
        binding = PopupPayBinding.bind(view);
        return view;
    }

    public final void bindListeners() {
        binding.clytWeixin.setOnClickListener(this);
        binding.clytAlipay.setOnClickListener(this);
        binding.tvPay.setOnClickListener(this);
        binding.tvVipServiceAgreement.setText(createAgreementText());
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        binding.tvVipServiceAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A tap elsewhere on the text flips the stored acceptance. The check state is then read
        // back from preferences, so the view and the stored value match.
        binding.tvVipServiceAgreement.setOnClickListener(v -> {
            setVipPolicyAccepted(getContext(), !isVipPolicyAccepted(getContext()));
            binding.tvVipServiceAgreement.setSelected(isVipPolicyAccepted(getContext()));
        });
        binding.tvVipServiceAgreement.setSelected(isVipPolicyAccepted(getContext()));
    }

    public PayDialog2 setListener(OnPayTypeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 1 checks the first icon and 2 the second. Any other value leaves both unchecked but is still
     * stored.
     */
    public final void selectPayType(int type) {
        payType = type;
        binding.vWeixinCheck.setImageResource((type == 1 ? R.drawable.pay_check_checked : R.drawable.pay_check_unchecked));
        binding.vAlipayCheck.setImageResource((type == 2 ? R.drawable.pay_check_checked : R.drawable.pay_check_unchecked));
    }

    public PayDialog2 setAlipayPrice(String price, String unit) {
        this.alipayPrice = price;
        this.alipayUnit = unit;
        // Displays the price and unit separated by a space, for example "9.9" and "元" give "9.9
        // 元".
        binding.tvPriceAlipay.setText(alipayPrice + " " + alipayUnit);
        return this;
    }

    public PayDialog2 setWeixinPrice(String price, String unit) {
        this.weixinPrice = price;
        this.weixinUnit = unit;
        binding.tvPriceWeixin.setText(weixinPrice + " " + weixinUnit);
        return this;
    }

    public PayDialog2 setPurchasablePacks(List<PurchasablePacks.Price> prices) {
        return this;
    }

    @Override
    public void onClick(View view) {
        if (binding.clytWeixin == view) {
            selectPayType(1);
        } else if (binding.clytAlipay == view) {
            selectPayType(2);
        } else if (binding.tvPay == view) {
            // With the policy accepted, payment proceeds at once. Otherwise the same agreement
            // text is shown for confirmation.
            if (isVipPolicyAccepted(getContext())) {
                if (listener != null) {
                    listener.onPayTypeSelected(payType);
                }
                dismiss();
                return;
            }
            new SimpleMsgDialog(getContext()).setMessage(createAgreementText())
                    .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming persists acceptance before notifying, so the next pay
                            // press skips this prompt.
                            setVipPolicyAccepted(getContext(), true);
                            binding.tvVipServiceAgreement.setSelected(true);
                            if (listener != null) {
                                listener.onPayTypeSelected(payType);
                            }
                            dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width spans the full screen, while height keeps the layout's own value.
            layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.WindowBottomInOutAnim);
        }
        // Every opening starts with pay type 1 selected, whatever was chosen before.
        selectPayType(1);
        super.show();
    }

    public interface OnPayTypeSelectedListener {
        void onPayTypeSelected(int payType);
    }
}
