package link.zhidou.free.talk.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.FuncChoiceDialog;

import home.CameraFragment;
import home.HomeBltTransFragment;
import home.MeFragment;
import home.VideoCallFragment;
import home.VoiceTransFragment;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.BasePipActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.databinding.ActivityMainBinding;
import link.zhidou.free.talk.ui.activity.convert.SttConvertActivity;

/**
 * Main screen of the device-login flavours: cross-app translation home, voice translation,
 * camera translation, call translation and the "me" page as tabs; the middle button of the tab
 * bar offers free translation and the meeting recording.
 */
public class MainActivity extends BasePipActivity<ActivityMainBinding>
        implements View.OnClickListener, FuncChoiceDialog.FuncChoiceListener {

    private static final int TAB_HOME = 0;
    private static final int TAB_VOICE_TRANS = 1;
    private static final int TAB_CAMERA = 2;
    private static final int TAB_VIDEO_CALL = 3;
    private static final int TAB_ME = 4;
    private static final String KEY_CURRENT_TAB = "current_tab";

    private final BaseHomeFragment<?>[] mFragments = new BaseHomeFragment<?>[5];
    private int mCurrentTab = -1;
    /** The tab shown before the "me" page, which its back button returns to. */
    private int mTabBeforeMe = TAB_HOME;
    /** The tab to select when the screen first starts; the saved one after a re-creation. */
    private int mInitialTab = TAB_HOME;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            int saved = savedInstanceState.getInt(KEY_CURRENT_TAB, TAB_HOME);
            mInitialTab = saved >= TAB_HOME && saved <= TAB_ME ? saved : TAB_HOME;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, mCurrentTab);
    }

    /**
     * A tab's fragment is made the first time the tab is shown; after a re-creation the restored
     * ones are taken up again.
     */
    @Override
    public void initView() {
        FrameLayout[] containers = containers();
        for (int i = 0; i < containers.length; i++) {
            Fragment existing = getSupportFragmentManager().findFragmentById(containers[i].getId());
            if (existing instanceof BaseHomeFragment) {
                mFragments[i] = (BaseHomeFragment<?>) existing;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tabs' views are made when the screen starts, so the first tab, or the one shown
        // before a re-creation, is selected here.
        if (mCurrentTab < 0) {
            selectTab(mInitialTab);
        }
    }

    @Override
    public void initListener() {
        mBinding.tvHome.setOnClickListener(this);
        mBinding.tvVoiceTrans.setOnClickListener(this);
        mBinding.tvCamera.setOnClickListener(this);
        mBinding.tvVideoCall.setOnClickListener(this);
        mBinding.tvMe.setOnClickListener(this);
        mBinding.ivMiddle.setOnClickListener(this);
    }

    private FrameLayout[] containers() {
        return new FrameLayout[]{mBinding.fragHome, mBinding.fragVoiceTrans, mBinding.fragCamera,
                mBinding.fragVideoCall, mBinding.fragMe};
    }

    private TextView[] tabs() {
        return new TextView[]{mBinding.tvHome, mBinding.tvVoiceTrans, mBinding.tvCamera,
                mBinding.tvVideoCall, mBinding.tvMe};
    }

    private static BaseHomeFragment<?> newFragment(int tab) {
        switch (tab) {
            case TAB_VOICE_TRANS:
                return new VoiceTransFragment();
            case TAB_CAMERA:
                return new CameraFragment();
            case TAB_VIDEO_CALL:
                return new VideoCallFragment();
            case TAB_ME:
                return new MeFragment();
            default:
                return new HomeBltTransFragment();
        }
    }

    /**
     * Shows one tab's container and tells each fragment whether it is the selected one.
     */
    private void selectTab(int tab) {
        if (tab == mCurrentTab) {
            return;
        }
        if (tab == TAB_ME && mCurrentTab >= 0) {
            mTabBeforeMe = mCurrentTab;
        }
        int previous = mCurrentTab;
        mCurrentTab = tab;
        FrameLayout[] containers = containers();
        TextView[] tabs = tabs();
        for (int i = 0; i < containers.length; i++) {
            containers[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
            tabs[i].setSelected(i == tab);
        }
        if (previous >= 0 && mFragments[previous] != null) {
            mFragments[previous].onSelectStateChanged(false);
        }
        if (mFragments[tab] == null) {
            mFragments[tab] = newFragment(tab);
            getSupportFragmentManager().beginTransaction().add(containers[tab].getId(), mFragments[tab]).commitNow();
        }
        mFragments[tab].onSelectStateChanged(true);
    }

    @Override
    public void onClick(View v) {
        if (mBinding.tvHome == v) {
            selectTab(TAB_HOME);
        } else if (mBinding.tvVoiceTrans == v) {
            selectTab(TAB_VOICE_TRANS);
        } else if (mBinding.tvCamera == v) {
            selectTab(TAB_CAMERA);
        } else if (mBinding.tvVideoCall == v) {
            selectTab(TAB_VIDEO_CALL);
        } else if (mBinding.tvMe == v) {
            selectTab(TAB_ME);
        } else if (mBinding.ivMiddle == v) {
            new FuncChoiceDialog(this, this).show();
        }
    }

    @Override
    public void onFreeTransSelected(Dialog dialog) {
        dialog.dismiss();
        FreeTransActivity.startSelf(this);
    }

    @Override
    public void onMeetingSummarySelected(Dialog dialog) {
        dialog.dismiss();
        SttConvertActivity.startSelf(this);
    }

    /**
     * The home tab switched the app's display language: the tab titles are read again, and so
     * are the texts of each tab made so far.
     */
    public void refreshDisplayLocale() {
        for (BaseHomeFragment<?> fragment : mFragments) {
            if (fragment != null) fragment.onLocaleChanged();
        }
        mBinding.tvHome.setText(R.string.main_tab_home);
        mBinding.tvVoiceTrans.setText(R.string.activity_main_voice_trans);
        mBinding.tvCamera.setText(R.string.main_tab_camera);
        mBinding.tvVideoCall.setText(R.string.main_tab_call);
        mBinding.tvMe.setText(R.string.main_tab_me);
        mBinding.ivMiddle.setContentDescription(getString(R.string.main_tab_func_choice));
    }

    /**
     * Back from the "me" page to the tab shown before it.
     */
    public void navigateBack() {
        selectTab(mTabBeforeMe == TAB_ME ? TAB_HOME : mTabBeforeMe);
    }

    @Override
    protected boolean isPipWanted() {
        return mCurrentTab == TAB_HOME && DeviceConsts.BltTransConsts.isEnableShowPip(MApp.get());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mCurrentTab >= 0 && mFragments[mCurrentTab] != null && mFragments[mCurrentTab].onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mCurrentTab >= 0 && mFragments[mCurrentTab] != null && mFragments[mCurrentTab].onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mCurrentTab >= 0 && mFragments[mCurrentTab] != null && mFragments[mCurrentTab].onBackPressed()) {
            return;
        }
        if (mCurrentTab == TAB_ME) {
            navigateBack();
            return;
        }
        super.onBackPressed();
    }
}
