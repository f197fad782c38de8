/*
 * Runs one RFCOMM connection to a Bluetooth device on its own thread and passes events from a
 * BltSender and a BltReceiver on to a list of callbacks. run either uses a socket given to the
 * constructor or opens an insecure RFCOMM socket to the device for the uuid and connects it. It
 * then starts a sender and a receiver on that socket, passes on the heartbeat settings, and calls
 * onClientStart on each callback. The client is the callback for both threads, so received data,
 * send results and errors reach clientCallbacks. A receive error or a send failure closes the
 * whole client. Heartbeat settings made before run are kept in fields and applied once the sender
 * exists; later settings go straight to the sender.
 */
package link.zhidou.zdlibrary.blt.bredr;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 经典蓝牙 2.0+EDR
 * 链接发送或者接受数据 (服务既是客户端, 所以这里仅实现客户端)
 */
public class BltClient extends Thread implements Closeable, BltSender.BltSenderCallback, BltReceiver.BltReceiverCallback {

    /**
     * 模拟类似于回调的函数
     */
    public interface BltClientCallback {
        /**
         * 连接关闭
         *
         * @param client 关闭的客户端
         */
        default void onClientClose(BltClient client) {
        }

        /**
         * 启动失败
         *
         * @param client 启动失败的客户端
         * @param e      失败的原因
         */
        default void onClientStartFailed(BltClient client, Throwable e) {
        }

        /**
         * 连接成功
         *
         * @param client 启动成功的客户端
         */
        default void onClientStart(BltClient client) {
        }

        /**
         * 收到信息了
         *
         * @param client 收到数据的客户端
         * @param buf    数据
         * @param offset 偏移
         * @param len    长度
         */
        default void onClientReceive(BltClient client, byte[] buf, int offset, int len) {
        }

        /**
         * 接受错误回调
         *
         * @param client 出现接受错误的客户端
         * @param e      失败的原因
         */
        default void onClientReceiveError(BltClient client, Exception e) {
        }

        /**
         * 发送成功
         *
         * @param client   发送成功的客户端
         * @param msg      发送成功的内容
         * @param msgIndex 发送的消息标记(用于消息追踪)
         */
        default void onClientSendSuccess(BltClient client, BltSender.BltSenderMsg msg, long msgIndex) {
        }

        /**
         * 发送失败
         *
         * @param client 发送失败的客户端
         * @param msg    发送失败的内容
         * @param e      发送失败的原因
         */
        default void onClientSendFailed(BltClient client, BltSender.BltSenderMsg msg, Exception e) {
        }

        /**
         * 发送之前回调, 如若这里返回true 则代表自己处理消息
         *
         * @param client 发送数据的客户端
         * @param msg    要发送的消息
         * @return true=表示由自己处理消息
         */
        default boolean onClientSendBefore(BltClient client, BltSender.BltSenderMsg msg) {
            // The default false leaves the message to the sender; a callback returns true only to
            // claim it.
            return false;
        }
    }

    // 该客户端的Uuid
    public final UUID uuid;
    // 该客户端的设备信息
    public final BluetoothDevice device;
    /*
     *  监听初始化回调:
     *      不建议在这里进行耗时的初始化操作
     *      建议它仅仅负责回调其它初始化组件来启动
     */
    public final List<BltClientCallback> clientCallbacks;
    // 是否启用心跳
    private boolean enableHart;
    // 心跳间隔
    private long hartInterval;
    // 心跳内容
    private byte[] hartData;

    /**
     * Set by the socket constructor or else by run, then shared by the sender and the receiver;
     * close closes it.
     */
    private BluetoothSocket socket;
    // 蓝牙发送者,负责发送数据
    private BltSender bltSender;
    // 蓝牙接受者,负责接受数据
    private BltReceiver bltReceiver;

    /**
     * 直接服务端传入的uuid和blu蓝牙套接字
     */
    public BltClient(UUID uuid, BluetoothSocket socket, BltClientCallback... callbacks) {
        // The socket's remote device fills device; the socket is set afterwards, so run skips
        // creating and connecting one.
        this(uuid, socket.getRemoteDevice(), callbacks);
        this.socket = socket;
    }

