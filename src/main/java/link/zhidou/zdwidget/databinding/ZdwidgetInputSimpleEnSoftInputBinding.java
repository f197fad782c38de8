/*
 * Inflates zdwidget_input_simple_en_soft_input, or wraps an inflated copy, and finds 124 views
 * under its FrameLayout root, keeping them in final fields. The fields fall into three groups,
 * starting at clytEnInput, clytNumberInput and clytSymbolInput, and each container is followed by
 * the keys listed after it. bind looks the views up one at a time in field order and throws naming
 * the first id it cannot find, so a returned binding has every field set. Both inflate overloads
 * end in bind.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

/**
 * Holds direct references to the views of zdwidget_input_simple_en_soft_input.
 */
public final class ZdwidgetInputSimpleEnSoftInputBinding implements ViewBinding {
  /**
   * Returned by getRoot. The single cast in bind fixes its type to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * First of the 65 fields in the clytEnInput group. It is followed by 52 TextViews in pairs such
   * as tvEnQ and tvEnQS, then twelve keys made of FrameLayouts, ImageViews and TextViews.
   */
  @NonNull
  public final ConstraintLayout clytEnInput;

  /**
   * The pairs follow the order Q W E R T Y U I O P, then A S D F G H J K L, then Z X C V B N M,
   * and the lookups in bind use the same order.
   */
  @NonNull
  public final TextView tvEnQ;

  @NonNull
  public final TextView tvEnQS;

  @NonNull
  public final TextView tvEnW;

  @NonNull
  public final TextView tvEnWS;

  @NonNull
  public final TextView tvEnE;

  @NonNull
  public final TextView tvEnES;

  @NonNull
  public final TextView tvEnR;

  @NonNull
  public final TextView tvEnRS;

  @NonNull
  public final TextView tvEnT;

  @NonNull
  public final TextView tvEnTS;

  @NonNull
  public final TextView tvEnY;

  @NonNull
  public final TextView tvEnYS;

  @NonNull
  public final TextView tvEnU;

  @NonNull
  public final TextView tvEnUS;

  @NonNull
  public final TextView tvEnI;

  @NonNull
  public final TextView tvEnIS;

  @NonNull
  public final TextView tvEnO;

  @NonNull
  public final TextView tvEnOS;

  @NonNull
  public final TextView tvEnP;

  @NonNull
  public final TextView tvEnPS;

  @NonNull
  public final TextView tvEnA;

  @NonNull
  public final TextView tvEnAS;

  @NonNull
  public final TextView tvEnS;

  @NonNull
  public final TextView tvEnSS;

  @NonNull
  public final TextView tvEnD;

  @NonNull
  public final TextView tvEnDS;

  @NonNull
  public final TextView tvEnF;

  @NonNull
  public final TextView tvEnFS;

  @NonNull
  public final TextView tvEnG;

  @NonNull
  public final TextView tvEnGS;

  @NonNull
  public final TextView tvEnH;

  @NonNull
  public final TextView tvEnHS;

  @NonNull
  public final TextView tvEnJ;

  @NonNull
  public final TextView tvEnJS;

  @NonNull
  public final TextView tvEnK;

  @NonNull
  public final TextView tvEnKS;

  @NonNull
  public final TextView tvEnL;

  @NonNull
  public final TextView tvEnLS;

  /**
   * flytEnCase and ivEnCase sit between the L pair and the Z pair in every list here: the fields,
   * the constructor parameters and the lookups.
   */
  @NonNull
  public final FrameLayout flytEnCase;

  @NonNull
  public final ImageView ivEnCase;

  @NonNull
  public final TextView tvEnZ;

  @NonNull
  public final TextView tvEnZS;

  @NonNull
  public final TextView tvEnX;

  @NonNull
  public final TextView tvEnXS;

  @NonNull
  public final TextView tvEnC;

  @NonNull
  public final TextView tvEnCS;

  @NonNull
  public final TextView tvEnV;

  @NonNull
  public final TextView tvEnVS;

  @NonNull
  public final TextView tvEnB;

  @NonNull
  public final TextView tvEnBS;

  @NonNull
  public final TextView tvEnN;

  @NonNull
  public final TextView tvEnNS;

  @NonNull
  public final TextView tvEnM;

  @NonNull
  public final TextView tvEnMS;

  /**
   * Each FrameLayout in this part is followed by the ImageView of the same name: flytEnBackspace
   * with ivEnBackspace, flytEnSpace with ivEnSpace, and flytEnEnter with ivEnEnter.
   */
  @NonNull
  public final FrameLayout flytEnBackspace;

  @NonNull
  public final ImageView ivEnBackspace;

  @NonNull
  public final TextView tvEnSymbol;

  @NonNull
  public final TextView tvEnNum;

  @NonNull
  public final TextView tvEnComma;

  @NonNull
  public final FrameLayout flytEnSpace;

  @NonNull
  public final ImageView ivEnSpace;

  @NonNull
  public final TextView tvEnPeriod;

