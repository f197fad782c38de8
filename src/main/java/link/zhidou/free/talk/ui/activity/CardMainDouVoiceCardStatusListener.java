/*
 * Turns card notifications and connection changes into updates on CardMainDouVoiceActivity through
 * its static accessors. onCardNotify reads data[0] and data[3]: one set of values refreshes the
 * card status, a second set, which here also includes 0x40, reruns the tab-title line-count task,
 * and 0x65 with crossAppOpen set opens CardCrossAppActivity. On connect, firstConnect is called
 * before the activity is told.
 */
package link.zhidou.free.talk.ui.activity;

import android.bluetooth.BluetoothDevice;

import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.databinding.ActivityCardMainDouVoiceBinding;

/**
 * 卡片状态回调监听
 */
public class CardMainDouVoiceCardStatusListener implements CardManager.OnCardStatusChangedListener {
    public final CardMainDouVoiceActivity activity;

    public CardMainDouVoiceCardStatusListener(final CardMainDouVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCardNotify(final BluetoothDevice device, final CardManager manager, byte[] data, byte[] data1) {
        // All three branches need data[0] == -0x14 and read data[3], so data must have at least
        // four bytes; unlisted values fall through silently.
        if (data[0] == -0x14 && (data[3] == (byte) 0x20 || data[3] == (byte) 0x30 || data[3] == -0x7f || data[3] == -0x7e)) {
            CardMainDouVoiceActivity.updateCardStatus(activity, manager.status);
        } else if (data[0] == -0x14 && (data[3] == (byte) 0x15 || data[3] == (byte) 0x14 || data[3] == -0x7b || data[3] == -0x7c || data[3] == 0x40)) {
            ((ActivityCardMainDouVoiceBinding) CardMainDouVoiceActivity.bindingForRemoveCallbacks(activity)).getRoot().removeCallbacks(CardMainDouVoiceActivity.sameLineCountTask(activity));
            ((ActivityCardMainDouVoiceBinding) CardMainDouVoiceActivity.bindingForPost(activity)).getRoot().post(CardMainDouVoiceActivity.sameLineCountTask(activity));
        } else if (data[0] == -0x14 && data[3] == 0x65 && manager.status.crossAppOpen) {
            // 卡片开启了跨应用功能
            activity.runOnUiThread(() -> CardCrossAppActivity.startSelf(activity));
        }
    }

    @Override
    public void onConnectStatusChanged(CardManager manager, boolean isConnected, BluetoothDevice device) {
        if (isConnected) {
            // Called only when isConnected is true, and before onCardConnectStatusChanged, so the
            // activity is notified after the manager's first-connect step.
            manager.firstConnect();
        }
        CardMainDouVoiceActivity.onCardConnectStatusChanged(activity, isConnected);
    }
}
