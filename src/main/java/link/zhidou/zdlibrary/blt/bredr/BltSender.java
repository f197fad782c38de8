/*
 * A single thread writes queued messages to the socket in the order they were offered. The queue
 * poll waits at most the heartbeat interval, so an idle period of that length sends the heartbeat
 * data when it is enabled and set. The first write error stops the thread and is reported once
 * through onSendFailed; after close, new messages are refused.
 */
package link.zhidou.zdlibrary.blt.bredr;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 经典蓝牙发送线程: 按顺序发送队列中的消息, 空闲时按间隔发送心跳
 */
public class BltSender extends Thread {

    public interface BltSenderCallback {
        /**
         * @return true=由回调自己处理该消息, 不再发送
         */
        boolean onSendBefore(BltSenderMsg msg);

        void onSendSuccess(BltSenderMsg msg, long msgIndex);

        void onSendFailed(BltSenderMsg msg, Exception e);
    }

    /**
     * 一条要发送的数据
     */
    public static class BltSenderMsg {
        public final byte[] data;

        public BltSenderMsg(byte[] data) {
            this.data = data;
        }
    }

    private final OutputStream mOutputStream;
    private final BltSenderCallback mCallback;
    private final BlockingQueue<BltSenderMsg> mQueue = new LinkedBlockingQueue<>();
    private volatile boolean mRunning = true;
    private volatile boolean mEnableHart;
    private volatile long mHartInterval = 5000L;
    private volatile byte[] mHartData;
    /**
     * Counts successful writes, heartbeats included, starting at 0; only the sender thread touches
     * it.
     */
    private long mMsgIndex;

    public BltSender(BluetoothSocket socket, BltSenderCallback callback) throws IOException {
        mOutputStream = socket.getOutputStream();
        mCallback = callback;
    }

    public void enableHart(boolean enable) {
        mEnableHart = enable;
    }

    public void setHartInterval(long interval) {
        // Zero or negative values are ignored; a new value takes effect at the next poll.
        if (interval > 0) mHartInterval = interval;
    }

    public void setHartData(byte[] data) {
        mHartData = data;
    }

    public void sendMessage(BltSenderMsg msg) {
        if (msg != null && mRunning) mQueue.offer(msg);
    }

    /**
     * 停止发送; 未发送的消息被丢弃 (套接字由客户端关闭)
     */
    public void close() {
        mRunning = false;
        mQueue.clear();
        interrupt();
    }

    @Override
    public void run() {
        while (mRunning) {
            BltSenderMsg msg;
            try {
                msg = mQueue.poll(mHartInterval, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                break;
            }
            // Checked again because close may run while the poll waits, and a message taken then
            // must not be written.
            if (!mRunning) break;
            if (msg == null) {
                byte[] hart = mHartData;
                if (!mEnableHart || hart == null) continue;
                msg = new BltSenderMsg(hart);
            } else if (mCallback.onSendBefore(msg)) {
                continue;
            }
            try {
                mOutputStream.write(msg.data);
                mOutputStream.flush();
                mCallback.onSendSuccess(msg, mMsgIndex++);
            } catch (IOException e) {
                // Only a failure while still running is reported; one that follows close is
                // swallowed.
                if (mRunning) {
                    mRunning = false;
                    mCallback.onSendFailed(msg, e);
                }
                break;
            }
        }
    }
}