  @NonNull
  public final FrameLayout flytEnEnter;

  @NonNull
  public final ImageView ivEnEnter;

  /**
   * Second group, with 19 fields: this container, tvNum1 to tvNum9 followed by tvNum0, and eight
   * further keys.
   */
  @NonNull
  public final ConstraintLayout clytNumberInput;

  @NonNull
  public final TextView tvNum1;

  @NonNull
  public final TextView tvNum2;

  @NonNull
  public final TextView tvNum3;

  @NonNull
  public final TextView tvNum4;

  @NonNull
  public final TextView tvNum5;

  @NonNull
  public final TextView tvNum6;

  @NonNull
  public final TextView tvNum7;

  @NonNull
  public final TextView tvNum8;

  @NonNull
  public final TextView tvNum9;

  @NonNull
  public final TextView tvNum0;

  @NonNull
  public final TextView tvNumSymbol;

  @NonNull
  public final TextView tvNumAbc;

  @NonNull
  public final TextView tvNumComma;

  @NonNull
  public final FrameLayout flytNumSpace;

  @NonNull
  public final ImageView ivNumSpace;

  @NonNull
  public final TextView tvNumPeriod;

  @NonNull
  public final FrameLayout flytNumBackspace;

  /**
   * Its lookup in bind uses R.id.ivNumBackSpack, so the layout id must keep this spelling for bind
   * to succeed.
   */
  @NonNull
  public final ImageView ivNumBackSpack;

  /**
   * Third group, with 40 fields: this container, thirty TextViews from tvSymbol00 to tvSymbol29
   * with two-digit suffixes, and nine further keys.
   */
  @NonNull
  public final ConstraintLayout clytSymbolInput;

  @NonNull
  public final TextView tvSymbol00;

  @NonNull
  public final TextView tvSymbol01;

  @NonNull
  public final TextView tvSymbol02;

  @NonNull
  public final TextView tvSymbol03;

  @NonNull
  public final TextView tvSymbol04;

  @NonNull
  public final TextView tvSymbol05;

  @NonNull
  public final TextView tvSymbol06;

  @NonNull
  public final TextView tvSymbol07;

  @NonNull
  public final TextView tvSymbol08;

  @NonNull
  public final TextView tvSymbol09;

  @NonNull
  public final TextView tvSymbol10;

  @NonNull
  public final TextView tvSymbol11;

  @NonNull
  public final TextView tvSymbol12;

  @NonNull
  public final TextView tvSymbol13;

  @NonNull
  public final TextView tvSymbol14;

  @NonNull
  public final TextView tvSymbol15;

  @NonNull
  public final TextView tvSymbol16;

  @NonNull
  public final TextView tvSymbol17;

  @NonNull
  public final TextView tvSymbol18;

  @NonNull
  public final TextView tvSymbol19;

  @NonNull
  public final TextView tvSymbol20;

  @NonNull
  public final TextView tvSymbol21;

  @NonNull
  public final TextView tvSymbol22;

  @NonNull
  public final TextView tvSymbol23;

  @NonNull
  public final TextView tvSymbol24;

  @NonNull
  public final TextView tvSymbol25;

  @NonNull
  public final TextView tvSymbol26;

  @NonNull
  public final TextView tvSymbol27;

  @NonNull
  public final TextView tvSymbol28;

  @NonNull
  public final TextView tvSymbol29;

  @NonNull
  public final TextView tvSymbolNum;

  @NonNull
  public final TextView tvSymbolAbc;

  @NonNull
  public final TextView tvSymbolComma;

  @NonNull
  public final FrameLayout flytSymbolSpace;

  @NonNull
  public final ImageView ivSymbolSpace;

  @NonNull
  public final TextView tvSymbolPeriod;

  /**
   * tvSymbolQuestion appears only in the symbol group. The letter and number groups have comma and
   * period fields but no question field.
   */
  @NonNull
  public final TextView tvSymbolQuestion;

  @NonNull
  public final FrameLayout flytSymbolBackspace;

  @NonNull
  public final ImageView ivSymbolBackSpack;

