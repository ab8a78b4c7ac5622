/*
 * Keeps one shared manager for a classic Bluetooth serial (SPP, RFCOMM) link to a single device,
 * plus an A2DP profile link to the same device, and builds the 7-byte frames sent over the serial
 * link. A connect call starts ConnectThread. On success that thread calls connected, which starts
 * CommunicateThread. Its read loop hands received bytes to ToiletInfoManager, sends one settings
 * frame after the first receive, and on an I/O error goes through connectionLost to disconnect.
 * mState, mA2dpState and the three thread fields change under the manager's monitor, and each
 * worker thread checks that it is still current or uncancelled before touching them. initialize
 * must run first, because several methods use the adapter without a null check, and every frame
 * holds command bytes 0–2, a packed settings byte 3 and the packed local time in bytes 4–6.
 */
package jp.co.privanor.remotesatis201210.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.IBluetoothA2dp;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletInfoManager;

/**
 * Bluetooth制御用Managerクラス<br>
 */
public class ClassicBluetoothManager
{
    //================================================================================
    // 定数定義
    //================================================================================
    /** ログタグ */
    private static final String TAG = "BluetoothManager";

    /** Bluetooth非接続状態 */
    public static final int STATE_NONE = 0;

    /** Bluetooth接続中状態 */
    public static final int STATE_CONNECTING = 1;

    /** Bluetooth接続完了状態 */
    public static final int STATE_CONNECTED = 2;

    /** SPPコンタクトリトライ間隔(ms) */
    private static final int SPP_CONTACT_TIMEOUT = 1000;

    /** SPPコンタクトリトライ回数 */
    private static final int SPP_CONTACT_RETRY = 3;

    //================================================================================
    // 変数定義
    //================================================================================
    /*
     * BluetoothインスタンスManagerクラス唯一のインスタンス
     */
    private static ClassicBluetoothManager mInstance = new ClassicBluetoothManager();

    /** クラシックBluetoothSPP接続用UUID */
    private final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** アプリケーションコンテキスト */
    protected Context mApplicationContext = null;

    /** Bluetoothインスタンス */
    private BluetoothAdapter mBtAdapter = null;

    /** Bluetoothデバイス */
    private BluetoothDevice mBtDevice = null;

    /** A2DPプロファイル */
    private IBluetoothA2dp mBtA2dp = null;

    /** Bluetooth接続状態 */
    private int mState = STATE_NONE;

    /** A2DP接続状態 */
    private int mA2dpState = STATE_NONE;

    /** 接続中スレッドインスタンス */
    private ConnectThread mConnectThread = null;

    /** コミュニケーション中スレッドインスタンス */
    private CommunicateThread mCommunicateThread = null;

    /** A2DP接続中スレッドインスタンス */
    private A2dpConnectThread mA2dpConnectThread = null;

    /** Activityのハンドラ */
    private Handler mHandler = null;

    //================================================================================
    // 内部クラス
    //================================================================================
    /**
     * 接続中スレッド
     */
    private class ConnectThread extends Thread {

        /** 通信ソケット */
        private BluetoothSocket mSocket;

        /** 接続結果リスナー */
        private SppConnectListener mListener = null;

        /** 接続対象デバイス */
        private BluetoothDevice mConnectDevice;

        /** キャンセル済み */
        private volatile boolean mCanceled = false;

