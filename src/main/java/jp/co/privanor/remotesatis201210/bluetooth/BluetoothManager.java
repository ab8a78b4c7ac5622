/*
 * Keeps one shared Bluetooth link to a remote unit: an SPP socket that carries command frames and
 * readings, plus an A2DP audio link reached through the hidden profile service. Callers run
 * initialize and then connect. A ConnectThread opens an RFCOMM socket with up to three tries, and
 * on success connected() starts a CommunicateThread that passes each read to ToiletInfoManager and
 * sends one settings frame after its first read. Every send method builds a seven-byte frame with
 * packed settings and the current date and time, and it is written only while the state is
 * STATE_CONNECTED. Worker threads confirm under the manager's lock that they are still current
 * before they change shared state, and a lost link posts message 1000 to the handler and runs
 * disconnect().
 */
package jp.co.privanor.remotesatis201210.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.IBluetoothA2dp;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletInfoManager;

public class BluetoothManager {

	/** BluetoothManagerオブジェクト */
	private static BluetoothManager mInstance = new BluetoothManager() ;

	/**
	 * These values are held in mState and mA2dpState, and getStateString maps each one to a name.
	 */
	public static final int STATE_NONE 			= 0 ;	// 未接続
	public static final int STATE_CONNECTING 	= 1 ;	// 接続中
	public static final int STATE_CONNECTED 	= 2 ;	// 接続済み

	// Well known UUID(SPP)
    private final UUID MY_UUID= UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;

	protected Context mApplicationContext = null ;

	/** Bluetoothアダプタ */
	private BluetoothAdapter mBtAdapter = null ;
	/** Bluetoothデバイス */
	private BluetoothDevice mBtDevice = null ;
	/** A2DPプロファイル */
	private IBluetoothA2dp mBtA2dp = null ;

	/**
	 * Read and written under the manager's lock. connect sets it to CONNECTING and connected()
	 * sets it to CONNECTED. Failure, loss or disconnect sets it back to NONE.
	 */
	private int mState = STATE_NONE ;

	/**
	 * Tracks the audio link apart from mState. connectA2dp sets it to CONNECTING, and the A2DP
	 * thread sets CONNECTED or NONE. disconnect resets it to 0, which equals STATE_NONE.
	 */
	private int mA2dpState = 0;

	/**
	 * Each field holds the current worker of its kind. A thread compares itself with its field
	 * under the lock, so a cancelled or replaced thread leaves shared state alone.
	 */
	private ConnectThread mConnectThread = null ;
	private CommunicateThread mCommunicateThread = null ;
	private A2dpConnectThread mA2dpConnectThread = null ;

	/** Handler */
	private Handler mHandler = null ;

	/** コネクションリスナー */
	public interface SppConnectListener {
		/**
		 * 接続結果通知
		 * @param isConnected
		 * 			true = 接続成功 <br/>
		 * 			false = 接続失敗 <br/>
		 */
		public abstract void connectResult(boolean isConnected) ;
	}

	/** A2DPコネクションリスナー */
	public interface A2dpConnectListener {
		/**
		 * 接続結果通知
		 * @param isConnected
		 * 			true = 接続成功 <br/>
		 * 			false = 接続失敗 <br/>
		 */
		public abstract void connectResult(boolean isConnected) ;
	}

	/**
	 * コンストラクタ
	 */
	private BluetoothManager() {
	}

	/**
	 * 初期化
	 * @param context
	 */
	public void initialize(Context context) {

		mApplicationContext = context ;

		// getDefaultAdapter returns null on devices without Bluetooth, which isBluetoothExist
		// reports. Several methods, such as getBondedDevice and execPairing, use the adapter
		// without a null check, so initialize must run first.
		mBtAdapter = BluetoothAdapter.getDefaultAdapter() ;
		// The profile is looked up once here. connectA2dp repeats the lookup while it is still
		// null, and disconnect clears it.
		mBtA2dp = getIBluetoothA2dp() ;
	}

	public void setBluetoothDevice(String address) {
		// Sets the device used by the A2DP calls. connected() later overwrites it with the device
		// the SPP socket reached.
		mBtDevice = mBtAdapter.getRemoteDevice(address);
	}

	public static BluetoothManager getInstance() {

		return	(mInstance) ;
	}

	/**
     * Bluetoothアダプタ存在確認
     * @return
     * 			Bluetoothアダプタ存在した場合は、true
     * 			Bluetoothアダプタ存在しない場合は、false
     */
    public boolean isBluetoothExist() {

    	return	(mBtAdapter != null) ;
    }

    /**
     * Bluetooth有効確認
     * @return
     * 			Bluetoothが有効の場合は、true
     * 			Bluetoothが有効でない場合は、false
     */
    public boolean isBluetoothEnable() {

    	boolean result = false ;

    	if (mBtAdapter == null) {
    		return	(result) ;
    	}

    	result = mBtAdapter.isEnabled() ;

    	return	(result) ;
    }

    /**
     * ペアリング済みデバイス１台取得
     * @return
     * 			1台もペアリング済みデバイスが無い場合は、null
     * 			ペアリング済みデバイスが存在する場合は、１台目のインスタンス
     */
    public BluetoothDevice getBondedDevice()
    {
    	BluetoothDevice device = null ;

    	// ペアリング済みデバイスリスト取得
    	Set<BluetoothDevice> bonedDeviceList = mBtAdapter.getBondedDevices() ;
    	// Set iteration order decides which device counts as the first one. With none bonded, null
    	// is returned.
    	if ( 0 == bonedDeviceList.size() )
    	{
    		return	(device) ;
    	}

    	// ペアリング済みデバイス先頭取得
    	BluetoothDevice[] pairedDeviceList = bonedDeviceList.toArray(new BluetoothDevice[0]) ;
    	device = pairedDeviceList[0] ;

    	return	(device) ;
    }

