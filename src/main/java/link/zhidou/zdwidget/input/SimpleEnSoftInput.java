/*
 * An on-screen English keyboard built as a FrameLayout holding one inflated layout with three
 * panels (letters, numbers, symbols), of which onClick keeps exactly one visible. Every key press
 * becomes a character plus an InputType. The OnInputListener gets the first chance to consume it;
 * if there is no listener or it returns false, the character is inserted into the attached
 * EditText, but only if mInputTypes allows that type. Styling comes only from XML attributes and
 * is applied once in init. setEditTextView must be called before keys write any text.
 * mEditTextView, mInputTypes, mOnInputListener and the backspace timing fields are shared by all
 * keys.
 */
package link.zhidou.zdwidget.input;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetInputSimpleEnSoftInputBinding;

/**
 * 简单的英文输入法布局，支持响应 {@link EditText} 控件的输入
 */
public class SimpleEnSoftInput extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Constructor for code use. It passes null attributes, so init skips all styling and the
     * layout's own defaults stay in effect.
     */
    public SimpleEnSoftInput(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Constructor used for XML inflation. It adds default style 0 and reaches init through the
     * three-argument constructor.
     */
    public SimpleEnSoftInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each category labels a typed character and also serves as an element of the allowed-types
     * filter kept in mInputTypes.
     */
    public enum InputType {
        ACTION_TEXT, ACTION_NUMBER, ACTION_SYMBOL, ACTION_BACKSPACE, ACTION_SPACE, ACTION_ENTER;

        /**
         * Classifies a character by ASCII ranges only. For example, '7' gives ACTION_NUMBER, 'q'
         * or 'Q' gives ACTION_TEXT, and ',' or any non-ASCII letter falls through to
         * ACTION_SYMBOL. '\0' is the sentinel that performBackspace passes for ACTION_BACKSPACE.
         */
        public static InputType from(char type) {
            if (type >= '0' && type <= '9') return ACTION_NUMBER;
            if ((type >= 'a' && type <= 'z') || (type >= 'A' && type <= 'Z')) return ACTION_TEXT;
            if (type == ' ') return ACTION_SPACE;
            if (type == '\n') return ACTION_ENTER;
            if (type == '\0') return ACTION_BACKSPACE;
            return ACTION_SYMBOL;
        }
    }

    /**
     * Returning true consumes the key, so nothing is written to the EditText. Returning false lets
     * the default insertion or deletion run. For backspace, c is '\0'.
     */
    public interface OnInputListener {
        boolean onInput(InputType type, Character c);
    }

    /**
     * A null value means every type is allowed. setInputType sets it, and onClick, onLongClick and
     * the Enter/space branches check it before inserting.
     */
    private List<InputType> mInputTypes;
    private OnInputListener mOnInputListener;
    private EditText mEditTextView;
    /**
     * Created once in init. Its root is the only child added to this layout.
     */
    private ZdwidgetInputSimpleEnSoftInputBinding mBinding;

    public SimpleEnSoftInput(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 隐藏系统键盘
     */
    private void hideSystemSoftInput(EditText edit) {
        // Calls the public EditText method setShowSoftInputOnFocus(false) by reflection. Any
        // failure is only printed, and the system keyboard is then left as it was.
        try {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(edit, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Inflated without a parent, so the root gets its layout params from the addView call at
        // the end of init.
        mBinding = ZdwidgetInputSimpleEnSoftInputBinding.inflate(LayoutInflater.from(context));
        // When this view already has a background, for example from XML, the inner root's
        // background is cleared so that only the outer one shows.
        if (getBackground() != null) {
            mBinding.getRoot().setBackground(null);
        }
        // All attribute styling happens only when attrs is non-null. -1 marks a background
        // resource that was not set.
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleEnSoftInput);

            int bg = a.getResourceId(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_bg, -1);
            int bgSpecial = a.getResourceId(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_special_bg, -1);
            ColorStateList imgTint = a.getColorStateList(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_special_img_tint);
            // Both text sizes are read in pixels, with fallbacks taken from the text_normal and
            // text_small dimension resources.
            int textSize = a.getDimensionPixelSize(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_text_size, context.getResources().getDimensionPixelSize(R.dimen.text_normal));
            int textSymbolSize = a.getDimensionPixelSize(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_text_symbol_size, context.getResources().getDimensionPixelSize(R.dimen.text_small));
            ColorStateList textColor = a.getColorStateList(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_text_color);
            ColorStateList textSymbolColor = a.getColorStateList(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_text_symbol_color);

            // Every value has been read into locals above, so the TypedArray can be recycled
            // before they are applied.
            a.recycle();

            // The general key background goes onto every key of all three panels, special keys
            // included. The special-key block below must run after this one so that its background
            // overwrites these.
            if (bg != -1) {
                setViewBg(bg, mBinding.tvEnQ, mBinding.tvEnW, mBinding.tvEnE, mBinding.tvEnR, mBinding.tvEnT,
                        mBinding.tvEnY, mBinding.tvEnU, mBinding.tvEnI, mBinding.tvEnO, mBinding.tvEnP,
                        mBinding.tvEnA, mBinding.tvEnS, mBinding.tvEnD, mBinding.tvEnF, mBinding.tvEnG,
                        mBinding.tvEnH, mBinding.tvEnJ, mBinding.tvEnK, mBinding.tvEnL, mBinding.tvEnZ,
                        mBinding.tvEnX, mBinding.tvEnC, mBinding.tvEnV, mBinding.tvEnB, mBinding.tvEnN,
                        mBinding.tvEnM, mBinding.flytEnCase, mBinding.flytEnBackspace, mBinding.tvEnSymbol,
                        mBinding.tvEnNum, mBinding.tvEnComma, mBinding.flytEnSpace, mBinding.tvEnPeriod, mBinding.flytEnEnter,
                        mBinding.tvNum0, mBinding.tvNum1, mBinding.tvNum2, mBinding.tvNum3, mBinding.tvNum4,
                        mBinding.tvNum5, mBinding.tvNum6, mBinding.tvNum7, mBinding.tvNum8, mBinding.tvNum9,
                        mBinding.tvNumSymbol, mBinding.tvNumAbc, mBinding.tvNumComma, mBinding.flytNumSpace, mBinding.tvNumPeriod,
                        mBinding.flytNumBackspace, mBinding.tvSymbol00, mBinding.tvSymbol01, mBinding.tvSymbol02, mBinding.tvSymbol03,
                        mBinding.tvSymbol04, mBinding.tvSymbol05, mBinding.tvSymbol06, mBinding.tvSymbol07, mBinding.tvSymbol08,
                        mBinding.tvSymbol09, mBinding.tvSymbol10, mBinding.tvSymbol11, mBinding.tvSymbol12, mBinding.tvSymbol13,
                        mBinding.tvSymbol14, mBinding.tvSymbol15, mBinding.tvSymbol16, mBinding.tvSymbol17, mBinding.tvSymbol18,
                        mBinding.tvSymbol19, mBinding.tvSymbol20, mBinding.tvSymbol21, mBinding.tvSymbol22, mBinding.tvSymbol23,
                        mBinding.tvSymbol24, mBinding.tvSymbol25, mBinding.tvSymbol26, mBinding.tvSymbol27, mBinding.tvSymbol28,
                        mBinding.tvSymbol29, mBinding.tvSymbolNum, mBinding.tvSymbolAbc, mBinding.tvSymbolComma,
                        mBinding.flytSymbolSpace, mBinding.tvSymbolPeriod, mBinding.tvSymbolQuestion,mBinding.flytSymbolBackspace);
            }
            // Overwrites the general background on the case, backspace, panel-switch and enter
            // keys only.
            if (bgSpecial != -1) {
                setViewBg(bgSpecial, mBinding.flytEnCase, mBinding.flytEnBackspace,mBinding.tvEnSymbol,
                        mBinding.tvEnNum, mBinding.flytEnEnter,  mBinding.tvNumSymbol, mBinding.tvNumAbc,
                        mBinding.flytNumBackspace,  mBinding.tvSymbolNum, mBinding.tvSymbolAbc,
                        mBinding.flytSymbolBackspace);
            }
            // An explicit icon tint takes priority. Without one, the text color is reused, but
            // only for the six case, backspace and enter icons. The three space icons are left
            // untinted in that fallback.
            if (imgTint != null) {
                setViewTint(imgTint, mBinding.ivEnCase, mBinding.ivEnBackspace, mBinding.ivEnSpace,
                        mBinding.ivEnEnter, mBinding.ivNumBackSpack, mBinding.ivNumSpace,
                        mBinding.ivSymbolBackSpack, mBinding.ivSymbolSpace);
            } else if (textColor != null) {
                setViewTint(textColor, mBinding.ivEnCase, mBinding.ivEnBackspace, mBinding.ivEnSpace,
                        mBinding.ivEnEnter, mBinding.ivNumBackSpack, mBinding.ivSymbolBackSpack);
            }
            // Applied to the main label of each key. The small secondary labels of the letter keys
            // get textSymbolColor below.
            if (textColor != null) {
                setTextColor(textColor, mBinding.tvEnQ, mBinding.tvEnW, mBinding.tvEnE, mBinding.tvEnR, mBinding.tvEnT,
                        mBinding.tvEnY, mBinding.tvEnU, mBinding.tvEnI, mBinding.tvEnO, mBinding.tvEnP,
                        mBinding.tvEnA, mBinding.tvEnS, mBinding.tvEnD, mBinding.tvEnF, mBinding.tvEnG,
                        mBinding.tvEnH, mBinding.tvEnJ, mBinding.tvEnK, mBinding.tvEnL, mBinding.tvEnZ,
                        mBinding.tvEnX, mBinding.tvEnC, mBinding.tvEnV, mBinding.tvEnB, mBinding.tvEnN,
                        mBinding.tvEnM, mBinding.tvEnSymbol, mBinding.tvEnNum, mBinding.tvEnComma, mBinding.tvEnPeriod,
                        mBinding.tvNum0, mBinding.tvNum1, mBinding.tvNum2, mBinding.tvNum3, mBinding.tvNum4,
                        mBinding.tvNum5, mBinding.tvNum6, mBinding.tvNum7, mBinding.tvNum8, mBinding.tvNum9,
                        mBinding.tvNumSymbol, mBinding.tvNumAbc, mBinding.tvNumComma, mBinding.tvNumPeriod,
                        mBinding.tvSymbol00, mBinding.tvSymbol01, mBinding.tvSymbol02, mBinding.tvSymbol03,
                        mBinding.tvSymbol04, mBinding.tvSymbol05, mBinding.tvSymbol06, mBinding.tvSymbol07,
                        mBinding.tvSymbol08, mBinding.tvSymbol09, mBinding.tvSymbol10, mBinding.tvSymbol11,
                        mBinding.tvSymbol12, mBinding.tvSymbol13, mBinding.tvSymbol14, mBinding.tvSymbol15,
                        mBinding.tvSymbol16, mBinding.tvSymbol17, mBinding.tvSymbol18, mBinding.tvSymbol19,
                        mBinding.tvSymbol20, mBinding.tvSymbol21, mBinding.tvSymbol22, mBinding.tvSymbol23,
                        mBinding.tvSymbol24, mBinding.tvSymbol25, mBinding.tvSymbol26, mBinding.tvSymbol27,
                        mBinding.tvSymbol28, mBinding.tvSymbol29, mBinding.tvSymbolNum, mBinding.tvSymbolAbc,
                        mBinding.tvSymbolComma, mBinding.tvSymbolPeriod, mBinding.tvSymbolQuestion);
            }
            // Unlike colors, sizes are always applied when attrs exist, because both sizes have
            // resource fallbacks. The sizes are in pixels, so COMPLEX_UNIT_PX in setTextSize keeps
            // them unscaled.
            setTextSize(textSize, mBinding.tvEnQ, mBinding.tvEnW, mBinding.tvEnE, mBinding.tvEnR, mBinding.tvEnT,
                    mBinding.tvEnY, mBinding.tvEnU, mBinding.tvEnI, mBinding.tvEnO, mBinding.tvEnP,
                    mBinding.tvEnA, mBinding.tvEnS, mBinding.tvEnD, mBinding.tvEnF, mBinding.tvEnG,
                    mBinding.tvEnH, mBinding.tvEnJ, mBinding.tvEnK, mBinding.tvEnL, mBinding.tvEnZ,
                    mBinding.tvEnX, mBinding.tvEnC, mBinding.tvEnV, mBinding.tvEnB, mBinding.tvEnN,
                    mBinding.tvEnM, mBinding.tvEnSymbol, mBinding.tvEnNum, mBinding.tvEnComma, mBinding.tvEnPeriod,
                    mBinding.tvNum0, mBinding.tvNum1, mBinding.tvNum2, mBinding.tvNum3, mBinding.tvNum4,
                    mBinding.tvNum5, mBinding.tvNum6, mBinding.tvNum7, mBinding.tvNum8, mBinding.tvNum9,
                    mBinding.tvNumSymbol, mBinding.tvNumAbc, mBinding.tvNumComma, mBinding.tvNumPeriod,
                    mBinding.tvSymbol00, mBinding.tvSymbol01, mBinding.tvSymbol02, mBinding.tvSymbol03,
                    mBinding.tvSymbol04, mBinding.tvSymbol05, mBinding.tvSymbol06, mBinding.tvSymbol07,
                    mBinding.tvSymbol08, mBinding.tvSymbol09, mBinding.tvSymbol10, mBinding.tvSymbol11,
                    mBinding.tvSymbol12, mBinding.tvSymbol13, mBinding.tvSymbol14, mBinding.tvSymbol15,
                    mBinding.tvSymbol16, mBinding.tvSymbol17, mBinding.tvSymbol18, mBinding.tvSymbol19,
                    mBinding.tvSymbol20, mBinding.tvSymbol21, mBinding.tvSymbol22, mBinding.tvSymbol23,
                    mBinding.tvSymbol24, mBinding.tvSymbol25, mBinding.tvSymbol26, mBinding.tvSymbol27,
                    mBinding.tvSymbol28, mBinding.tvSymbol29, mBinding.tvSymbolNum, mBinding.tvSymbolAbc,
                    mBinding.tvSymbolComma, mBinding.tvSymbolPeriod, mBinding.tvSymbolQuestion);
            // These second letter-row text views get the symbol color and the symbol size.
            if (textSymbolColor != null){
                setTextColor(textSymbolColor, mBinding.tvEnQS, mBinding.tvEnWS, mBinding.tvEnES, mBinding.tvEnRS,
                        mBinding.tvEnTS, mBinding.tvEnYS, mBinding.tvEnUS, mBinding.tvEnIS,
                        mBinding.tvEnOS, mBinding.tvEnPS, mBinding.tvEnAS, mBinding.tvEnSS,
                        mBinding.tvEnDS, mBinding.tvEnFS, mBinding.tvEnGS, mBinding.tvEnHS,
                        mBinding.tvEnJS, mBinding.tvEnKS, mBinding.tvEnLS, mBinding.tvEnZS,
                        mBinding.tvEnXS, mBinding.tvEnCS, mBinding.tvEnVS, mBinding.tvEnBS,
                        mBinding.tvEnNS, mBinding.tvEnMS);
            }
            setTextSize(textSymbolSize, mBinding.tvEnQS, mBinding.tvEnWS, mBinding.tvEnES, mBinding.tvEnRS,
                    mBinding.tvEnTS, mBinding.tvEnYS, mBinding.tvEnUS, mBinding.tvEnIS,
                    mBinding.tvEnOS, mBinding.tvEnPS, mBinding.tvEnAS, mBinding.tvEnSS,
                    mBinding.tvEnDS, mBinding.tvEnFS, mBinding.tvEnGS, mBinding.tvEnHS,
                    mBinding.tvEnJS, mBinding.tvEnKS, mBinding.tvEnLS, mBinding.tvEnZS,
                    mBinding.tvEnXS, mBinding.tvEnCS, mBinding.tvEnVS, mBinding.tvEnBS,
                    mBinding.tvEnNS, mBinding.tvEnMS);
        }

        // Every key goes through onClick except the three backspace keys, which are handled by the
        // touch listener below.
        setOnClickListener(mBinding.tvEnQ, mBinding.tvEnW, mBinding.tvEnE, mBinding.tvEnR, mBinding.tvEnT,
                mBinding.tvEnY, mBinding.tvEnU, mBinding.tvEnI, mBinding.tvEnO, mBinding.tvEnP,
                mBinding.tvEnA, mBinding.tvEnS, mBinding.tvEnD, mBinding.tvEnF, mBinding.tvEnG,
                mBinding.tvEnH, mBinding.tvEnJ, mBinding.tvEnK, mBinding.tvEnL, mBinding.tvEnZ,
                mBinding.tvEnX, mBinding.tvEnC, mBinding.tvEnV, mBinding.tvEnB, mBinding.tvEnN,
                mBinding.tvEnM, mBinding.flytEnCase, mBinding.tvEnSymbol,
                mBinding.tvEnNum, mBinding.tvEnComma, mBinding.flytEnSpace, mBinding.tvEnPeriod,
                mBinding.flytEnEnter, mBinding.tvNum0, mBinding.tvNum1, mBinding.tvNum2,
                mBinding.tvNum3, mBinding.tvNum4, mBinding.tvNum5, mBinding.tvNum6,
                mBinding.tvNum7, mBinding.tvNum8, mBinding.tvNum9, mBinding.tvNumSymbol, mBinding.tvNumAbc,
                mBinding.tvNumComma, mBinding.flytNumSpace, mBinding.tvNumPeriod, mBinding.tvSymbol00, mBinding.tvSymbol01,
                mBinding.tvSymbol02, mBinding.tvSymbol03, mBinding.tvSymbol04, mBinding.tvSymbol05,
                mBinding.tvSymbol06, mBinding.tvSymbol07, mBinding.tvSymbol08, mBinding.tvSymbol09, mBinding.tvSymbol10,
                mBinding.tvSymbol11, mBinding.tvSymbol12, mBinding.tvSymbol13, mBinding.tvSymbol14, mBinding.tvSymbol15,
                mBinding.tvSymbol16, mBinding.tvSymbol17, mBinding.tvSymbol18, mBinding.tvSymbol19, mBinding.tvSymbol20,
                mBinding.tvSymbol21, mBinding.tvSymbol22, mBinding.tvSymbol23, mBinding.tvSymbol24, mBinding.tvSymbol25,
                mBinding.tvSymbol26, mBinding.tvSymbol27, mBinding.tvSymbol28, mBinding.tvSymbol29, mBinding.tvSymbolNum,
                mBinding.tvSymbolAbc, mBinding.tvSymbolComma, mBinding.flytSymbolSpace, mBinding.tvSymbolPeriod,
                mBinding.tvSymbolQuestion);
        // Only the 26 letter keys get long-press input. onLongClick casts each key's tag to
        // String, so each of these views needs a non-empty String tag.
        setOnLongClickListener(mBinding.tvEnQ, mBinding.tvEnW, mBinding.tvEnE, mBinding.tvEnR, mBinding.tvEnT,
                mBinding.tvEnY, mBinding.tvEnU, mBinding.tvEnI, mBinding.tvEnO, mBinding.tvEnP,
                mBinding.tvEnA, mBinding.tvEnS, mBinding.tvEnD, mBinding.tvEnF, mBinding.tvEnG,
                mBinding.tvEnH, mBinding.tvEnJ, mBinding.tvEnK, mBinding.tvEnL, mBinding.tvEnZ,
                mBinding.tvEnX, mBinding.tvEnC, mBinding.tvEnV, mBinding.tvEnB, mBinding.tvEnN,
                mBinding.tvEnM);

        // All three backspace keys share one listener and therefore one pair of timing fields.
        mBinding.flytEnBackspace.setOnTouchListener(mOnBackspaceTouchListener);
        mBinding.flytNumBackspace.setOnTouchListener(mOnBackspaceTouchListener);
        mBinding.flytSymbolBackspace.setOnTouchListener(mOnBackspaceTouchListener);
        // The root is added last, after all styling and listeners are in place.
        addView(mBinding.getRoot());
    }

    /**
     * Set on ACTION_DOWN. Read on MOVE and UP to tell a tap from a hold.
     */
    private long mBackSpaceDownTime = 0;
    /**
     * Time of the last repeated deletion, which throttles repeats to one per key-repeat delay.
     */
    private long mBackSpacePrevPerformTime = 0;

    // Backspace key: tap deletes once, holding past the long-press timeout repeats deletion
    private final OnTouchListener mOnBackspaceTouchListener = (v, event) -> {
        // Logs every touch action under the "devel" tag.
        Log.d("devel", event.getAction() + "");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.d("devel", "ACTION_DOWN");
                mBackSpaceDownTime = System.currentTimeMillis();
                v.setPressed(true);
                break;
            }
            // Repeats are driven only by MOVE events. For example, with a 500 ms long-press
            // timeout and a 50 ms repeat delay, a move at 600 ms deletes once, and the next
            // deletion waits for a move after 650 ms.
            case MotionEvent.ACTION_MOVE: {
                Log.d("devel", "ACTION_MOVE");
                long millis = System.currentTimeMillis();
                if (millis - mBackSpaceDownTime > ViewConfiguration.getLongPressTimeout() && (millis - mBackSpacePrevPerformTime) > ViewConfiguration.getKeyRepeatDelay()) {
                    mBackSpacePrevPerformTime = millis;
                    performBackspace();
                }
                break;
            }
            // A deletion always happens on release, whatever the hold length, so a hold ends with
            // one more deletion after the repeats. performClick runs only for a release before the
            // long-press timeout, and only while this keyboard view, not the key, is clickable.
            case MotionEvent.ACTION_UP: {
                Log.d("devel", "ACTION_UP");
                if (isClickable()) {
                    if (System.currentTimeMillis() - mBackSpaceDownTime < ViewConfiguration.getLongPressTimeout()) {
                        v.performClick();
                    }
                }
                performBackspace();
                v.setPressed(false);
                break;
            }
            // A cancelled gesture only clears the pressed state and deletes nothing.
            case MotionEvent.ACTION_CANCEL: {
                v.setPressed(false);
                break;
            }
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this
        // listener.
        return true;
    };

    /**
     * The listener is asked first with '\0'. Text is deleted only if there is no listener or it
     * returns false, and only when an EditText is attached.
     */
    private void performBackspace() {
        if (null == mOnInputListener || !mOnInputListener.onInput(InputType.ACTION_BACKSPACE, '\0')) {
            if (mEditTextView != null) {
                // Orders the selection ends and clamps them at 0. For example, start 5 and end 2
                // give the range 2 to 5, which is deleted as a whole. A bare cursor at 3 gives 3
                // and 3, so the char at index 2 is deleted.
                int start = Math.max(0, Math.min(mEditTextView.getSelectionStart(), mEditTextView.getSelectionEnd()));
                int end = Math.max(0, Math.max(mEditTextView.getSelectionStart(), mEditTextView.getSelectionEnd()));
                // Nothing is deleted when there is only a cursor at 0.
                if (start != end || start != 0) {
                    if (start != end) {
                        mEditTextView.getText().delete(start, end);
                    } else {
                        mEditTextView.getText().delete(start - 1, start);
                    }
                }
            }
        }
    }

    private void setOnClickListener(View... arrays) {
        for (View array : arrays) {
            array.setOnClickListener(this);
        }
    }

    private void setOnLongClickListener(View... arrays) {
        for (View array : arrays) {
            array.setOnLongClickListener(this);
        }
    }

    private void setTextColor(ColorStateList color, TextView... views) {
        for (TextView view : views) {
            view.setTextColor(color);
        }
    }

    private void setTextSize(int size, TextView... views) {
        for (TextView view : views) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Rewrites each label in place. onClick later reads the first char of the label, so toggling
     * case changes which character a tap inserts.
     */
    private void setUpperCase(boolean isUpper, TextView... views) {
        for (TextView view : views) {
            if (isUpper)
                view.setText(view.getText().toString().toUpperCase());
            else view.setText(view.getText().toString().toLowerCase());
        }
    }

    private void setViewBg(int bg, View... views) {
        for (View view : views) {
            view.setBackgroundResource(bg);
        }
    }

    /**
     * The first size goes on top and bottom, the second on left and right.
     */
    private void setViewPadding(int paddingTopAndBottom, int paddingLeftAndRight, View... views) {
        for (View view : views) {
            view.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
        }
    }

    /**
     * Tints the drawable of each image through setImageTintList.
     */
    private void setViewTint(ColorStateList tint, ImageView... imageViews) {
        for (ImageView i : imageViews) {
            i.setImageTintList(tint);
        }
    }


    @Override
    public void onClick(View v) {
        // The selected state of ivEnCase is the only record of the current case. Each press flips
        // it and then rewrites all 26 letter labels to match.
        if (mBinding.flytEnCase == v) {
            mBinding.ivEnCase.setSelected(!mBinding.ivEnCase.isSelected());
            boolean upper = mBinding.ivEnCase.isSelected();
            setUpperCase(upper, mBinding.tvEnQ, mBinding.tvEnW, mBinding.tvEnE, mBinding.tvEnR, mBinding.tvEnT,
                    mBinding.tvEnY, mBinding.tvEnU, mBinding.tvEnI, mBinding.tvEnO, mBinding.tvEnP,
                    mBinding.tvEnA, mBinding.tvEnS, mBinding.tvEnD, mBinding.tvEnF, mBinding.tvEnG,
                    mBinding.tvEnH, mBinding.tvEnJ, mBinding.tvEnK, mBinding.tvEnL, mBinding.tvEnZ,
                    mBinding.tvEnX, mBinding.tvEnC, mBinding.tvEnV, mBinding.tvEnB, mBinding.tvEnN,
                    mBinding.tvEnM);
            return;
        }
        if (mBinding.flytEnEnter == v) {
            // The listener sees Enter even for single-line fields. Insertion then also needs
            // maxLines other than 1 and ACTION_ENTER allowed.
            if (null == mOnInputListener || !mOnInputListener.onInput(InputType.ACTION_ENTER, '\n')) {
                if (mEditTextView != null && mEditTextView.getMaxLines() != 1) {
                    if (null == mInputTypes || mInputTypes.contains(InputType.ACTION_ENTER)) {
                        // Inserts at the selection start without removing any selected text, so
                        // the selection moves right behind the new line.
                        mEditTextView.getText().insert(mEditTextView.getSelectionStart(), "\n");
                    }
                }
            }
            return;
        }

        // The three panels each have a space key, and all three share this path.
        if (mBinding.flytEnSpace == v || mBinding.flytNumSpace == v || mBinding.flytSymbolSpace == v) {
            if (null == mOnInputListener || !mOnInputListener.onInput(InputType.ACTION_SPACE, ' ')) {
                if (mEditTextView != null && (null == mInputTypes || mInputTypes.contains(InputType.ACTION_SPACE)))
                    mEditTextView.getText().insert(mEditTextView.getSelectionStart(), " ");
            }
            return;
        }

        // Each of the three panel-switch branches makes one panel visible and hides the other two.
        if (mBinding.tvNumAbc == v || mBinding.tvSymbolAbc == v) {
            mBinding.clytEnInput.setVisibility(VISIBLE);
            mBinding.clytNumberInput.setVisibility(GONE);
            mBinding.clytSymbolInput.setVisibility(GONE);
            return;
        }

        if (mBinding.tvEnNum == v || mBinding.tvSymbolNum == v) {
            mBinding.clytEnInput.setVisibility(GONE);
            mBinding.clytNumberInput.setVisibility(VISIBLE);
            mBinding.clytSymbolInput.setVisibility(GONE);
            return;
        }

        if (mBinding.tvEnSymbol == v || mBinding.tvNumSymbol == v) {
            mBinding.clytEnInput.setVisibility(GONE);
            mBinding.clytNumberInput.setVisibility(GONE);
            mBinding.clytSymbolInput.setVisibility(VISIBLE);
            return;
        }

        // Any view reaching here is a character key, and the char inserted is the first char of
        // its current label. For example, a "Q" label after the case toggle gives 'Q' as
        // ACTION_TEXT, and a "," label gives ACTION_SYMBOL.
        if (!(v instanceof TextView)) return;
        char c = ((TextView) v).getText().charAt(0);
        InputType type = InputType.from(c);
        // As with Enter and space, the listener can consume the key. Otherwise the type must pass
        // the mInputTypes filter before anything is inserted.
        if (null == mOnInputListener || !mOnInputListener.onInput(type, c)) {
            if (mEditTextView != null && (null == mInputTypes || mInputTypes.contains(type)))
                mEditTextView.getText().insert(mEditTextView.getSelectionStart(), String.valueOf(c));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The character comes from the key's tag, not its label, so a long press can insert a
        // different character than a tap on the same key. It is classified by InputType.from like
        // any tapped character.
        char c = ((String) v.getTag()).charAt(0);
        InputType type = InputType.from(c);
        if (null != mOnInputListener && mOnInputListener.onInput(type, c)) {
            return true;
        }
        if (mEditTextView != null && (null == mInputTypes || mInputTypes.contains(type))) {
            mEditTextView.getText().insert(mEditTextView.getSelectionStart(), String.valueOf(c));
        }
        // Always returns true, so the long press is consumed and no click follows the release.
        return true;
    }

    /**
     * 设置需要输入文字的控件
     */
    public SimpleEnSoftInput setEditTextView(EditText editTextView) {
        // Replaces the EditText's own click and focus-change listeners. The system keyboard is
        // suppressed only when one of these fires, not at this call. A null argument fails on the
        // next line.
        mEditTextView = editTextView;
        mEditTextView.setOnClickListener(v -> hideSystemSoftInput(mEditTextView));
        mEditTextView.setOnFocusChangeListener((v, hasFocus) -> hideSystemSoftInput(mEditTextView));
        return this;
    }

    /**
     * 设置允许的输入方式
     */
    public SimpleEnSoftInput setInputType(InputType... inputTypes) {
        // Null or an empty array both mean no restriction. Otherwise the list is a fixed-size view
        // over the given array.
        mInputTypes = (null != inputTypes && inputTypes.length > 0) ? Arrays.asList(inputTypes) : null;
        if (null != mInputTypes) {
            // Switches panels by simulating a key tap, which goes through onClick. When letters
            // are not allowed, numbers win over symbols if both are allowed. When letters are
            // allowed, the visible panel is left unchanged.
            if (!mInputTypes.contains(InputType.ACTION_TEXT) && mInputTypes.contains(InputType.ACTION_NUMBER)) {
                mBinding.tvEnNum.performClick();
                return this;
            }
            if (!mInputTypes.contains(InputType.ACTION_TEXT) && mInputTypes.contains(InputType.ACTION_SYMBOL)) {
                mBinding.tvEnSymbol.performClick();
                return this;
            }
        }
        return this;
    }

    /**
     * 设置输入返回监听
     */
    public SimpleEnSoftInput setOnInputListener(OnInputListener listener) {
        // Passing null restores the default behavior, where every key writes into the EditText.
        this.mOnInputListener = listener;
        return this;
    }
}
