/*
 * A floating overlay, added through WindowManager, that shows the latest translation result from a
 * device, plus a settings panel with translate and speech toggles, a close button and a switch
 * between original and translated text. The public setters run their view changes through post()
 * and return this, so calls can be chained. The settings panel hides itself 3 s after it is shown
 * or after a touch ends. Its visibility sets the window width and decides which touch path drags
 * the window vertically. Both drag paths share lastPosY and isBeingDragged. addToWindow creates
 * mWm and mWp, so layout updates and dragging only take effect after it, and removeFromWindow
 * undoes it.
 */
package link.zhidou.free.talk.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import link.zhidou.app.base.BaseApp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.databinding.ViewBltTransFloatBinding;
import link.zhidou.smatch.ScreenUtil;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.locale.SysLocale;

public class DeviceTransFloatWindow extends FrameLayout implements
        Handler.Callback, View.OnClickListener {
    /**
     * The message `what` code for speech that delaySpeak schedules and handleMessage plays.
     */
    private final int MSG_DELAY_SPEAK = 1;

    private WindowManager mWm;
    private View mVRoot;
    private ViewBltTransFloatBinding mBinding;
    /**
     * Layout params of the inflated root inside this frame. Height stays at float_height, and
     * relayout switches the width between MATCH_PARENT and WRAP_CONTENT.
     */
    private FrameLayout.LayoutParams mPRoot;
    /**
     * Window params, created only in addToWindow. Until then they are null, which is why relayout
     * and the drag code check mIsAdded first.
     */
    private WindowManager.LayoutParams mWp;

    private boolean mIsAdded = false;
    private boolean mIsTransEnable = false;
    private boolean mIsTtsEnable = false;
    private int mTouchSlop = 10;
    private int mStatusBarHeight = 60;
    private int mScreenHeight = 720;
    /**
     * The last result whose chosen text was non-empty, or null while placeholder text is shown.
     * Tap-to-replay and the show-mode switch read it.
     */
    private TransResultBean mTransResultBean;

    private Handler mHandler;

    /**
     * Registered in addToWindow and unregistered in removeFromWindow. It reapplies the broadcast
     * locale to the resources, then resets each label that comes from string resources.
     */
    private final BroadcastReceiver mLocaleChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The extra must be a serialized SysLocale under the key "SysLocale". A missing or
                // wrong extra ends in the catch below, and the labels are left unchanged.
                SysLocale sysLocale = (SysLocale) intent.getSerializableExtra("SysLocale");
                SysLocale.setResourceToLocale(getContext(), sysLocale);

                mBinding.tvTransCheck.setText(R.string.common_translate);
                mBinding.tvTtsCheck.setText(R.string.common_tts);
                mBinding.tvDisconnectedDesc.setText(R.string.common_device_not_connected);
                int showMode = DeviceConsts.BltTransConsts.getFloatContentTextMode(getContext());
                // The label follows the stored mode with the same mapping as in init and onClick:
                // 0 gives common_show_trans_txt, anything else gives common_show_orig_txt.
                mBinding.tvShowMode.setText(showMode == 0 ? R.string.common_show_trans_txt : R.string.common_show_orig_txt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public DeviceTransFloatWindow(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Scheduled by setMicPressed 30 s after a press, so a press with no matching release still
     * clears the mic icon.
     */
    private final Runnable hideMicPressRunnable = new Runnable() {
        @Override
        public void run() {
            mBinding.ivMic.setVisibility(GONE);
        }
    };

    /**
     * Collapses the settings panel and brings the result text back. relayout then shrinks the
     * window to wrap its content.
     */
    private final Runnable hideSettingsRunnable = new Runnable() {
        @Override
        public void run() {
            mBinding.clytSettings.setVisibility(GONE);
            mBinding.tvTransResult.setVisibility(VISIBLE);
            relayout();
        }
    };

    /**
     * Inflates the layout, reads screen height, status bar height and touch slop, then wires the
     * listeners. It starts with the app name as placeholder and the settings panel shown; the
     * window itself is not added until addToWindow.
     */
    private void init() {
        setFocusable(false);
        Context context = getContext();
        Resources resources = context.getResources();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against this frame without attaching, then added below with explicit params, so
        // the root height is float_height.
        mVRoot = inflater.inflate(R.layout.view_blt_trans_float, this, false);
        mBinding = ViewBltTransFloatBinding.bind(mVRoot);
        mPRoot = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.float_height));
        addView(mVRoot, mPRoot);

        mScreenHeight = resources.getDisplayMetrics().heightPixels;
        mStatusBarHeight = ScreenUtil.getStatusBarHeight(context); // 状态栏高度
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        mBinding.llytTts.setOnClickListener(this);
        mBinding.llytTrans.setOnClickListener(this);
        mBinding.ivClose.setOnClickListener(this);
        mBinding.tvTransResult.setOnClickListener(this);
        mBinding.clytSettings.setOnClickListener(this);
        mBinding.tvShowMode.setOnClickListener(this);

        // Only debug builds get the key-simulating listener on the launcher icon; passing null
        // leaves the icon without a touch listener.
        mBinding.ivLauncher.setOnTouchListener(DeviceInfos.isDebug() ? new MRecordTouchListener() : null);
        int showMode = DeviceConsts.BltTransConsts.getFloatContentTextMode(getContext());
        mBinding.tvShowMode.setText(showMode == 0 ? R.string.common_show_trans_txt : R.string.common_show_orig_txt);

        mBinding.tvTransResult.setOnTouchListener(onTouchListener);

        // setTransResult goes through post(), so this text is applied once the view is attached to
        // a window.
        setTransResult(null, resources.getString(R.string.app_name));
        mBinding.llytDisconnected.setVisibility(GONE);
        // Nothing is added yet, so relayout returns early here; only the visibility change and the
        // 3 s hide timer take effect.
        showSettings(true);

        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Does nothing before addToWindow. With settings hidden, the window and root wrap the result
     * text; with settings shown, they span the full width.
     */
    private void relayout() {
        if (!mIsAdded) return;
        if (mBinding.clytSettings.getVisibility() == GONE) {
            mPRoot.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mWp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            mPRoot.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mWp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mVRoot.setLayoutParams(mPRoot);
        mWm.updateViewLayout(this, mWp);
    }

    private void showSettings(boolean show) {
        // Cancelling first keeps at most one pending hide, so every show restarts the 3 s
        // countdown.
        removeCallbacks(hideSettingsRunnable);
        mBinding.clytSettings.setVisibility(show ? VISIBLE : GONE);

        if (show) {
            postDelayed(hideSettingsRunnable, 3000L);
            // While the disconnected banner is visible, the result text is hidden when the
            // settings open.
            if (mBinding.llytDisconnected.getVisibility() == VISIBLE)
                mBinding.tvTransResult.setVisibility(GONE);
        } else {
            mBinding.tvTransResult.setVisibility(VISIBLE);
        }
        relayout();
    }

    public void addToWindow() {
        // Repeat calls are ignored. The flag is set before addView so that showSettings at the end
        // reaches relayout.
        if (mIsAdded) return;
        mIsAdded = true;
        final Context context = getContext();
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int floatHeight = context.getResources().getDimensionPixelSize(R.dimen.float_height);

        int mType;
        // TYPE_APPLICATION_OVERLAY is required from Android 8.0; older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // FLAG_NOT_FOCUSABLE 事件不派发到菜单view
        // FLAG_NOT_TOUCH_MODAL 区域外还能接收点击事件
        mWp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                floatHeight,
                mType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        mWp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With TOP gravity, y is the window's top edge. For example, a screen height of 1920 and
        // float height of 200 put the top at 1520, two float heights above the bottom.
        mWp.y = mScreenHeight - floatHeight * 2;

        mWm.addView(this, mWp);
        ReceiverCompat.registerReceiver(getContext(), mLocaleChangedReceiver,
                "link.zhidou.tt.ui.fragment.HomeBltTransFragment.ACTION_DISPLAY_LOCALE_CHANGED");
        // Runs again now that the window exists, so relayout can size it and the hide timer
        // restarts.
        showSettings(true);
    }

    /**
     * The bean rides in the message and is spoken on the main looper after the delay.
     * removeFromWindow drops messages that are still pending.
     */
    public void delaySpeak(TransResultBean transResultBean, long delayMillis) {
        mHandler.sendMessageDelayed(
                Message.obtain(mHandler, MSG_DELAY_SPEAK, transResultBean),
                delayMillis);
    }

    /**
     * While settings are shown, dragging is handled here at the container, so a drag starting over
     * any child moves the window. Once dragging starts, events are consumed and children receive
     * no click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mBinding.clytSettings.getVisibility() == GONE)
            return super.dispatchTouchEvent(ev);
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int posY = (int) ev.getRawY();
                // Example: slop 24, lastPosY 800, raw Y 830 gives an interval of 30, which exceeds
                // the slop, so a drag starts and mWp.y grows by 30. lastPosY moves only after an
                // accepted step, so rejected steps keep measuring from the last accepted position.
                int intervalY = posY - lastPosY;
                if (Math.abs(intervalY) > mTouchSlop && mIsAdded) {
                    isBeingDragged = true;
                }
                if (isBeingDragged) {
                    if (!canDragV(intervalY)) {
                        break;
                    }
                    mWp.y += intervalY;
                    lastPosY = posY;
                    mWm.updateViewLayout(this, mWp);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                isBeingDragged = false;
                lastPosY = (int) ev.getRawY();
                // Touching cancels the auto-hide so the panel stays open during the gesture;
                // ACTION_UP arms it again for 3 s.
                removeCallbacks(hideSettingsRunnable);
                break;
            case MotionEvent.ACTION_UP:
                postDelayed(hideSettingsRunnable, 3000L);
            default:
        }
        // While dragging, returns true without dispatching to children; otherwise normal dispatch
        // decides.
        return isBeingDragged || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == MSG_DELAY_SPEAK) {
            TransResultBean result = (TransResultBean) msg.obj;
            Translator.from(MApp.get())
                    .startTts(
                            KbCredentialProvider.get(),
                            result.transLanguage(),
                            false,
                            result.transText,
                            TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(MApp.get())),
                            null);
        }
        return true;
    }

    public boolean isAdded() {
        return mIsAdded;
    }

    @Override
    public void onClick(View v) {
        if (mBinding.llytTrans == v) {
            // Each toggle flips the local flag, swaps the check icon and persists the new state.
            mIsTransEnable = !mIsTransEnable;
            mBinding.ivTransCheck.setImageResource(
                    mIsTransEnable ? R.mipmap.float_check_checked : R.mipmap.float_check_unchecked);
            DeviceConsts.BltTransConsts.setEnableTrans(getContext().getApplicationContext(), mIsTransEnable);
        } else if (mBinding.llytTts == v) {
            // The speech toggle changes only if the language stored under "PREF_BLT_TRANS_LANG"
            // supports speech; otherwise the click does nothing.
            if (PolicyManager.isTtsSupported(PolicyManager.from(getContext()).getCustomLanguage("PREF_BLT_TRANS_LANG"))) {
                mIsTtsEnable = !mIsTtsEnable;
                mBinding.ivTtsCheck.setImageResource(
                        mIsTtsEnable ? R.mipmap.float_check_checked : R.mipmap.float_check_unchecked);
                DeviceConsts.BltTransConsts.setEnableTts(getContext().getApplicationContext(), mIsTtsEnable);
            }
        } else if (mBinding.ivClose == v) {
            // Showing the float is switched off in storage before the window is removed.
            DeviceConsts.BltTransConsts.setEnableShowFloat(getContext().getApplicationContext(), false);
            removeFromWindow();
        } else if (mBinding.tvTransResult == v) {
            // Tapping the result while settings are open replays it after 2 s if one is stored. In
            // every other case the tap opens settings.
            if (mBinding.clytSettings.getVisibility() == VISIBLE) {
                if (mTransResultBean != null) {
                    delaySpeak(mTransResultBean, 2000L);
                    return;
                }
            }
            showSettings(true);
        } else if (mBinding.clytSettings == v) {
            showSettings(false);
        } else if (mBinding.tvShowMode == v) {
            int showMode = DeviceConsts.BltTransConsts.getFloatContentTextMode(getContext());
            // Flips between modes 0 and 1 and persists the choice. The shown text changes only if
            // the newly chosen field of the stored result is non-empty; otherwise the old text
            // stays.
            showMode = showMode == 0 ? 1 : 0;
            DeviceConsts.BltTransConsts.setFloatContentTextMode(getContext(), showMode);
            mBinding.tvShowMode.setText(showMode == 0 ? R.string.common_show_trans_txt : R.string.common_show_orig_txt);

            if (mTransResultBean != null) {
                if (!TextUtils.isEmpty(showMode == 0 ? mTransResultBean.origText : mTransResultBean.transText))
                    mBinding.tvTransResult.setText(showMode == 0 ? mTransResultBean.origText : mTransResultBean.transText);
            }
        }
    }

    public void removeFromWindow() {
        // Repeat calls are ignored. It clears the mic timer, removes the window, unregisters the
        // locale receiver and drops pending speech messages.
        if (!mIsAdded) return;
        mIsAdded = false;
        removeCallbacks(hideMicPressRunnable);
        mWm.removeView(this);
        getContext().unregisterReceiver(mLocaleChangedReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    public DeviceTransFloatWindow setConnected(boolean connected) {
        post(() -> {
            mBinding.llytDisconnected.setVisibility(connected ? GONE : VISIBLE);
            // Losing the connection also resets the result to the text_holder placeholder.
            if (!connected) setTransResult(null);
        });
        return this;
    }

    public DeviceTransFloatWindow setMicPressed(boolean pressed) {
        // Cancelled before posting, so a timer left from an earlier press cannot hide a new one.
        removeCallbacks(hideMicPressRunnable);
        post(() -> mBinding.ivMic.setVisibility(pressed ? VISIBLE : GONE));
        if (pressed)
            postDelayed(hideMicPressRunnable, 30_000L);
        return this;
    }

    public DeviceTransFloatWindow setTransEnabled(boolean enabled) {
        post(() -> {
            mIsTransEnable = enabled;
            mBinding.ivTransCheck.setImageResource(enabled ? R.mipmap.float_check_checked : R.mipmap.float_check_unchecked);
        });
        return this;
    }

    public DeviceTransFloatWindow setTransResult(TransResultBean transResult) {
        return setTransResult(transResult, getContext().getResources().getString(R.string.text_holder));
    }

    public DeviceTransFloatWindow setTtsEnabled(boolean enabled) {
        post(() -> {
            mIsTtsEnable = enabled;
            mBinding.ivTtsCheck.setImageResource(enabled ? R.mipmap.float_check_checked : R.mipmap.float_check_unchecked);
        });
        return this;
    }

    /**
     * Mode 0 shows origText, and any other mode shows transText. For example, in mode 1 with an
     * empty transText, defText is shown and mTransResultBean is cleared, so replay and mode
     * switching ignore that result.
     */
    public DeviceTransFloatWindow setTransResult(TransResultBean transResult, String defText) {
        post( () -> {
            int showMode = DeviceConsts.BltTransConsts.getFloatContentTextMode(getContext());
            if (transResult == null || TextUtils.isEmpty(showMode == 0 ? transResult.origText : transResult.transText)) {
                mBinding.tvTransResult.setText(defText);
                mTransResultBean = null;
            } else {
                mTransResultBean = transResult;
                mBinding.tvTransResult.setText(showMode == 0 ? transResult.origText : transResult.transText);
            }
            // The window may be wrapping its content, so it is re-measured to fit the new text.
            relayout();
        });
        return this;
    }

    /**
     * Drag state shared by dispatchTouchEvent and the result text's touch listener; only one of
     * them acts, depending on whether settings are shown.
     */
    private int lastPosY = 0;
    private boolean isBeingDragged = false;
    /**
     * Active only while settings are hidden. It returns false for taps so the click listener still
     * fires, and true once a drag begins.
     */
    private final OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mBinding.clytSettings.getVisibility() == VISIBLE)
                return false;
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    int posY = (int) event.getRawY();
                    int intervalY = posY - lastPosY;
                    if (Math.abs(intervalY) > mTouchSlop && mIsAdded) {
                        isBeingDragged = true;
                    }
                    if (isBeingDragged) {
                        if (!canDragV(intervalY)) {
                            break;
                        }
                        mWp.y += intervalY;
                        lastPosY = posY;
                        mWm.updateViewLayout(DeviceTransFloatWindow.this, mWp);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    isBeingDragged = false;
                    lastPosY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                default:
            }

            return isBeingDragged;
        }
    };

    /**
     * Drag bounds, with -1 meaning not yet computed. canDragV fills them on first use and keeps
     * them after that.
     */
    private int minY = -1;
    private int maxY = -1;

    /**
     * Accepts a step only if the view's current top plus the step lies strictly between the status
     * bar height and the screen height. Example: bounds 60 and 1920, top 70, step -15 gives 55,
     * which is rejected.
     */
    private boolean canDragV(int intervalY) {
        if (minY == -1 || maxY == -1) {
            int maxHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            minY = mStatusBarHeight;
            maxY = maxHeight;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        int top = location[1];
        int dragDesY = top + intervalY;
        return dragDesY > minY && dragDesY < maxY;
    }

    /**
     * Attached only in debug builds. It broadcasts a key-down on the first touch and a key-up on
     * release, always consuming the event. A release within 200 ms of the down also performs a
     * click.
     */
    public final static class MRecordTouchListener implements OnTouchListener {

        long downTime = 0;

        private MRecordTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    if (System.currentTimeMillis() - downTime < 200) {
                        v.performClick();
                    }
                    Intent upIntent = new Intent("link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_UP");
                    BaseApp.getContext().sendBroadcast(upIntent);
                    downTime = 0;
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    // downTime is 0 only before the first down of a gesture, so repeated downs
                    // send one broadcast; ACTION_UP resets it.
                    if (downTime == 0) {
                        downTime = System.currentTimeMillis();
                        Intent downIntent = new Intent("link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_DOWN");
                        BaseApp.getContext().sendBroadcast(downIntent);
                    }
                    break;
                }
            }

            return true;
        }
    }
}