    /**
     * 仅仅消息制定连接对象
     */
    public BltClient(UUID uuid, BluetoothDevice device, BltClientCallback... callbacks) {
        this.uuid = uuid;
        this.device = device;
        this.clientCallbacks = new ArrayList<>();
        // A null varargs array leaves the list empty instead of throwing.
        if (callbacks != null) {
            this.clientCallbacks.addAll(Arrays.asList(callbacks));
        }
    }

    /**
     * 添加一个新的回调(允许多个回调)
     */
    public BltClient addBltClientCallback(BltClientCallback callback) {
        // Duplicates are skipped by equals.
        if (!this.clientCallbacks.contains(callback)) {
            this.clientCallbacks.add(callback);
            // Both are non-null only once run has created them, so a callback added late still
            // gets onClientStart at once.
            if (bltSender != null && bltReceiver != null) {
                callback.onClientStart(this);
            }
        }
        return this;
    }

    /**
     * 关闭客户端操作
     */
    @Override
    public void close() {
        // Sender and receiver are closed before the socket they share; callbacks are told
        // afterwards and then cleared, so no later event reaches them and a second close notifies
        // nobody.
        if (bltSender != null) {
            bltSender.close();
        }
        if (bltReceiver != null) {
            bltReceiver.close();
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Iterating a copy lets a callback remove itself during notification without breaking the
        // ArrayList iteration; the other loops copy for the same reason.
        List<BltClientCallback> callbacks = new ArrayList<>(this.clientCallbacks);
        for (BltClientCallback callback : callbacks) {
            callback.onClientClose(this);
        }
        this.clientCallbacks.clear();
    }

    /**
     * 启用/关闭心跳-默认不进行心跳
     */
    public BltClient enableHart(boolean enable) {
        // Kept in the field so run can apply it if the sender does not exist yet.
        this.enableHart = enable;
        if (bltSender == null) {
            return this;
        }
        bltSender.enableHart(enable);
        return this;
    }

    /**
     * 接受者回调
     *
     * @param buf    数据
     * @param offset 偏移
     * @param len    长度
     */
    @Override
    public void onReceive(byte[] buf, int offset, int len) {
        List<BltClientCallback> callbacks = new ArrayList<>(this.clientCallbacks);
        for (BltClientCallback callback : callbacks) {
            callback.onClientReceive(this, buf, offset, len);
        }
    }

    /**
     * 接受者出异常回调
     *
     * @param e 异常信息
     */
    @Override
    public void onReceiveError(Exception e) {
        List<BltClientCallback> callbacks = new ArrayList<>(this.clientCallbacks);
        for (BltClientCallback callback : callbacks) {
            callback.onClientReceiveError(this, e);
        }
        // 关闭客户端
        close();
    }


    /**
     * 发送者发送之前检查是否自己处理的回调
     */
    @Override
    public boolean onSendBefore(BltSender.BltSenderMsg msg) {
        List<BltClientCallback> callbacks = new ArrayList<>(this.clientCallbacks);
        boolean result = false;
        for (BltClientCallback callback : callbacks) {
            // Once result is true the || short-circuits, so later callbacks are not asked: with A
            // false, B true, C after them, C is never called.
            if (result || callback.onClientSendBefore(this, msg)) {
                // 其中一个返回true, 整个方法视为true
                result = true;
            }
        }
        return result;
    }

    /**
     * @param msg      发送成功的消息
     * @param msgIndex 发送成功的内部索引
     */
    @Override
    public void onSendSuccess(BltSender.BltSenderMsg msg, long msgIndex) {
        List<BltClientCallback> callbacks = new ArrayList<>(this.clientCallbacks);
        for (BltClientCallback callback : callbacks) {
            callback.onClientSendSuccess(this, msg, msgIndex);
        }
    }

    /**
     * @param msg 发送失败的消息
     * @param e   发送失败的异常
     */
    @Override
    public void onSendFailed(BltSender.BltSenderMsg msg, Exception e) {
        // Unlike a successful send, a failed send closes the client after notifying.
        List<BltClientCallback> callbacks = new ArrayList<>(this.clientCallbacks);
        for (BltClientCallback callback : callbacks) {
            callback.onClientSendFailed(this, msg, e);
        }
        // 关闭客户端
        close();
    }

    /**
     * 移除客户端回调函数
     */
    @SuppressWarnings("unused")
    public BltClient removeClientCallback(BltClientCallback callback) {
        // Removing a callback does not call its onClientClose.
        this.clientCallbacks.remove(callback);
        return this;
    }

    /**
     * 启动blt客户端
     */
    @Override
    public void run() {
        // 如若socket为空
        if (socket == null) {
            // 创建rfc通信套接字
            try {
                // If creating the socket throws, socket stays null and only the callbacks are
                // told; if connect throws, the half-made socket is closed first.
                socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
                //连接套接字
                socket.connect();
            } catch (IOException e) {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
                // 启动失败回调
                List<BltClientCallback> callbacks = new ArrayList<>(this.clientCallbacks);
                // The thread ends here without starting a sender or receiver, so bltSender stays
                // null and sendMessage drops messages.
                for (BltClientCallback callback : callbacks) {
                    callback.onClientStartFailed(this, e);
                }
                // 连接失败则退出当前线程
                return;
            }
        }
        // 连接成功后分别启动发送和接受线程
        //创建蓝牙通信线程
        try {
            // The sender is started before the receiver, and the heartbeat fields are pushed to it
            // only after it is running.
            bltSender = new BltSender(socket, this);
            bltSender.start();
            bltReceiver = new BltReceiver(socket, this);
            bltReceiver.start();
            // 同步心跳配置
            bltSender.enableHart(enableHart);
            // A zero or negative interval is not passed on.
            if (hartInterval > 0) {
                bltSender.setHartInterval(hartInterval);
            }
            // Null data is not passed on.
            if (hartData != null) {
                bltSender.setHartData(hartData);
            }
            // 自定义的客户端回调
            List<BltClientCallback> callbacks = new ArrayList<>(this.clientCallbacks);
            // Callbacks hear of the start only after both threads run; BltServer adds the client
            // to its list at this point.
            for (BltClientCallback callback : callbacks) {
                callback.onClientStart(this);
            }
        } catch (IOException e) {
            // 创建发送和接受线程失败
            if (bltSender != null) {
                // The receiver may be null here if its constructor threw, so only the sender is
                // closed; the shared socket is closed next.
                bltSender.close();
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            List<BltClientCallback> callbacks = new ArrayList<>(this.clientCallbacks);
            for (BltClientCallback callback : callbacks) {
                callback.onClientStartFailed(this, e);
            }
            // 清除所有的回调
            this.clientCallbacks.clear();
        }
    }

    /**
     * 发送消息
     *
     * @param msg 要发送的消息, 为空则忽略
     * @return 当前客户端
     */
    public BltClient sendMessage(BltSender.BltSenderMsg msg) {
        // Before run has created the sender, or for a null message, nothing is queued and the
        // message is lost.
        if (msg == null || bltSender == null) {
            return this;
        }
        bltSender.sendMessage(msg);
        return this;
    }

    /**
     * 设置心跳时间间隔
     */
    public BltClient setHartInterval(long interval) {
        this.hartInterval = interval;
        if (bltSender == null) {
            return this;
        }
        // Applied now only if run has already created the sender; otherwise the stored value is
        // used there.
        bltSender.setHartInterval(interval);
        return this;
    }

    /**
     * 设置心跳发送的数据
     */
    public BltClient setHartData(byte[] data) {
        this.hartData = data;
        if (bltSender == null) {
            return this;
        }
        // Same as the interval: stored for run, or pushed now if the sender exists.
        bltSender.setHartData(data);
        return this;
    }

}
