/*
 * Prompt dialog inviting the user to register: close and cancel only dismiss it, while confirm
 * starts LoginActivity and then dismisses. Its text joins two string resources with no separator,
 * and show sizes the window to the full screen.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import link.zhidou.free.talk.databinding.DialogRegisterPromptBinding;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.lcg.R;
import link.zhidou.zdwidget.popup.base.BaseDialog;

public class RegisterPromptDialog extends BaseDialog {

    public DialogRegisterPromptBinding binding;

    public RegisterPromptDialog(@NonNull Context context) {
        super(context, R.style.zdwidget_dialog);
        binding = DialogRegisterPromptBinding.inflate(LayoutInflater.from(context));
        binding.ivClose.setOnClickListener(v -> this.dismiss());
        binding.tvCancel.setOnClickListener(v -> this.dismiss());
        binding.tvConfirm.setOnClickListener(v -> {
            LoginActivity.startSelf(context);
            this.dismiss();
        });
        String content1 = context.getResources().getString(R.string.register_prompt_1);
        String content2 = context.getResources().getString(R.string.register_prompt_2);
        binding.tvContent.setText(content1 + content2);
        setContentView(binding.getRoot());
    }

    @Override
    public void show() {
        // Window size is applied after super.show(), to the full display width and height. Here
        // the attributes are set on the shown window.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(layoutParams);
        }
    }
}
