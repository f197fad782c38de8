/*
 * Handles the template dialog's actions for a TemplateLoadCallback. It opens the detail or
 * all-templates screen for a result, or starts the upload.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.content.Intent;

import link.zhidou.free.talk.utils.SttConvertUtils;

import app.dialog.TemplateDialog;

public class TemplateDialogListener implements TemplateDialog.TemplateListener {

    public final TemplateLoadCallback callback;

    public TemplateDialogListener(TemplateLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTemplateInfoClick(int position, int templateId) {

        // The position is sent so the detail screen can return it;
        // BaseSttConvertActivity.onActivityResult then selects that entry.
        callback.activity.startActivityForResult(
                new Intent(callback.activity, TemplateDetailsActivity.class)
                        .putExtra("pos", position)
                        .putExtra("id", templateId),
                BaseSttConvertActivity.REQUEST_TEMPLATE_DETAIL);
    }

    @Override
    public void onStartConvert(SttConvertUtils.RecordInfo info) {
        callback.activity.log("templateDialog confirm");
        callback.activity.prepareUpload(info);
        // Clearing the reference makes the next template load build a new dialog.
        BaseSttConvertActivity.setTemplateDialog(callback.activity, null);
    }

    @Override
    public void onAllTemplates(SttConvertUtils.RecordInfo info) {
        // Copies the chosen template id into the record the callback holds before opening the
        // all-templates screen.
        callback.info.templateId = info.templateId;
        callback.activity.startActivityForResult(
                new Intent(callback.activity, AllTempleActivity.class)
                        .putExtra("id", callback.info.templateId),
                BaseSttConvertActivity.REQUEST_TEMPLATE_SELECT);
    }
}
