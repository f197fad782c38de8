/*
 * Binds item_purchase_pack to a holder of its ConstraintLayout root, three text views and one
 * plain view. inflate builds the tree and calls bind. bind resolves tvPackInfo, tvPackName,
 * tvPackPrice and vPack in that order, then either constructs the holder or throws for the first
 * missing id.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

/**
 * Holds direct references to the views of item_purchase_pack. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class ItemPurchasePackBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPackInfo;

  @NonNull
  public final TextView tvPackName;

  @NonNull
  public final TextView tvPackPrice;

  /**
   * Held as plain View. bind does no cast for it, so any view class under this id is accepted.
   */
  @NonNull
  public final View vPack;

  private ItemPurchasePackBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvPackInfo,
      @NonNull TextView tvPackName, @NonNull TextView tvPackPrice, @NonNull View vPack) {
    this.rootView = rootView;
    this.tvPackInfo = tvPackInfo;
    this.tvPackName = tvPackName;
    this.tvPackPrice = tvPackPrice;
    this.vPack = vPack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPurchasePackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPurchasePackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent passed here only shapes layout params. attachToParent true needs a non-null
    // parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_purchase_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPurchasePackBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id naming that view, and only success reaches
    // the return.
    missingId: {
      id = R.id.tvPackInfo;
      TextView tvPackInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPackInfo == null) {
        break missingId;
      }

      id = R.id.tvPackName;
      TextView tvPackName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPackName == null) {
        break missingId;
      }

      id = R.id.tvPackPrice;
      TextView tvPackPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPackPrice == null) {
        break missingId;
      }

      id = R.id.vPack;
      View vPack = ViewBindings.findChildViewById(rootView, id);
      if (vPack == null) {
        break missingId;
      }

      // The root cast makes a non-ConstraintLayout root fail with ClassCastException, even after
      // every child was found.
      return new ItemPurchasePackBinding((ConstraintLayout) rootView, tvPackInfo, tvPackName,
          tvPackPrice, vPack);
    }
    // Example: a tree with only tvPackInfo and tvPackName fails at tvPackPrice, so the message
    // ends with a name of the form package:id/tvPackPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
