/*
 * Forwards adapter state broadcasts to one listener; other actions and a null listener are
 * ignored.
 */
package link.zhidou.zdlibrary.blt;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the adapter's on/off changes (BluetoothAdapter.ACTION_STATE_CHANGED) to a listener.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    /**
     * The method has an empty default, so an implementation may leave it out.
     */
    public interface OnBluetoothStateListener {
        /**
         * @param state BluetoothAdapter.STATE_OFF, STATE_TURNING_ON, STATE_ON or STATE_TURNING_OFF
         */
        default void onBluetoothStateChanged(int state) {
        }
    }

    private final OnBluetoothStateListener mListener;

    public BluetoothStateReceiver(OnBluetoothStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // When the extra is missing the listener gets BluetoothAdapter.ERROR, which is none of
            // the four states.
            mListener.onBluetoothStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    }
}
