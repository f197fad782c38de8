/*
 * Blocking read loop on the socket's input stream; the loop ends on close, end of stream or an I/O
 * error, and onReceiveError is called at most once.
 */
package link.zhidou.zdlibrary.blt.bredr;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;

/**
 * 经典蓝牙接收线程: 把读到的每段数据交给回调, 读取出错时回调错误并结束
 */
public class BltReceiver extends Thread {

    public interface BltReceiverCallback {
        void onReceive(byte[] buf, int offset, int len);

        void onReceiveError(Exception e);
    }

    private final InputStream mInputStream;
    private final BltReceiverCallback mCallback;
    private volatile boolean mRunning = true;

    public BltReceiver(BluetoothSocket socket, BltReceiverCallback callback) throws IOException {
        mInputStream = socket.getInputStream();
        mCallback = callback;
    }

    /**
     * 停止接收; 阻塞中的读取在套接字关闭时结束, 不再回调错误
     */
    public void close() {
        mRunning = false;
        interrupt();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        while (mRunning) {
            try {
                int len = mInputStream.read(buffer);
                // End of stream is treated as an error so the callback learns the link is gone.
                if (len < 0) throw new IOException("stream closed");
                // The same buffer is reused on every read, so the callback must copy what it keeps
                // before returning; nothing is delivered once close has been called.
                if (len > 0 && mRunning) mCallback.onReceive(buffer, 0, len);
            } catch (IOException e) {
                if (mRunning) {
                    mRunning = false;
                    mCallback.onReceiveError(e);
                }
                break;
            }
        }
    }
}