    public int getBondedDeviceNum()
    {
    	int result = 0;

    	result = mBtAdapter.getBondedDevices().size();

    	return result;
    }

    public BluetoothDevice[] getBondedDeviceArray()
    {
    	BluetoothDevice[] result = null;
    	// The empty array argument lets toArray size the result. When no devices are bonded the
    	// result is an empty array, not null.
    	result = mBtAdapter.getBondedDevices().toArray(new BluetoothDevice[0]) ;
    	return result;
    }

    public void doDiscovery()
    {
    	if (mBtAdapter == null) {
    		return;
    	}

    	// A scan that is already running is cancelled first, so the new discovery always starts
    	// from the beginning.
    	if (mBtAdapter.isDiscovering()) {
    		mBtAdapter.cancelDiscovery();
    	}

    	mBtAdapter.startDiscovery();
    }

    public void discoveryCancel()
    {
    	if (mBtAdapter == null) {
    		return;
    	}

    	if (mBtAdapter.isDiscovering()) {
    		mBtAdapter.cancelDiscovery();
    	}
    }

    public String getServiceClasses(BluetoothClass bc)
    {
    	StringBuilder sb = new StringBuilder();

    	// Only the first service that matches in this order is appended. A class with both AUDIO
    	// and TELEPHONY gives just "AUDIO ", and a class with no match gives an empty string.
    	if (bc.hasService(BluetoothClass.Service.AUDIO)) {
    		sb.append("AUDIO ");
    	} else if (bc.hasService(BluetoothClass.Service.CAPTURE)) {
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
    	} else if (bc.hasService(BluetoothClass.Service.RENDER)) {
    		sb.append("RENDER ");
    	} else if (bc.hasService(BluetoothClass.Service.TELEPHONY)) {
    		sb.append("TELEPHONY ");
    	}

		return sb.toString();
    }

    public String getStateString(int state)
    {
    	String result = "";

    	// Any value other than the three states falls to the default and gives an empty string.
    	switch (state) {
		case STATE_NONE:
			result = new String("NONE");
			break;

		case STATE_CONNECTING:
			result = new String("CONNECTING");
			break;

		case STATE_CONNECTED:
			result = new String("CONNECTED");
			break;

		default:
			break;
		}

    	return result;
    }

    /**
     * ステータス変更
     * @param state
     */
   private synchronized void setState(int state)
   {
	   mState = state;
   }

   /**
    * 状態取得
    * @return
    * 		STATE_NONE:未接続
    * 		STATE_CONNECTING:接続中
    * 		STATE_CONNECTED:接続済み
    */
   public synchronized int getState()
   {
	   return mState;
   }

   /**
    * 接続確認
    * @return true:接続済み false:未接続
    */
   public synchronized boolean isConnected() {
	   return (mState == STATE_CONNECTED);
   }

   /**
    * 接続確認
    * @return true:接続済み false:未接続(待機中は除く)
    */
   public synchronized boolean isA2dpConnected() {
	   return (mA2dpState == STATE_CONNECTED);
   }

   /**
    * Handler設定
    * @param handler
    */
   public synchronized void setHandler(Handler handler)
   {
	   // connectionLost posts its message to this handler. disconnect clears it, so it has to be
	   // set again after each disconnect to receive later notices.
	   mHandler = handler;
   }

   private synchronized void connectThredClear()
   {
	   mConnectThread = null ;
   }

   /**
    * Cancelling closes the thread's socket, which makes a blocked connect() fail. The field is
    * then cleared, so the thread no longer sees itself as current and skips connectionFailed.
    */
   private synchronized void connectThreadCancel()
   {
	   Utility.logDebug("BluetoothManager", "connectThreadCancel()");

	   if (mConnectThread != null) {
		   mConnectThread.cancel();
		   connectThredClear();
	   }
   }

   private synchronized void communicateThreadClear()
   {
	   mCommunicateThread = null ;
   }

   /**
    * Closing the streams makes the blocked read throw. Both steps run under the lock, and so does
    * the thread's final check, so the thread always finds the field cleared and does not call
    * connectionLost.
    */
   private synchronized void communicateThreadCancel()
   {
	   Utility.logDebug("BluetoothManager", "communicateThreadCancel()");

	   if (mCommunicateThread != null) {
		   mCommunicateThread.cancel();
		   communicateThreadClear();
	   }
   }

   private synchronized void a2dpConnectThreadClear()
   {
	   mA2dpConnectThread = null ;
   }

   /**
    * This only clears the thread's listener, and a binder call already running is not stopped. Its
    * result never reaches mA2dpState, because the thread is no longer current.
    */
   private synchronized void a2dpConnectThreadCancel()
   {
	   Utility.logDebug("BluetoothManager", "a2dpConnectThreadCancel()");

	   if (mA2dpConnectThread != null) {
		   mA2dpConnectThread.cancel();
		   a2dpConnectThreadClear();
	   }
   }

