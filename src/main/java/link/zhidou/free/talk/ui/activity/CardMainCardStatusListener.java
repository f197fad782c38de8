/*
 * Turns card notifications and connection changes into updates on CardMainActivity through that
 * class's static accessors. onCardNotify sorts a notification by data[0] and data[3] into three
 * cases: refresh card status from manager.status, rerun the tab-title line-count task, or open the
 * cross-app page when manager.status.crossAppOpen is set. onConnectStatusChanged calls
 * firstConnect on connect before telling the activity.
 */
package link.zhidou.free.talk.ui.activity;

import android.bluetooth.BluetoothDevice;

import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.databinding.ActivityCardMainBinding;

/**
 * 卡片状态回调监听
 */
public class CardMainCardStatusListener implements CardManager.OnCardStatusChangedListener {
    public final CardMainActivity activity;

    public CardMainCardStatusListener(final CardMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCardNotify(final BluetoothDevice device, final CardManager manager, byte[] data, byte[] data1) {
        // data needs at least four bytes; every branch requires data[0] == -0x14, and a data[3]
        // value outside the three lists does nothing.
        if (data[0] == -0x14 && (data[3] == (byte) 0x20 || data[3] == (byte) 0x30 || data[3] == -0x7f || data[3] == -0x7e)) {
            CardMainActivity.updateCardStatus(activity, manager.status);
        } else if (data[0] == -0x14 && (data[3] == (byte) 0x15 || data[3] == (byte) 0x14 || data[3] == -0x7b || data[3] == -0x7c)) {
            ((ActivityCardMainBinding) CardMainActivity.bindingForRemoveCallbacks(activity)).getRoot().removeCallbacks(CardMainActivity.sameLineCountTask(activity));
            ((ActivityCardMainBinding) CardMainActivity.bindingForPost(activity)).getRoot().post(CardMainActivity.sameLineCountTask(activity));
        } else if (data[0] == -0x14 && data[3] == 0x65 && manager.status.crossAppOpen) {
            // 卡片开启了跨应用功能
            activity.runOnUiThread(() -> CardCrossAppActivity.startSelf(activity));
        }
    }

    @Override
    public void onConnectStatusChanged(CardManager manager, boolean isConnected, BluetoothDevice device) {
        if (isConnected) {
            // firstConnect runs before the activity hears of the change; on disconnect only the
            // activity is told.
            manager.firstConnect();
        }
        CardMainActivity.onCardConnectStatusChanged(activity, isConnected);
    }
}
