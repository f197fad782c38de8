/*
 * Bottom sheet for choosing a transcription template and a speech language for one recording
 * before conversion starts. It keeps a single selected row: the adapter items' selected flags,
 * selectedPosition and recordInfo.templateId are updated together by the item click handler,
 * setTemplates, setTemplatesAndSelect and selectTemplate. Row expand taps, the all-templates link
 * and the start button are forwarded to a TemplateListener, while the language label opens a
 * LanguageSelectDialog that renames the record file. Start reaches the listener only once a
 * non-zero template id and a language are both set. From inside the dialog, only the close icon or
 * a successful start closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;
import java.util.Locale;

import app.convert.adapter.TemplateAdapter;

import link.zhidou.appdata.bean.convert.TemplateItemBean;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.databinding.DialogTemplateLayoutBinding;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.lcg.R;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

import common.ToastUtils;

/**
 * <pre>
 *     Module: 录音转写模板选择弹窗
 * </pre>
 */
public class TemplateDialog extends Dialog implements View.OnClickListener, IDefaultLogTool {

    public interface TemplateListener {
        void onTemplateInfoClick(int adapterPos, int templateId);

        void onStartConvert(SttConvertUtils.RecordInfo recordInfo);

        void onAllTemplates(SttConvertUtils.RecordInfo info);
    }

    public final DialogTemplateLayoutBinding binding;
    public TemplateListener listener;
    public final TemplateAdapter adapter;
    public final SttConvertUtils.RecordInfo recordInfo;
    /**
     * Adapter index of the one highlighted row, or -1 when none is known. It must move in step
     * with the items' selected flags.
     */
    public int selectedPosition = -1;

    public TemplateDialog(@NonNull Context context, SttConvertUtils.RecordInfo info) {
        super(context, R.style.zdwidget_dialog);
        this.recordInfo = info;
        this.adapter = new TemplateAdapter();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_template_layout, null);
        this.binding = DialogTemplateLayoutBinding.bind(view);
        setContentView(binding.getRoot());

        // Back presses and outside taps are ignored, so the user leaves through the close icon or
        // by starting conversion.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        binding.templateRv.setAdapter(adapter);

        //展开
        adapter.addChildClickViewIds(R.id.templateExpandIv);
        // Expand taps only report the row index and template id; selection is left untouched.
        adapter.setOnItemChildClickListener((adapter1, view1, position) -> {
            TemplateItemBean item = this.adapter.getItem(position);
            if (item == null) return;

            if (listener != null) {
                listener.onTemplateInfoClick(position, item.id);
            }
        });

        //设置模板
        adapter.setOnItemClickListener((adapter1, view12, position) -> {
            TemplateItemBean item = this.adapter.getItem(position);
            if (item == null) return;
            // The tapped template becomes the recording's template at once, before the highlight
            // bookkeeping below.
            info.templateId = item.id;
            //判断是否需要变更
            item.selected = true;
            this.adapter.notifyItemChanged(position);
            // A first pick just records the index, and tapping the already selected row again
            // changes nothing further. Tapping a different row, say 3 while 1 is selected, clears
            // item 1's flag and redraws it, then stores 3.
            if (selectedPosition == -1) {
                selectedPosition = position;
            } else if (selectedPosition != position) {
                TemplateItemBean oldItem = this.adapter.getItem(selectedPosition);
                // If the old index no longer maps to an item, it is simply replaced by the new
                // index.
                if (oldItem == null) {
                    selectedPosition = position;
                    return;
                }
                oldItem.selected = false;
                this.adapter.notifyItemChanged(selectedPosition);
                selectedPosition = position;
            }
        });

        //监听事件
        binding.dialogCloseIv.setOnClickListener(this);
        binding.allTemplateTv.setOnClickListener(this);
        binding.languageTv.setOnClickListener(this);
        binding.dialogStartConvertBt.setOnClickListener(this);

