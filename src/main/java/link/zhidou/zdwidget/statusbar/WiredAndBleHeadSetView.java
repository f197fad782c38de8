/*
 * Shows a headset icon that is selected and fully opaque while the audio system lists a
 * headset-type device, and dimmed otherwise. update() queries AudioManager through hasHeadset,
 * caches the result and restyles the view. It runs at construction, on attach, and on each plug or
 * Bluetooth connection broadcast. The receiver is registered in onAttachedToWindow and
 * unregistered in onDetachedFromWindow, so it is active only while the view is in a window, and
 * these two calls must stay paired.
 */
package link.zhidou.zdwidget.statusbar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import link.zhidou.zdwidget.R;

/**
 * Headset indicator: selected while a wired or Bluetooth headset is connected. It follows plug
 * and Bluetooth connection broadcasts while attached.
 */
public class WiredAndBleHeadSetView extends AppCompatImageView {

    /**
     * Holds the last result of hasHeadset and is read by isHasHeadSet; only update() refreshes it.
     */
    private boolean mHasHeadSet;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public WiredAndBleHeadSetView(@NonNull Context context) {
        this(context, null);
    }

    public WiredAndBleHeadSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            // A drawable given in the layout is kept; the default icon is used only when none was
            // set.
            setImageResource(R.drawable.zdwidget_ic_headset);
        }
        update();
    }

    /**
     * Whether a wired headset/headphones or a Bluetooth (classic or LE) headset is an audio
     * device now.
     */
    public static boolean hasHeadset(@NonNull Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        // Checks inputs as well as outputs and returns on the first matching type, so device order
        // does not matter; an empty device list falls through to false.
        for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS | AudioManager.GET_DEVICES_INPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_BLE_HEADSET:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    public boolean isHasHeadSet() {
        return mHasHeadSet;
    }

    private void update() {
        mHasHeadSet = hasHeadset(getContext());
        setSelected(mHasHeadSet);
        // With no headset, the icon stays visible but is drawn at 40 percent opacity.
        setAlpha(mHasHeadSet ? 1f : 0.4f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        // Registered with the exported flag so broadcasts sent by the system, from outside this
        // app, can reach the receiver.
        ContextCompat.registerReceiver(getContext(), mReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        // Refreshes on attach because no broadcasts were received while the view was detached.
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // depends on the registration made on attach.
        getContext().unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();
    }
}
