/*
 * Inflates or wraps the fragment_me layout and holds a typed reference to each required view in a
 * public final field, so callers reach views through fields instead of repeated id lookups. Both
 * inflate overloads end in bind, which looks up each view by its R.id in a fixed order and calls
 * the private constructor only when every lookup returned a view. If any lookup returns null, bind
 * throws a NullPointerException naming the first id it could not find. The root itself is stored
 * twice, as rootView and as clytFragmentMe. The class only keeps references: it sets no text,
 * listeners, adapters or visibility.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.weight.loading.SpinKitView;
import link.zhidou.zdwidget.imageview.RatioImageView;
import link.zhidou.zdwidget.statusbar.CustomBatteryView;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class FragmentMeBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. bind passes the same view object for both rootView
   * and clytFragmentMe, so the two fields always refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCallUsageRecorde;

  @NonNull
  public final ConstraintLayout clOfflineManager;

  @NonNull
  public final ConstraintLayout clRecharge;

  @NonNull
  public final ConstraintLayout clRechargeDetails;

  @NonNull
  public final ConstraintLayout clSimuUsageRecorde;

  @NonNull
  public final ConstraintLayout clytAbout;

  /**
   * Not looked up by id like the other fields: bind casts the root view and stores it here. It is
   * therefore identical to getRoot(), and the ConstraintLayout type also constrains the layout's
   * root element.
   */
  @NonNull
  public final ConstraintLayout clytFragmentMe;

  @NonNull
  public final ConstraintLayout clytUsablePack;

  @NonNull
  public final ConstraintLayout clytUserInfo;

  /**
   * RatioImageView comes from the zdwidget library. The binding only holds the reference, so any
   * sizing behaviour belongs to that class and the XML attributes, not to this file.
   */
  @NonNull
  public final RatioImageView ivAbout;

  /**
   * ivBack and ivBills are typed AppCompatImageView while the other iv fields are RatioImageView.
   * The field type must match the element class in the layout, or the assignment in bind fails
   * with a ClassCastException.
   */
  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivBills;

  @NonNull
  public final RatioImageView ivCallHistory;

  @NonNull
  public final RatioImageView ivCallPackage;

  @NonNull
  public final RatioImageView ivOfflineManager;

  @NonNull
  public final RatioImageView ivRechargeDetails;

  @NonNull
  public final RatioImageView ivSimuHistory;

  @NonNull
  public final RatioImageView ivSttHistory;

  @NonNull
  public final RatioImageView ivVip;

  @NonNull
  public final LinearLayout llState;

  /**
   * Only the RecyclerView reference is stored here. The adapter and layout manager must be
   * attached by the code that uses this binding before items can show.
   */
  @NonNull
  public final RecyclerView rvPurchasePacks;

  @NonNull
  public final ConstraintLayout sttConvertCl;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvActivateDate;

  @NonNull
  public final TextView tvCallUsageRecords;

  /**
   * The one tv field typed ImageTextView instead of TextView. If the layout element with this id
   * were a plain TextView, the generic result of findChildViewById would fail its cast when
   * assigned in bind.
   */
  @NonNull
  public final ImageTextView tvCardRecorderSettings;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvLocalization;

  @NonNull
  public final TextView tvOfflineManager;

  @NonNull
  public final TextView tvPurchasePacks;

  @NonNull
  public final TextView tvRecharge1;

  @NonNull
  public final TextView tvRecharge2;

  @NonNull
  public final TextView tvRecharge3;

  @NonNull
  public final TextView tvRechargeDetails;

  @NonNull
  public final TextView tvRetryLogin;

  @NonNull
  public final TextView tvSimuUsageRecords;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvStateTitle;

  @NonNull
  public final TextView tvSttUsageRecords;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsablePack;

  @NonNull
  public final TextView tvVersion;

  /**
   * vCustomBattery and vOverviewLoading use project widget classes. As with every field, a view of
   * another class under the same id makes bind throw a ClassCastException, not the missing-view
   * NullPointerException.
   */
  @NonNull
  public final CustomBatteryView vCustomBattery;

  @NonNull
  public final SpinKitView vOverviewLoading;

  /**
   * Typed as plain View, so any element class under this id satisfies the lookup; callers get only
   * the View API without a cast.
   */
  @NonNull
  public final View vVersionIcon;

  /**
   * Private, so bind is the only way to create an instance. Many parameters share a type, for
   * example about twenty TextViews in a row. Swapping two of them here or at the call in bind
   * still compiles but wires the wrong view to a field, so the order must follow the field list
   * exactly.
   */
  private FragmentMeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCallUsageRecorde, @NonNull ConstraintLayout clOfflineManager,
      @NonNull ConstraintLayout clRecharge, @NonNull ConstraintLayout clRechargeDetails,
      @NonNull ConstraintLayout clSimuUsageRecorde, @NonNull ConstraintLayout clytAbout,
      @NonNull ConstraintLayout clytFragmentMe, @NonNull ConstraintLayout clytUsablePack,
      @NonNull ConstraintLayout clytUserInfo, @NonNull RatioImageView ivAbout,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivBills,
      @NonNull RatioImageView ivCallHistory, @NonNull RatioImageView ivCallPackage,
      @NonNull RatioImageView ivOfflineManager, @NonNull RatioImageView ivRechargeDetails,
      @NonNull RatioImageView ivSimuHistory, @NonNull RatioImageView ivSttHistory,
      @NonNull RatioImageView ivVip, @NonNull LinearLayout llState,
      @NonNull RecyclerView rvPurchasePacks, @NonNull ConstraintLayout sttConvertCl,
      @NonNull TextView tvAbout, @NonNull TextView tvActivateDate,
      @NonNull TextView tvCallUsageRecords, @NonNull ImageTextView tvCardRecorderSettings,
      @NonNull TextView tvId, @NonNull TextView tvLocalization, @NonNull TextView tvOfflineManager,
      @NonNull TextView tvPurchasePacks, @NonNull TextView tvRecharge1,
      @NonNull TextView tvRecharge2, @NonNull TextView tvRecharge3,
      @NonNull TextView tvRechargeDetails, @NonNull TextView tvRetryLogin,
      @NonNull TextView tvSimuUsageRecords, @NonNull TextView tvState,
      @NonNull TextView tvStateTitle, @NonNull TextView tvSttUsageRecords,
      @NonNull TextView tvTitle, @NonNull TextView tvUsablePack, @NonNull TextView tvVersion,
      @NonNull CustomBatteryView vCustomBattery, @NonNull SpinKitView vOverviewLoading,
      @NonNull View vVersionIcon) {
    // Plain assignments with no null checks. The non-null guarantee comes entirely from the checks
    // in bind before this constructor runs.
    this.rootView = rootView;
    this.clCallUsageRecorde = clCallUsageRecorde;
    this.clOfflineManager = clOfflineManager;
    this.clRecharge = clRecharge;
    this.clRechargeDetails = clRechargeDetails;
    this.clSimuUsageRecorde = clSimuUsageRecorde;
    this.clytAbout = clytAbout;
    // Receives the same object as rootView, because bind passes its cast of the root for both
    // parameters.
    this.clytFragmentMe = clytFragmentMe;
    this.clytUsablePack = clytUsablePack;
    this.clytUserInfo = clytUserInfo;
    this.ivAbout = ivAbout;
    this.ivBack = ivBack;
    this.ivBills = ivBills;
    this.ivCallHistory = ivCallHistory;
    this.ivCallPackage = ivCallPackage;
    this.ivOfflineManager = ivOfflineManager;
    this.ivRechargeDetails = ivRechargeDetails;
    this.ivSimuHistory = ivSimuHistory;
    this.ivSttHistory = ivSttHistory;
    this.ivVip = ivVip;
    this.llState = llState;
    this.rvPurchasePacks = rvPurchasePacks;
    this.sttConvertCl = sttConvertCl;
    this.tvAbout = tvAbout;
    this.tvActivateDate = tvActivateDate;
    this.tvCallUsageRecords = tvCallUsageRecords;
    this.tvCardRecorderSettings = tvCardRecorderSettings;
    this.tvId = tvId;
    this.tvLocalization = tvLocalization;
    this.tvOfflineManager = tvOfflineManager;
    this.tvPurchasePacks = tvPurchasePacks;
    this.tvRecharge1 = tvRecharge1;
    this.tvRecharge2 = tvRecharge2;
    this.tvRecharge3 = tvRecharge3;
    this.tvRechargeDetails = tvRechargeDetails;
    this.tvRetryLogin = tvRetryLogin;
    this.tvSimuUsageRecords = tvSimuUsageRecords;
    this.tvState = tvState;
    this.tvStateTitle = tvStateTitle;
    this.tvSttUsageRecords = tvSttUsageRecords;
    this.tvTitle = tvTitle;
    this.tvUsablePack = tvUsablePack;
    this.tvVersion = tvVersion;
    this.vCustomBattery = vCustomBattery;
    this.vOverviewLoading = vOverviewLoading;
    this.vVersionIcon = vVersionIcon;
  }

  /**
   * Implements ViewBinding.getRoot. It returns the view that inflate created or the view that was
   * passed to bind, typed as ConstraintLayout because bind cast it to that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. Without a parent, LayoutInflater cannot turn the
   * root element's layout_ attributes into layout params, so whoever adds the root to a container
   * decides its params.
   */
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates fragment_me, optionally adds it to parent, and then binds. Any failure in bind for
   * the new view propagates to the caller unchanged.
   */
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater would return the parent instead
    // of the layout root, and bind would then search and cast the wrong view. Passing parent still
    // lets the inflater build layout params from the parent.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    // Attaching happens before bind, so a missing view is only detected after the root is already
    // in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Returns the binding for the new root. bind may still throw if the inflated layout lacks a
    // required id.
    return bind(root);
  }

  /**
   * Public so an already inflated view can be wrapped, for example a fragment's existing root.
   * rootView must be the fragment_me root or an equivalent ConstraintLayout containing every
   * required id. Otherwise this throws a NullPointerException for a missing id or a
   * ClassCastException for a wrong class.
   */
  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. It is updated before each lookup, so after a failed
    // check it names exactly the view that was null.
    int id;
    // A labeled block whose only exits are the return at the innermost level and the break at its
    // end. This lets every failed check fall through to one shared error path below without flags
    // or repeated throw statements.
    missingId: {
      // Checks run in alphabetical field-name order and stop at the first null. If both clRecharge
      // and tvTitle were missing, only clCallUsageRecorde and clOfflineManager would pass, id
      // would be left at R.id.clRecharge, and only that name would appear in the error.
      id = R.id.clCallUsageRecorde;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself. It returns null when the id is absent, and the returned type is inferred from
      // the variable it is assigned to.
      ConstraintLayout clCallUsageRecorde = ViewBindings.findChildViewById(rootView, R.id.clCallUsageRecorde);
      if (clCallUsageRecorde != null) {
        id = R.id.clOfflineManager;
        ConstraintLayout clOfflineManager = ViewBindings.findChildViewById(rootView, R.id.clOfflineManager);
        if (clOfflineManager != null) {
          id = R.id.clRecharge;
          ConstraintLayout clRecharge = ViewBindings.findChildViewById(rootView, R.id.clRecharge);
          if (clRecharge != null) {
            id = R.id.clRechargeDetails;
            ConstraintLayout clRechargeDetails = ViewBindings.findChildViewById(rootView, R.id.clRechargeDetails);
            if (clRechargeDetails != null) {
              id = R.id.clSimuUsageRecorde;
              ConstraintLayout clSimuUsageRecorde = ViewBindings.findChildViewById(rootView, R.id.clSimuUsageRecorde);
              if (clSimuUsageRecorde != null) {
                id = R.id.clytAbout;
                ConstraintLayout clytAbout = ViewBindings.findChildViewById(rootView, R.id.clytAbout);
                if (clytAbout != null) {
                  // Taken from the root by a cast rather than a lookup, since findChildViewById
                  // does not match the root's own id. The cast sits among the lookups and throws a
                  // ClassCastException, not the missing-view error, if the root is some other
                  // class.
                  ConstraintLayout clytFragmentMe = (ConstraintLayout) rootView;
                  // id is set again here because the cast above did not change it. The value stays
                  // consistent for the next lookup.
                  id = R.id.clytUsablePack;
                  ConstraintLayout clytUsablePack = ViewBindings.findChildViewById(rootView, R.id.clytUsablePack);
                  if (clytUsablePack != null) {
                    id = R.id.clytUserInfo;
                    ConstraintLayout clytUserInfo = ViewBindings.findChildViewById(rootView, R.id.clytUserInfo);
                    if (clytUserInfo != null) {
                      id = R.id.ivAbout;
                      RatioImageView ivAbout = ViewBindings.findChildViewById(rootView, R.id.ivAbout);
                      if (ivAbout != null) {
                        id = R.id.ivBack;
                        AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.ivBack);
                        if (ivBack != null) {
                          id = R.id.ivBills;
                          AppCompatImageView ivBills = ViewBindings.findChildViewById(rootView, R.id.ivBills);
                          if (ivBills != null) {
                            id = R.id.ivCallHistory;
                            RatioImageView ivCallHistory = ViewBindings.findChildViewById(rootView, R.id.ivCallHistory);
                            if (ivCallHistory != null) {
                              id = R.id.ivCallPackage;
                              RatioImageView ivCallPackage = ViewBindings.findChildViewById(rootView, R.id.ivCallPackage);
                              if (ivCallPackage != null) {
                                id = R.id.ivOfflineManager;
                                RatioImageView ivOfflineManager = ViewBindings.findChildViewById(rootView, R.id.ivOfflineManager);
                                if (ivOfflineManager != null) {
                                  id = R.id.ivRechargeDetails;
                                  RatioImageView ivRechargeDetails = ViewBindings.findChildViewById(rootView, R.id.ivRechargeDetails);
                                  if (ivRechargeDetails != null) {
                                    id = R.id.ivSimuHistory;
                                    RatioImageView ivSimuHistory = ViewBindings.findChildViewById(rootView, R.id.ivSimuHistory);
                                    if (ivSimuHistory != null) {
                                      id = R.id.ivSttHistory;
                                      RatioImageView ivSttHistory = ViewBindings.findChildViewById(rootView, R.id.ivSttHistory);
                                      if (ivSttHistory != null) {
                                        id = R.id.ivVip;
                                        RatioImageView ivVip = ViewBindings.findChildViewById(rootView, R.id.ivVip);
                                        if (ivVip != null) {
                                          id = R.id.llState;
                                          LinearLayout llState = ViewBindings.findChildViewById(rootView, R.id.llState);
                                          if (llState != null) {
                                            id = R.id.rvPurchasePacks;
                                            // A RecyclerView is found like any other view. Finding
                                            // it says nothing about whether it has an adapter yet.
                                            RecyclerView rvPurchasePacks = ViewBindings.findChildViewById(rootView, R.id.rvPurchasePacks);
                                            if (rvPurchasePacks != null) {
                                              id = R.id.sttConvertCl;
                                              ConstraintLayout sttConvertCl = ViewBindings.findChildViewById(rootView, R.id.sttConvertCl);
                                              if (sttConvertCl != null) {
                                                id = R.id.tvAbout;
                                                TextView tvAbout = ViewBindings.findChildViewById(rootView, R.id.tvAbout);
                                                if (tvAbout != null) {
                                                  id = R.id.tvActivateDate;
                                                  TextView tvActivateDate = ViewBindings.findChildViewById(rootView, R.id.tvActivateDate);
                                                  if (tvActivateDate != null) {
                                                    id = R.id.tvCallUsageRecords;
                                                    TextView tvCallUsageRecords = ViewBindings.findChildViewById(rootView, R.id.tvCallUsageRecords);
                                                    if (tvCallUsageRecords != null) {
                                                      id = R.id.tvCardRecorderSettings;
                                                      // The ImageTextView type is enforced at this
                                                      // assignment, so a wrong element class fails here
                                                      // even though the null check just below would pass.
                                                      ImageTextView tvCardRecorderSettings = ViewBindings.findChildViewById(rootView, R.id.tvCardRecorderSettings);
                                                      if (tvCardRecorderSettings != null) {
                                                        id = R.id.tvId;
                                                        TextView tvId = ViewBindings.findChildViewById(rootView, R.id.tvId);
                                                        if (tvId != null) {
                                                          id = R.id.tvLocalization;
                                                          TextView tvLocalization = ViewBindings.findChildViewById(rootView, R.id.tvLocalization);
                                                          if (tvLocalization != null) {
                                                            id = R.id.tvOfflineManager;
                                                            TextView tvOfflineManager = ViewBindings.findChildViewById(rootView, R.id.tvOfflineManager);
                                                            if (tvOfflineManager != null) {
                                                              id = R.id.tvPurchasePacks;
                                                              TextView tvPurchasePacks = ViewBindings.findChildViewById(rootView, R.id.tvPurchasePacks);
                                                              if (tvPurchasePacks != null) {
                                                                id = R.id.tvRecharge1;
                                                                TextView tvRecharge1 = ViewBindings.findChildViewById(rootView, R.id.tvRecharge1);
                                                                if (tvRecharge1 != null) {
                                                                  id = R.id.tvRecharge2;
                                                                  TextView tvRecharge2 = ViewBindings.findChildViewById(rootView, R.id.tvRecharge2);
                                                                  if (tvRecharge2 != null) {
                                                                    id = R.id.tvRecharge3;
                                                                    TextView tvRecharge3 = ViewBindings.findChildViewById(rootView, R.id.tvRecharge3);
                                                                    if (tvRecharge3 != null) {
                                                                      id = R.id.tvRechargeDetails;
                                                                      TextView tvRechargeDetails = ViewBindings.findChildViewById(rootView, R.id.tvRechargeDetails);
                                                                      if (tvRechargeDetails != null) {
                                                                        id = R.id.tvRetryLogin;
                                                                        TextView tvRetryLogin = ViewBindings.findChildViewById(rootView, R.id.tvRetryLogin);
                                                                        if (tvRetryLogin != null) {
                                                                          id = R.id.tvSimuUsageRecords;
                                                                          TextView tvSimuUsageRecords = ViewBindings.findChildViewById(rootView, R.id.tvSimuUsageRecords);
                                                                          if (tvSimuUsageRecords != null) {
                                                                            id = R.id.tvState;
                                                                            TextView tvState = ViewBindings.findChildViewById(rootView, R.id.tvState);
                                                                            if (tvState != null) {
                                                                              id = R.id.tvStateTitle;
                                                                              TextView tvStateTitle = ViewBindings.findChildViewById(rootView, R.id.tvStateTitle);
                                                                              if (tvStateTitle != null) {
                                                                                id = R.id.tvSttUsageRecords;
                                                                                TextView tvSttUsageRecords = ViewBindings.findChildViewById(rootView, R.id.tvSttUsageRecords);
                                                                                if (tvSttUsageRecords != null) {
                                                                                  id = R.id.tvTitle;
                                                                                  TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
                                                                                  if (tvTitle != null) {
                                                                                    id = R.id.tvUsablePack;
                                                                                    TextView tvUsablePack = ViewBindings.findChildViewById(rootView, R.id.tvUsablePack);
                                                                                    if (tvUsablePack != null) {
                                                                                      id = R.id.tvVersion;
                                                                                      TextView tvVersion = ViewBindings.findChildViewById(rootView, R.id.tvVersion);
                                                                                      if (tvVersion != null) {
                                                                                        id = R.id.vCustomBattery;
                                                                                        // The last three lookups target the v fields. Their
                                                                                        // order follows the same alphabetical rule, so
                                                                                        // adding a new field means inserting its check at
                                                                                        // the matching position if that rule is to be kept.
                                                                                        CustomBatteryView vCustomBattery = ViewBindings.findChildViewById(rootView, R.id.vCustomBattery);
                                                                                        if (vCustomBattery != null) {
                                                                                          id = R.id.vOverviewLoading;
                                                                                          SpinKitView vOverviewLoading = ViewBindings.findChildViewById(rootView, R.id.vOverviewLoading);
                                                                                          if (vOverviewLoading != null) {
                                                                                            id = R.id.vVersionIcon;
                                                                                            // The final lookup. Reaching the return below means
                                                                                            // every preceding check found its view, which is the
                                                                                            // only path that builds a binding.
                                                                                            View vVersionIcon = ViewBindings.findChildViewById(rootView, R.id.vVersionIcon);
                                                                                            if (vVersionIcon != null) {
                                                                                              // The root is cast again for the rootView parameter;
                                                                                              // this is the same object already cast as
                                                                                              // clytFragmentMe. The argument list must line up one
                                                                                              // to one with the constructor parameters, whose
                                                                                              // order matches the field declarations.
                                                                                              return new FragmentMeBinding((ConstraintLayout) rootView,
                                                                                                  clCallUsageRecorde, clOfflineManager, clRecharge,
                                                                                                  clRechargeDetails, clSimuUsageRecorde, clytAbout,
                                                                                                  clytFragmentMe, clytUsablePack, clytUserInfo, ivAbout,
                                                                                                  ivBack, ivBills, ivCallHistory, ivCallPackage,
                                                                                                  ivOfflineManager, ivRechargeDetails, ivSimuHistory,
                                                                                                  ivSttHistory, ivVip, llState, rvPurchasePacks,
                                                                                                  sttConvertCl, tvAbout, tvActivateDate, tvCallUsageRecords,
                                                                                                  tvCardRecorderSettings, tvId, tvLocalization,
                                                                                                  tvOfflineManager, tvPurchasePacks, tvRecharge1,
                                                                                                  tvRecharge2, tvRecharge3, tvRechargeDetails,
                                                                                                  tvRetryLogin, tvSimuUsageRecords, tvState, tvStateTitle,
                                                                                                  tvSttUsageRecords, tvTitle, tvUsablePack, tvVersion,
                                                                                                  vCustomBattery, vOverviewLoading, vVersionIcon);
                                                                                            }
                                                                                          }
                                                                                        }
                                                                                      }
                                                                                    }
                                                                                  }
                                                                                }
                                                                              }
                                                                            }
                                                                          }
                                                                        }
                                                                      }
                                                                    }
                                                                  }
                                                                }
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Reached only when some check above found null, because full success returns from inside
      // the nesting. Breaking leaves the labeled block with id still set to the failed lookup's
      // id.
      break missingId;
    }
    // id holds the first required view that was not found
    String missingId = rootView.getResources().getResourceName(id);
    // The message combines a fixed prefix with the resource name from getResourceName, which has
    // the form package:type/entry. For example, a missing tvVersion yields a message ending in
    // id/tvVersion after the package part. The exception is thrown, not returned, so callers never
    // receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
