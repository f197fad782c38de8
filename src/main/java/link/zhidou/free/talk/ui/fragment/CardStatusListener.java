/*
 * Bridges card events from CardManager to the cross-app fragment's views. Notify frames show or
 * hide a microphone hint. For a set of command bytes they also resync the cross-app switch and the
 * float setting with manager.status. A disconnect closes the cross-app activity. A connect either
 * turns cross-app off when permissions are missing, or syncs the switch and asks the card for its
 * state. Every view change is posted to the binding's root view so it runs on the UI thread, and
 * the fragment's hideMicHandler times the hint's hiding.
 */
package link.zhidou.free.talk.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import common.FeatureKeys;
import common.ToastUtils;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.CardRecorderCommand;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ui.activity.CardCrossAppActivity;
import link.zhidou.zdlibrary.arrays.ArrayUtil;

class CardStatusListener implements CardManager.OnCardStatusChangedListener {
    private final HomeCardCrossAppFragment fragment;

    CardStatusListener(HomeCardCrossAppFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the hint only after the base and cross-app permission check passes, and clears the
     * source text first. With the float window enabled the hint stays hidden. Message 1 matches
     * the fragment's micHideMessage, so the handler hides the hint after 60000 ms, that is 60 s.
     */
    void showMicHint() {
        HomeCardCrossAppFragment.bindingOf(fragment).getRoot().post(() -> {
            if (!fragment.checkPermissions(ArrayUtil.combineList(new String[][]{FeatureKeys.BASE_KEYS, FeatureKeys.CROSS_APP_KEYS})))
                return;
            HomeCardCrossAppFragment.bindingOf(fragment).edtSource.setText("");
            if (!DeviceConsts.BltTransConsts.isEnableShowFloat(MApp.get())) {
                HomeCardCrossAppFragment.bindingOf(fragment).vEdtInnerMic.setVisibility(View.VISIBLE);
                this.fragment.hideMicHandler.sendEmptyMessageDelayed(1, 60000L);
            }
        });
    }

    /**
     * removeMessages(1) cancels any pending timed hide, so a later show starts a fresh 60 s timer.
     */
    void hideMicHint() {
        HomeCardCrossAppFragment.bindingOf(fragment).getRoot().post(() -> {
            HomeCardCrossAppFragment.bindingOf(fragment).vEdtInnerMic.setVisibility(View.GONE);
            this.fragment.hideMicHandler.removeMessages(1);
        });
    }

    @Override
    public void onCardNotify(BluetoothDevice device, CardManager manager, byte[] frameBytes, byte[] realBytes) {
        // Events can arrive while the fragment has no view, when the binding is null.
        if (HomeCardCrossAppFragment.bindingOf(fragment) == null) {
            return;
        }
        // byte 3 holds the command, byte 5 the mic on/off flag
        if (frameBytes[3] == -96) {
            if (frameBytes[5] == 1) {
                showMicHint();
            } else {
                hideMicHint();
            }
        }
        // setChecked runs only when the switch differs from the card's reported state, and that
        // change fires the fragment's onCheckedChanged for swEnableCrossApp.
        if (frameBytes[3] == 102
                || frameBytes[3] == 103
                || frameBytes[3] == 101
                || frameBytes[3] == -96) {
            HomeCardCrossAppFragment.bindingOf(fragment).getRoot().post(() -> {
                if (HomeCardCrossAppFragment.bindingOf(fragment).swEnableCrossApp.isChecked() != manager.status.crossAppOpen) {
                    HomeCardCrossAppFragment.bindingOf(fragment).swEnableCrossApp.setChecked(manager.status.crossAppOpen);
                }
                HomeCardCrossAppFragment.refreshFloatSetting(fragment);
            });
        }
    }

    @Override
    public void onConnectStatusChanged(CardManager manager, boolean connected, BluetoothDevice device) {
        if (HomeCardCrossAppFragment.bindingOf(fragment) == null) {
            return;
        }
        HomeCardCrossAppFragment.bindingOf(fragment).getRoot().post(() -> {
            // A disconnect closes the screen only when the fragment sits in CardCrossAppActivity;
            // on other hosts nothing changes.
            if (!connected) {
                if (this.fragment.getActivity() instanceof CardCrossAppActivity) {
                    ToastUtils.showToast(MApp.get(), R.string.common_device_not_connected);
                    this.fragment.getActivity().finish();
                }
                return;
            }

            // Without both permission groups the card is told to close cross-app, and the switch
            // is left as it is.
            if (!this.fragment.hasPermissions(ArrayUtil.combineList(new String[][]{FeatureKeys.BASE_KEYS, FeatureKeys.CROSS_APP_KEYS}))) {
                manager.sendCmd(CardRecorderCommand.cmdCrossAppClose());
                return;
            }

            HomeCardCrossAppFragment.bindingOf(fragment).swEnableCrossApp.setChecked(manager.status.crossAppOpen);
            // Syncs the switch to the last known status, then asks the card for its current
            // cross-app state.
            manager.sendCmd(CardRecorderCommand.cmdCrossAppState());
        });
    }
}