        /**
         * コンストラクタ
         */
        public ConnectThread(BluetoothDevice device, SppConnectListener listener) {
            // The socket is an insecure RFCOMM socket for MY_UUID. If creating it throws, mSocket
            // stays null, and run then reports failure at once through failUnlessCanceled instead
            // of trying to connect.
            BluetoothSocket tmpSock = null;
            // 接続デバイス取得
            mConnectDevice = device;
            // The listener may be null; run checks it before calling.
            mListener = listener;

            // ソケット作成
            try {
                tmpSock = mConnectDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = tmpSock;
        }

        /**
         * Works like the device constructor, but resolves the address through mBtAdapter, so
         * initialize must have set the adapter before connect(String, ...) is called.
         */
        public ConnectThread(String address, SppConnectListener listener) {
            BluetoothSocket tmpSock = null;
            // 接続デバイス取得
            mConnectDevice = mBtAdapter.getRemoteDevice(address);
            mListener = listener;

            // ソケット作成
            try {
                tmpSock = mConnectDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = tmpSock;
        }

        /**
         * Makes up to SPP_CONTACT_RETRY connect attempts, sleeping SPP_CONTACT_TIMEOUT ms after
         * each failed one, and stops early once cancel sets mCanceled. When all 3 attempts fail,
         * the thread waits 3 × 1000 ms on top of the connect calls themselves, because the sleep
         * also follows the last attempt.
         */
        @Override
        public void run() {
            boolean result = false;
            // Works on a local copy because cancel nulls mSocket from another thread. The copy is
            // still the one closed on the failure path.
            BluetoothSocket socket = mSocket;

            // 処理確認
            if( (mBtAdapter == null) || (socket == null) ) {
                // With no adapter or no socket, no attempt is made. The state falls back to
                // STATE_NONE unless this attempt was cancelled, and the listener still gets false
                // below.
                failUnlessCanceled();
                return;
            }
            // 機器検索を中断する
            mBtAdapter.cancelDiscovery();

            // 接続処理を行う
            for (int i = 0; (i < SPP_CONTACT_RETRY) && !mCanceled; i++) {
                // cancel closes the socket, which makes a blocked connect throw IOException. After
                // the retry sleep, the loop condition sees mCanceled and makes no further attempt.
                try {
                    // 接続
                    socket.connect();

                    result = true;

                    Utility.logDebug(TAG, "ConnectThread connected.");

                    break;
                } catch (IOException e2) {
                    e2.printStackTrace();
                }

                // リトライ
                try {
                    // An interrupt only shortens this wait; the loop carries on with the next
                    // attempt.
                    Thread.sleep(SPP_CONTACT_TIMEOUT,0);
                } catch (InterruptedException e3) {
                    e3.printStackTrace();
                }
            }

            if (result) {
                // The manager lock makes the mCanceled check and the hand-over atomic with
                // connectThreadCancel, which runs under the same lock, so a cancelled attempt
                // never installs its socket.
                synchronized (ClassicBluetoothManager.this) {
                    if (!mCanceled) {
                        // mConnectThread is cleared first because connected cancels any non-null
                        // mConnectThread. Without this step, connected would call this thread's
                        // cancel and close the very socket it is about to hand to
                        // CommunicateThread.
                        connectThredClear();

                        // 接続完了
                        connected(mSocket, mConnectDevice);
                    }
                }
            } else {
                // The state goes to STATE_NONE only if this attempt is still wanted, so a
                // cancelled attempt cannot overwrite the state set up by a newer connect.
                failUnlessCanceled();

                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The listener runs outside the manager lock and only for an uncancelled attempt, so
            // replacing an attempt with a new connect silences the old listener. The result is
            // true only when a connect call returned without throwing.
            if ((mListener != null) && !mCanceled) {
                mListener.connectResult(result);
            }
        }

        /**
         * Called under the manager lock from connectThreadCancel. The flag is set before the close
         * so that run, woken by the close, already sees the cancellation; the close is what breaks
         * a blocking connect.
         */
        public void cancel() {
            mCanceled = true;
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }

        /**
         * Routes the failure to connectionFailed under the manager lock, so the mCanceled check
         * cannot interleave with cancel.
         */
        private void failUnlessCanceled() {
            synchronized (ClassicBluetoothManager.this) {
                if (!mCanceled) {
                    connectionFailed();
                }
            }
        }
    }

    /**
     * BluetoothSPPデータ送受信用スレッド
     */
    private class CommunicateThread extends Thread {

        /** 通信ソケット */
        private BluetoothSocket mCommSoket;

        /** インプットストリーム */
        private InputStream mInputStream = null;

        /** アウトプットストリーム */
        private OutputStream mOutputStream = null;

        /** カスタムセット送信済み */
        private boolean mCustomSettingSended = false;

        /**
         * コンストラクタ
         */
        public CommunicateThread(BluetoothSocket acceptSocket) {
            // The thread takes over the connected socket; cancel later closes both streams and the
            // socket.
            mCommSoket = acceptSocket;

            // ソケットからインプットストリームとアウトプットストリームを取得する
            try {
                mInputStream = mCommSoket.getInputStream();
                mOutputStream = mCommSoket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Blocks on read for the life of the link and passes each chunk of up to 128 bytes, with
         * the count from read, to ToiletInfoManager. The buffer is reused, so only the first len
         * bytes belong to the latest read; later bytes may be left over from an earlier one.
         */
        @Override
        public void run() {
            byte[] buffer = new byte[128];
            int len;

            // 接続中は常にデータ受信待ち
            while (true) {
                try {
                    len = mInputStream.read(buffer);

                    ToiletInfoManager.getInstance().setRecvToiletInfo(buffer, len);

                    // 初回受信時にカスタム設定を送信する
                    if (!mCustomSettingSended) {
                        // After the first chunk arrives, one frame with command 0 and the current
                        // settings and clock is sent. The flag belongs to this thread, so each new
                        // connection sends it again.
                        ClassicBluetoothManager.getInstance().sendMessage((byte) 0);
                        mCustomSettingSended = true;
                    }
                } catch (IOException e) {
                    // 通信遮断を行う
                    e.printStackTrace();
                    // The mCommunicateThread == this check, made under the manager lock, keeps a
                    // superseded reader from resetting state that now belongs to a newer
                    // connection.
                    synchronized (ClassicBluetoothManager.this) {
                        if (mCommunicateThread == this) {
                            connectionLost();
                        }
                    }

                    break;
                }
            }
        }

        /**
         * データ送信
         * @param sendBuff
         */
        public void write(byte[] sendBuff) {
            // Runs on the caller's thread while sendMessageToDevice holds the manager lock. A
            // failed write goes straight to connectionLost, which ends in disconnect and so
            // cancels this thread as well.
            try {
                mOutputStream.write(sendBuff);

            } catch (IOException e) {
                Utility.logError("ClassicBluetoothManager", "write", e);

                // 通信遮断を行う
                connectionLost();
            }
        }

        /**
         * Closing the streams and the socket unblocks the read in run, which then ends through its
         * IOException path. If one close throws, the closes after it in this sequence are skipped.
         */
        public void cancel() {
            try {
                mInputStream.close();
                mOutputStream.close();
                mCommSoket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A2DP接続中スレッド
     */
    private class A2dpConnectThread extends Thread {

        /** 接続結果リスナー */
        private A2dpConnectListener mListener = null;

        /**
         * コンストラクタ
         */
        public A2dpConnectThread(A2dpConnectListener listener) {
            // The listener may be null, and then the result is not reported.
            mListener = listener;
        }

        /**
         * Tries up to SPP_CONTACT_RETRY times to connect the A2DP profile to the current device,
         * sleeping SPP_CONTACT_TIMEOUT ms after each failure. With a null device or profile no
         * attempt is made and the result is failure.
         */
        @Override
        public void run() {
            super.run();

            // connState doubles as the success flag read after the loop: 0 means failure and any
            // other value means success.
            int connState = 0;
            BluetoothDevice device;
            IBluetoothA2dp a2dp;
            // The snapshot lets the retry loop run without the lock while disconnect may null the
            // fields.
            synchronized (ClassicBluetoothManager.this) {
                device = mBtDevice;
                a2dp = mBtA2dp;
            }

            if (device == null) {
                Utility.logDebug(TAG, "mBtDevice is null");
            }

            if (a2dp == null) {
                Utility.logDebug(TAG, "mBtA2dp is null");
            }

            if ((device != null)&&(a2dp != null)) {

                // 接続処理を行う
                for (int i = 0; i < SPP_CONTACT_RETRY; i++) {
                    try {
                        // SDKバージョンが3.0未満の場合
                        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
                            // Below API level 11, the boolean returned by connectSink decides
                            // success directly.
                            connState = a2dp.connectSink(device) ? 1 : 0;
                        }
                        // SDKバージョン3.0以降の場合
                        else {
                            // On later levels the boolean from connect is overwritten. Success is
                            // judged by the profile's reported state, where STATE_CONNECTING also
                            // counts, so a connection still in progress ends the retries.
                            connState = a2dp.connect(device) ? 1 : 0;
                            // 接続に成功したか確認するためステータスが接続済みかチェックする
                            connState = a2dp.getConnectionState(device);
                            if( (connState == BluetoothProfile.STATE_CONNECTED) ||
                                    (connState == BluetoothProfile.STATE_CONNECTING) ) {
                                connState = 1;
                            } else {
                                connState = 0;
                            }
                        }
                    } catch (RemoteException e) {
                        // A RemoteException leaves connState at 0, since a nonzero value would
                        // already have ended the loop, so the attempt counts as failed and is
                        // retried.
                        e.printStackTrace();
                    }

                    if( connState != 0 ) {
                        break;
                    }

                    // リトライ
                    try {
                        // After the third failure the thread still sleeps once before publishing
                        // the result.
                        Thread.sleep(SPP_CONTACT_TIMEOUT,0);
                    } catch (InterruptedException e3) {
                        e3.printStackTrace();
                    }
                }
            }

            // mA2dpState and the thread field are updated together under the lock. connectA2dp set
            // STATE_CONNECTING before starting this thread, and this is the step that resolves it
            // to connected or none.
            synchronized (ClassicBluetoothManager.this) {
                if (mA2dpConnectThread != this) {
                    // Cancelled by disconnect() or replaced by a newer attempt.
                    return;
                }
                if (connState != 0) {
                    mA2dpState = STATE_CONNECTED;
                } else {
                    mA2dpState = STATE_NONE;
                }
                // スレッドクリア
                a2dpConnectThreadClear();
            }

            // Reached only by the thread that was still current; the call is made outside the
            // lock.
            if (mListener != null) {
                mListener.connectResult((connState != 0));
            }
        }

        /**
         * Cancelling drops the listener. The retry loop still runs to the end, but a thread that
         * is no longer current leaves mA2dpState as it is.
         */
        public void cancel() {
            mListener = null;
        }
    }

    /**
     * A2DP接続リスナー
     */
    public interface A2dpConnectListener {

        /**
         * A2DP接続結果イベント<br>
         * 初回の接続依頼に対しての結果イベント
         *
         * @param result <br>true:成功<br>false:失敗
         */
        public void connectResult(boolean result);
    }
    /**
     * Bluetooth接続リスナー
     */
    public interface SppConnectListener {

        /**
         * SPP接続結果イベント<br>
         * 初回の接続依頼に対しての結果イベント
         * @param result <br>true:SPP成功<br>false:SPP失敗
         */
        public void connectResult(boolean result);
    }

    /** ServiceConnection */
    private ServiceConnection mConnection = new ServiceConnection() {

        // Only logs. mBtA2dp keeps the old proxy until disconnect nulls it or a later
        // onServiceConnected replaces it.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Utility.logDebug(TAG,"onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs after bindService has returned, on the main thread, and is where the
            // bound-service path fills mBtA2dp; the assignment is not under the manager lock.
            mBtA2dp = IBluetoothA2dp.Stub.asInterface(service);
        }
    };

    /**
     * Private, so the eagerly created mInstance returned by getInstance is the only instance.
     */
    private ClassicBluetoothManager() {}

    //================================================================================
    // メソッド（パブリック）
    //================================================================================
    /**
     * クラシックBluetooth初期化
     */
    public void initialize(Context context) {
        // Must run before the methods that call mBtAdapter without a null check:
        // setBluetoothDevice, the bonded-device queries, connect by address, execPairing and
        // isBonded. getDefaultAdapter returns null on hardware without Bluetooth, which
        // isBluetoothExist then reports.
        mApplicationContext = context;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // May leave mBtA2dp null when the profile arrives through an asynchronous bind;
        // connectA2dp asks again.
        mBtA2dp = getIBluetoothA2dp();
    }

    /**
     * Bluetoothデバイス設定
     *
     * @param address BluetoothDeviceアドレス
     */
    public void setBluetoothDevice(String address) {
        // Sets the device used by the A2DP calls and by sendMessageToDevice. connected overwrites
        // it with the device actually connected, and disconnect clears it.
        mBtDevice = mBtAdapter.getRemoteDevice(address);
    }

    /**
     * 唯一のBluetooth Instance取得
     * @return BluetoothManagerインスタンス
     */
    public static ClassicBluetoothManager getInstance() {
        return mInstance;
    }

    /**
     * Bluetoothモジュール存在確認
     *
     * @return true:Bluetootyが存在する<br> false:Bluetoothが存在しない<br>
     */
    public boolean isBluetoothExist() {
        // The adapter is null before initialize and on hardware without Bluetooth.
        if( mBtAdapter != null ) {
            return true;
        }
        return false;
    }

    /**
     * Bluetoothモジュールが有効になっているかの確認
     *
     * @return true:有効<br> false:無効<br>
     */
    public boolean isBluetoothEnable() {
        boolean ret = false;

        if( mBtAdapter == null ) {
            ret = false;
        } else {
            ret = mBtAdapter.isEnabled();
        }
        return ret;
    }

    /**
     * ペアリング済みBluetoothデバイス取得
     */
    public BluetoothDevice getBondedDevice() {
        // Takes the first element of the array built from the bonded set. With several bonded
        // devices, which one comes first depends on the set's iteration order; nothing bonded
        // gives null.
        BluetoothDevice retDevice = null;

        Set<BluetoothDevice> bondSet = mBtAdapter.getBondedDevices();

        if( bondSet.size() == 0 ) {
            retDevice = null;
        } else {
            BluetoothDevice[] tempArray = bondSet.toArray(new BluetoothDevice[0]);
            retDevice = tempArray[0];
        }

        return retDevice;
    }

    /**
     * ペアリング済みBluetoothデバイス数取得
     */
    public int getBondedDeviceNum() {
        Set<BluetoothDevice> bondSet = mBtAdapter.getBondedDevices();

        return bondSet.size();
    }

    /**
     * ペアリング済みBluetoothデバイス配列取得
     */
    public BluetoothDevice[] getBondedDeviceArray() {
        // An empty bonded set yields a zero-length array, not null.
        Set<BluetoothDevice> bondSet = mBtAdapter.getBondedDevices();

        BluetoothDevice[] tempArray = bondSet.toArray(new BluetoothDevice[0]);

        return tempArray;
    }

    /**
     * Bluetoothペアリングの機器検索
     */
    public void doDiscovery() {
        // A running scan is cancelled before startDiscovery, so every call starts a fresh scan.
        if( mBtAdapter == null ) {
            return;
        }

        // 中断処理
        if( mBtAdapter.isDiscovering() ) {
            mBtAdapter.cancelDiscovery();
        }

        // Bluetooth機器の検索開始
        mBtAdapter.startDiscovery();
    }

    /**
     * Bluetoothペアリングの機器検索中断
     */
    public void discoveryCancel() {
        if( mBtAdapter == null ) {
            return;
        }

        // 中断処理
        if( mBtAdapter.isDiscovering() ) {
            mBtAdapter.cancelDiscovery();
        }
    }

    /**
     * BluetoothClassに応じたServiceClassリスト取得
     */
    public String getServiceClasses(BluetoothClass bc)
    {
        // The else-if chain reports at most one service, the first match in this order, with a
        // trailing space. A class with both AUDIO and TELEPHONY returns "AUDIO ", and a class with
        // none of these returns an empty string.
        StringBuilder sb = new StringBuilder();

        if( bc.hasService(BluetoothClass.Service.AUDIO) ) {
            sb.append("AUDIO ");
        } else if( bc.hasService(BluetoothClass.Service.CAPTURE) ) {
            sb.append("CAPTURE ");
        } else if (bc.hasService(BluetoothClass.Service.INFORMATION)) {
            sb.append("INFORMATION ");
        } else if (bc.hasService(BluetoothClass.Service.LIMITED_DISCOVERABILITY)) {
            sb.append("LIMITED_DISCOVERABILITY ");
        } else if (bc.hasService(BluetoothClass.Service.NETWORKING)) {
            sb.append("NETWORKING ");
        } else if (bc.hasService(BluetoothClass.Service.OBJECT_TRANSFER)) {
            sb.append("OBJECT_TRANSFER ");
        } else if (bc.hasService(BluetoothClass.Service.POSITIONING)) {
            sb.append("POSITIONING ");
        } else if (bc.hasService(BluetoothClass.Service.RENDER) ) {
            sb.append("RENDER ");
        } else if (bc.hasService(BluetoothClass.Service.TELEPHONY)) {
            sb.append("TELEPHONY ");
        }

        return sb.toString();
    }

    /**
     * Bluetooth接続状態取得
     * @param state 接続状態
     * @return 接続状態を表す文字列
     */
    public String getStateString(int state)
    {
        // Values other than the three state constants map to an empty string.
        String ret = "";

        switch (state) {
        case STATE_NONE:
            ret = new String( "NONE" );
            break;
        case STATE_CONNECTING:
            ret = new String( "CONNECTING" );
            break;
        case STATE_CONNECTED:
            ret = new String( "CONNECTED" );
            break;
        default:
            break;
        }

        return ret;
    }

    /**
     * クラシックBluetooth状態取得
     *
     * @return 接続状態
     */
    synchronized public int getState() {
        return mState;
    }

    /**
     * 接続状態確認
     *
     * @return true:接続中<br> false:未接続<br>
     */
    synchronized public boolean isConnected() {
        if( mState == STATE_CONNECTED ) {
            return true;
        }

        return false;
    }

    /**
     * A2DP接続状態確認
     *
     * @return true:接続中<br> false:未接続<br>
     */
    synchronized public boolean isA2dpConnected() {
        if( mA2dpState == STATE_CONNECTED ) {
            return true;
        }

        return false;
    }

    /**
     * ハンドラ設定
     *
     * @param handler ActivityのHandler
     */
    synchronized public void setHandler(Handler handler) {
        // The handler receives message 1000 from connectionLost. disconnect sets it back to null,
        // so it has to be set again after each disconnect to keep getting that message.
        mHandler = handler;
    }

    /**
     * 指定されたデバイスと接続する
     *
     * @param device 接続対象デバイス
     */
    synchronized public void connect(BluetoothDevice device, SppConnectListener listener) {

        // Holding the manager lock across start and setState means the new ConnectThread cannot
        // report before the state becomes STATE_CONNECTING, because all its result paths wait for
        // this lock. An existing reader is closed without calling disconnect, so mBtDevice and the
        // A2DP link stay as they were.
        Utility.logDebug(TAG, "connect():"+device.getName());

        // Cancelling sets the old thread's mCanceled flag, so it neither changes state nor calls
        // its listener.
        if( mState == STATE_CONNECTING ) {
            connectThreadCancel();
        }

        if( mCommunicateThread != null ) {
            communicateThreadCancel();
        }

        // Connect中スレッドを作成
        mConnectThread = new ConnectThread(device, listener);

        mConnectThread.start();

        setState(STATE_CONNECTING);
    }

    /**
     * Follows the same sequence as connect(BluetoothDevice, ...), with the device resolved from
     * the address inside the ConnectThread constructor while this lock is held.
     */
    synchronized public void connect(String address, SppConnectListener listener) {

        Utility.logDebug(TAG, "connect():"+address);

        if( mState == STATE_CONNECTING ) {
            connectThreadCancel();
        }

        if( mCommunicateThread != null ) {
            communicateThreadCancel();
        }

        // Connect中スレッドを作成
        mConnectThread = new ConnectThread(address, listener);

        mConnectThread.start();

        setState(STATE_CONNECTING);
    }

    /**
     * A2DPプロファイルと接続する
     */
    synchronized public boolean connectA2dp(A2dpConnectListener listener) {

        // Needs an established serial link and a known device; otherwise nothing starts and false
        // is returned. True only means a thread was started: if the profile is still null, that
        // thread reports failure to the listener.
        if (  (mState == STATE_CONNECTED) && (mBtDevice != null) ) {

            if( mBtA2dp == null ) {
                mBtA2dp = getIBluetoothA2dp();
            }

            // The older attempt is dropped first, so only the newest thread can publish
            // mA2dpState.
            a2dpConnectThreadCancel();

            mA2dpState = STATE_CONNECTING;

            mA2dpConnectThread = new A2dpConnectThread(listener);
            mA2dpConnectThread.start();

            return true;
        }

        return false;
    }

    /**
     * BluetoothSPP接続を切断する
     */
    synchronized public void disconnect() {

        // このタイミングでActivityのハンドラを不要にさせる
        mHandler = null;

        // A2DPの切断
        if((mBtDevice != null)&&(mBtA2dp != null)) {
            // Catching Error as well as Exception keeps a failing or absent suspendSink call from
            // aborting the rest of disconnect. This method is also reached from connectionLost on
            // the reader or writer thread, re-entering the manager lock.
            try {
                mBtA2dp.suspendSink(mBtDevice);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            try {
                // Below API level 11 the sink call is used, otherwise disconnect, the same split
                // as in A2dpConnectThread.
                if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
                    mBtA2dp.disconnectSink(mBtDevice);
                } else {
                    mBtA2dp.disconnect(mBtDevice);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Dropping the proxy makes the next connectA2dp fetch or bind the profile again through
        // getIBluetoothA2dp.
        mBtA2dp = null;

        // The cancellations that follow leave no thread current, so none of them can change state
        // after the final setState(STATE_NONE).
        mA2dpState = STATE_NONE;

        // A2DP接続スレッドのキャンセル
        a2dpConnectThreadCancel();

        // コネクトスレッドのキャンセル
        connectThreadCancel();

        // コミュニケーションスレッドのキャンセル
        communicateThreadCancel();

        // communicateThreadCancel has already closed the streams at this point, so the reader
        // thread's read fails. Because that thread is no longer the current one, it does not call
        // connectionLost.
        mBtDevice = null;

        // トイレ情報のクリア
        ToiletInfoManager.getInstance().clearToiletInfo();

        // 接続状態設定
        Constants.CLASSIC_BT_CONNECT = 0;

        // 未接続状態とする
        setState(STATE_NONE);
    }

    //================================================================================
    // メソッド（プライベート）
    //================================================================================
    /**
     * 自動洗浄開始時刻のカスタム値取得
     * @return カスタム値
     */
    private byte getCustomAutoWathStartTimeValue()
    {
        // Values 1 to 3 pass through and anything else becomes 0, so the shift by 6 fits the top
        // two bits: 3 gives 0xC0, which as a byte is -64.
        int wash_val = 0;

        switch ( ToiletInfoManager.getInstance().getAutoWashingStartTime() ) {
        case 1:
            wash_val = 1;
            break;
        case 2:
            wash_val = 2;
            break;
        case 3:
            wash_val = 3;
            break;
        case 0:
        default:
            wash_val = 0;
            break;
        }

        return (byte)(wash_val<<6);
    }

    private byte getCustomToiletSeatAutoHeaterOff()
    {
        // Sets bit 5 (0x20) of the settings byte when ToiletInfoManager reports the heater-off
        // option.
        byte hoff = 0;

        if( ToiletInfoManager.getInstance().isToiletSeatHeaterOff() ) {
            hoff = (byte)(0x1 << 5);
        }

        return hoff;
    }

    private byte getCustomToiletSeatTemperature()
    {
        // Maps the setting 0 to 5 onto codes 0, 1, 3, 5, 6, 7 and shifts them into bits 2 to 4.
        // For example, setting 4 gives 6<<2 = 24 (0x18); unknown settings give 0.
        int wash_val = 0;

        switch (ApplicationSettingManager.getInstance().getOtherToiletSeatTemperature()) {
        case 1:
            wash_val = 1;
            break;
        case 2:
            wash_val = 3;
            break;
        case 3:
            wash_val = 5;
            break;
        case 4:
            wash_val = 6;
            break;
        case 5:
            wash_val = 7;
            break;
        case 0:
        default:
            wash_val = 0;
            break;
        }

        return (byte)(wash_val<<2);
    }

    private byte getCustomAutoWashing()
    {
        // Bit 1 (0x02), taken from ApplicationSettingManager.
        byte autow = 0;

        if( ApplicationSettingManager.getInstance().isOtherAutoWashing() ) {
            autow = (byte)(0x1 << 1);
        }

        return autow;
    }

    private byte getCustomDeodorizer()
    {
        // Bit 0 (0x01), taken from ToiletInfoManager.
        byte deod = 0;

        if( ToiletInfoManager.getInstance().isDeodorizer() ) {
            deod = 0x1;
        }

        return deod;
    }

    private byte[] getDateTime()
    {
        // Packs local time into 24 bits: the Calendar.MONTH field (counted from 0) in bits 23–20,
        // day−1 in bits 19–15, hour in bits 14–10, minute in bits 9–4, and the low 4 bits left 0.
        byte[] dtime = new byte[3];

        // 現在時刻を取得(ローカル時間)
        Calendar cal = Calendar.getInstance();

        // With MONTH 2, DAY_OF_MONTH 16, HOUR_OF_DAY 13 and MINUTE 45: byte 0 is 2<<4 + 15>>>1 =
        // 32 + 7 = 0x27; byte 1 is (15<<7 cut to 0x80) + 13<<2 (0x34) + 45>>>4 (2) = 0xB6; byte 2
        // is 45<<4 cut to 0xD0.
        dtime[0] = (byte)((byte)cal.get(Calendar.MONTH)<<4);
        dtime[0] += (byte)(((byte)(cal.get(Calendar.DAY_OF_MONTH)-1))>>>1);
        // Shifting day−1 by 7 and casting keeps only its lowest bit, the one dropped by >>>1
        // above. The bit ranges never overlap, so each += acts like a bitwise OR.
        dtime[1] = (byte)(((byte)(cal.get(Calendar.DAY_OF_MONTH)-1))<<7);
        dtime[1] += (byte)(((byte)cal.get(Calendar.HOUR_OF_DAY))<<2);
        dtime[1] += (byte)(((byte)cal.get(Calendar.MINUTE))>>>4);
        // The cast drops the top two minute bits, which already went into byte 1.
        dtime[2] = (byte)(((byte)cal.get(Calendar.MINUTE))<<4);

        return dtime;
    }

    /**
     * IBluetoothA2dpインスタンス取得
     * @return IBluetoothA2dp
     */
    synchronized private IBluetoothA2dp getIBluetoothA2dp() {

        // Returns the cached proxy when present. Up to JELLY_BEAN (API 16) the service is fetched
        // at once by reflection. Later levels bind through an intent, and the proxy reaches
        // mBtAdapter's sibling field mBtA2dp only when mConnection's onServiceConnected runs, so
        // this path returns whatever mBtA2dp holds when bindService returns.
        IBluetoothA2dp retA2dp = null;

        // 既に取得済みの場合は、とのIBluetoothA2dpインタフェースを返す
        if( mBtA2dp != null ) {
            retA2dp = mBtA2dp;
        } else {

            if(Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN ){
                // IBluetoothA2dp非公開インターフェース使用
                retA2dp = getIBluetoothA2dpHiddenInterface();
            } else {
                // バインドIntentインスタンスの作成
                Intent intent = new Intent(IBluetoothA2dp.class.getName());

                // Uses mApplicationContext, so initialize must have run.
                PackageManager pkgManager = mApplicationContext.getPackageManager();

                // resolveService looks up the package that provides the IBluetoothA2dp action; a
                // null result means there is none, and null is returned.
                ResolveInfo info = pkgManager.resolveService(intent, PackageManager.GET_SIGNATURES);

                if (info == null) {
                    Utility.logDebug(TAG, "Could not bind to Bluetooth A2DP Service");
                    return retA2dp;
                }

                String pkgName = info.serviceInfo.packageName;

                // Setting the package makes the intent explicit; bindService rejects implicit
                // service intents from API level 21.
                intent.setPackage( pkgName);

                if (mApplicationContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE) == true){
                    retA2dp = mBtA2dp;
                } else {
                    Utility.logDebug(TAG, "Could not bind to Bluetooth A2DP Service");
                }
            }
        }

        return retA2dp;
    }

    /**
     * IBluetoothA2dpインスタンス取得
     * @return IBluetoothA2dp
     */
    synchronized private IBluetoothA2dp getIBluetoothA2dpHiddenInterface() {

        // Looks up the "bluetooth_a2dp" binder through ServiceManager and converts it with
        // asInterface from the first nested class of IBluetoothA2dp. Any exception on the way is
        // logged and yields null.
        IBluetoothA2dp retIBluetoothA2dp = null;

        try {
            // ServiceManager.getService("bluetooth_a2dp")をリフレクションで呼び出し、
            // IBluetoothA2dp.Stub.asInterfaceで変換する
            Class<?> ServiceManager = Class.forName("android.os.ServiceManager");

            // IBinder getService (String name)
            Method getService = ServiceManager.getDeclaredMethod("getService", new Class[]{String.class});

            // サービス取得
            Object ibinder = getService.invoke(null, "bluetooth_a2dp");

            // interfaceクラス取得
            Class<?>[] inters = Class.forName("android.bluetooth.IBluetoothA2dp").getDeclaredClasses();

            Method asInterface = inters[0].getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            asInterface.setAccessible(true);

            // インタフェースをオブジェクトに変換
            retIBluetoothA2dp = (IBluetoothA2dp) asInterface.invoke(null, ibinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retIBluetoothA2dp;
    }

    /**
     * コネクトスレッドクリア
     */
    synchronized private void connectThredClear() {
        mConnectThread = null;
    }

    /**
     * コネクトスレッドのキャンセル処理
     */
    synchronized private void connectThreadCancel() {
        // Sets the old thread's mCanceled flag and closes its socket in the same locked step that
        // clears the field, so none of that thread's result paths touch manager state or its
        // listener afterwards.
        Utility.logDebug(TAG, "connectThreadCancel()");

        if( mConnectThread != null ) {
            mConnectThread.cancel(); // スレッドの停止を指示
            connectThredClear();
        }
    }

    /**
     * コミュニケーションスレッドクリア
     */
    synchronized private void communicateThreadClear() {
        mCommunicateThread = null;
    }

    /**
     * コミュニケーションスレッドのキャンセル処理
     */
    synchronized private void communicateThreadCancel() {
        // The close ends the reader's read with an IOException. The field is cleared under the
        // same lock, so when the reader's handler gets the lock it sees it is no longer current.
        Utility.logDebug(TAG, "communicateThreadCancel()");

        if( mCommunicateThread != null ) {
            mCommunicateThread.cancel(); // スレッドの停止を指示
            communicateThreadClear();
        }
    }

    /**
     * A2DP接続スレッドクリア
     */
    synchronized private void a2dpConnectThreadClear() {
        mA2dpConnectThread = null;
    }

    /**
     * A2DP接続スレッドのキャンセル処理
     */
    synchronized private void a2dpConnectThreadCancel() {
        // Drops the old thread's listener and makes it non-current; it keeps retrying but
        // publishes nothing.
        Utility.logDebug(TAG, "a2dpConnectThreadCancel()");

        if( mA2dpConnectThread != null ) {
            mA2dpConnectThread.cancel(); // スレッドの停止を指示
            a2dpConnectThreadClear();
        }
    }

    /**
     * 接続状態設定<br>
     *
     * @param state 接続状態
     */
    synchronized private void setState(int state) {
        // All writes to mState go through here, under the manager lock.
        mState = state;
    }

    /**
     * 接続完了処理<br>
     *
     * @param acceptSocket 接続済みソケット
     * @param device 接続対象デバイス
     */
    synchronized private void connected(BluetoothSocket acceptSocket, BluetoothDevice device) {
        // Called only from ConnectThread, under the manager lock, after that thread has cleared
        // mConnectThread. Sets CLASSIC_BT_CONNECT to 2 and mState to STATE_CONNECTED, which share
        // the value 2.
        Utility.logDebug(TAG, "connected():"+device.getName());

        mBtDevice = device;

        // スレッドが中途半端な状態で残っていれば不必要なので削除
        if( mConnectThread != null ) {
            connectThreadCancel();
        }

        // コミュニケーションスレッドが中途半端な状態で残っていれば不必要なので削除
        if( mCommunicateThread != null ) {
            // A leftover reader is closed first. Because mCommunicateThread is then replaced, that
            // reader's IOException path finds it is no longer current and does not call
            // connectionLost.
            communicateThreadCancel();
        }

        // 通信対象機器と接続完了なのでコミュニケーションスレッド開始
        mCommunicateThread = new CommunicateThread(acceptSocket);
        // The reader starts before the state becomes STATE_CONNECTED, but its first send waits for
        // the manager lock, held until this method's caller finishes, and then sees the connected
        // state.
        mCommunicateThread.start();

        // 接続状態設定
        Constants.CLASSIC_BT_CONNECT = 2;

        // 接続済み状態とする
        setState(STATE_CONNECTED);
    }

    /**
     * 接続失敗処理<br>
     */
    private void connectionFailed() {
        // Not synchronized itself; its only caller, failUnlessCanceled, already holds the manager
        // lock.
        Utility.logDebug(TAG, "connectionFailed()");

        // 接続失敗したので未接続状態とする
        Constants.CLASSIC_BT_CONNECT = 0;

        setState(STATE_NONE);
    }

    /**
     * 通信遮断処理<br>
     */
    private void connectionLost() {
        // Reached from the reader thread under the manager lock, or from write while
        // sendMessageToDevice holds it. The handler message (what 1000, arg1 and arg2 -1) must go
        // out before disconnect, because disconnect sets mHandler to null.
        Utility.logDebug(TAG, "connectionLost()");

        // 失敗したので未接続状態とする
        Constants.CLASSIC_BT_CONNECT = 0;

        setState(STATE_NONE);

        if( mHandler != null ) {
            mHandler.obtainMessage(1000, -1, -1).sendToTarget();
        }

        // 切断処理を行う
        disconnect();
    }

    /**
     *
     * 処理コマンドに応じたBluetoothデータ送信
     */
    private void sendMessageToDevice(byte[] command) {
        // adapter and socket validation/setup
        synchronized (this) {
            // Frames are dropped without notice when no device is set or in STATE_NONE; the later
            // check also drops them while still connecting.
            if( mBtDevice == null ) {
                return;
            } else if( mState == STATE_NONE ) {
                return;
            }

            // ログ出力用バッファ
            byte[] sendbuff = new byte[20];

            // The 20-byte copy with a leading 0 serves only the debug log; the device receives
            // command unchanged. A 7-byte frame logs as 00, then the seven bytes, then twelve zero
            // bytes.
            sendbuff[0] = 0x00;

            // 1オリジン化
            for( int i=1; i<=command.length; i++ ) {
                sendbuff[i] = command[i-1];
            }

            Utility.logDebug(TAG, "command:"+debugByteString(sendbuff));

            // 接続チェック
            synchronized (this) {
                // The inner block re-enters the monitor already held. The write runs under the
                // lock, so sends from different threads go out one whole frame at a time.
                if( mState != STATE_CONNECTED ) {
                    return;
                }

                // データ送信を行う
                mCommunicateThread.write(command);
            }
        }
    }

    /**
     * カスタム情報からBluetoothデータ作成
     */
    private byte[] createCommonMessage() {

        // データ格納バッファ
        byte[] sendbuff = new byte[7];

        // 自動洗浄開始日時
        sendbuff[3] = getCustomAutoWathStartTimeValue();

        // 便座AUTO運転時OFF
        sendbuff[3] += getCustomToiletSeatAutoHeaterOff();

        // 便座の温度
        sendbuff[3] += getCustomToiletSeatTemperature();

        // おまか洗浄
        sendbuff[3] += getCustomAutoWashing();

        // おくだけ消臭
        sendbuff[3] += getCustomDeodorizer();

        // 現在日時
        byte[] date = getDateTime();
        // Bytes 0–2 stay 0 for the caller's command, and byte 3 was built from disjoint bit fields
        // (bits 7–6, 5, 4–2, 1 and 0). For example, start time 2, heater off, temperature setting
        // 3, auto washing and deodorizer on give 0x80 + 0x20 + 0x14 + 0x02 + 0x01 = 0xB7.
        sendbuff[4] = date[0];
        sendbuff[5] = date[1];
        sendbuff[6] = date[2];

        return sendbuff;
    }

    /**
     * コマンドからBluetoothデータ作成＆送信
     * @param cmd コマンド
     */
    synchronized private void sendMessage(byte cmd) {
        // Puts the command in byte 0 only, leaving bytes 1 and 2 at 0. The lock is held while the
        // frame and the clock are built and through the send.
        byte[] sendbuff = createCommonMessage();
        sendbuff[0] = cmd;

        sendMessageToDevice(sendbuff);
    }

    /**
     * コマンド(先頭3バイトまで)からBluetoothデータ作成＆送信
     * @param cmd コマンド
     */
    synchronized public void sendMessage(byte[] cmd) {

        // Overlays at most the first three bytes of cmd on bytes 0–2. A longer array is cut to
        // three bytes, a shorter one leaves the rest at 0, and null sends the settings frame with
        // all command bytes 0.
        byte[] sendbuff = createCommonMessage();

        if( (cmd != null) ) {
            int maxlen = 3;

            if( cmd.length < 3 ) {
                maxlen = cmd.length;
            }

            for( int i = 0; i<maxlen; i++) {
                sendbuff[i] = cmd[i];
            }
        }

        // データ送信
        sendMessageToDevice(sendbuff);

    }

    /**
     * オープン・ダウンコマンド送信
     */
    public void sendOpenMessage() {
        // Each single-command sender passes one fixed byte to sendMessage(byte), so every frame
        // also carries the current settings and clock. Negative literals are bytes with the high
        // bit set; for example, -14 is 0xF2.
        sendMessage((byte) 55);
    }

    /**
     * 便座オープン
     */
    public void sendToiletSeatOpenMessage() {
        sendMessage((byte) 39);
    }

    /**
     * クローズ・アップコマンド送信
     */
    public void sendCloseMessage() {
        sendMessage((byte) 71);
    }

    /**
     * 洗浄停止コマンド送信
     */
    public void sendStopMessage() {
        sendMessage((byte) -14);
    }

    /**
     * おしりコマンド送信
     */
    public void sendWashLargeMessage() {
        sendMessage((byte) -13);
    }

    /**
     * わずかコマンド送信
     */
    public void sendWashSmallMessage() {
        sendMessage((byte) -77);
    }

    /**
     * ノズル洗浄コマンド送信
     */
    public void sendNozzleCleaningMessage() {
        sendMessage((byte) 49);
    }

    /**
     * ボディ洗浄コマンド送信
     */
    public void sendBodyCleaningMessage() {
        sendMessage((byte) 65);
    }

    /**
     * 消臭変更コマンド送信
     */
    public void sendDeodorizerChangeMessage() {
        sendMessage((byte) -37);
    }

    /**
     * イオン変更コマンド送信
     */
    public void sendIonChangeMessage() {
        sendMessage((byte) -11);
    }

    /**
     * 便座フルオートONOFFコマンド送信
     */
    public void sendFullAutoToiletSeatChangeMessage(boolean on) {
        // Chooses between two command bytes: -89 (0xA7) when on and -121 (0x87) when off.
        if (on) {
            sendMessage((byte) -89);
        }else{
            sendMessage((byte) -121);
        }
    }

    /**
     * おくだけ消臭ONOFFコマンド送信
     */
    public void sendAutoDeodorizerChangeMessage() {
        sendMessage((byte) -39);
    }

    /**
     * 入室おくだけ検知時に消臭強化ONOFFコマンド送信
     */
    public void sendAutoDeodorizerBoostChangeMessage() {
        sendMessage((byte) 59);
    }

    /**
     * 節電運転変更コマンド送信
     */
    public void sendPowerSavingChangeMessage() {
        sendMessage((byte) -15);
    }

    /**
     * 更なる節電運転変更コマンド送信
     */
    public void sendMorePowerSavingChangeMessage() {
        sendMessage((byte) 33);
    }

    /**
     * 自動洗浄開始時刻変更コマンド送信
     */
    public void sendAutoWashingStartTimeChangeMessage() {
        sendMessage((byte) 83);
    }

    /**
     * 弱水流変更コマンド送信
     */
    public void sendSprayMoreWeaklyChangeMessage(boolean on) {
        // Chooses between two command bytes: 67 (0x43) when on and 99 (0x63) when off.
        if (on) {
            sendMessage((byte) 67);
        }else{
            sendMessage((byte) 99);
        }
    }

    /**
     * 照明変更コマンド送信
     */
    public void sendIlluminationChangeMessage() {
        sendMessage((byte) 115);
    }

    /**
     * 凍結防止変更コマンド送信
     */
    public void sendFreezeProofingChangeMessage() {
        sendMessage((byte) -40);
    }

    /**
     * 操作音変更コマンド送信
     */
    public void sendOperationSoundChangeMessage() {
        sendMessage((byte) -87);
    }

    /**
     * 便座AUTOヒーターOFF変更コマンド送信
     */
    public void sendToiletSeatAutoHeaterOffChangeMessage() {
        sendMessage((byte) -55);
    }

    /**
     * 設定初期化変更コマンド送信
     */
    public void sendToiletSettingDefaultMessage() {
        sendMessage((byte) -61);
    }

    /**
     * お尻洗浄変更コマンド送信
     * @param strength 強さ(0～5)
     */
    public void sendButtocksWashingMessage(int strength, byte[] brCount) {

        // Strength 0 to 5 selects 0x2E through 0x7E in steps of 0x10, and any other strength
        // leaves 0, so a frame with command 0 is still sent. When brCount is given, its element 0
        // is overwritten in the caller's array and its first three bytes become the command;
        // otherwise the byte goes out alone in byte 0.
        int wash_val = 0x0;

        switch (strength) {
        case 0:
            wash_val = 0x2E;
            break;
        case 1:
            wash_val = 0x3E;
            break;
        case 2:
            wash_val = 0x4E;
            break;
        case 3:
            wash_val = 0x5E;
            break;
        case 4:
            wash_val = 0x6E;
            break;
        case 5:
            wash_val = 0x7E;
            break;
        default:
            break;
        }

        if( brCount != null ) {
            brCount[0] = (byte)wash_val;

            sendMessage(brCount);
        } else {
            sendMessage((byte)wash_val);
        }
    }

    /**
     * マイルド洗浄変更コマンド送信
     * @param strength 強さ(0～5)
     */
    public void sendMildWashingMessage(int strength, byte[] brCount) {

        // Same scheme as sendButtocksWashingMessage with its own table. The values are not in
        // ascending order of strength (1 gives 0xAE, 2 gives 0x9E), and all are 0x80 or more, so
        // as bytes they are negative.
        int wash_val = 0x0;

        switch (strength) {
        case 0:
            wash_val = 0x8E;
            break;
        case 1:
            wash_val = 0xAE;
            break;
        case 2:
            wash_val = 0x9E;
            break;
        case 3:
            wash_val = 0xBE;
            break;
        case 4:
            wash_val = 0xCE;
            break;
        case 5:
            wash_val = 0xEE;
            break;
        default:
            break;
        }

        if( brCount != null ) {
            brCount[0] = (byte)wash_val;

            sendMessage(brCount);
        } else {
            sendMessage((byte)wash_val);
        }
    }

    /**
     * ビデ洗浄変更コマンド送信
     * @param strength 強さ(0～5)
     */
    public void sendBidetWashingMessage(int strength, byte[] brCount) {
        // Strength 0 to 5 gives 0xAD to 0xFD in steps of 0x10. The rest matches
        // sendButtocksWashingMessage, including command 0 for an out-of-range strength.
        int wash_val = 0x0;

        switch (strength) {
        case 0:
            wash_val = 0xAD;
            break;
        case 1:
            wash_val = 0xBD;
            break;
        case 2:
            wash_val = 0xCD;
            break;
        case 3:
            wash_val = 0xDD;
            break;
        case 4:
            wash_val = 0xED;
            break;
        case 5:
            wash_val = 0xFD;
            break;
        default:
            break;
        }

        if( brCount != null ) {
            brCount[0] = (byte)wash_val;

            sendMessage(brCount);
        } else {
            sendMessage((byte)wash_val);
        }
    }

    /**
     * dry変更コマンド送信
     * @param strength 強さ(0～2)
     */
    public void sendDryMessage(int strength) {

        // Unlike the washing senders, an out-of-range strength sends nothing at all.
        switch (strength) {
        case 0:
            sendMessage((byte) 91);
            break;
        case 1:
            sendMessage((byte) 107);
            break;
        case 2:
            sendMessage((byte) 123);
            break;
        default:
            break;
        }
    }

    /**
     * A2DP送信再開
     */
    public void sendA2dpResume() {

        // Does nothing when either field is null, for example before the profile was obtained or
        // after disconnect. Errors from the proxy are only logged, and nothing reports the outcome
        // to the caller.
        if((mBtDevice != null)&&(mBtA2dp != null)) {
            try {
                mBtA2dp.resumeSink(mBtDevice);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A2DP送信一時停止
     */
    public void sendA2dpSuspend() {

        // Same guards and logging as sendA2dpResume.
        if((mBtDevice != null)&&(mBtA2dp != null)) {
            try {
                mBtA2dp.suspendSink(mBtDevice);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * BluetoothDeviceペアリング
     * @param addr
     * @throws Exception
     */
    public BluetoothDevice execPairing(String addr) throws Exception {
        // Calls the device's createBond by reflection and returns the device only when that call
        // returns true, which means bonding was started, not that it finished; otherwise null.
        // Reflection failures reach the caller as exceptions.
        BluetoothDevice ret = null;
        BluetoothDevice device = mBtAdapter.getRemoteDevice(addr);
        Method method = device.getClass().getMethod("createBond");

        if((Boolean) method.invoke(device)) {
            ret = device;
        }

        return ret;
    }

    /**
     * BluetoothDevice ペアリング状態取得
     *
     */
    public boolean isBonded(String addr) {
        // Compares addresses ignoring case, so upper- and lowercase hex spellings of the same
        // address match.
        boolean ret = false;

        for(BluetoothDevice device: mBtAdapter.getBondedDevices()) {
            if(device.getAddress().equalsIgnoreCase(addr)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Byteテータを文字列に変換
     *
     */
    private String debugByteString(byte[] data)
    {
        // Integer.toHexString sign-extends negative bytes, so -73 becomes "ffffffb7" and is cut to
        // its last two digits, "b7", while 5 becomes "5" and is padded to "05". Each byte is
        // preceded by a space, so the result starts with one.
        String ret = "";

        for (int i = 0; i < data.length; i++) {
            String temp = Integer.toHexString(data[i]);

          if( temp.length() == 1) {
              temp = "0" + temp;
          } else if( temp.length() > 2 ) {
              temp = temp.substring(temp.length()-2,temp.length());
          }

          ret = ret + " " + temp;
        }
        return ret;
   }

    /**
     * ビデの細かさ度合いの変換処理
     */
    public byte getBidetCustomWideValue(int wide_val) {
        // Maps 0, 1 and 2 to 1, 2 and 3; anything else gives 0.
        int ret_val = 0;

        switch (wide_val) {
        case 0:
            ret_val = 1;
            break;
        case 1:
            ret_val = 2;
            break;
        case 2:
            ret_val = 3;
            break;
        default:
            break;
        }

        return (byte)ret_val;
    }

    /**
     * おしりの細かさ度合いの変換処理
     */
    public byte getCustomWideValue(int wide_val) {
        // Maps 0, 1 and 2 to 1, 3 and 2, so inputs 1 and 2 map the other way round from
        // getBidetCustomWideValue; anything else gives 0.
        int ret_val = 0;

        switch (wide_val) {
        case 0:
            ret_val = 1;
            break;
        case 1:
            ret_val = 3;
            break;
        case 2:
            ret_val = 2;
            break;
        default:
            break;
        }

        return (byte)ret_val;
    }

    // おしりの咲き位置度合いの変換処理
    public byte getCustomSprayPositionValue(int spray_pos) {
        // Maps 0 to 4 onto the odd values 1, 3, 5, 7 and 9 (2n + 1); anything else gives 0.
        int ret_val = 0;

        switch (spray_pos) {
        case 0:
            ret_val = 1;
            break;
        case 1:
            ret_val = 3;
            break;
        case 2:
            ret_val = 5;
            break;
        case 3:
            ret_val = 7;
            break;
        case 4:
            ret_val = 9;
            break;
        default:
            break;
        }

        return (byte)ret_val;
    }

    // おしりの水流度合いの変換処理
    public byte getCustomSprayStrengthValue(int spray_wide) {
        // Maps 0 to 5 onto 1 to 6 and shifts the result into bits 5–7. For example, 5 gives 6<<5 =
        // 192, which as a byte is -64 (0xC0); anything else gives 0.
        int ret_val = 0;

        switch (spray_wide) {
        case 0:
            ret_val = 1;
            break;
        case 1:
            ret_val = 2;
            break;
        case 2:
            ret_val = 3;
            break;
        case 3:
            ret_val = 4;
            break;
        case 4:
            ret_val = 5;
            break;
        case 5:
            ret_val = 6;
            break;
        default:
            break;
        }

        return (byte)(ret_val<<5);
    }

    // 水温度合いの変換処理
    public byte getCustomWaterTemperatureValue(int wate_temp) {
        // Maps 0 to 5 onto 1, 3, 4, 5, 6 and 7, skipping 2, and shifts the result into bits 2–4.
        // For example, 5 gives 7<<2 = 28 (0x1C); anything else gives 0.
        int ret_val = 0;

        switch (wate_temp) {
        case 0:
            ret_val = 1;
            break;
        case 1:
            ret_val = 3;
            break;
        case 2:
            ret_val = 4;
            break;
        case 3:
            ret_val = 5;
            break;
        case 4:
            ret_val = 6;
            break;
        case 5:
            ret_val = 7;
            break;
        default:
            break;
        }

        return (byte)(ret_val<<2);
    }
    // おしりマッサージ度合いの変換処理
    public byte getMassageSpeedValue(int speed) {
        // Input 0 has no case, so 0 and anything above 5 give 0. Inputs 1 to 5 map to 2 to 6 and
        // shift into bits 4–6; for example, 5 gives 6<<4 = 96 (0x60).
        int ret_val = 0;

        switch (speed) {
        case 1:
            ret_val = 2;
            break;
        case 2:
            ret_val = 3;
            break;
        case 3:
            ret_val = 4;
            break;
        case 4:
            ret_val = 5;
            break;
        case 5:
            ret_val = 6;
            break;
        default:
            break;
        }

        return (byte)(ret_val<<4);
    }
}
