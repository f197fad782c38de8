package link.zhidou.free.talk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import link.zhidou.free.talk.ble.DeviceManager;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the Bluetooth translator card ("DOU VOICE"), a device that this machine doesn't
 * have: a plain card that lets the app's own BLE code run under Robolectric 4.18.1. It is paired
 * in the system settings (bonded), advertises the AB00 service, accepts the GATT connection
 * (AB01 commands, AB03 voice acks, AB02 and AB04 notifications) and answers every command frame
 * from its own state below, changing that state as the commands say, as shared/ref/card-standin.md
 * describes. Nothing is canned: a reply is built from the fields at the time of the command. When
 * the phone subscribes to its notifications, it reports its state (84, 85, 80, 81, 82).
 *
 * <p>For other developers: {@link #attach(Application)} makes one (a subclass: {@code new
 * MyCard().attachTo(app)}); the public fields are its state
 * (read them to check what a command did, set them before connecting); {@link #addFile} puts a
 * recording on the card; {@link #pressKey()} presses its key (A0); {@link #notify(int, byte...)}
 * pushes any AB02 notification and {@link #sendVoice(byte[])} any AB04 packet. What a read file
 * (55) streams is {@link #streamFile(CardFile)}, what a stopped recording holds is
 * {@link #recorded(CardFile, long)}, and {@link #streaming(boolean)} is told when the live stream
 * starts or stops; a subclass may replace them.
 */
public class CardStandIn {

    public static final String NAME = "DOU VOICE";
    public static final String ADDRESS = "D0:0C:A1:B2:C3:D4";
    /** Space of the card in 8192-byte units (4 GiB). */
    public static final long TOTAL_UNITS = 524288;
    /** Speex frame size at level 6; one voice packet carries up to four. */
    public static final int VOICE_CHUNK = 52 * 4;

    /** A file on the card. */
    public static class CardFile {
        public final int id;
        public String path;
        public byte[] content;

        public CardFile(int id, String path, byte[] content) {
            this.id = id;
            this.path = path;
            this.content = content;
        }
    }

    // ---- the card's state ----
    public volatile int hardwareVersion = 2;
    public volatile int softwareVersion = 15;
    public volatile int battery = 80;
    /** 0 idle, 1 charging, 2 full. */
    public volatile int batteryStatus = 0;
    /** 1 record, 2 storage; at rest the card is in storage mode. */
    public volatile int mode = 2;
    public volatile int micGain = 5;
    /** Minutes. */
    public volatile int shutdownTimeout = 30;
    /** 0 idle, 1 recording, 2 paused. */
    public volatile int recordStatus = 0;
    /** 0 idle, 1 streaming to the phone. */
    public volatile int simuRecordStatus = 0;
    public volatile int speexLevel = 6;
    public volatile boolean fileResp = true;
    public volatile boolean crossAppOpen = false;
    /** Off: it neither advertises nor accepts a connection. */
    public volatile boolean poweredOn = true;
    public final List<CardFile> files = Collections.synchronizedList(new ArrayList<>());
    /** The recording being made, added to files when it stops. */
    public CardFile recording;
    /** Every frame the app wrote, in order (AB01 commands and AB03 acks). */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());

    public BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextFileId = 1;
    private int notifySeq = 0;
    private long recordStart;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic ab02;
    private BluetoothGattCharacteristic ab04;

    /** A card beside the phone of this application. */
    public static CardStandIn attach(Application app) {
        return new CardStandIn().attachTo(app);
    }

    /**
     * Switches Bluetooth on, pairs the card with the phone and makes it advertise. The app's scan
     * finds it once the app enables its device service; the permissions stay the user's to grant.
     */
    public CardStandIn attachTo(Application app) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        // stored results reach only a scan started later, so the advert is placed now
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, advert(), -50, 0));
        return this;
    }

    /** Flags, the 16-bit AB00 service and the complete name, parsed by the hidden ScanRecord parser. */
    private static ScanRecord advert() {
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06, 3, 0x03, 0x00, (byte) 0xAB}, 0, 7);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        try {
            return (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) out.toByteArray());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        if (!poweredOn) {
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(DeviceManager.KB_UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(DeviceManager.KB_UUID_CHARACTERISTIC_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
        service.addCharacteristic(characteristic(DeviceManager.KB_UUID_CHARACTERISTIC_VOICE_RESPONSE_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        BluetoothGattCharacteristic notify = characteristic(DeviceManager.KB_UUID_CHARACTERISTIC_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattCharacteristic voice = characteristic(DeviceManager.KB_UUID_CHARACTERISTIC_VOICE_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        service.addCharacteristic(notify);
        service.addCharacteristic(voice);
        shadow.addDiscoverableService(service);
        synchronized (this) {
            gatt = newGatt;
            appCallback = shadow.getGattCallback();
            ab02 = notify;
            ab04 = voice;
        }
        shadow.setGattCallback(new Link(newGatt, appCallback));
        // the app keeps the gatt only once connectGatt returns, so the link comes up after it
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(() -> shadow.notifyConnection(ADDRESS));
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int property) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, property,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (property == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
            c.addDescriptor(new BluetoothGattDescriptor(DeviceManager.KB_UUID_DESCRIPTOR,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    /** Hands the shadow's callbacks on to the app's, and takes what the app writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt linkGatt;
        private final BluetoothGattCallback app;

        Link(BluetoothGatt linkGatt, BluetoothGattCallback app) {
            this.linkGatt = linkGatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // the shadow calls this from inside disconnect(), which the app calls from its own
                // handler of it: handed on later, and only to a gatt the app has not closed
                main.post(() -> {
                    if (!shadowOf(linkGatt).isClosed()) {
                        app.onConnectionStateChange(g, status, newState);
                    }
                });
            } else {
                app.onConnectionStateChange(g, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (DeviceManager.KB_UUID_CHARACTERISTIC_NOTIFY.equals(descriptor.getCharacteristic().getUuid())) {
                reportState();
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] value = ch.getValue();
            if (value != null) {
                onWrite(ch.getUuid(), Arrays.copyOf(value, value.length));
            }
            app.onCharacteristicWrite(g, ch, status);
        }
    }

    private void onWrite(UUID uuid, byte[] frame) {
        received.add(frame);
        if (frame.length < 6 || frame[0] != (byte) 0xEC) {
            return;
        }
        int len = (frame[1] & 0xFF) | ((frame[2] & 0xFF) << 8);
        byte[] params = Arrays.copyOfRange(frame, 5, Math.min(frame.length - 1, 5 + len));
        if (DeviceManager.KB_UUID_CHARACTERISTIC_WRITE.equals(uuid)) {
            synchronized (this) {
                answer(frame[3] & 0xFF, frame[4], params);
            }
        }
        // AB03 (0x5A) acks: the stream below does not wait for them
    }

    /** Answers one command from AB01; runs on the writing thread, replies are delivered on the main looper. */
    protected void answer(int cmd, byte seq, byte[] p) {
        switch (cmd) {
            case 0x00: // alive heartbeat
            case 0x60: // shutdown heartbeat
                break;
            case 0x01: {
                byte[] info = new byte[11];
                info[0] = (byte) hardwareVersion;
                info[1] = (byte) softwareVersion;
                info[2] = (byte) micGain;
                reply(cmd, seq, info);
                break;
            }
            case 0x10:
                reply(cmd, seq, (byte) mode);
                break;
            case 0x11:
                if (p.length > 0 && (p[0] == 1 || p[0] == 2)) {
                    if (p[0] == 2) {
                        finishRecording();
                        setRecord(0);
                        setSimu(0);
                    }
                    mode = p[0];
                }
                reply(cmd, seq, (byte) mode);
                notify(0x80, (byte) mode);
                break;
            case 0x12:
                reply(cmd, seq, (byte) micGain);
                break;
            case 0x13:
                if (p.length > 0) {
                    micGain = p[0];
                }
                reply(cmd, seq, (byte) micGain);
                break;
            case 0x14:
                reply(cmd, seq, (byte) battery);
                break;
            case 0x15:
                reply(cmd, seq, (byte) batteryStatus);
                break;
            case 0x16:
                reply(cmd, seq, (byte) shutdownTimeout, (byte) (shutdownTimeout >> 8));
                break;
            case 0x17:
                if (p.length >= 2) {
                    shutdownTimeout = (p[0] & 0xFF) | ((p[1] & 0xFF) << 8);
                }
                reply(cmd, seq, (byte) shutdownTimeout, (byte) (shutdownTimeout >> 8));
                break;
            case 0x1A:
                powerOff();
                break;
            case 0x20:
                reply(cmd, seq, (byte) recordStatus);
                break;
            case 0x21:
                if (mode == 1 && recordStatus != 1) {
                    if (recordStatus == 0) {
                        newRecording();
                    }
                    setSimu(0);
                    setRecord(1);
                }
                reply(cmd, seq, (byte) recordStatus);
                break;
            case 0x22:
                stopRecording();
                reply(cmd, seq, (byte) recordStatus);
                break;
            case 0x28:
                // pauses a recording, resumes a paused one
                if (recordStatus != 0) {
                    setRecord(recordStatus == 1 ? 2 : 1);
                }
                reply(cmd, seq, (byte) recordStatus);
                break;
            case 0x25:
                // the recording so far is kept as a file and a new one goes on
                if (recordStatus != 0) {
                    finishRecording();
                    newRecording();
                    setRecord(1);
                }
                reply(cmd, seq, (byte) recordStatus);
                break;
            case 0x30:
                reply(cmd, seq, (byte) simuRecordStatus);
                break;
            case 0x31:
                if (mode == 1 && recordStatus == 0) {
                    setSimu(1);
                }
                reply(cmd, seq, (byte) simuRecordStatus);
                break;
            case 0x32:
                reply(cmd, seq, (byte) 0);
                if (simuRecordStatus != 0) {
                    setSimu(0);
                    toStorage();
                }
                break;
            case 0x40: {
                long used = 0;
                synchronized (files) {
                    for (CardFile f : files) {
                        used += (f.content.length + 8191) / 8192;
                    }
                }
                long free = Math.max(0, TOTAL_UNITS - used);
                reply(cmd, seq, u32(TOTAL_UNITS, free));
                break;
            }
            case 0x41:
                if (mode != 2) {
                    reply(cmd, seq, (byte) 1);
                    break;
                }
                synchronized (files) {
                    for (CardFile f : files) {
                        byte[] path = f.path.getBytes(StandardCharsets.UTF_8);
                        byte[] entry = new byte[5 + path.length];
                        entry[0] = 2;
                        entry[1] = (byte) f.id;
                        entry[2] = (byte) (f.id >> 8);
                        entry[3] = 1;
                        entry[4] = 100;
                        System.arraycopy(path, 0, entry, 5, path.length);
                        reply(cmd, seq, entry);
                    }
                }
                reply(cmd, seq, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                break;
            case 0x43:
            case 0x45:
            case 0x4B: {
                int n = p.length > 0 ? p[0] & 0xFF : 0;
                CardFile f = p.length >= n + 2 ? find(new String(p, 1, n, StandardCharsets.UTF_8)) : null;
                int m = f != null ? p[n + 1] & 0xFF : 0;
                if (f != null && p.length >= n + 2 + m) {
                    f.path = new String(p, n + 2, m, StandardCharsets.UTF_8);
                }
                reply(cmd, seq, (byte) (f != null ? 0 : 1));
                break;
            }
            case 0x44: {
                CardFile f = find(new String(p, StandardCharsets.UTF_8));
                if (f != null) {
                    files.remove(f);
                }
                reply(cmd, seq, (byte) (f != null ? 0 : 1));
                break;
            }
            case 0x4A: // directories: the card keeps its files in one list, so these only succeed
            case 0x4C:
            case 0x4F:
                reply(cmd, seq, (byte) 0);
                break;
            case 0x50:
                reply(cmd, seq, (byte) speexLevel);
                break;
            case 0x51:
                if (p.length > 0) {
                    speexLevel = p[0];
                }
                reply(cmd, seq, (byte) speexLevel);
                break;
            case 0x53:
                reply(cmd, seq, (byte) (fileResp ? 1 : 0));
                break;
            case 0x54:
                fileResp = p.length > 0 && p[0] == 1;
                reply(cmd, seq, (byte) 0);
                break;
            case 0x55: {
                CardFile f = find(new String(p, StandardCharsets.UTF_8));
                byte result = f == null ? (byte) 3 : f.content.length == 0 ? (byte) 1 : (byte) 0;
                reply(cmd, seq, result);
                if (result == 0) {
                    streamFile(f);
                }
                break;
            }
            case 0x65:
                reply(cmd, seq, (byte) 0, (byte) (crossAppOpen ? 1 : 0));
                break;
            case 0x66:
                crossAppOpen = true;
                reply(cmd, seq, (byte) 0);
                break;
            case 0x67:
                crossAppOpen = false;
                reply(cmd, seq, (byte) 0);
                break;
            case 0x68:
                reply(cmd, seq, (byte) 0);
                break;
            default:
                break;
        }
    }

    private void setRecord(int status) {
        if (recordStatus != status) {
            recordStatus = status;
            notify(0x81, (byte) status);
        }
    }

    private void setSimu(int status) {
        if (simuRecordStatus != status) {
            simuRecordStatus = status;
            notify(0x82, (byte) status);
            streaming(status == 1);
        }
    }

    /** The live stream (simu) starts or stops; this card's microphone hears nothing, so it sends no voice. */
    protected void streaming(boolean on) {
    }

    private void newRecording() {
        recording = new CardFile(nextFileId, String.format("/RECORD/REC%04d.SPX", nextFileId), new byte[0]);
        nextFileId++;
        recordStart = System.currentTimeMillis();
    }

    private void finishRecording() {
        CardFile f = recording;
        recording = null;
        if (f != null) {
            f.content = recorded(f, System.currentTimeMillis() - recordStart);
            files.add(f);
        }
    }

    /** Ends a recording: the file is kept, and the card goes back to storage mode by itself. */
    private void stopRecording() {
        if (recordStatus == 0) {
            return;
        }
        finishRecording();
        setRecord(0);
        toStorage();
    }

    private void toStorage() {
        mode = 2;
        notify(0x80, (byte) 2);
    }

    /** What a recording of this length holds; this card's microphone hears nothing, so it is empty. */
    protected byte[] recorded(CardFile file, long millis) {
        return new byte[0];
    }

    /** Streams a read file on AB04 in voice packets, then ends the read (88 [0]). */
    protected void streamFile(CardFile file) {
        byte[] data = file.content;
        int seq = 0;
        for (int off = 0; off < data.length; off += VOICE_CHUNK, seq++) {
            int n = Math.min(VOICE_CHUNK, data.length - off);
            sendVoice(voicePacket(seq, off + n >= data.length, data, off, n));
        }
        notify(0x88, (byte) 0);
    }

    /** {@code 56 s1 s2 pkg final lenLo lenHi sum8 data}. */
    public static byte[] voicePacket(int seq, boolean last, byte[] data, int off, int n) {
        byte[] packet = new byte[8 + n];
        packet[0] = 0x56;
        packet[1] = (byte) seq;
        packet[2] = (byte) (seq >> 8);
        packet[3] = (byte) (seq % 255);
        packet[4] = (byte) (last ? 1 : 0);
        packet[5] = (byte) n;
        packet[6] = (byte) (n >> 8);
        int sum = 0;
        for (int i = 0; i < n; i++) {
            packet[8 + i] = data[off + i];
            sum += data[off + i];
        }
        packet[7] = (byte) sum;
        return packet;
    }

    private CardFile find(String path) {
        synchronized (files) {
            for (CardFile f : files) {
                if (f.path.equals(path)) {
                    return f;
                }
            }
        }
        return null;
    }

    private static byte[] u32(long a, long b) {
        byte[] r = new byte[8];
        for (int i = 0; i < 4; i++) {
            r[i] = (byte) (a >> (8 * i));
            r[4 + i] = (byte) (b >> (8 * i));
        }
        return r;
    }

    private static byte[] frame(int cmd, int seq, byte... params) {
        byte[] f = new byte[params.length + 6];
        f[0] = (byte) 0xEC;
        f[1] = (byte) params.length;
        f[2] = (byte) (params.length >> 8);
        f[3] = (byte) cmd;
        f[4] = (byte) seq;
        System.arraycopy(params, 0, f, 5, params.length);
        f[f.length - 1] = 0x6A;
        return f;
    }

    private void reply(int cmd, byte seq, byte... params) {
        deliver(false, frame(cmd, seq, params));
    }

    // ---- what the card does by itself ----

    /** When the phone subscribes to AB02, the card reports its battery, charge, mode and recording states. */
    protected synchronized void reportState() {
        notify(0x84, (byte) (battery / 10));
        notify(0x85, (byte) batteryStatus);
        notify(0x80, (byte) mode);
        notify(0x81, (byte) recordStatus);
        notify(0x82, (byte) simuRecordStatus);
    }

    /** Puts a recording on the card (storage), with its Speex content; it is listed from the next 41. */
    public synchronized CardFile addFile(String path, byte[] content) {
        CardFile f = new CardFile(nextFileId++, path, content);
        files.add(f);
        return f;
    }

    /** Pushes a notification frame on AB02 (cmd 0x80 and above, or any frame the card sends by itself). */
    public synchronized void notify(int cmd, byte... params) {
        deliver(false, frame(cmd, notifySeq++, params));
    }

    /** Pushes a packet on AB04. */
    public void sendVoice(byte[] packet) {
        deliver(true, packet);
    }

    /** The card's key (A0): down, then up. */
    public void pressKey() {
        notify(0xA0, (byte) 1);
        notify(0xA0, (byte) 0);
    }

    public synchronized void setBattery(int percent, int status) {
        battery = percent;
        batteryStatus = status;
        notify(0x84, (byte) (percent / 10));
        notify(0x85, (byte) status);
    }

    /** Switches the card off: the link drops and it no longer connects. */
    public synchronized void powerOff() {
        poweredOn = false;
        BluetoothGatt g = gatt;
        if (g != null) {
            main.post(() -> shadowOf(g).notifyDisconnection(ADDRESS));
        }
    }

    public boolean isConnected() {
        BluetoothGatt g = gatt;
        return g != null && shadowOf(g).isConnected() && !shadowOf(g).isClosed();
    }

    private void deliver(boolean voice, byte[] frame) {
        main.post(() -> {
            BluetoothGatt g;
            BluetoothGattCallback app;
            BluetoothGattCharacteristic ch;
            synchronized (this) {
                g = gatt;
                app = appCallback;
                ch = voice ? ab04 : ab02;
            }
            if (g == null || shadowOf(g).isClosed()) {
                return;
            }
            ch.setValue(frame);
            app.onCharacteristicChanged(g, ch, frame);
        });
    }
}
