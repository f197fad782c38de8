/*
 * Relays card notifications into the fragment: it keeps the fragment's card mode in step, starts
 * card recording when the mode turns to 1, and hands recording-status changes to
 * handleSimuStatusFor, posted to the UI thread from notifications and called directly on
 * connection changes.
 */
package home;

import android.bluetooth.BluetoothDevice;

import link.zhidou.free.talk.ble.CardManager;

public class CardStatusListener implements CardManager.OnCardStatusChangedListener {
    private final RealtimeTranscribeFragment fragment;

    public CardStatusListener(final RealtimeTranscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCardNotify(BluetoothDevice device, CardManager manager, byte[] cmd, byte[] data) {
        // A byte is sign-extended when compared with an int, so this negative literal matches the
        // byte with the same low eight bits; every other frame is ignored.
        if (cmd[0] != 0xffffffec) return;
        if (fragment.cardMode != manager.status.mode) {
            int nextMode = manager.status.mode;
            fragment.cardMode = nextMode;
            if (nextMode == 1) {
                fragment.startCardRecordFor();
                return;
            }
        }
        if (cmd[3] == 0x30 || cmd[3] == 0xffffff82) {
            fragment.log("onCardNotify cmd:" + Integer.toHexString(cmd[3]));
            // Posted through the root view so handleSimuStatus, which changes views, runs on the
            // UI thread.
            fragment.getCardBinding().getRoot().post(fragment::handleSimuStatusFor);
        }
    }

    @Override
    public void onConnectStatusChanged(CardManager cardManager, boolean status, BluetoothDevice device) {
        fragment.cardMode = cardManager.status.mode;
        if (cardManager.status.simuRecordStatus != -1) {
            fragment.handleSimuStatusFor();
        }
    }
}
