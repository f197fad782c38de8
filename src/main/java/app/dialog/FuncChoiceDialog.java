/*
 * Bottom sheet offering two choices; tapping either the icon or the label of an option calls the
 * matching FuncChoiceListener method with this dialog. The dialog does not dismiss itself, so the
 * listener decides whether to close it. show() stretches the window to the full screen width and
 * slides it in from the bottom.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import link.zhidou.free.talk.databinding.PopupHomeMiddleBtnFuncChoiceBinding;
import link.zhidou.lcg.R;

/**
 * <pre>
 *     Module: 界面中间的点击弹框
 * </pre>
 */
public class FuncChoiceDialog extends Dialog {

    public interface FuncChoiceListener {
        void onFreeTransSelected(Dialog dialog);
        void onMeetingSummarySelected(Dialog dialog);
    }

    public PopupHomeMiddleBtnFuncChoiceBinding binding;

    public FuncChoiceDialog(Context context, FuncChoiceListener listener) {
        super(context, R.style.zdwidget_dialog);
        binding = PopupHomeMiddleBtnFuncChoiceBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // Icon and text are wired in pairs so that both report the same choice. The lambdas
        // capture the constructor's listener, which must not be null or any tap would throw.
        binding.ivFreeTrans.setOnClickListener(v -> listener.onFreeTransSelected(FuncChoiceDialog.this));
        binding.tvFreeTrans.setOnClickListener(v -> listener.onFreeTransSelected(FuncChoiceDialog.this));
        binding.ivMeetingSummery.setOnClickListener(v -> listener.onMeetingSummarySelected(FuncChoiceDialog.this));
        binding.tvMeetingSummery.setOnClickListener(v -> listener.onMeetingSummarySelected(FuncChoiceDialog.this));
    }

    @Override
    public void show() {
        // When getWindow() is null, the gravity, width and animation setup is skipped and only
        // super.show() runs.
        if (null != getWindow()) {
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.WindowBottomInOutAnim);
        }
        super.show();
    }
}
