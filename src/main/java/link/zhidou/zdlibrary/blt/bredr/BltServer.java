/*
 * Listens for insecure RFCOMM connections under a service name and uuid, wraps each accepted
 * socket in a BltClient and acts as the callback of every such client. Client events are passed on
 * to its own BltServerCallback list with the server and client added. The constructor tries to
 * make the adapter discoverable and opens the listening socket; if that fails it notifies
 * callbacks and throws. run reports onServerStart, then loops on accept until close. A client
 * enters the clients list only when it reports onClientStart, and leaves when it closes or fails
 * to start. When the loop ends every client is closed and the callbacks are notified and then
 * cleared. sendMessage and getClients pick clients by device address.
 */
package link.zhidou.zdlibrary.blt.bredr;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 经典蓝牙 2.0+EDR
 */
public class BltServer extends Thread implements Closeable, BltClient.BltClientCallback {
    /**
     * 模拟类似于回调的函数
     */
    public interface BltServerCallback {
        /**
         * 服务创建成功回调
         *
         * @param server 开启成功的服务对象
         */
        default void onServerStart(BltServer server) {
        }

        /**
         * 服务开启失败(诸如创建套接字错误啊)
         */
        default void onServerStartFailed(UUID uuid, Throwable e) {
        }

        /**
         * 服务接受客户端请求成功
         *
         * @param server 接受请求的服务对象
         */
        default void onServerAccept(BltServer server, BltClient client) {
        }

        /**
         * 服务关闭
         */
        default void onServerClose(BltServer server) {
        }

        /**
         * 客户端启动失败
         *
         * @param server 接受链接的服务
         * @param client 客户端对象
         * @param e      失败的原因
         */
        default void onServerAcceptFailed(BltServer server, BltClient client, Throwable e) {
        }

        /**
         * 客户端关闭
         *
         * @param server 客户端关闭的服务对象
         * @param client 关闭的客户端对象
         */
        default void onServerClientClose(BltServer server, BltClient client) {
        }

        /**
         * 客户端收到信息
         *
         * @param server 接受到信息的客服端所在的服务对象
         * @param buf    数据
         * @param offset 偏移
         * @param len    长度
         */
        default void onServerClientReceive(BltServer server, BltClient client, byte[] buf, int offset, int len) {
        }

        /**
         * 客户端收到信息出现问题
         *
         * @param server 接受到信息出错的服务
         * @param client 客户端对象
         * @param e      异常信息
         */
        default void onServerClientReceiveError(BltServer server, BltClient client, Exception e) {
        }

        /**
         * 客户端发送数据出现问题
         *
         * @param server 接受到信息出错的服务
         * @param client 客户端对象
         * @param msg    要发送的消息
         * @param e      异常信息
         */
        default void onServerClientSendFailed(BltServer server, BltClient client, BltSender.BltSenderMsg msg, Exception e) {

        }

        /**
         * 客户端发送数据成功
         *
         * @param server   接受到信息的服务
         * @param client   客户端对象
         * @param msg      成功的消息
         * @param msgIndex 消息索引
         */
        default void onServerClientSendSuccess(BltServer server, BltClient client, BltSender.BltSenderMsg msg, long msgIndex) {

        }

        /**
         * 如若这里返回true 则代表自己处理消息
         *
         * @param server 接受到信息的服务
         * @param client 客户端对象
         * @param msg    要发送的消息
         * @return true=表示由自己处理消息
         */
        default boolean onServerClientSendBefore(BltServer server, BltClient client, BltSender.BltSenderMsg msg) {
            // As in BltClient, false leaves the message to the sender.
            return false;
        }
    }

    /*
     * ==========服务器配置===============
     */
    // uuid
    public final UUID uuid;
    // 服务名称
    public final String name;
    // 蓝牙套接字(用于服务器端和客户端握手)
    public final BluetoothServerSocket serverSocket;
    // 服务回调
    public final List<BltServerCallback> serverCallbacks;
    /*
     * =============服务器业务函数=========
     */
    // 已连接的客户端, 最多60个
    private final List<BltClient> clients = Collections.synchronizedList(new ArrayList<>());
    /**
     * True only while run's loop may run; addBltServerCallback reads it to decide whether to call
     * onServerStart at once.
     */
    private boolean isRun;
    /**
     * Default 60; setMaxClientCount keeps it within 1 to 60.
     */
    private int maxClientCount = 60;