  /**
   * Private, so instances come only from bind, which passes every view non-null. Most parameters
   * share the type TextView, so the argument order in bind's final return must match this
   * parameter order, because a swap would still compile and quietly mislabel keys.
   */
  private ZdwidgetInputSimpleEnSoftInputBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clytEnInput, @NonNull TextView tvEnQ, @NonNull TextView tvEnQS, @NonNull TextView tvEnW, @NonNull TextView tvEnWS, @NonNull TextView tvEnE, @NonNull TextView tvEnES, @NonNull TextView tvEnR, @NonNull TextView tvEnRS, @NonNull TextView tvEnT, @NonNull TextView tvEnTS, @NonNull TextView tvEnY, @NonNull TextView tvEnYS, @NonNull TextView tvEnU, @NonNull TextView tvEnUS, @NonNull TextView tvEnI, @NonNull TextView tvEnIS, @NonNull TextView tvEnO, @NonNull TextView tvEnOS, @NonNull TextView tvEnP, @NonNull TextView tvEnPS, @NonNull TextView tvEnA, @NonNull TextView tvEnAS, @NonNull TextView tvEnS, @NonNull TextView tvEnSS, @NonNull TextView tvEnD, @NonNull TextView tvEnDS, @NonNull TextView tvEnF, @NonNull TextView tvEnFS, @NonNull TextView tvEnG, @NonNull TextView tvEnGS, @NonNull TextView tvEnH, @NonNull TextView tvEnHS, @NonNull TextView tvEnJ, @NonNull TextView tvEnJS, @NonNull TextView tvEnK, @NonNull TextView tvEnKS, @NonNull TextView tvEnL, @NonNull TextView tvEnLS, @NonNull FrameLayout flytEnCase, @NonNull ImageView ivEnCase, @NonNull TextView tvEnZ, @NonNull TextView tvEnZS, @NonNull TextView tvEnX, @NonNull TextView tvEnXS, @NonNull TextView tvEnC, @NonNull TextView tvEnCS, @NonNull TextView tvEnV, @NonNull TextView tvEnVS, @NonNull TextView tvEnB, @NonNull TextView tvEnBS, @NonNull TextView tvEnN, @NonNull TextView tvEnNS, @NonNull TextView tvEnM, @NonNull TextView tvEnMS, @NonNull FrameLayout flytEnBackspace, @NonNull ImageView ivEnBackspace, @NonNull TextView tvEnSymbol, @NonNull TextView tvEnNum, @NonNull TextView tvEnComma, @NonNull FrameLayout flytEnSpace, @NonNull ImageView ivEnSpace, @NonNull TextView tvEnPeriod, @NonNull FrameLayout flytEnEnter, @NonNull ImageView ivEnEnter, @NonNull ConstraintLayout clytNumberInput, @NonNull TextView tvNum1, @NonNull TextView tvNum2, @NonNull TextView tvNum3, @NonNull TextView tvNum4, @NonNull TextView tvNum5, @NonNull TextView tvNum6, @NonNull TextView tvNum7, @NonNull TextView tvNum8, @NonNull TextView tvNum9, @NonNull TextView tvNum0, @NonNull TextView tvNumSymbol, @NonNull TextView tvNumAbc, @NonNull TextView tvNumComma, @NonNull FrameLayout flytNumSpace, @NonNull ImageView ivNumSpace, @NonNull TextView tvNumPeriod, @NonNull FrameLayout flytNumBackspace, @NonNull ImageView ivNumBackSpack, @NonNull ConstraintLayout clytSymbolInput, @NonNull TextView tvSymbol00, @NonNull TextView tvSymbol01, @NonNull TextView tvSymbol02, @NonNull TextView tvSymbol03, @NonNull TextView tvSymbol04, @NonNull TextView tvSymbol05, @NonNull TextView tvSymbol06, @NonNull TextView tvSymbol07, @NonNull TextView tvSymbol08, @NonNull TextView tvSymbol09, @NonNull TextView tvSymbol10, @NonNull TextView tvSymbol11, @NonNull TextView tvSymbol12, @NonNull TextView tvSymbol13, @NonNull TextView tvSymbol14, @NonNull TextView tvSymbol15, @NonNull TextView tvSymbol16, @NonNull TextView tvSymbol17, @NonNull TextView tvSymbol18, @NonNull TextView tvSymbol19, @NonNull TextView tvSymbol20, @NonNull TextView tvSymbol21, @NonNull TextView tvSymbol22, @NonNull TextView tvSymbol23, @NonNull TextView tvSymbol24, @NonNull TextView tvSymbol25, @NonNull TextView tvSymbol26, @NonNull TextView tvSymbol27, @NonNull TextView tvSymbol28, @NonNull TextView tvSymbol29, @NonNull TextView tvSymbolNum, @NonNull TextView tvSymbolAbc, @NonNull TextView tvSymbolComma, @NonNull FrameLayout flytSymbolSpace, @NonNull ImageView ivSymbolSpace, @NonNull TextView tvSymbolPeriod, @NonNull TextView tvSymbolQuestion, @NonNull FrameLayout flytSymbolBackspace, @NonNull ImageView ivSymbolBackSpack) {
    // Assignments follow field order. Each one stores the reference bind found, so later changes
    // made to these views show through the binding.
    this.rootView = rootView;
    this.clytEnInput = clytEnInput;
    this.tvEnQ = tvEnQ;
    this.tvEnQS = tvEnQS;
    this.tvEnW = tvEnW;
    this.tvEnWS = tvEnWS;
    this.tvEnE = tvEnE;
    this.tvEnES = tvEnES;
    this.tvEnR = tvEnR;
    this.tvEnRS = tvEnRS;
    this.tvEnT = tvEnT;
    this.tvEnTS = tvEnTS;
    this.tvEnY = tvEnY;
    this.tvEnYS = tvEnYS;
    this.tvEnU = tvEnU;
    this.tvEnUS = tvEnUS;
    this.tvEnI = tvEnI;
    this.tvEnIS = tvEnIS;
    this.tvEnO = tvEnO;
    this.tvEnOS = tvEnOS;
    this.tvEnP = tvEnP;
    this.tvEnPS = tvEnPS;
    this.tvEnA = tvEnA;
    this.tvEnAS = tvEnAS;
    this.tvEnS = tvEnS;
    this.tvEnSS = tvEnSS;
    this.tvEnD = tvEnD;
    this.tvEnDS = tvEnDS;
    this.tvEnF = tvEnF;
    this.tvEnFS = tvEnFS;
    this.tvEnG = tvEnG;
    this.tvEnGS = tvEnGS;
    this.tvEnH = tvEnH;
    this.tvEnHS = tvEnHS;
    this.tvEnJ = tvEnJ;
    this.tvEnJS = tvEnJS;
    this.tvEnK = tvEnK;
    this.tvEnKS = tvEnKS;
    this.tvEnL = tvEnL;
    this.tvEnLS = tvEnLS;
    this.flytEnCase = flytEnCase;
    this.ivEnCase = ivEnCase;
    this.tvEnZ = tvEnZ;
    this.tvEnZS = tvEnZS;
    this.tvEnX = tvEnX;
    this.tvEnXS = tvEnXS;
    this.tvEnC = tvEnC;
    this.tvEnCS = tvEnCS;
    this.tvEnV = tvEnV;
    this.tvEnVS = tvEnVS;
    this.tvEnB = tvEnB;
    this.tvEnBS = tvEnBS;
    this.tvEnN = tvEnN;
    this.tvEnNS = tvEnNS;
    this.tvEnM = tvEnM;
    this.tvEnMS = tvEnMS;
    this.flytEnBackspace = flytEnBackspace;
    this.ivEnBackspace = ivEnBackspace;
    this.tvEnSymbol = tvEnSymbol;
    this.tvEnNum = tvEnNum;
    this.tvEnComma = tvEnComma;
    this.flytEnSpace = flytEnSpace;
    this.ivEnSpace = ivEnSpace;
    this.tvEnPeriod = tvEnPeriod;
    this.flytEnEnter = flytEnEnter;
    this.ivEnEnter = ivEnEnter;
    // From here on the fields belong to the number group, in the same order as its lookups.
    this.clytNumberInput = clytNumberInput;
    this.tvNum1 = tvNum1;
    this.tvNum2 = tvNum2;
    this.tvNum3 = tvNum3;
    this.tvNum4 = tvNum4;
    this.tvNum5 = tvNum5;
    this.tvNum6 = tvNum6;
    this.tvNum7 = tvNum7;
    this.tvNum8 = tvNum8;
    this.tvNum9 = tvNum9;
    this.tvNum0 = tvNum0;
    this.tvNumSymbol = tvNumSymbol;
    this.tvNumAbc = tvNumAbc;
    this.tvNumComma = tvNumComma;
    this.flytNumSpace = flytNumSpace;
    this.ivNumSpace = ivNumSpace;
    this.tvNumPeriod = tvNumPeriod;
    this.flytNumBackspace = flytNumBackspace;
    this.ivNumBackSpack = ivNumBackSpack;
    // From here on the fields belong to the symbol group.
    this.clytSymbolInput = clytSymbolInput;
    this.tvSymbol00 = tvSymbol00;
    this.tvSymbol01 = tvSymbol01;
    this.tvSymbol02 = tvSymbol02;
    this.tvSymbol03 = tvSymbol03;
    this.tvSymbol04 = tvSymbol04;
    this.tvSymbol05 = tvSymbol05;
    this.tvSymbol06 = tvSymbol06;
    this.tvSymbol07 = tvSymbol07;
    this.tvSymbol08 = tvSymbol08;
    this.tvSymbol09 = tvSymbol09;
    this.tvSymbol10 = tvSymbol10;
    this.tvSymbol11 = tvSymbol11;
    this.tvSymbol12 = tvSymbol12;
    this.tvSymbol13 = tvSymbol13;
    this.tvSymbol14 = tvSymbol14;
    this.tvSymbol15 = tvSymbol15;
    this.tvSymbol16 = tvSymbol16;
    this.tvSymbol17 = tvSymbol17;
    this.tvSymbol18 = tvSymbol18;
    this.tvSymbol19 = tvSymbol19;
    this.tvSymbol20 = tvSymbol20;
    this.tvSymbol21 = tvSymbol21;
    this.tvSymbol22 = tvSymbol22;
    this.tvSymbol23 = tvSymbol23;
    this.tvSymbol24 = tvSymbol24;
    this.tvSymbol25 = tvSymbol25;
    this.tvSymbol26 = tvSymbol26;
    this.tvSymbol27 = tvSymbol27;
    this.tvSymbol28 = tvSymbol28;
    this.tvSymbol29 = tvSymbol29;
    this.tvSymbolNum = tvSymbolNum;
    this.tvSymbolAbc = tvSymbolAbc;
    this.tvSymbolComma = tvSymbolComma;
    this.flytSymbolSpace = flytSymbolSpace;
    this.ivSymbolSpace = ivSymbolSpace;
    this.tvSymbolPeriod = tvSymbolPeriod;
    this.tvSymbolQuestion = tvSymbolQuestion;
    this.flytSymbolBackspace = flytSymbolBackspace;
    this.ivSymbolBackSpack = ivSymbolBackSpack;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // The same object bind received as rootView, holding all three groups.
    return rootView;
  }

  @NonNull
  public static ZdwidgetInputSimpleEnSoftInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into LayoutParams and
    // the root is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetInputSimpleEnSoftInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides LayoutParams during inflation, and attaching is done
    // by addView below. attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.zdwidget_input_simple_en_soft_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so an inflated layout without any of the 124 ids throws rather
    // than returning a partial binding.
    return bind(root);
  }

  @NonNull
  public static ZdwidgetInputSimpleEnSoftInputBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup jumps straight out of this labelled block to the exception code after it. id
    // is set before each lookup, so at that point it names the view that was not found.
    missingId: {
      id = R.id.clytEnInput;
      // findChildViewById searches every view below rootView at any depth, not only inside this
      // panel, so the key lookups that follow are not tied to their container.
      ConstraintLayout clytEnInput = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytEnInput == null) {
        break missingId;
      }

      id = R.id.tvEnQ;
      // A view found under this id that isn't a TextView makes the cast throw ClassCastException
      // instead of the missing-view NullPointerException.
      TextView tvEnQ = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnQ == null) {
        break missingId;
      }

      id = R.id.tvEnQS;
      // Example: if a layout lacked both tvEnQS and tvNum1, only tvEnQS is reported, since it is
      // checked first and the break ends the search.
      TextView tvEnQS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnQS == null) {
        break missingId;
      }

      id = R.id.tvEnW;
      TextView tvEnW = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnW == null) {
        break missingId;
      }

      id = R.id.tvEnWS;
      TextView tvEnWS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnWS == null) {
        break missingId;
      }

      id = R.id.tvEnE;
      TextView tvEnE = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnE == null) {
        break missingId;
      }

      id = R.id.tvEnES;
      TextView tvEnES = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnES == null) {
        break missingId;
      }

      id = R.id.tvEnR;
      TextView tvEnR = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnR == null) {
        break missingId;
      }

      id = R.id.tvEnRS;
      TextView tvEnRS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnRS == null) {
        break missingId;
      }

      id = R.id.tvEnT;
      TextView tvEnT = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnT == null) {
        break missingId;
      }

      id = R.id.tvEnTS;
      TextView tvEnTS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnTS == null) {
        break missingId;
      }

      id = R.id.tvEnY;
      TextView tvEnY = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnY == null) {
        break missingId;
      }

      id = R.id.tvEnYS;
      TextView tvEnYS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnYS == null) {
        break missingId;
      }

      id = R.id.tvEnU;
      TextView tvEnU = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnU == null) {
        break missingId;
      }

      id = R.id.tvEnUS;
      TextView tvEnUS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnUS == null) {
        break missingId;
      }

      id = R.id.tvEnI;
      TextView tvEnI = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnI == null) {
        break missingId;
      }

      id = R.id.tvEnIS;
      TextView tvEnIS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnIS == null) {
        break missingId;
      }

      id = R.id.tvEnO;
      TextView tvEnO = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnO == null) {
        break missingId;
      }

      id = R.id.tvEnOS;
      TextView tvEnOS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnOS == null) {
        break missingId;
      }

      id = R.id.tvEnP;
      TextView tvEnP = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnP == null) {
        break missingId;
      }

      id = R.id.tvEnPS;
      TextView tvEnPS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnPS == null) {
        break missingId;
      }

      id = R.id.tvEnA;
      TextView tvEnA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnA == null) {
        break missingId;
      }

      id = R.id.tvEnAS;
      TextView tvEnAS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnAS == null) {
        break missingId;
      }

      id = R.id.tvEnS;
      TextView tvEnS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnS == null) {
        break missingId;
      }

      id = R.id.tvEnSS;
      TextView tvEnSS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnSS == null) {
        break missingId;
      }

      id = R.id.tvEnD;
      TextView tvEnD = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnD == null) {
        break missingId;
      }

      id = R.id.tvEnDS;
      TextView tvEnDS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnDS == null) {
        break missingId;
      }

      id = R.id.tvEnF;
      TextView tvEnF = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnF == null) {
        break missingId;
      }

      id = R.id.tvEnFS;
      TextView tvEnFS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnFS == null) {
        break missingId;
      }

      id = R.id.tvEnG;
      TextView tvEnG = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnG == null) {
        break missingId;
      }

      id = R.id.tvEnGS;
      TextView tvEnGS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnGS == null) {
        break missingId;
      }

      id = R.id.tvEnH;
      TextView tvEnH = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnH == null) {
        break missingId;
      }

      id = R.id.tvEnHS;
      TextView tvEnHS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnHS == null) {
        break missingId;
      }

      id = R.id.tvEnJ;
      TextView tvEnJ = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnJ == null) {
        break missingId;
      }

      id = R.id.tvEnJS;
      TextView tvEnJS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnJS == null) {
        break missingId;
      }

      id = R.id.tvEnK;
      TextView tvEnK = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnK == null) {
        break missingId;
      }

      id = R.id.tvEnKS;
      TextView tvEnKS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnKS == null) {
        break missingId;
      }

      id = R.id.tvEnL;
      TextView tvEnL = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnL == null) {
        break missingId;
      }

      id = R.id.tvEnLS;
      TextView tvEnLS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnLS == null) {
        break missingId;
      }

      id = R.id.flytEnCase;
      FrameLayout flytEnCase = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytEnCase == null) {
        break missingId;
      }

      // ivEnCase is looked up by its own id, so the binding doesn't depend on it sitting inside
      // flytEnCase.
      id = R.id.ivEnCase;
      ImageView ivEnCase = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEnCase == null) {
        break missingId;
      }

      id = R.id.tvEnZ;
      TextView tvEnZ = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnZ == null) {
        break missingId;
      }

      id = R.id.tvEnZS;
      TextView tvEnZS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnZS == null) {
        break missingId;
      }

      id = R.id.tvEnX;
      TextView tvEnX = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnX == null) {
        break missingId;
      }

      id = R.id.tvEnXS;
      TextView tvEnXS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnXS == null) {
        break missingId;
      }

      id = R.id.tvEnC;
      TextView tvEnC = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnC == null) {
        break missingId;
      }

      id = R.id.tvEnCS;
      TextView tvEnCS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnCS == null) {
        break missingId;
      }

      id = R.id.tvEnV;
      TextView tvEnV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnV == null) {
        break missingId;
      }

      id = R.id.tvEnVS;
      TextView tvEnVS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnVS == null) {
        break missingId;
      }

      id = R.id.tvEnB;
      TextView tvEnB = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnB == null) {
        break missingId;
      }

      id = R.id.tvEnBS;
      TextView tvEnBS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnBS == null) {
        break missingId;
      }

      id = R.id.tvEnN;
      TextView tvEnN = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnN == null) {
        break missingId;
      }

      id = R.id.tvEnNS;
      TextView tvEnNS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnNS == null) {
        break missingId;
      }

      id = R.id.tvEnM;
      TextView tvEnM = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnM == null) {
        break missingId;
      }

      id = R.id.tvEnMS;
      TextView tvEnMS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnMS == null) {
        break missingId;
      }

      // flytEnBackspace and ivEnBackspace are separate lookups. A layout that keeps one of the two
      // ids but renames the other still fails at the renamed one.
      id = R.id.flytEnBackspace;
      FrameLayout flytEnBackspace = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytEnBackspace == null) {
        break missingId;
      }

      id = R.id.ivEnBackspace;
      ImageView ivEnBackspace = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEnBackspace == null) {
        break missingId;
      }

      id = R.id.tvEnSymbol;
      TextView tvEnSymbol = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnSymbol == null) {
        break missingId;
      }

      id = R.id.tvEnNum;
      TextView tvEnNum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnNum == null) {
        break missingId;
      }

      id = R.id.tvEnComma;
      TextView tvEnComma = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnComma == null) {
        break missingId;
      }

      id = R.id.flytEnSpace;
      FrameLayout flytEnSpace = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytEnSpace == null) {
        break missingId;
      }

      id = R.id.ivEnSpace;
      ImageView ivEnSpace = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEnSpace == null) {
        break missingId;
      }

      id = R.id.tvEnPeriod;
      TextView tvEnPeriod = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEnPeriod == null) {
        break missingId;
      }

      id = R.id.flytEnEnter;
      FrameLayout flytEnEnter = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytEnEnter == null) {
        break missingId;
      }

      id = R.id.ivEnEnter;
      ImageView ivEnEnter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEnEnter == null) {
        break missingId;
      }

      // Start of the number group's lookups. Reaching this point means all 65 views of the
      // clytEnInput group were found.
      id = R.id.clytNumberInput;
      ConstraintLayout clytNumberInput = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytNumberInput == null) {
        break missingId;
      }

      id = R.id.tvNum1;
      TextView tvNum1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum1 == null) {
        break missingId;
      }

      id = R.id.tvNum2;
      TextView tvNum2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum2 == null) {
        break missingId;
      }

      id = R.id.tvNum3;
      TextView tvNum3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum3 == null) {
        break missingId;
      }

      id = R.id.tvNum4;
      TextView tvNum4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum4 == null) {
        break missingId;
      }

      id = R.id.tvNum5;
      TextView tvNum5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum5 == null) {
        break missingId;
      }

      id = R.id.tvNum6;
      TextView tvNum6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum6 == null) {
        break missingId;
      }

      id = R.id.tvNum7;
      TextView tvNum7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum7 == null) {
        break missingId;
      }

      id = R.id.tvNum8;
      TextView tvNum8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum8 == null) {
        break missingId;
      }

      id = R.id.tvNum9;
      TextView tvNum9 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum9 == null) {
        break missingId;
      }

      // tvNum0 is checked after tvNum9, following the field order rather than numeric order.
      id = R.id.tvNum0;
      TextView tvNum0 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum0 == null) {
        break missingId;
      }

      id = R.id.tvNumSymbol;
      TextView tvNumSymbol = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumSymbol == null) {
        break missingId;
      }

      id = R.id.tvNumAbc;
      TextView tvNumAbc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumAbc == null) {
        break missingId;
      }

      id = R.id.tvNumComma;
      TextView tvNumComma = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumComma == null) {
        break missingId;
      }

      // Space and backspace in this group are FrameLayout and ImageView pairs, like those of the
      // letter group, and each is looked up by its own id.
      id = R.id.flytNumSpace;
      FrameLayout flytNumSpace = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytNumSpace == null) {
        break missingId;
      }

      id = R.id.ivNumSpace;
      ImageView ivNumSpace = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNumSpace == null) {
        break missingId;
      }

      id = R.id.tvNumPeriod;
      TextView tvNumPeriod = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumPeriod == null) {
        break missingId;
      }

      id = R.id.flytNumBackspace;
      FrameLayout flytNumBackspace = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytNumBackspace == null) {
        break missingId;
      }

      id = R.id.ivNumBackSpack;
      ImageView ivNumBackSpack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNumBackSpack == null) {
        break missingId;
      }

      // Start of the symbol group's lookups. Reaching this point means 84 views have been found:
      // 65 in the letter group and 19 in the number group.
      id = R.id.clytSymbolInput;
      ConstraintLayout clytSymbolInput = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytSymbolInput == null) {
        break missingId;
      }

      // The thirty tvSymbol ids are separate resources, each checked on its own, from 00 up to 29
      // in the same order as the fields.
      id = R.id.tvSymbol00;
      TextView tvSymbol00 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol00 == null) {
        break missingId;
      }

      id = R.id.tvSymbol01;
      TextView tvSymbol01 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol01 == null) {
        break missingId;
      }

      id = R.id.tvSymbol02;
      TextView tvSymbol02 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol02 == null) {
        break missingId;
      }

      id = R.id.tvSymbol03;
      TextView tvSymbol03 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol03 == null) {
        break missingId;
      }

      id = R.id.tvSymbol04;
      TextView tvSymbol04 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol04 == null) {
        break missingId;
      }

      id = R.id.tvSymbol05;
      TextView tvSymbol05 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol05 == null) {
        break missingId;
      }

      id = R.id.tvSymbol06;
      TextView tvSymbol06 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol06 == null) {
        break missingId;
      }

      id = R.id.tvSymbol07;
      TextView tvSymbol07 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol07 == null) {
        break missingId;
      }

      id = R.id.tvSymbol08;
      TextView tvSymbol08 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol08 == null) {
        break missingId;
      }

      id = R.id.tvSymbol09;
      TextView tvSymbol09 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol09 == null) {
        break missingId;
      }

      id = R.id.tvSymbol10;
      TextView tvSymbol10 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol10 == null) {
        break missingId;
      }

      id = R.id.tvSymbol11;
      TextView tvSymbol11 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol11 == null) {
        break missingId;
      }

      id = R.id.tvSymbol12;
      TextView tvSymbol12 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol12 == null) {
        break missingId;
      }

      id = R.id.tvSymbol13;
      TextView tvSymbol13 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol13 == null) {
        break missingId;
      }

      id = R.id.tvSymbol14;
      TextView tvSymbol14 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol14 == null) {
        break missingId;
      }

      id = R.id.tvSymbol15;
      TextView tvSymbol15 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol15 == null) {
        break missingId;
      }

      id = R.id.tvSymbol16;
      TextView tvSymbol16 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol16 == null) {
        break missingId;
      }

      id = R.id.tvSymbol17;
      TextView tvSymbol17 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol17 == null) {
        break missingId;
      }

      id = R.id.tvSymbol18;
      TextView tvSymbol18 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol18 == null) {
        break missingId;
      }

      id = R.id.tvSymbol19;
      TextView tvSymbol19 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol19 == null) {
        break missingId;
      }

      id = R.id.tvSymbol20;
      TextView tvSymbol20 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol20 == null) {
        break missingId;
      }

      id = R.id.tvSymbol21;
      TextView tvSymbol21 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol21 == null) {
        break missingId;
      }

      id = R.id.tvSymbol22;
      TextView tvSymbol22 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol22 == null) {
        break missingId;
      }

      id = R.id.tvSymbol23;
      TextView tvSymbol23 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol23 == null) {
        break missingId;
      }

      id = R.id.tvSymbol24;
      TextView tvSymbol24 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol24 == null) {
        break missingId;
      }

      id = R.id.tvSymbol25;
      TextView tvSymbol25 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol25 == null) {
        break missingId;
      }

      id = R.id.tvSymbol26;
      TextView tvSymbol26 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol26 == null) {
        break missingId;
      }

      id = R.id.tvSymbol27;
      TextView tvSymbol27 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol27 == null) {
        break missingId;
      }

      id = R.id.tvSymbol28;
      TextView tvSymbol28 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol28 == null) {
        break missingId;
      }

      id = R.id.tvSymbol29;
      TextView tvSymbol29 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol29 == null) {
        break missingId;
      }

      // tvSymbolNum and tvSymbolAbc are looked up like any other key, and nothing here links them
      // to the clytNumberInput or clytEnInput panels.
      id = R.id.tvSymbolNum;
      TextView tvSymbolNum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbolNum == null) {
        break missingId;
      }

      id = R.id.tvSymbolAbc;
      TextView tvSymbolAbc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbolAbc == null) {
        break missingId;
      }

      id = R.id.tvSymbolComma;
      TextView tvSymbolComma = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbolComma == null) {
        break missingId;
      }

      id = R.id.flytSymbolSpace;
      FrameLayout flytSymbolSpace = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytSymbolSpace == null) {
        break missingId;
      }

      id = R.id.ivSymbolSpace;
      ImageView ivSymbolSpace = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSymbolSpace == null) {
        break missingId;
      }

      id = R.id.tvSymbolPeriod;
      TextView tvSymbolPeriod = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbolPeriod == null) {
        break missingId;
      }

      // Checked between tvSymbolPeriod and flytSymbolBackspace, matching the field order, so a
      // missing tvSymbolQuestion is reported before any backspace id.
      id = R.id.tvSymbolQuestion;
      TextView tvSymbolQuestion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSymbolQuestion == null) {
        break missingId;
      }

      id = R.id.flytSymbolBackspace;
      FrameLayout flytSymbolBackspace = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytSymbolBackspace == null) {
        break missingId;
      }

      // Last lookup. Passing it means all 124 views were found.
      id = R.id.ivSymbolBackSpack;
      ImageView ivSymbolBackSpack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSymbolBackSpack == null) {
        break missingId;
      }

      // The only cast of rootView, so a root that isn't a FrameLayout throws ClassCastException
      // here even after every key was found. The arguments follow the constructor's parameter
      // order exactly.
      return new ZdwidgetInputSimpleEnSoftInputBinding((FrameLayout) rootView, clytEnInput, tvEnQ, tvEnQS, tvEnW, tvEnWS, tvEnE, tvEnES, tvEnR, tvEnRS, tvEnT, tvEnTS, tvEnY, tvEnYS, tvEnU, tvEnUS, tvEnI, tvEnIS, tvEnO, tvEnOS, tvEnP, tvEnPS, tvEnA, tvEnAS, tvEnS, tvEnSS, tvEnD, tvEnDS, tvEnF, tvEnFS, tvEnG, tvEnGS, tvEnH, tvEnHS, tvEnJ, tvEnJS, tvEnK, tvEnKS, tvEnL, tvEnLS, flytEnCase, ivEnCase, tvEnZ, tvEnZS, tvEnX, tvEnXS, tvEnC, tvEnCS, tvEnV, tvEnVS, tvEnB, tvEnBS, tvEnN, tvEnNS, tvEnM, tvEnMS, flytEnBackspace, ivEnBackspace, tvEnSymbol, tvEnNum, tvEnComma, flytEnSpace, ivEnSpace, tvEnPeriod, flytEnEnter, ivEnEnter, clytNumberInput, tvNum1, tvNum2, tvNum3, tvNum4, tvNum5, tvNum6, tvNum7, tvNum8, tvNum9, tvNum0, tvNumSymbol, tvNumAbc, tvNumComma, flytNumSpace, ivNumSpace, tvNumPeriod, flytNumBackspace, ivNumBackSpack, clytSymbolInput, tvSymbol00, tvSymbol01, tvSymbol02, tvSymbol03, tvSymbol04, tvSymbol05, tvSymbol06, tvSymbol07, tvSymbol08, tvSymbol09, tvSymbol10, tvSymbol11, tvSymbol12, tvSymbol13, tvSymbol14, tvSymbol15, tvSymbol16, tvSymbol17, tvSymbol18, tvSymbol19, tvSymbol20, tvSymbol21, tvSymbol22, tvSymbol23, tvSymbol24, tvSymbol25, tvSymbol26, tvSymbol27, tvSymbol28, tvSymbol29, tvSymbolNum, tvSymbolAbc, tvSymbolComma, flytSymbolSpace, ivSymbolSpace, tvSymbolPeriod, tvSymbolQuestion, flytSymbolBackspace, ivSymbolBackSpack);
    }
    // Reached only by a break. getResourceName turns the stored id into its package:type/name form
    // for the message, for example a name ending in id/tvEnQS.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