   /**
    * Any attempt in progress and any open link are stopped before a new ConnectThread starts, so
    * only one socket is active. Example: calling connect while CONNECTED cancels the
    * CommunicateThread without posting message 1000, then sets the state to CONNECTING.
    */
   public synchronized void connect(BluetoothDevice device, SppConnectListener listener)
   {
	   Utility.logDebug("BluetoothManager", "connect():" + device.getName());

	   if (mState == STATE_CONNECTING) {
		   // 接続中スレッド終了
		   connectThreadCancel();
	   }

	   if (mCommunicateThread != null) {
		   // 通信中スレッド終了
		   communicateThreadCancel();
	   }

	   // 接続スレッド開始
	   mConnectThread = new ConnectThread(device, listener);
	   mConnectThread.start();
	   // The state is set after start. The new thread cannot overwrite it first, because
	   // connected(), the failure path and setState all need the lock this method holds.
	   setState(STATE_CONNECTING);
   }

   /**
    * 接続処理開始
    * @param address BDアドレス(文字列)
    */
   public synchronized void connect(String address, SppConnectListener listener)
   {
	   // Follows the same steps as the device overload. The address is resolved to a device inside
	   // the ConnectThread constructor.
	   Utility.logDebug("BluetoothManager", "connect():" + address);

	   if (mState == STATE_CONNECTING) {
		   // 接続中スレッド終了
		   connectThreadCancel();
	   }

	   if (mCommunicateThread != null) {
		   // 通信中スレッド終了
		   communicateThreadCancel();
	   }

	   // 接続スレッド開始
	   mConnectThread = new ConnectThread(address, listener);
	   mConnectThread.start();
	   setState(STATE_CONNECTING);
   }

   /**
    * Returns false and starts nothing unless the SPP link is CONNECTED and a device is set. A true
    * result only means the attempt started; the outcome reaches the listener.
    */
   public synchronized boolean connectA2dp(A2dpConnectListener listener)
   {
	   boolean result = false;

	   if (mState != STATE_CONNECTED) {
		   return result;
	   }

	   if (mBtDevice == null) {
		   return result;
	   }

    	if (mBtA2dp == null) {
    	   // The lookup is repeated here because the one in initialize may have returned null, and
    	   // disconnect sets the profile to null.
    	   mBtA2dp = getIBluetoothA2dp();
    	}

	   // A2DP接続スレッド終了
	   a2dpConnectThreadCancel();

	   // A2DP接続スレッド開始
	   mA2dpState = STATE_CONNECTING;
	   // The previous A2DP thread was cancelled just before, so only this new thread can write
	   // mA2dpState.
	   mA2dpConnectThread = new A2dpConnectThread(listener);
	   mA2dpConnectThread.start();
	   result = true;

	   return result;
   }