    /**
     * 创建一个蓝牙服务套接字
     */
    public BltServer(String name, UUID uuid, BltServerCallback... callbacks) {
        super();
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Both adapter methods are looked up by reflection; any exception, such as a missing
            // method, is swallowed so construction goes on.
            Method setDiscoverableTimeout = adapter.getClass().getMethod("setDiscoverableTimeout", int.class);
            // The same value 300000 is passed as given to both calls.
            setDiscoverableTimeout.invoke(adapter, 300000);
            Method setScanMode = adapter.getClass().getMethod("setScanMode", int.class, int.class);
            setScanMode.invoke(adapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, 300000);
        } catch (Exception ignored) {
        }
        this.uuid = uuid;
        this.name = name;
        // 初始化回调
        this.serverCallbacks = new ArrayList<>();
        // A null varargs array leaves the list empty.
        if (callbacks != null) {
            this.serverCallbacks.addAll(Arrays.asList(callbacks));
        }
        // The listening socket opens in the constructor, before start; on failure the callbacks
        // get only the uuid, since the server is not built, and are cleared before the
        // RuntimeException is thrown.
        try {
            //创建一个监听连接的蓝牙套接字服务(不安全方式)
            serverSocket = BluetoothAdapter
                    .getDefaultAdapter()
                    .listenUsingInsecureRfcommWithServiceRecord(name, uuid);
        } catch (IOException e) {
            // 如若创建出错回调异常信息
            List<BltServerCallback> callbacks1 = new ArrayList<>(this.serverCallbacks);
            for (BltServerCallback callback : callbacks1) {
                callback.onServerStartFailed(uuid, e);
            }
            // 清空服务回调
            this.serverCallbacks.clear();
            // 抛出异常
            throw new RuntimeException(e);
        }
    }

    // 客户端数量
    public int clientCount() {
        // Counts only clients that have reported onClientStart and not yet closed or failed.
        return clients.size();
    }

    // 客户端集合转地址
    public String[] clients2Address(List<BltClient> clients) {
        // Reads the list passed in, not the clients field, and keeps its order.
        String[] address = new String[clients.size()];
        for (int i = 0; i < clients.size(); i++) {
            address[i] = clients.get(i).device.getAddress();
        }
        return address;
    }

    /**
     * 开启一个新的回调
     */
    public BltServer addBltServerCallback(BltServerCallback callback) {
        if (!serverCallbacks.contains(callback)) {
            serverCallbacks.add(callback);
            // A callback added after run began still gets onServerStart once; one added before
            // start gets it from run.
            if (isRun) {
                callback.onServerStart(this);
            }
        }
        return this;
    }

    /**
     * 关闭服务器, 最后会进行资源垃圾回收
     */
    @Override
    public void close() {
        // Closing the listening socket makes the blocked accept throw, which breaks run's loop;
        // the client cleanup and onServerClose happen there. If run never started, only the socket
        // is closed.
        isRun = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取所有的客户端(过滤部分地址)
     */
    public List<BltClient> getClients(String... denyAddress) {
        // 没有客户端
        if (clients.size() <= 0) {
            // A fresh list, so callers may change it freely.
            return new ArrayList<>();
        }
        // 所有的客户端
        List<BltClient> listt = new ArrayList<>(clients);
        // 不允许, 直接返回所有
        if (denyAddress == null || denyAddress.length <= 0) {
            // Null or empty deny list returns a copy of all clients.
            return listt;
        }
        // 不允许的地址
        final List<String> denyAddressList = Arrays.asList(denyAddress);
        // 移除不允许的客户端
        List<BltClient> listTmp = new ArrayList<>(clients);
        // Iterating a second copy lets entries be removed from listt; clients at A, B, C with deny
        // B give A, C.
        for (BltClient bltClient : listTmp) {
            if (denyAddressList.contains(bltClient.device.getAddress())) {
                listt.remove(bltClient);
            }
        }
        return listt;
    }

    @Override
    public void onClientClose(BltClient client) {
        // Removed before notifying, so callbacks see clientCount without this client.
        clients.remove(client);
        List<BltServerCallback> callbacks = new ArrayList<>(this.serverCallbacks);
        for (BltServerCallback callback : callbacks) {
            callback.onServerClientClose(this, client);
        }
    }

    @Override
    public void onClientReceive(BltClient client, byte[] buf, int offset, int len) {
        List<BltServerCallback> callbacks = new ArrayList<>(this.serverCallbacks);
        for (BltServerCallback callback : callbacks) {
            callback.onServerClientReceive(this, client, buf, offset, len);
        }
    }

    @Override
    public void onClientReceiveError(BltClient client, Exception e) {
        List<BltServerCallback> callbacks = new ArrayList<>(this.serverCallbacks);
        for (BltServerCallback callback : callbacks) {
            // The client closes itself after this returns, which comes back through onClientClose.
            callback.onServerClientReceiveError(this, client, e);
        }
    }

    @Override
    public boolean onClientSendBefore(BltClient client, BltSender.BltSenderMsg msg) {
        List<BltServerCallback> callbacks = new ArrayList<>(this.serverCallbacks);
        boolean result = false;
        for (BltServerCallback callback : callbacks) {
            // Short-circuits as in BltClient: after the first true, later server callbacks are not
            // asked.
            if (result || callback.onServerClientSendBefore(this, client, msg)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onClientSendFailed(BltClient client, BltSender.BltSenderMsg msg, Exception e) {
        List<BltServerCallback> callbacks = new ArrayList<>(this.serverCallbacks);
        for (BltServerCallback callback : callbacks) {
            // The client then closes, so onClientClose follows this call.
            callback.onServerClientSendFailed(this, client, msg, e);
        }
    }

    @Override
    public void onClientSendSuccess(BltClient client, BltSender.BltSenderMsg msg, long msgIndex) {
        List<BltServerCallback> callbacks = new ArrayList<>(this.serverCallbacks);
        for (BltServerCallback callback : callbacks) {
            callback.onServerClientSendSuccess(this, client, msg, msgIndex);
        }
    }

    /**
     * 客户端启动通知
     * 把成功后的客户端添加到集合中
     */
    @Override
    public void onClientStart(BltClient client) {
        // 添加到客户端集合中
        synchronized (clients) {
            // The lock makes the contains check and add one step, so a client is listed once.
            if (!clients.contains(client)) {
                clients.add(client);
            }
        }
        // 通知调用者有新的客户端链接进来了
        List<BltServerCallback> callbacks = new ArrayList<>(this.serverCallbacks);
        for (BltServerCallback callback : callbacks) {
            // Sent after the add, so getClients and sendMessage inside onServerAccept include the
            // new client.
            callback.onServerAccept(this, client);
        }
    }

    @Override
    public void onClientStartFailed(BltClient client, Throwable e) {
        // Normally the client was never added; the remove keeps the list clean if it was.
        clients.remove(client);
        List<BltServerCallback> callbacks = new ArrayList<>(this.serverCallbacks);
        for (BltServerCallback callback : callbacks) {
            callback.onServerAcceptFailed(this, client, e);
        }
    }

    /**
     * 移除服务端回调函数
     */
    @SuppressWarnings("unused")
    public BltServer removeBltServerCallback(BltServerCallback callback) {
        this.serverCallbacks.remove(callback);
        return this;
    }

    /**
     * 服务器开启后, 开始接受其它客户端的连接
     */
    @Override
    public void run() {
        // Set here, so a callback added before start is not sent onServerStart twice.
        isRun = true;
        List<BltServerCallback> callbacks = new ArrayList<>(this.serverCallbacks);
        for (BltServerCallback callback : callbacks) {
            callback.onServerStart(this);
        }
        // 服务被关闭的时候会被回收资源直到isRun=false
        while (isRun) {
            try {
                // 如若没有客户端连接, 该指令阻塞不会成功
                // 如若服务被关闭的时候会抛出异常信息
                BluetoothSocket socket = serverSocket.accept();
                if (socket != null) {
                    // 如若到了连接上限, 则关闭这个连接
                    if (clients.size() >= maxClientCount) {
                        socket.close();
                        continue;
                    }
                    // 创建一个新的客户端连接(仅仅启动蓝牙套接字)
                    BltClient client = new BltClient(
                            uuid,
                            socket,
                            this // 而具体的启动成功后通知还是有这个服务自己来进行
                    );
                    // The client's own thread sets up its sender and receiver; since it has a
                    // socket, it does not connect again.
                    client.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException ends the loop, including one from the socket.close on the
                // over-limit path.
                break;
            }
        }
        // 回收一些客户端
        List<BltClient> clients = new ArrayList<>(this.clients);
        for (BltClient client : clients) {
            client.close();
        }
        // 移除部分客户端
        this.clients.clear();
        // 通知回调关闭
        List<BltServerCallback> callbacks1 = new ArrayList<>(this.serverCallbacks);
        for (BltServerCallback callback : callbacks1) {
            callback.onServerClose(this);
        }
        // Clearing after onServerClose means no later client event reaches these callbacks.
        this.serverCallbacks.clear();
    }

    /**
     * 发送消息到客户端
     *
     * @param msg    要发送的消息
     * @param denyAs 目标客户端地址, 为空则发送到全部客户端
     * @return 当前服务
     */
    public BltServer sendMessage(BltSender.BltSenderMsg msg, String... denyAs) {
        // Null or empty sends to every client; otherwise only clients whose address is listed get
        // it, so with AA listed and clients AA, BB, only AA is sent to.
        if (denyAs == null || denyAs.length <= 0) {
            for (BltClient client : new ArrayList<>(clients)) {
                // A null msg is ignored inside each client's sendMessage.
                client.sendMessage(msg);
            }
        } else {
            final List<String> denyAsList = Arrays.asList(denyAs);
            for (BltClient client : new ArrayList<>(clients)) {
                if (denyAsList.contains(client.device.getAddress())) {
                    client.sendMessage(msg);
                }
            }
        }
        return this;
    }

    /**
     * 设置链接的最大客户端数量
     * 数量下限为1且上限为60
     */
    public BltServer setMaxClientCount(int count) {
        // Clamped to 1..60: 0 gives 1, 100 gives 60, 10 stays 10. A limit below the current count
        // closes no client; only new accepts are refused.
        count = Math.min(60, count);
        count = Math.max(1, count);
        this.maxClientCount = count;
        return this;
    }
}
