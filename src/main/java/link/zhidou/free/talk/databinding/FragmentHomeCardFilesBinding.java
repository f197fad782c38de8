/*
 * Binds the fragment_home_card_files layout to 15 typed view fields, following the same path as
 * the home binding: the inflate overloads inflate the layout and call bind, and bind looks each
 * child up by id and passes them all to a private constructor that only stores them. The first id
 * not found aborts binding with a NullPointerException naming that id, so every field of a
 * returned binding is non-null.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class FragmentHomeCardFilesBinding implements ViewBinding {


  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtSearchBar;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AppCompatImageView ivRecord;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final AppCompatImageView ivSearchBarClose;

  @NonNull
  public final LinearLayout llytSearchBar;

  @NonNull
  public final ProgressBar pbTransfer;

  /**
   * These field names are camel-cased from the ids record_cancel_bt, record_delete_bt and
   * record_options_group, so search the layout by those ids, not by these names.
   */
  @NonNull
  public final Button recordCancelBt;

  @NonNull
  public final Button recordDeleteBt;

  /**
   * A ConstraintLayout Group, which applies its visibility to the views it references; it is bound
   * like the rest and must sit beneath the root.
   */
  @NonNull
  public final Group recordOptionsGroup;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * Typed as ImageTextView, so the view under tvEmpty must be that widget or a subclass of it.
   */
  @NonNull
  public final ImageTextView tvEmpty;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTransfer;

  /**
   * Although prefixed like a plain view, this is a ConstraintLayout, and the lookup result is cast
   * to that type.
   */
  @NonNull
  public final ConstraintLayout vTransfer;

  /**
   * Only bind calls this private constructor; it stores the root and the 15 views with no checks.
   */
  private FragmentHomeCardFilesBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtSearchBar, @NonNull AppCompatImageView ivDelete,
      @NonNull AppCompatImageView ivRecord, @NonNull AppCompatImageView ivSearch,
      @NonNull AppCompatImageView ivSearchBarClose, @NonNull LinearLayout llytSearchBar,
      @NonNull ProgressBar pbTransfer, @NonNull Button recordCancelBt,
      @NonNull Button recordDeleteBt, @NonNull Group recordOptionsGroup,
      @NonNull RecyclerView rvContent, @NonNull ImageTextView tvEmpty, @NonNull TextView tvProgress,
      @NonNull TextView tvTransfer, @NonNull ConstraintLayout vTransfer) {
    this.rootView = rootView;
    this.edtSearchBar = edtSearchBar;
    this.ivDelete = ivDelete;
    this.ivRecord = ivRecord;
    this.ivSearch = ivSearch;
    this.ivSearchBarClose = ivSearchBarClose;
    this.llytSearchBar = llytSearchBar;
    this.pbTransfer = pbTransfer;
    this.recordCancelBt = recordCancelBt;
    this.recordDeleteBt = recordDeleteBt;
    this.recordOptionsGroup = recordOptionsGroup;
    this.rvContent = rvContent;
    this.tvEmpty = tvEmpty;
    this.tvProgress = tvProgress;
    this.tvTransfer = tvTransfer;
    this.vTransfer = vTransfer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeCardFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeCardFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when a parent is given, so the parent only supplies layout
    // parameters and bind receives the layout root.
    View root = inflater.inflate(R.layout.fragment_home_card_files, parent, false);
    // attachToParent set to true needs a non-null parent, since the root is added by calling
    // addView on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeCardFilesBinding bind(@NonNull View rootView) {
    // Records the id being searched so the error after the block names the first view that was
    // missing.
    int id;
    // Breaking out of this label is the failure path; falling through is impossible because the
    // block ends in a return.
    missingId: {
      id = R.id.edtSearchBar;
      EditText edtSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (edtSearchBar == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivRecord;
      AppCompatImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ivSearchBarClose;
      AppCompatImageView ivSearchBarClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchBarClose == null) {
        break missingId;
      }

      id = R.id.llytSearchBar;
      LinearLayout llytSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (llytSearchBar == null) {
        break missingId;
      }

      id = R.id.pbTransfer;
      ProgressBar pbTransfer = ViewBindings.findChildViewById(rootView, id);
      if (pbTransfer == null) {
        break missingId;
      }

      // The id here is record_cancel_bt while the field is recordCancelBt; an error at this step
      // reports the underscored name.
      id = R.id.record_cancel_bt;
      Button recordCancelBt = ViewBindings.findChildViewById(rootView, id);
      if (recordCancelBt == null) {
        break missingId;
      }

      id = R.id.record_delete_bt;
      Button recordDeleteBt = ViewBindings.findChildViewById(rootView, id);
      if (recordDeleteBt == null) {
        break missingId;
      }

      id = R.id.record_options_group;
      Group recordOptionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (recordOptionsGroup == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      ImageTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvTransfer;
      TextView tvTransfer = ViewBindings.findChildViewById(rootView, id);
      if (tvTransfer == null) {
        break missingId;
      }

      id = R.id.vTransfer;
      ConstraintLayout vTransfer = ViewBindings.findChildViewById(rootView, id);
      if (vTransfer == null) {
        break missingId;
      }

      // Reached only when all 15 lookups found a view; the cast requires the top-level view of the
      // layout to be a ConstraintLayout.
      return new FragmentHomeCardFilesBinding((ConstraintLayout) rootView, edtSearchBar, ivDelete,
          ivRecord, ivSearch, ivSearchBarClose, llytSearchBar, pbTransfer, recordCancelBt,
          recordDeleteBt, recordOptionsGroup, rvContent, tvEmpty, tvProgress, tvTransfer,
          vTransfer);
    }
    // Example: if rvContent is absent, lookups one to ten pass, id is left at the rvContent id,
    // and the message ends with its full resource name of the form package:id/rvContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
