/*
 * Collects the views of the dialog_template_layout layout into typed fields. These include
 * AppCompat widgets, a RecyclerView, a SwitchCompat and two ImageTextView instances from
 * link.zhidou.zdwidget. Both inflate overloads inflate the layout and hand the root to bind, which
 * looks up twelve child ids in the same order as the fields. The binding is built only when every
 * lookup succeeds. Otherwise the first missing id is named in a NullPointerException and the later
 * ones are skipped.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class DialogTemplateLayoutBinding implements ViewBinding {

  /**
   * Reached through getRoot. It carries the ConstraintLayout type only because bind casts the root
   * it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageTextView allTemplateTv;

  @NonNull
  public final ConstraintLayout clytLanguage;

  @NonNull
  public final AppCompatImageView dialogCloseIv;

  @NonNull
  public final AppCompatButton dialogStartConvertBt;

  @NonNull
  public final ImageTextView languageTv;

  @NonNull
  public final TextView recordingDurationTv;

  @NonNull
  public final TextView recordingFileNameTv;

  @NonNull
  public final TextView recordingLanguageTv;

  @NonNull
  public final TextView selectedTemplateTv;

  @NonNull
  public final ImageView sttLogoIv;

  @NonNull
  public final SwitchCompat swEnableRole;

  @NonNull
  public final RecyclerView templateRv;

  /**
   * Arguments must come in exactly this order from bind. Several parameters are TextView, so a
   * swapped pair would compile but bind the wrong text views to the fields.
   */
  private DialogTemplateLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageTextView allTemplateTv, @NonNull ConstraintLayout clytLanguage,
      @NonNull AppCompatImageView dialogCloseIv, @NonNull AppCompatButton dialogStartConvertBt,
      @NonNull ImageTextView languageTv, @NonNull TextView recordingDurationTv,
      @NonNull TextView recordingFileNameTv, @NonNull TextView recordingLanguageTv,
      @NonNull TextView selectedTemplateTv, @NonNull ImageView sttLogoIv,
      @NonNull SwitchCompat swEnableRole, @NonNull RecyclerView templateRv) {
    this.rootView = rootView;
    this.allTemplateTv = allTemplateTv;
    this.clytLanguage = clytLanguage;
    this.dialogCloseIv = dialogCloseIv;
    this.dialogStartConvertBt = dialogStartConvertBt;
    this.languageTv = languageTv;
    this.recordingDurationTv = recordingDurationTv;
    this.recordingFileNameTv = recordingFileNameTv;
    this.recordingLanguageTv = recordingLanguageTv;
    this.selectedTemplateTv = selectedTemplateTv;
    this.sttLogoIv = sttLogoIv;
    this.swEnableRole = swEnableRole;
    this.templateRv = templateRv;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTemplateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root stays detached and its layout_ attributes
    // yield no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTemplateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. With attachToParent true the root is added by
    // addView afterwards, so a non-null parent is required.
    View root = inflater.inflate(R.layout.dialog_template_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTemplateLayoutBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // A null lookup breaks to the code after this block with id still set to the failed id. For
    // example, if swEnableRole is absent, the ten earlier views were found, id holds
    // R.id.swEnableRole, and template_rv is never searched for.
    missingId: {
      id = R.id.all_template_tv;
      // findChildViewById takes its return type from the variable it is assigned to. If the layout
      // declares a different widget type under all_template_tv, the assignment fails with
      // ClassCastException rather than the missing-id exception.
      ImageTextView allTemplateTv = ViewBindings.findChildViewById(rootView, id);
      if (allTemplateTv == null) {
        break missingId;
      }

      id = R.id.clytLanguage;
      ConstraintLayout clytLanguage = ViewBindings.findChildViewById(rootView, id);
      if (clytLanguage == null) {
        break missingId;
      }

      id = R.id.dialog_close_iv;
      AppCompatImageView dialogCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (dialogCloseIv == null) {
        break missingId;
      }

      id = R.id.dialog_start_convert_bt;
      AppCompatButton dialogStartConvertBt = ViewBindings.findChildViewById(rootView, id);
      if (dialogStartConvertBt == null) {
        break missingId;
      }

      id = R.id.language_tv;
      ImageTextView languageTv = ViewBindings.findChildViewById(rootView, id);
      if (languageTv == null) {
        break missingId;
      }

      id = R.id.recording_duration_tv;
      TextView recordingDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (recordingDurationTv == null) {
        break missingId;
      }

      id = R.id.recording_file_name_tv;
      TextView recordingFileNameTv = ViewBindings.findChildViewById(rootView, id);
      if (recordingFileNameTv == null) {
        break missingId;
      }

      id = R.id.recording_language_tv;
      TextView recordingLanguageTv = ViewBindings.findChildViewById(rootView, id);
      if (recordingLanguageTv == null) {
        break missingId;
      }

      id = R.id.selected_template_tv;
      TextView selectedTemplateTv = ViewBindings.findChildViewById(rootView, id);
      if (selectedTemplateTv == null) {
        break missingId;
      }

      id = R.id.stt_logo_iv;
      ImageView sttLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (sttLogoIv == null) {
        break missingId;
      }

      id = R.id.swEnableRole;
      SwitchCompat swEnableRole = ViewBindings.findChildViewById(rootView, id);
      if (swEnableRole == null) {
        break missingId;
      }

      id = R.id.template_rv;
      RecyclerView templateRv = ViewBindings.findChildViewById(rootView, id);
      if (templateRv == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all twelve children are found.
      return new DialogTemplateLayoutBinding((ConstraintLayout) rootView, allTemplateTv, clytLanguage,
          dialogCloseIv, dialogStartConvertBt, languageTv, recordingDurationTv, recordingFileNameTv,
          recordingLanguageTv, selectedTemplateTv, sttLogoIv, swEnableRole, templateRv);
    }
    // The failed id is turned into its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