   public synchronized void disconnect() {
	   // This is cleared first so that no lost-connection message is posted for a disconnect made
	   // on purpose.
	   mHandler = null ;

		// Audio is suspended before the sink is dropped. A RemoteException from either call is
		// printed and the teardown continues.
		if ((mBtDevice != null) && (mBtA2dp != null)) {
			try {
				mBtA2dp.suspendSink(mBtDevice);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

	    	try {
				// API level 11 and later use disconnect, and older levels use disconnectSink.
				if (android.os.Build.VERSION.SDK_INT < 11) {
					mBtA2dp.disconnectSink(mBtDevice);
				} else {
					mBtA2dp.disconnect(mBtDevice);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		mBtA2dp = null ;
		mA2dpState = 0;
		// The workers are cancelled before mBtDevice is cleared. None of them is current after
		// that, so none reports loss or failure back into this method.
		a2dpConnectThreadCancel();
		connectThreadCancel();
		communicateThreadCancel();
		mBtDevice = null ;
		// ToiletInfoManager is told to clear its data on every teardown, whether the disconnect
		// was requested or the link was lost.
		ToiletInfoManager.getInstance().clearToiletInfo();
		setState(STATE_NONE);
   }

	/**
	 * A2DPの取得
	 * @return
	 * 			A2DPが存在する場合は、インスタンス
	 * 			A2DPが存在しない場合は、null
	 */
    private synchronized IBluetoothA2dp getIBluetoothA2dp() {

		// Reaches the hidden ServiceManager and the first nested class of IBluetoothA2dp through
		// reflection. Any failure, such as a missing service, class or method, is printed and null
		// is returned.
		IBluetoothA2dp profile = null ;
		try {
			// getService("bluetooth_a2dp")を呼び出す
			IBinder b = (IBinder)Class
									.forName("android.os.ServiceManager")
									.getDeclaredMethod("getService", new Class[]{String.class})
									.invoke(null, new Object[]{"bluetooth_a2dp"});

			// asInterface(IBinder binder)を呼び出す
			Method asInterface =  Class
									.forName("android.bluetooth.IBluetoothA2dp")
									.getDeclaredClasses()[0]
									.getDeclaredMethod("asInterface", new Class[]{IBinder.class});

			// privateメソッドを呼ぶ場合にこれを行う
			asInterface.setAccessible(true);

			// The target is null because asInterface is invoked as a static method on the nested
			// class.
			Object o = asInterface.invoke(null, b);
			profile = (IBluetoothA2dp)o;

		} catch (Exception e) {
			e.printStackTrace();
			return profile;
		}

		return profile;
	}

    private class A2dpConnectThread extends Thread
    {
    	private A2dpConnectListener mListener = null ;

    	public A2dpConnectThread(A2dpConnectListener listener)
    	{
    		mListener = listener;
    	}

    	@Override
    	public void run() {
    		super.run();

    		boolean isConnected = false;
    		BluetoothDevice device;
    		IBluetoothA2dp a2dp;
    		// The device and profile are copied once under the lock, so a disconnect on another
    		// thread cannot null them between the checks and the call.
    		synchronized (BluetoothManager.this) {
    			device = mBtDevice;
    			a2dp = mBtA2dp;
    		}

    		if (device == null) {
    			Utility.logDebug("BluetoothManager", "mBtDevice is null");
    		}

    		if (a2dp == null) {
    			Utility.logDebug("BluetoothManager", "mBtA2dp is null");
    		}

    		if ((device  != null) && (a2dp != null)) {
				try
				{
					// The SDK level picks connectSink below 11 and connect from 11 on. A
					// RemoteException counts as a failed connection.
					if (android.os.Build.VERSION.SDK_INT < 11) {
						isConnected = a2dp.connectSink(device);
					} else {
						isConnected = a2dp.connect(device);
					}
				} catch (RemoteException e)
				{
					e.printStackTrace();
					isConnected = false;
				}
    		}

    		synchronized (BluetoothManager.this) {
    			// Only the current thread updates mA2dpState. A thread replaced by a later
    			// connectA2dp or cleared by disconnect leaves the state alone.
    			if (mA2dpConnectThread == this) {
    				if (isConnected) {
    					mA2dpState = STATE_CONNECTED;
    				} else {
    					mA2dpState = STATE_NONE;
    				}
    				a2dpConnectThreadClear();
    			}
    		}

			// mListener is null after cancel, so a cancelled attempt reports nothing. The callback
			// runs outside the lock, on this worker thread.
			if (mListener != null) {
				mListener.connectResult(isConnected);
			}
    	}

    	public void cancel()
    	{
    		mListener = null;
    	}
    }

	/**
	 * mSocket is volatile because cancel() sets it to null from another thread while run reads it
	 * in its retry loop.
	 */
	private class ConnectThread extends Thread {

		/** Bluetoothソケット */
		private volatile BluetoothSocket mSocket;
		/** Bluetoothデバイス */
		private BluetoothDevice mConnectDevice;

		private SppConnectListener mListener = null;

		public ConnectThread(BluetoothDevice device, SppConnectListener listener)
		{
			mConnectDevice = device;
			mListener = listener;

			BluetoothSocket tmp = null;
			try {
				// Creates an insecure RFCOMM socket to the SPP UUID. If creation throws, mSocket
				// stays null and run reports failure at once.
				tmp = mConnectDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
			} catch (IOException e) {
				e.printStackTrace();
			}

			mSocket = tmp;
		}

		/**
		 * コンストラクタ
		 * @param address BDアドレス(文字列)
		 */
		public ConnectThread(String address, SppConnectListener listener) {

			// mBtAdapter must already be set by initialize when this overload is constructed.
			mConnectDevice = mBtAdapter.getRemoteDevice(address);
			mListener = listener;

			BluetoothSocket tmp = null;
			try {
				tmp = mConnectDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
			} catch (IOException e) {
				e.printStackTrace();
			}

			mSocket = tmp;
		}

		@Override
		public void run() {

			final int RETRY_MAX = 3;
			int count = 0;
			boolean connectResult = false;

			if ((mBtAdapter == null) || (mSocket == null)) {
				connectionFailed();
				return;
			}

			mBtAdapter.cancelDiscovery();

			BluetoothSocket socket = null;
			// Makes up to RETRY_MAX tries, with a one-second pause after each failure. cancel()
			// sets mSocket to null, which ends the loop at the next check. Example: two failures
			// and then a success take about two seconds of pauses and connect on the third try.
			for (count = 0; count < RETRY_MAX; count++)
			{
				socket = mSocket;
				if (socket == null) {
					break;
				}
				try {
					socket.connect();
					Utility.logDebug("BluetoothManager", "ConnectThread connected.");
					connectResult = true;
					break;
				} catch (IOException e) {
					e.printStackTrace();
					try {
						Thread.sleep(1000l, 0);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}

			if (connectResult) {
				// The thread clears itself first, so connected() finds no current ConnectThread
				// and does not close the socket that just connected.
				connectThredClear();
				connected(socket, mConnectDevice);
			} else {
				synchronized (BluetoothManager.this) {
					// A thread that was already cancelled or replaced skips connectionFailed, so
					// it cannot reset the state of a newer attempt.
					if (mConnectThread == this) {
						connectionFailed();
					}
				}

				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// cancel() does not clear mListener here, so the listener hears the result even after
			// this thread was cancelled.
			if (mListener != null) {
				mListener.connectResult(connectResult);
			}
		}

		/**
		 * The socket is taken and nulled before it is closed, so the retry loop stops and a second
		 * cancel does nothing.
		 */
		public void cancel() {
			BluetoothSocket socket = mSocket;
			mSocket = null;
			if (socket == null) {
				return;
			}
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class CommunicateThread extends Thread {

		/** Bluetoothソケット */
		private BluetoothSocket mCommSoket;
		/** 入力ストリーム */
		private InputStream mInputStream = null;
		/** 出力ストリーム */
		private OutputStream mOutputStream = null;

		/**
		 * Set after the first read, so the settings frame with command byte 0x00 goes out once for
		 * each link.
		 */
		private boolean mCustomSettingSended = false;

		/**
		 * コンストラクタ
		 * @param socket BluetoothSocket
		 */
		public CommunicateThread(BluetoothSocket socket) {
			mCommSoket = socket;

			try {
				mInputStream = mCommSoket.getInputStream();
				mOutputStream = mCommSoket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			// Each read fills at most 128 bytes, and readSize is passed on exactly as read
			// returned it.
			byte[] buffer = new byte[128];
			int readSize = 0;

			// The loop only ends when a read throws, for example after cancel() closes the
			// streams. connectionLost() then runs disconnect(), unless this thread has been
			// cancelled or replaced.
			while(true) {
				try {
					readSize = mInputStream.read(buffer);
					ToiletInfoManager.getInstance().setRecvToiletInfo(buffer, readSize);
					if (!mCustomSettingSended)
					{
						//ログイン時一発目だけ、カスタム設定情報を送信する
						BluetoothManager.getInstance().sendMessage((byte)0x00);
						mCustomSettingSended = true;
					}

				} catch (IOException e) {
					e.printStackTrace();
	 				break;
				}
			}
			synchronized (BluetoothManager.this) {
				if (mCommunicateThread == this) {
					connectionLost();
				}
			}
		}

		/**
		 * Runs on the caller's thread, not on this one. A write error calls connectionLost
		 * directly, which posts message 1000 and tears the link down.
		 */
		public void write(byte[] buffer) {
			try {
				mOutputStream.write(buffer);
			} catch (IOException e) {
				Utility.logError("BluetoothManager", "write", e);
				connectionLost();
			}
		}

		/**
		 * Closing the input stream makes the blocked read in run throw, which ends its loop.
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
	 * Records the reached device for later A2DP calls, stops any worker still current, and then
	 * starts reading. It runs under the lock, so connect and disconnect cannot interleave with it.
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {

		Utility.logDebug("BluetoothManager", "connected():" + device.getName());

		mBtDevice = device;

		if (mConnectThread != null) {
			connectThreadCancel();
		}

		if (mCommunicateThread != null) {
			communicateThreadCancel();
		}

		mCommunicateThread = new CommunicateThread(socket);
		mCommunicateThread.start();

		setState(STATE_CONNECTED);
   	}

	/**
	 * Resets only the state. No handler message is posted and no teardown runs.
	 */
	private void connectionFailed() {
		Utility.logDebug("BluetoothManager", "connectionFailed()");
		setState(STATE_NONE);
	}

	/**
	 * Sets the state to NONE, posts message 1000 with both arguments -1 if a handler is set, and
	 * then runs disconnect, which clears the handler.
	 */
	private void connectionLost() {
		Utility.logDebug("BluetoothManager", "connectionLost()");
		setState(STATE_NONE);

		// The handler is read once into a local, so the null check and the send use the same
		// object.
		Handler handler = mHandler;
		if (handler != null)
		{
			// SPP切断通知
			handler.obtainMessage(1000, -1, -1).sendToTarget() ;
		}

		disconnect();
	}

	/**
	 * Checks the state and takes the thread under the lock, but writes outside it. When the state
	 * is not CONNECTED, the frame is dropped without notice.
	 */
	private void sendMessageToDevice(byte[] command)
	{
		Utility.logDebug("BluetoothManager", "command:" + Arrays.toString(command));

		CommunicateThread comThread = null;

		synchronized (this) {
			if (mState != STATE_CONNECTED) {
			    return;
			}
	
			comThread = mCommunicateThread;
		}
		comThread.write(command);
	}

	/**
	 * S 温水洗浄開始時間
	 * @return　
	 */
	private byte getCustomAutoWathStartTimeValue()
	{
		// Maps AutoWashingStartTime values 0 to 3 into bits 7-6 of the settings byte, and any
		// other value gives 0. Example: 2 becomes 0x02 << 6 = 0x80.
		byte result = 0;

		switch (ToiletInfoManager.getInstance().getAutoWashingStartTime()) {
		case 1:
			result = 0x01;
			break;

		case 2:
			result = 0x02;
			break;

		case 3:
			result = 0x03;
			break;

		case 0:
			result = 0x00;
		default:
			break;
		}

		result = (byte)(result << 6);

		return result;
	}

	/**
	 * M 暖房自動OFF
	 * @return
	 */
	private byte getCustomToiletSeatAutoHeaterOff()
	{
		byte result = 0;

		// Sets bit 5 (0x20) when the heater-off flag is on.
		if (ToiletInfoManager.getInstance().isToiletSeatHeaterOff()) {
			result = 0x01;

			result = (byte)(result << 5);
		} else {
			result = 0x00;
		}

		return result;
	}

	/**
	 * T 便座温度
	 * @return
	 */
	private byte getCustomToiletSeatTemperature()
	{
		byte result = 0;

		// Maps seat-temperature settings 1 to 5 to a three-bit code in bits 4-2, and any other
		// value gives 0. Example: 3 maps to 0x05, which shifts to 0x14.
		switch (ApplicationSettingManager.getInstance().getOtherToiletSeatTemperature()) {
		case 1:
			result = 0x01;
			break;

		case 2:
			result = 0x03;
			break;

		case 3:
			result = 0x05;
			break;

		case 4:
			result = 0x06;
			break;

		case 5:
			result = 0x07;
			break;

		default:
			result = 0x00;
			break;
		}

		// 2ビット左シフト
		result = (byte)(result << 2);

		return result;
	}

	/**
	 * I 全自動
	 * @return
	 */
	private byte getCustomAutoWashing()
	{
		byte result = 0;

		// Uses bit 1 (0x02) of the settings byte.
		if (ApplicationSettingManager.getInstance().isOtherAutoWashing()) {
			result = 0x02;
		} else {
			result = 0x00;
		}

		return result;
	}

	/**
	 * D オート消臭
	 * @return
	 */
	private byte getCustomDeodorizer()
	{
		byte result = 0;
		// Uses bit 0 (0x01) of the settings byte.
		if (ToiletInfoManager.getInstance().isDeodorizer()) {
			result = 0x01;
		} else {
			result = 0x00;
		}

		return result;
	}

	private byte[] getDateTime()
	{
		// Packs a 4-bit month, a 5-bit day, a 5-bit hour and a 6-bit minute into 24 bits, followed
		// by four zero bits. Calendar.MONTH is zero-based, and one is subtracted from the day to
		// make it zero-based too. The fields never overlap, so += acts as a bitwise OR. Example:
		// March 15 at 10:37 gives month 2 and day 14, which produce the bytes 0x27, 0x2A and 0x50.
		byte[] dateTime = new byte[3];
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;

		Calendar calendar = Calendar.getInstance();

		// 0byte目: 月4ビット ＋ 日の上位4ビット
		month = calendar.get(Calendar.MONTH);
		dateTime[0] = (byte)month;
		dateTime[0] = (byte)(dateTime[0] << 4);
		day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		dateTime[0]	+= (byte)(day >>> 1);

		// 1byte目: 日の下位1ビット ＋ 時間5ビット
		dateTime[1] = (byte)day;
		dateTime[1] = (byte)(dateTime[1] << 7);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		dateTime[1] += (byte)(hour << 2);

		//分の上位ビット
		minute = calendar.get(Calendar.MINUTE);
		dateTime[1] += (byte)(minute >>> 4);

		//2byte目: 分の残り4ビット
		dateTime[2] = (byte)minute;
		dateTime[2] = (byte)(dateTime[2] << 4);

		return dateTime;
	}

	// 3バイト目にカスタム設定、4～6バイト目に日時を詰めたデータを作成
	private byte[] createCommonMessage()
	{
		// Bytes 0 to 2 are left at 0 for the caller to fill. Byte 3 is the sum of five setting
		// fields in separate bits, so the sum equals their OR. Example: start time 1 (0x40),
		// heater off (0x20) and deodorizer (0x01) give 0x61.
		byte[] data = new byte[7];
		int dataIndex = 0;

		dataIndex = 3;
		data[dataIndex] = getCustomAutoWathStartTimeValue();
		data[dataIndex] += getCustomToiletSeatAutoHeaterOff();
		data[dataIndex] += getCustomToiletSeatTemperature();
		data[dataIndex] += getCustomAutoWashing();
		data[dataIndex] += getCustomDeodorizer();

		dataIndex = 4;
		byte[] dateTimeBytes = getDateTime();
		data[dataIndex] = dateTimeBytes[0];
		data[dataIndex + 1] = dateTimeBytes[1];
		data[dataIndex + 2] = dateTimeBytes[2];

		return data;
	}

	// 先頭バイトにコマンドを設定して送信
	private synchronized void sendMessage(byte commandByte)
	{
		// Sets only the command byte; frame bytes 1 and 2 stay 0.
		byte[] data = createCommonMessage();
		data[0] = commandByte;
		sendMessageToDevice(data);
	}

	// 先頭3バイトまでを指定データで置き換えて送信
	public synchronized void sendMessage(byte[] command)
	{
		// Copies no more than the first three bytes of command. A shorter array overwrites only
		// that many bytes, and null sends the frame with command byte 0.
		byte[] data = createCommonMessage();

		if (command != null) {
			int len = 3;

			if (command.length < len) {
				len = command.length;
			}

			for (int i = 0; i < len; i++) {
				data[i] = command[i];
			}
		}

		sendMessageToDevice(data);
	}

	/**
	 * 開コマンド送信
	 */
	public void sendOpenMessage() {

		// Each send method below fixes byte 0 of the frame through sendMessage. None of them
		// reports whether the frame was actually written.
		sendMessage((byte)0x37);

		return ;
	}

	/**
	 * 便座開コマンド送信
	 */
	public void sendToiletSeatOpenMessage() {

		sendMessage((byte)0x27);

		return ;
	}


	/**
	 * 閉コマンド送信
	 */
	public void sendCloseMessage() {

		sendMessage((byte)0x47);

		return ;
	}

	/**
	 * 止コマンド送信
	 */
	public void sendStopMessage() {

		sendMessage((byte)0xF2);

		return ;
	}

	/**
	 * 大便器洗浄コマンド送信
	 */
	public void sendWashLargeMessage() {

		sendMessage((byte)0xF3);

		return ;
	}


	/**
	 * 小便器洗浄コマンド送信
	 */
	public void sendWashSmallMessage() {

		sendMessage((byte)0xB3);

		return ;
	}

	/**
	 * ノズル洗浄コマンド送信
	 */
	public void sendNozzleCleaningMessage() {

		sendMessage((byte)0x31);

		return ;
	}

	/**
	 * 機体を清潔コマンド送信
	 */
	public void sendBodyCleaningMessage() {

		sendMessage((byte)0x41);

		return ;
	}

	/**
	 * 脱臭剤交換済みコマンド送信
	 */
	public void sendDeodorizerChangeMessage() {

		sendMessage((byte)0xDB);

		return ;
	}

	/**
	 * イオン発生ユニット交換済みコマンド送信
	 */
	public void sendIonChangeMessage() {

		sendMessage((byte)0xF5);

		return ;
	}

	/**
	 * フルオート便座ON/OFFコマンド送信
	 */
	public void sendFullAutoToiletSeatChangeMessage(boolean on) {
		if (on)
		{
			sendMessage((byte)0xA7);
		}
		else
		{
			sendMessage((byte)0x87);
		}

		return ;
	}

	/**
	 * 消臭剤断続ON/OFFコマンド送信
	 */
	public void sendAutoDeodorizerChangeMessage() {

		sendMessage((byte)0xD9);

		return ;
	}

	/**
	 * 消臭パワー切換コマンド送信
	 */
	public void sendAutoDeodorizerBoostChangeMessage() {

		sendMessage((byte)0x3B);

		return ;
	}

	/**
	 * 節電ON/OFFコマンド送信
	 */
	public void sendPowerSavingChangeMessage() {

		sendMessage((byte)0xF1);

		return ;
	}

	/**
	 * 節電レベル切り替えコマンド送信
	 */
	public void sendMorePowerSavingChangeMessage() {

		sendMessage((byte)0x21);

		return ;
	}

	/**
	 * フルオート洗浄開始時間切換コマンド送信
	 */
	public void sendAutoWashingStartTimeChangeMessage() {

		sendMessage((byte)0x53);

		return ;
	}

	/**
	 * スプレーよわめON/OFFコマンド送信
	 */
	public void sendSprayMoreWeaklyChangeMessage(boolean on) {

		if (on)
		{
			sendMessage((byte)0x43);
		}
		else
		{
			sendMessage((byte)0x63);
		}

		return ;
	}

	/**
	 * 照明ON/OFFコマンド送信
	 */
	public void sendIlluminationChangeMessage() {

		sendMessage((byte)0x73);

		return ;
	}

	/**
	 * 凍結防止ｵｰﾄﾄﾞﾚﾝON/OFFコマンド送信
	 */
	public void sendFreezeProofingChangeMessage() {
		sendMessage((byte)0xD8);
		return ;
	}

	/**
	 * 動作音大きめ/小さめ切り替えコマンド送信
	 */
	public void sendOperationSoundChangeMessage() {

		sendMessage((byte)0xA9);

		return ;
	}

	/**
	 * 便座自動オフON/OFFコマンド送信
	 */
	public void sendToiletSeatAutoHeaterOffChangeMessage() {

		sendMessage((byte)0xC9);

		return ;
	}

	/**
	 * カスタム便座設定初期化コマンド送信
	 */
	public void sendToiletSettingDefaultMessage() {

		sendMessage((byte)0xC3);

		return ;
	}

	/**
	 * おしり洗浄コマンド送信
	 */
	public void sendButtocksWashingMessage(int strengthNumber, byte[] wideArray) {

		int command = 0;

		// Strengths 0 to 5 map to codes whose high nibble goes up by one per step. Any other value
		// leaves command at 0, which is still sent.
		switch (strengthNumber) {
		case 0:
			command = 0x2E;
			break;

		case 1:
			command = 0x3E;
			break;

		case 2:
			command = 0x4E;
			break;

		case 3:
			command = 0x5E;
			break;

		case 4:
			command = 0x6E;
			break;

		case 5:
			command = 0x7E;
			break;

		default:
			break;
		}

		if (wideArray != null)
		{
			// The first byte of wideArray is overwritten with the command, and the array is sent
			// through the byte-array overload. Its bytes 1 and 2 become frame bytes 1 and 2, and
			// the caller's array is changed.
			wideArray[0] = (byte)command;
			sendMessage(wideArray);
		}
		else
		{
			sendMessage((byte)command);
		}

		return ;
	}

	/**
	 * マイルド洗浄コマンド送信
	 */
	public void sendMildWashingMessage(int strengthNumber, byte[] wideArray) {

		int command = 0;

		// Follows the same scheme as sendButtocksWashingMessage with its own code table. An
		// unmatched strength sends code 0.
		switch (strengthNumber) {
		case 0:
			command = 0x8E;
			break;

		case 1:
			command = 0x9E;
			break;

		case 2:
			command = 0xAE;
			break;

		case 3:
			command = 0xBE;
			break;

		case 4:
			command = 0xCE;
			break;

		case 5:
			command = 0xEE;
			break;

		default:
			break;
		}

		if (wideArray != null)
		{
			wideArray[0] = (byte)command;
			sendMessage(wideArray);
		}
		else
		{
			sendMessage((byte)command);
		}

		return ;
	}

	/**
	 * ビデい洗浄コマンド送信
	 */
	public void sendBidetWashingMessage(int strengthNumber, byte[] wideArray) {

		int command = 0;

		// Follows the same scheme with the bidet code table, including the wideArray handling and
		// code 0 for an unmatched strength.
		switch (strengthNumber) {
		case 0:
			command = 0xAD;
			break;

		case 1:
			command = 0xBD;
			break;

		case 2:
			command = 0xCD;
			break;

		case 3:
			command = 0xDD;
			break;

		case 4:
			command = 0xED;
			break;

		case 5:
			command = 0xFD;
			break;

		default:
			break;
		}

		if (wideArray != null)
		{
			wideArray[0] = (byte)command;
			sendMessage(wideArray);
		}
		else
		{
			sendMessage((byte)command);
		}

		return ;
	}

	/**
	 * 乾燥コマンド送信
	 */
	public void sendDryMessage(int strengthNumber) {

		int command = 0;

		// Unlike the washing methods, an unknown strength returns without sending anything.
		switch (strengthNumber) {
		case 0:
			command = 0x5B;
			break;

		case 1:
			command = 0x6B;
			break;

		case 2:
			command = 0x7B;
			break;

		default:
			return ;
		}

		sendMessage((byte)command);
		return ;
	}

	public void sendA2dpResume()
	{
 		// Does nothing until both a device and the A2DP profile are known. A RemoteException is
 		// printed and ignored.
 		if ((mBtDevice != null) && (mBtA2dp != null)) {
  			try {
  				mBtA2dp.resumeSink(mBtDevice);
  			} catch (RemoteException e) {
  				e.printStackTrace();
  			}
		}
	}

	public void sendA2dpSuspend()
	{
 		// Follows the same guard as sendA2dpResume but suspends the sink instead.
 		if ((mBtDevice != null) && (mBtA2dp != null)) {
 			try {
 				mBtA2dp.suspendSink(mBtDevice);
 			} catch (RemoteException e) {
 				e.printStackTrace();
 			}
		}
	}

	public BluetoothDevice execPairing(String address) throws Exception{
		BluetoothDevice ret = null;

        BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
        // Calls createBond through reflection. A true result returns the device and false returns
        // null, while reflection errors propagate to the caller. Bonding finishes asynchronously,
        // so a returned device may not be bonded yet.
        Boolean result = (Boolean)device.getClass().getMethod("createBond").invoke(device);

        if(result){
        	ret = device;
        }

        return ret;
	}

	public boolean isBonded(String address) {
		boolean result = false;
		BluetoothDevice[] deviceArray = getBondedDeviceArray();

		for (BluetoothDevice device: deviceArray)
		{
			String deviceAddress = device.getAddress();

			// The match ignores case, so lower-case and upper-case forms of the same address both
			// count.
			if (deviceAddress.equalsIgnoreCase(address))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	//ピアラを決定したときに便座設定に使う「W」の値を計算して返す
	public byte getBidetCustomWideValue(int wideLevel) {

		int value = 0;

		// wideLevel values 0 to 2 give 1 to 3, and any other value gives 0.
		switch (wideLevel)
		{
			case 0:
				value = 1;//狭い
				break;
			case 1:
				value = 2;//ふつう
				break;
			case 2:
				value = 3;//広い
				break;
		}
		return (byte)value;
	}

	//ピアラを決定したときに便座設定に使う「P」の値を計算して返す
	public byte getCustomSprayPositionValue(int spray) {

		int[] presetSprayPosition = {1, 3, 5, 7, 9};
		int value = 0;
		int spraySize = presetSprayPosition.length;

		// Indexes 0 to 4 pick 1, 3, 5, 7 or 9, and an out-of-range index gives 0. Example: 2 gives
		// 5.
		if ((spray >= 0) && (spray < spraySize))
		{
			value = presetSprayPosition[spray];
		}

		return (byte)value;
	}

	//ピアラを決定したときに便座設定に使う「H」の値を計算して返す
	public byte getCustomSprayStrengthValue(int strength) {

		int[] presetSprayStrength = {1, 2, 3, 4, 5, 6};
		int value = 0;
		int strengthSize = presetSprayStrength.length;
		byte defaultValue = 0;

		// Indexes 0 to 5 pick 1 to 6 and shift the value into bits 7-5, and an out-of-range index
		// gives 0. Example: index 3 picks 4, which gives 0x80.
		if ((strength >= 0) && (strength < strengthSize))
		{
			value = presetSprayStrength[strength];
			value = value << 5;
		} else {
			return defaultValue;
		}

		return (byte)value;
	}

	//ピアラを決定したときに便座設定に使う「T」の値を計算して返す
	public byte getCustomWaterTemperatureValue(int waterTemperature) {

		int[] presetSprayWaterTemperature = {1, 3, 4, 5, 6, 7};
		int value = 0;
		int temperatureSize = presetSprayWaterTemperature.length;
		byte defaultValue = 0;

		// Indexes 0 to 5 pick 1, 3, 4, 5, 6 or 7 and shift the value into bits 4-2, and an
		// out-of-range index gives 0. Example: index 1 picks 3, which gives 0x0C.
		if ((waterTemperature >= 0) && (waterTemperature < temperatureSize))
		{
			value = presetSprayWaterTemperature[waterTemperature];
			value = value << 2;
		} else {
			return defaultValue;
		}

		return (byte)value;
	}

	//ピアラを決定したときに便座設定に使う「W」の値を計算して返す
	public byte getCustomWideValue(int wide) {

		int[] presetSprayWide = {1, 3, 2};
		int value = 0;
		int wideSize = presetSprayWide.length;

		// Index 0 gives 1, index 1 gives 3 and index 2 gives 2, and any other index gives 0. This
		// order differs from getBidetCustomWideValue, where 1 gives 2.
		if ((wide >= 0) && (wide < wideSize))
		{
			value = presetSprayWide[wide];
		}

		return (byte)value;
	}

	//マッサージの強さを計算して返す
	public byte getMassageSpeedValue(int massage) {

		int value = 0;
		int unit = 16;

		// Steps of 16 put the level into the high nibble: 1 gives 0x20 and 5 gives 0x60, while 0
		// and any other value give 0.
		switch (massage)
		{
		case 0:
		//なし
			break;
		case 1:
			value = unit * 2;
			break;
		case 2:
			value = unit * 3;
			break;
		case 3:
			value = unit * 4;
			break;
		case 4:
			value = unit * 5;
			break;
		case 5:
			value = unit * 6;
			break;
		default:
			break;
		}
		return (byte)value;
	}
}