        // Shows an empty label when the recording has no language yet.
        binding.languageTv.setText(info.getSttL() == null ? "" : context.getString(info.getSttL().resIdDesc));
        // The role flag is written as false before the switch reads it back, so the switch opens
        // in the state just written. Later toggles are stored straight away.
        DeviceConsts.BltTransConsts.setSttConvertEnableRole(MApp.get(), false);
        binding.swEnableRole.setChecked(DeviceConsts.BltTransConsts.isSttConvertEnableRole(MApp.get()));
        binding.swEnableRole.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DeviceConsts.BltTransConsts.setSttConvertEnableRole(MApp.get(), isChecked);
        });
    }

    public TemplateDialog setFileName(String fileName) {
        binding.recordingFileNameTv.setText(fileName);
        return this;
    }

    public TemplateDialog setDuration(long duration) {
        binding.recordingDurationTv.setText(formatDuration(duration));
        return this;
    }

    public final String formatDuration(long duration) {
        // Milliseconds are split into whole units, dropping fractions. 3725000 ms gives 3725 s, 62
        // min and 1 h, shown as "01h02m05s", while 125000 ms has no hours and gives "02m05s".
        int seconds = (int) (duration / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds %= 60;
        minutes %= 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02dh%02dm%02ds", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02dm%02ds", minutes, seconds);
        }
    }

    public TemplateDialog setTemplates(java.util.List<TemplateItemBean> templates) {
        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i).selected) {
                // Keeps only one flagged row: the first one found, or the one already at
                // selectedPosition, and scrolls to it. Other flagged rows are cleared; for flags
                // on rows 2 and 5 with nothing chosen yet, row 2 stays and row 5 is reset.
                if (selectedPosition == -1 || selectedPosition == i) {
                    binding.templateRv.scrollToPosition(i);
                    selectedPosition = i;
                } else {
                    templates.get(i).selected = false;
                }
            }
        }
        adapter.setNewData(templates);
        // Whatever the loop kept, the first row is then made the only selection and its id is
        // written to recordInfo. If getItem(0) returns null, nothing changes.
        selectTemplate(0); //默认选中
        return this;
    }

    public TemplateDialog setListener(TemplateListener listener) {
        this.listener = listener;
        return this;
    }

    //设置已选择的模板
    public void setTemplatesAndSelect(java.util.List<TemplateItemBean> templates, TemplateItemBean currentSelected) {
        // currentSelected must not be null, since its id is read at the end. indexOf relies on
        // TemplateItemBean.equals.
        int index = templates.indexOf(currentSelected);
        for (int i = 0; i < templates.size(); i++) {
            TemplateItemBean item = templates.get(i);
            // Rows equal to currentSelected or at its index are flagged and every other row is
            // cleared, so earlier flags in the list are discarded.
            item.selected = item.equals(currentSelected) || i == index;
        }
        if (-1 != index) {
            binding.templateRv.scrollToPosition(index);
        }
        adapter.setNewData(templates);
        // When currentSelected is absent, index is -1: nothing is scrolled and selectedPosition
        // falls back to -1, yet templateId still takes currentSelected's id.
        this.selectedPosition = index;
        recordInfo.templateId = currentSelected.id;
    }

    //选中指定模板
    public void selectTemplate(int adaperPosition) {
        // An index with no item leaves everything unchanged.
        TemplateItemBean item = adapter.getItem(adaperPosition);
        if (item == null) return;

        item.selected = true;
        recordInfo.templateId = item.id;
        List<TemplateItemBean> templates = adapter.getData();
        for (int i = 0; i < templates.size(); i++) {
            // Resets every flag so only adaperPosition stays selected, then refreshes the whole
            // list because any row may have changed.
            templates.get(i).selected = (adaperPosition == i);
        }
        adapter.notifyDataSetChanged();
        this.selectedPosition = adaperPosition;
        binding.templateRv.scrollToPosition(adaperPosition);
    }

    /**
     * 创建语言选择列表
     */
    @NonNull
    public LanguageSelectDialog createLanguageDialog(Intent data, final SttConvertUtils.RecordInfo info) {
        LanguageSelectDialog languageDialog = new LanguageSelectDialog(getContext(), data);
        languageDialog.setListener((l, position) -> {
            try {
                // The record file path is read before and after setSttL, so the file is renamed to
                // follow the new language. Any exception is swallowed, and the label then keeps
                // its old text.
                File oldFile = info.getRecordFile(getContext());
                info.setSttL(l);
                boolean renameTo = oldFile.renameTo(info.getRecordFile(getContext()));
                log("Selected Language and to rename:" + renameTo);
                binding.languageTv.setText(l.resIdDesc);
            } catch (Exception ignore) {
            }
        });
        return languageDialog;
    }

    @Override
    public void onClick(View v) {
        if (v == binding.dialogCloseIv) {
            dismiss();
        } else if (v == binding.allTemplateTv) {
            if (listener != null) {
                listener.onAllTemplates(recordInfo);
            }
        } else if (v == binding.languageTv) {
            // The picker starts from the current language and offers only the languages supported
            // for record conversion.
            Intent intent = LanguageSelectDialog.createIntent(recordInfo.getSttL(),
                    PolicyManager.from(MApp.get()).getSupportedRecordConvertLanguages(false));
            LanguageSelectDialog dialog = createLanguageDialog(intent, recordInfo);
            dialog.setTitleVisible(false);
            dialog.setSearchVisible(true);
            dialog.show();
        } else if (v == binding.dialogStartConvertBt) {
            // A template id of 0 counts as no template chosen; the dialog stays open and only
            // shows a toast.
            if (recordInfo.templateId == 0) {
                ToastUtils.show(getContext(), R.string.please_selected_template);
                return;
            }
            if (recordInfo.getSttL() == null) {
                ToastUtils.show(getContext(), R.string.please_selected_language);
                return;
            }
            if (listener != null) {
                listener.onStartConvert(recordInfo);
            }
            // Dismisses after a valid start even when no listener is set.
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
            // Height wraps the content while the width spans the full screen.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.WindowBottomInOutAnim);
        }
        super.show();
    }

}
