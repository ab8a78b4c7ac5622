/*
 * Runs the phone as a Bluetooth LE peripheral that advertises one primary service and serves a
 * single connected central, exchanging fixed 20-byte frames with it. The shared instance is used
 * in order: initialize, then startBLE, which renames the adapter, opens a GATT server with a
 * notify and a write characteristic and starts advertising. The GATT callback drives the state:
 * NONE becomes CONNECTING when a link comes up, then CONNECTED after an accepted pairing request
 * or the first data frame, and any disconnect or stopBLE ends in reset, which tears everything
 * down back to NONE. Every outgoing command is the 19-byte frame from createCommonMessage, which
 * carries the current settings, clock, timer fields and paired MAC, with a function code in byte
 * 0. The adapter's own name is saved to settings before advertising and put back once advertising
 * has started or stopped.
 */
package jp.co.privanor.remotesatis201210.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletConnectionManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletInfoManager;

/**
 * One shared instance holds all state in instance fields that both the GATT and advertise
 * callbacks and public callers read and write; setState, getState, sending and reset are
 * synchronized on it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BLEManager {

	/**
	 * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
	 */
	private static BLEManager mInstance = new BLEManager();
	private android.bluetooth.BluetoothManager mManager;
	/**
	 * Service UUID, also placed in the advertisement so centrals can filter on it.
	 */
	private final String SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
	/**
	 * Incoming writes are not checked against a characteristic, so a write to either
	 * characteristic goes through the same handler.
	 */
	private final String WRITE_CHAR_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
	private final String NOTIFY_CHAR_UUID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
	/**
	 * Connectable advertising is needed for centrals to open a GATT link; a timeout of 0 keeps
	 * advertising until stopAdvertising is called.
	 */
	private final boolean CONNECTABLE = true;
	private final int TIMEOUT = 0;
	/**
	 * Because makeAdvertiseData includes the device name, this is the name centrals see while
	 * advertising runs.
	 */
	private final String BLUETOOTH_NAME = "PRIVANOR";

	private BLEStateChangeListener mListner;
	/**
	 * State values passed to the listener and sent to the handler; DISCONNECTING is set by
	 * stopBLE, and DISCONNECTING_MACADRESS_NOTFOUND is set when a pairing request names a MAC that
	 * is not in the bonded list.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_DISCONNECTING = 3;
	public static final int STATE_DISCONNECTING_MACADRESS_NOTFOUND = 4;
	/**
	 * Set once the link is accepted (bonded pairing or first data frame) so that later data frames
	 * do not register the toilet again or resend the settings frame; reset clears it.
	 */
	private boolean mCustomSettingSended = false;


	public interface BLEStateChangeListener {
		void bleStateChange( int oldState, int newState );
	}


	protected Context mApplicationContext = null;
	private BluetoothAdapter mBtAdapter = null;
	private BluetoothDevice mBtDevice = null;
	private BluetoothLeAdvertiser mAdvertiser;
	private AdvertiseCallback mAdvertiseCallback;
	private BluetoothGattServer mGattServer;
	private BluetoothGattServerCallback mGattServerCallback;
	private BluetoothGattService mGattService;
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	private BluetoothGattCharacteristic mWriteCharacteristic;
	private int mState = STATE_NONE;
	private Handler mHandler = null;

	/**
	 * The peer's six MAC bytes from a pairing request, widened from byte to int with sign
	 * extension (0xAB is held as -85); they are echoed in bytes 12 to 17 of every outgoing frame
	 * and stay zero until a pairing request arrives.
	 */
	private int mMacAddr1 = 0;
	private int mMacAddr2 = 0;
	private int mMacAddr3 = 0;
	private int mMacAddr4 = 0;
	private int mMacAddr5 = 0;
	private int mMacAddr6 = 0;


	private BLEManager() {
	}

	/**
	 * Below Lollipop only the adapter is fetched and mManager stays null, so startBLE later
	 * returns false. On newer systems a name left over from an earlier advertising run is restored
	 * at start-up.
	 */
	public void initialize( Context context ) {
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			return;
		}

		mApplicationContext = context;
		mManager = (android.bluetooth.BluetoothManager)mApplicationContext.getSystemService( Context.BLUETOOTH_SERVICE );
		mBtAdapter = mManager.getAdapter();

		restoreBluetoothName();
	}

	/**
	 * Stops advertising and cancels an open or pending link, but unlike reset it neither changes
	 * the state nor closes the GATT server.
	 */
	public void finalize() {
		Utility.logDebug( "BLEManager", "finalize" );

		stopAdvertise();

		if( mState == STATE_CONNECTED || mState == STATE_CONNECTING ) {
			if( mGattServer != null && mBtDevice != null ) {
				mGattServer.cancelConnection( mBtDevice );
			}
		}
	}

	public static BLEManager getInstance() {
		return mInstance;
	}

	/**
	 * True when initialize found an adapter; no adapter means the hardware has no Bluetooth.
	 */
	public boolean isBluetoothExist() {
		if( mBtAdapter != null ) {
			return true;
		}
		return false;
	}

	public boolean isBluetoothEnable() {
		if( mBtAdapter == null ) {
			return false;
		}
		return mBtAdapter.isEnabled();
	}

	/**
	 * Returns an empty string for a value outside the five states.
	 */
	public String getStateString( final int state ) {
		String stateStr = "";
		switch( state ) {
		case STATE_NONE:
			stateStr = new String( "NONE" );
			break;
		case STATE_CONNECTING:
			stateStr = new String( "CONNECTING" );
			break;
		case STATE_CONNECTED:
			stateStr = new String( "CONNECTED" );
			break;
		case STATE_DISCONNECTING:
			stateStr = new String( "DISCONNECTING" );
			break;
		case STATE_DISCONNECTING_MACADRESS_NOTFOUND:
			stateStr = new String( "DISCONNECTING_MACADRESS_NOTFOUND" );
			break;
		}
		return stateStr;
	}

	/**
	 * The listener is called while this monitor is held, so it runs under the same lock as sending
	 * and reset; it is notified even when the new state equals the old one.
	 */
	private synchronized void setState( final int state ) {
		Utility.logDebug( "BLEManager", "+++++ StateChange state = " + getStateString( state ) );

		int lastState = mState;
		mState = state;
		if( mListner != null ) {
			mListner.bleStateChange( lastState, mState );
		}
	}

	public synchronized int getState() {
		return mState;
	}

	synchronized public boolean isConnected() {
		if( mState == STATE_CONNECTED ) {
			return true;
		}
		return false;
	}

	/**
	 * reset clears the handler, so a caller must set it again after each session to keep receiving
	 * disconnect messages.
	 */
	synchronized public void setHandler( Handler handler ) {
		mHandler = handler;
	}


	/**
	 * Needs Lollipop or later, a prior initialize and state NONE; a second call while a session is
	 * active returns false. The sitting sensor is reset whatever the advertising result.
	 */
	public boolean startBLE( BLEStateChangeListener listner ) {
		Utility.logDebug( "BLEManager", "startBLE" );
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			return false;
		}

		if( mState != STATE_NONE ) {
			return false;
		}
		if( mManager == null || mBtAdapter == null ) {
			return false;
		}

		mListner = listner;

		boolean result = startAdvertise();

		NToiletInfoManager.getInstance().resetSittingSenser();

		return result;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean startAdvertise() {
		boolean result = changeBluetoothName();
		if( result == false ) {
			Utility.logError( "BLEManager", "startAdvertise", "changeBluetoothName fail" );
			reset();
			return false;
		}

		mAdvertiser = mBtAdapter.getBluetoothLeAdvertiser();

		mGattServerCallback = new BluetoothGattServerCallback() {
			@Override
			public void onConnectionStateChange( BluetoothDevice device, int status, int newState ) {
				Utility.logDebug( "BLEManager", "<-<-<-<-<- onConnectionStateChange() status="+status+" newState="+newState+" device="+device );
				// A callback with a non-success status is dropped whole, so neither a connect nor
				// a disconnect is acted on in that case.
				if( status != BluetoothGatt.GATT_SUCCESS ) {
					return;
				}
				// Only the first central seen while idle is taken: it is stored as the managed
				// device and the state moves to CONNECTING. From Android N advertising stops here;
				// on older versions advertising keeps running and later centrals are refused by
				// cancelConnection, except on one device model matched by Build.MODEL.
				if( newState == BluetoothProfile.STATE_CONNECTED ) {
					if( mState == STATE_NONE ) {
						Utility.logDebug( "BLEManager", "STATE_CONNECTED "+"device="+device );
						mGattServer.connect( device, true );
						mBtDevice = device;
						setState( STATE_CONNECTING );

						if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
							stopAdvertise();
						}

					} else if( !Build.MODEL.equals( "SM-N9208" ) && matchBtDevice( device ) == false && mGattServer != null ) {
						// A device is already being handled: refuse further connections
						mGattServer.cancelConnection( device );
					}
				} else if( newState == BluetoothProfile.STATE_DISCONNECTED ) {
					// Only the managed device's disconnect counts. An unexpected loss (not during
					// stopBLE or a MAC rejection) posts a message to the handler first; reset then
					// closes everything, and advertising is not restarted, so startBLE must be
					// called again.
					if( matchBtDevice( device ) == true ) {
						Utility.logDebug( "BLEManager", "STATE_DISCONNECTED "+"device="+device );
						if( mState != STATE_DISCONNECTING && mState != STATE_DISCONNECTING_MACADRESS_NOTFOUND ) {
							connectionLost();
						}
						reset();
					}
				}
			}

			@Override
			public void onCharacteristicReadRequest( BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic ) {
				Utility.logDebug( "BLEManager", "<-<-<-<-<- onCharacteristicReadRequest" );
				// Reads succeed with a null value; the server keeps no readable data.
				mGattServer.sendResponse( device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null );
			}

			@Override
			public void onCharacteristicWriteRequest( BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value ) {
				Utility.logDebug( "BLEManager", "<-<-<-<-<- onCharacteristicWriteRequest" );
				// Writes from the managed device are parsed; any other writer gets a 20-byte
				// all-zero notification. In both cases the written value is echoed back in the
				// response, whether or not one was asked for.
				if( matchBtDevice( device ) == true ) {
					ReceiveMessage( value );
				} else {
					Utility.logDebug( "BLEManager", "Not mangement device" );
					byte[] sendVal = new byte[20];
					for( int i = 0; i < sendVal.length; i++ ) {
						sendVal[i] = 0;
					}
					mNotifyCharacteristic.setValue( sendVal );
					mGattServer.notifyCharacteristicChanged( device, mNotifyCharacteristic, false );
				}
				mGattServer.sendResponse( device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value );
			}

			@Override
			public void onDescriptorWriteRequest( BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value ) {
				Utility.logDebug( "BLEManager", "<-<-<-<-<- onDescriptorWriteRequest" );
				// Descriptor writes such as a client turning notifications on are acknowledged
				// with the same value; nothing is stored.
				mGattServer.sendResponse( device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value );
			}
		};

		// Both outcomes restore the saved adapter name, so the fixed name is only held while
		// advertising is being started.
		mAdvertiseCallback = new AdvertiseCallback() {
			@Override
			public void onStartSuccess( AdvertiseSettings settingsInEffect ) {
				Utility.logDebug( "BLEManager", "<-<-<-<-<- onStartSuccess() settingsInEffect="+settingsInEffect );
				restoreBluetoothName();
			}

			@Override
			public void onStartFailure( int errorCode ) {
				Utility.logDebug( "BLEManager", "<-<-<-<-<- onStartFailure() errorCode="+errorCode );
				restoreBluetoothName();
			}
		};

		// openGattServer may return null; that case and a missing advertiser are handled just
		// below by reset.
		mGattServer = mManager.openGattServer( mApplicationContext, mGattServerCallback );

		if( mAdvertiser != null && mGattServer != null ) {
			// setUuid only builds the service when mGattService is null and returns false
			// otherwise, so this depends on reset having cleared it after the previous session.
			result = setUuid();
			if( result == false ) {
				Utility.logError( "BLEManager", "startAdvertise", "setUuid fail" );
				reset();
				return false;
			}
			mAdvertiser.startAdvertising( makeAdvertiseSetting(), makeAdvertiseData(), mAdvertiseCallback );
			Utility.logDebug( "BLEManager", "startAdvertising" );
		} else {
			reset();
			return false;
		}

		return true;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void stopBLE() {
		Utility.logDebug( "BLEManager", "stopBLE" );
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
			return;
		}

		if( mState == STATE_CONNECTED ) {
			setState( STATE_DISCONNECTING );

			sendMessage( (byte)0x00 );
		}

		reset();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void stopAdvertise() {
		if( mAdvertiser != null ) {
			mAdvertiser.stopAdvertising( mAdvertiseCallback );
			Utility.logDebug( "BLEManager", "stopAdvertising" );
			mAdvertiser = null;
		}

		restoreBluetoothName();
	}

	// Saves the current adapter name and renames the adapter for advertising
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean changeBluetoothName() {
		// If the adapter already carries the fixed name nothing is saved, which keeps a name saved
		// by an earlier run. Otherwise the user's name is saved before renaming, and if saving
		// fails the adapter is left untouched so there is never a rename without a saved name.
		if( mBtAdapter == null ) {
			return false;
		}

		String storedName = mBtAdapter.getName();
		Utility.logDebug( "BLEManager", "changeBluetoothName", "getName "+(storedName != null ? storedName : "null") );
		if( storedName == null ) {
			Utility.logError( "BLEManager", "changeBluetoothName", "getName fail" );
			return false;
		}

		if( true == storedName.equals( BLUETOOTH_NAME ) ) {
			return true;
		}

		if( ApplicationSettingManager.getInstance().setBluetoothName( storedName ) == false ) {
			Utility.logError( "BLEManager", "changeBluetoothName", "setBluetoothName fail" );
			return false;
		}

		Utility.logDebug( "BLEManager", "changeBluetoothName", "setName "+BLUETOOTH_NAME );
		if( mBtAdapter.setName( BLUETOOTH_NAME ) == false ) {
			Utility.logError( "BLEManager", "changeBluetoothName", "setName fail" );
			return false;
		}

		return true;
	}

	// Puts back the adapter name saved by changeBluetoothName()
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void restoreBluetoothName() {
		// The adapter is only renamed back while it still carries the fixed name; if the name was
		// changed in the meantime, the saved name is discarded and the adapter is left alone. The
		// saved name is cleared after a successful rename, so later calls do nothing, and it is
		// kept if setName fails so a later call can try again.
		if( mBtAdapter == null ) {
			return;
		}

		String bluetoothName = ApplicationSettingManager.getInstance().getBluetoothName();
		Utility.logDebug( "BLEManager", "restoreBluetoothName", "getBluetoothName "+(bluetoothName != null ? bluetoothName : "null") );
		if( bluetoothName == null ) {
			return;
		}

		String storedName = mBtAdapter.getName();
		Utility.logDebug( "BLEManager", "restoreBluetoothName", "getName "+(storedName != null ? storedName : "null") );
		if( storedName == null ) {
			Utility.logError( "BLEManager", "restoreBluetoothName", "getName fail" );
			return;
		}

		if( false == storedName.equals( BLUETOOTH_NAME ) ) {
			if( ApplicationSettingManager.getInstance().setBluetoothName( null ) == false ) {
				Utility.logError( "BLEManager", "restoreBluetoothName", "setBluetoothName fail" );
			}
			return;
		}

		Utility.logDebug( "BLEManager", "restoreBluetoothName", "setName "+bluetoothName );
		if( mBtAdapter.setName( bluetoothName ) == false ) {
			Utility.logError( "BLEManager", "restoreBluetoothName", "setName fail" );
			return;
		}

		if( ApplicationSettingManager.getInstance().setBluetoothName( null ) == false ) {
			Utility.logError( "BLEManager", "restoreBluetoothName", "setBluetoothName fail" );
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean setUuid() {
		boolean result = false;
		Utility.logDebug( "BLEManager", "setuuid" );
		if( mGattService == null ) {
			Utility.logDebug( "BLEManager", "setuuid service null" );

			UUID uuid;
			uuid = UUID.fromString( SERVICE_UUID );
			mGattService = new BluetoothGattService( uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY );

			uuid = UUID.fromString( NOTIFY_CHAR_UUID );

			// The notify characteristic also allows writes, so a central may write to either
			// characteristic.
			int property = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE;
			int permission = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;

			mNotifyCharacteristic = new BluetoothGattCharacteristic( uuid, property, permission );

			// Client Characteristic Configuration descriptor
			UUID descriptor_uuid = UUID.fromString( "00002902-0000-1000-8000-00805f9b34fb" );
			permission = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;

			BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor( descriptor_uuid, permission );
			descriptor.setValue( BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE );
			descriptor.getPermissions();
			boolean result2 = false;
			if( mNotifyCharacteristic != null ) {
				result2 = mNotifyCharacteristic.addDescriptor( descriptor );
			}

			uuid = UUID.fromString( WRITE_CHAR_UUID );
			// The write characteristic is given both write-with-response and
			// write-without-response, and its initial value is the notification-enable bytes;
			// whether that setValue succeeds gates the rest of the chain.
			property = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
			permission = BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ;
			mWriteCharacteristic = new BluetoothGattCharacteristic( uuid, property, permission );

			boolean result3 = false;
			if( mWriteCharacteristic != null && result2 ) {
				result3 = mWriteCharacteristic.setValue( BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE );
			}

			if( mGattService != null ) {
				boolean result4 = false;
				if( result3 ) {
					result4 = mGattService.addCharacteristic( mNotifyCharacteristic );
				}

				boolean result5 = false;
				if( result4 ) {
					result5 = mGattService.addCharacteristic( mWriteCharacteristic );
				}

				if( result5 == false ) {
					return result;
				}

				result3 = mGattServer.addService( mGattService );
			}

			result = result3;
		}

		return result;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private AdvertiseSettings makeAdvertiseSetting() {
		AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
		settingsBuilder.setAdvertiseMode( AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY );
		settingsBuilder.setTxPowerLevel( AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW );
		settingsBuilder.setConnectable( CONNECTABLE );
		settingsBuilder.setTimeout( TIMEOUT );
		AdvertiseSettings settings = settingsBuilder.build();
		return settings;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private AdvertiseData makeAdvertiseData() {
		AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
		dataBuilder.addServiceUuid( new ParcelUuid( UUID.fromString( SERVICE_UUID ) ) );
		dataBuilder.setIncludeDeviceName( true );
		AdvertiseData data = dataBuilder.build();
		return data;
	}

	/**
	 * The message uses what 1000 with arg1 set to the state at the moment of loss (CONNECTING or
	 * CONNECTED) and arg2 -1. It is posted before reset runs, because reset clears the handler.
	 */
	private void connectionLost() {
		Utility.logDebug( "BLEManager", "connectionLost" );
		if( mHandler != null ) {
			Utility.logDebug( "BLEManager", "+=+=+=+=+= show disconnect daialog request" );
			mHandler.obtainMessage( 1000, mState, -1 ).sendToTarget();
		}
	}

	// Prefixes the payload with a zero byte and notifies the managed device
	synchronized private void sendMessageToDevice( byte[] sendDatas ) {

		// Nothing is sent, and no error is given, without a server and managed device, or while
		// the state is NONE.
		if( mManager == null || mGattServer == null || mBtDevice == null ) {
			return;
		}

		if( mState == STATE_NONE ) {
			return;
		}

		// Frame layout: byte 0 is zero and bytes 1 to 19 hold the payload, so the payload must be
		// at most 19 bytes; createCommonMessage supplies exactly 19.
		byte[] sendValues = new byte[20];
		sendValues[0] = (byte)0x00;

		for( int i=1;i<=sendDatas.length;i++ ) {
			sendValues[i] = sendDatas[i-1];
		}
		Utility.logDebug( "BLEManager", "->->->->-> sendMessageToDevice sendMessage = "+ debugByteString( sendValues ) );

		// Of all GATT-connected devices, only the one matching the managed device is notified.
		List<BluetoothDevice> devices = mManager.getConnectedDevices( BluetoothProfile.GATT );
		if( devices != null && devices.size() > 0 ) {
			for( int i=0;i<devices.size();i++ ) {
				BluetoothDevice checkDevice = devices.get( i );
				if( matchBtDevice( checkDevice ) == false ) {
					continue;
				}
				boolean result = true;
				result = mNotifyCharacteristic.setValue( sendValues );
				if( result == false ) {
					Utility.logDebug( "BLEManager", "setValueに失敗しました。" );
				}
				result = mGattServer.notifyCharacteristicChanged( devices.get( i ), mNotifyCharacteristic, false );
				if( result == false ) {
					Utility.logDebug( "BLEManager", "notifyCharacteristicChangedに失敗しました。" );
				}
			}
		}
	}

	/**
	 * Settings 1 to 3 are kept and anything else becomes 0, shifted into bits 7 and 6 of byte 3;
	 * for example 3 gives 3<<6 = 192, which is 0xC0 as a byte.
	 */
	private byte getCustomAutoWathStartTimeValue() {
		byte val = 0;
		int apiVal = NToiletInfoManager.getInstance().getAutoWashingStartTime();
		switch( apiVal ) {
		case 1:
			val = 1;
			break;

		case 2:
			val = 2;
			break;

		case 3:
			val = 3;
			break;

		default:
			val = 0;
			break;
		}

		return (byte)(val<<6);
	}

	/**
	 * Occupies bit 5 (0x20) of byte 3.
	 */
	private byte getCustomToiletSeatAutoHeaterOff() {
		byte val = 0;
		if( NToiletInfoManager.getInstance().isToiletSeatHeaterOff() ) {
			val = (byte)0x20;
		}

		return val;
	}

	/**
	 * Settings 1 to 5 map to 1, 3, 5, 6, 7 and anything else to 0, shifted into bits 4 to 2; for
	 * example 4 gives 6<<2 = 0x18.
	 */
	private byte getCustomToiletSeatTemperature() {
		byte val = 0;
		int apiVal = ApplicationSettingManager.getInstance().getOtherToiletSeatTemperature();
		switch( apiVal ) {
		case 1:
			val = 1;
			break;

		case 2:
			val = 3;
			break;

		case 3:
			val = 5;
			break;

		case 4:
			val = 6;
			break;

		case 5:
			val = 7;
			break;

		default:
			val = 0;
			break;
		}

		return (byte)(val<<2);
	}

	/**
	 * Occupies bit 1 (0x02) of byte 3.
	 */
	private byte getCustomAutoWashing() {
		byte val = 0;
		if( ApplicationSettingManager.getInstance().isOtherAutoWashing() ) {
			val = 2;
		} else {
			val = 0;
		}

		return val;
	}

	// Packs month, day, hour and minute into three bytes
	private byte[] getDateTime() {
		// Calendar.MONTH counts from 0, so the month uses 4 bits and goes in the high nibble of
		// byte 0. Day-1 (0 to 30) is split, with its upper 4 bits in byte 0's low nibble and its
		// lowest bit in bit 7 of byte 1. The hour sits in bits 6 to 2, and the minute's top 2 bits
		// are in byte 1 with its low 4 bits in byte 2's high nibble. Example: March 16, 13:45
		// gives 0x27, 0xB6, 0xD0.
		byte[] valArray = new byte[3];

		Calendar cal= Calendar.getInstance();
		int month = cal.get( Calendar.MONTH );
		int day = cal.get( Calendar.DAY_OF_MONTH );
		int hour = cal.get( Calendar.HOUR_OF_DAY );
		int minute = cal.get( Calendar.MINUTE );

		byte val = 0;
		val = (byte)month;
		val <<= 4;

		val += (byte)((day-1)>>>1);

		valArray[0] = val;

		val = 0;
		val += (byte)((day-1)<<7);
		val += (byte)(hour<<2);
		val += (byte)(minute>>>4);

		valArray[1] = val;

		val = 0;
		val = (byte)(minute<<4);

		valArray[2] = val;

		return valArray;
	}

	/**
	 * Layout: bytes 0 to 2 are the function code or caller data, byte 3 holds setting bits, bytes
	 * 4 to 6 the clock, bytes 7 to 10 the timer, byte 11 is zero, bytes 12 to 17 the MAC and byte
	 * 18 the connection flag.
	 */
	private byte[] createCommonMessage() {
		byte[] commonArray = new byte[19];

		commonArray[3] = 0;

		// The parts use separate bits (7-6, 5, 4-2, 1 and, below, 0), so adding them gives the
		// same result as OR-ing them.
		commonArray[3] += getCustomAutoWathStartTimeValue();

		commonArray[3] += getCustomToiletSeatAutoHeaterOff();

		commonArray[3] += getCustomToiletSeatTemperature();

		commonArray[3] += getCustomAutoWashing();

		// Bit 0 of byte 3 marks an open or pending link.
		if( mState == STATE_CONNECTING || mState == STATE_CONNECTED ) {
			commonArray[3] |= 0x01;
		}

		byte[] resultCom = getDateTime();
		commonArray[4] = resultCom[0];
		commonArray[5] = resultCom[1];
		commonArray[6] = resultCom[2];

		commonArray[7] = 0x00;

		// Byte 7 gets bit 7 when a timer is to be sent, bit 6 for the room-refresh timer (clear
		// for power saving), bit 5 for repeat, and the hours until start in bits 4 to 0.
		boolean autoSetting = ApplicationSettingManager.getInstance().isTimeSettingSendding();
		byte workByte = 0;
		if( autoSetting == true ) {
			workByte = (byte)0x80;
			commonArray[7] |= workByte;

			if( ApplicationSettingManager.getInstance().isPowerSavingSendding() ) {
				if( ApplicationSettingManager.getInstance().isPowerSavingRepeat() ) {
					workByte = 0x20;
					commonArray[7] |= workByte;
				}

				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
				long nowTime = System.currentTimeMillis();
				Date dt = new Date( nowTime );
				String nowString = sdf.format( dt );

				int baseMinute = ApplicationSettingManager.getInstance().getPowerSavingStartMinute();
				int baseHour = ApplicationSettingManager.getInstance().getPowerSavingStartHour();
				int baseMinuteEnd = ApplicationSettingManager.getInstance().getPowerSavingEndMinute();
				int baseHourEnd = ApplicationSettingManager.getInstance().getPowerSavingEndHour();

				// The time is read back from the formatted string: characters 11 to 13 hold the
				// hour, 14 to 16 the minute and 17 to 19 the second.
				int second = Integer.parseInt( nowString.substring( 17, 19 ) );
				int minute = Integer.parseInt( nowString.substring( 14, 16 ) );
				int hour = Integer.parseInt( nowString.substring( 11, 13 ) );

				// Time remaining until the start time
				second = 0 - second;
				// Countdown to the start time, wrapping to the next day. Example: now 22:30:15
				// with start 06:00 gives -16 h -30 m -15 s, then hour 8, then the borrows give 7 h
				// 29 m 45 s. Only an exact match keeps 0 h rather than 24 h, and after the borrows
				// the hour is at most 23, so it fits bits 4 to 0.
				minute = baseMinute - minute;
				hour = baseHour - hour;

				if( hour > 0 || ( hour == 0 && minute > 0 ) || ( hour == 0 && minute == 0 && second == 0 ) ) {
				} else {
					hour += 24;
				}

				if( second < 0 ) {
					minute -= 1;
					second = 60 + second;
				}
				if( minute < 0 ) {
					hour -= 1;
					minute = 60 + minute;
				}

				// The hour goes into byte 7, the minute into byte 8 and the second into byte 9; 59
				// at most leaves bit 6 of byte 9 free.
				commonArray[7] |= hour;
				commonArray[8] |= minute;
				commonArray[9] = (byte)(commonArray[9]|second);

				// Duration from start to end
				hour = baseHourEnd - baseHour;
				minute = baseMinuteEnd - baseMinute;

				if( hour > 0 || ( hour == 0 && minute >= 0 ) ) {
				} else {
					hour += 24;
				}

				if( minute < 0 ) {
					minute = 60 + minute;
					hour -= 1;
				}

				if( minute > 0 ) {
					minute = Integer.valueOf( String.valueOf( minute ).substring( 0, 1 ) );
				}


				commonArray[10] = (byte)hour;
				commonArray[10] = (byte)(commonArray[10]<<3);
				commonArray[10] = (byte)(commonArray[10]|minute);
			} else {
				// The room-refresh branch computes the same countdown but has no end time.
				commonArray[7] |= 0x40;

				if( ApplicationSettingManager.getInstance().isRoomRefreshRepeat() ) {
					commonArray[7] |= 0x20;
				}

				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
				long nowTime = System.currentTimeMillis();
				Date dt = new Date( nowTime );
				String nowString = sdf.format( dt );

				int baseMinute = ApplicationSettingManager.getInstance().getRoomRefreshStartMinute();
				int baseHour = ApplicationSettingManager.getInstance().getRoomRefreshStartHour();

				int second = Integer.parseInt( nowString.substring( 17, 19 ) );
				int minute = Integer.parseInt( nowString.substring( 14, 16 ) );
				int hour = Integer.parseInt( nowString.substring( 11, 13 ) );

				second = 0 - second;
				minute = baseMinute - minute;
				hour = baseHour - hour;

				if( hour > 0 || ( hour == 0 && minute > 0 ) || ( hour == 0 && minute == 0 && second == 0 ) ) {
				} else {
					hour += 24;
				}

				if( second < 0 ) {
					minute -= 1;
					second = 60 + second;
				}
				if( minute < 0 ) {
					hour -= 1;
					minute = 60 + minute;
				}

				commonArray[7] |= hour;
				commonArray[8] |= minute;
				commonArray[9] = (byte)(commonArray[9]|second);

				if( hour > 0 || ( hour == 0 && minute == 0 ) ) {
				} else {
					hour += 24;
				}
				if( minute < 0 ) {
					hour -= 1;
					minute = 60 + minute;
				}

				// Byte 10 here is built from the countdown: one more than the hours in bits 7 to
				// 3, OR-ed with the countdown minutes; for 7 h 29 m that is 8<<3 | 29 = 0x5D.
				commonArray[10] = (byte)(hour+1);
				commonArray[10] = (byte)(commonArray[10]<<3);
				commonArray[10] = (byte)(commonArray[10]|minute);
			}
		}

		workByte = 0x40;
		// Bit 6 of byte 9 is set in every frame, whether or not a timer is included.
		commonArray[9] |= workByte;

		// The six MAC bytes from the last pairing request are echoed back; they are zero before
		// pairing, after an unknown MAC, or after reset.
		commonArray[12] = (byte)mMacAddr1;
		commonArray[13] = (byte)mMacAddr2;
		commonArray[14] = (byte)mMacAddr3;
		commonArray[15] = (byte)mMacAddr4;
		commonArray[16] = (byte)mMacAddr5;
		commonArray[17] = (byte)mMacAddr6;

		// Byte 18 is 0x01 while CONNECTING, 0 in NONE or after a MAC rejection, and 0x02 otherwise
		// (CONNECTED or DISCONNECTING).
		if( mState == STATE_CONNECTING ) {
			commonArray[18] |= 0x01;
		} else if( mState == STATE_NONE || mState == STATE_DISCONNECTING_MACADRESS_NOTFOUND ) {
		} else {
			commonArray[18] |= 0x02;
		}

		return commonArray;
	}

	/**
	 * Only byte 0 is replaced; bytes 1 and 2 stay zero.
	 */
	synchronized public void sendMessage( byte functionCode ) {
		byte[] commonArray = createCommonMessage();
		commonArray[0] = functionCode;
		sendMessageToDevice( commonArray );
	}

	// Overwrites up to the first three bytes of the common message
	synchronized public void sendMessage( byte[] sendDatas ) {
		// Copies at most the first three caller bytes over bytes 0 to 2, and extra bytes are
		// ignored; with null the common frame goes out as built.
		byte[] commonArray = createCommonMessage();
		if( sendDatas != null ) {
			int max = 3;
			if( sendDatas.length < max ) {
				max = sendDatas.length;
			}
			for( int i=0;i<max;i++ ) {
				commonArray[i] = sendDatas[i];
			}
		}

		sendMessageToDevice( commonArray );
	}

	/**
	 * Each command wrapper only picks byte 0; the frame still carries every current setting, the
	 * clock and the timer fields.
	 */
	public void sendOpenMessage() {
		byte functionCode = (byte)0x37;
		sendMessage( functionCode );
	}

	public void sendToiletSeatOpenMessage() {
		byte functionCode = (byte)0x27;
		sendMessage( functionCode );
	}

	public void sendCloseMessage() {
		byte functionCode = (byte)0x47;
		sendMessage( functionCode );
	}

	public void sendStopMessage() {
		byte functionCode = (byte)0xF2;
		sendMessage( functionCode );
	}

	public void sendWashLargeMessage() {
		byte functionCode = (byte)0xF3;
		sendMessage( functionCode );
	}

	public void sendWashSmallMessage() {
		byte functionCode = (byte)0xB3;
		sendMessage( functionCode );
	}

	public void sendNozzleCleaningMessage() {
		byte functionCode = (byte)0x31;
		sendMessage( functionCode );
	}

	public void sendBodyCleaningMessage() {
		byte functionCode = (byte)0x41;
		sendMessage( functionCode );
	}

	public void sendDeodorizerChangeMessage() {
		byte functionCode = (byte)0xDB;
		sendMessage( functionCode );
	}

	public void sendIonChangeMessage()	{
		byte functionCode = (byte)0xF5;
		sendMessage( functionCode );
	}

	/**
	 * On and off send different function codes rather than a flag bit.
	 */
	public void sendFullAutoToiletSeatChangeMessage( boolean isOn ){
		byte functionCode = 0x00;
		if( isOn ){
			functionCode = (byte)0xA7;
		} else {
			functionCode = (byte)0x87;
		}
		sendMessage( functionCode );
	}

	public void sendAutoDeodorizerChangeMessage() {
		byte functionCode = (byte)0xD9;
		sendMessage( functionCode );
	}

	public void sendAutoDeodorizerBoostChangeMessage() {
		byte functionCode = (byte)0x3B;
		sendMessage( functionCode );
	}

	/**
	 * Shares its function code with sendRoomRefreshChangeMessage; byte 7's bit 6 tells the two
	 * timers apart.
	 */
	public void sendPowerSavingChangeMessage()	{
		byte functionCode = (byte)0xF1;
		sendMessage( functionCode );
	}

	/**
	 * Code 0x00, the same one used for the pairing response, sends only the common settings and
	 * timer fields.
	 */
	public void sendPowerSavingDetailMessage() {
		byte functionCode = 0x00;
		sendMessage( functionCode );
	}

	public void sendRoomRefreshChangeMessage() {
		byte functionCode = (byte)0xF1;
		sendMessage( functionCode );
	}

	public void sendRoomRefreshDetailMessage() {
		byte functionCode = 0x00;
		sendMessage( functionCode );
	}

	public void sendMorePowerSavingChangeMessage()	{
		byte functionCode = (byte)0x21;
		sendMessage( functionCode );
	}

	public void sendAutoWashingStartTimeChangeMessage()	{
		byte functionCode = (byte)0x53;
		sendMessage( functionCode );
	}

	public void sendSprayMoreWeaklyChangeMessage( boolean isOn )	{
		byte functionCode = 0x00;
		if( isOn ){
			functionCode = (byte)0x43;
		} else {
			functionCode = (byte)0x63;
		}
		sendMessage( functionCode );
	}

	public void sendIlluminationChangeMessage()	{
		byte functionCode = (byte)0x73;
		sendMessage( functionCode );
	}

	public void sendFreezeProofingChangeMessage() {
		byte functionCode = (byte)0xD8;
		sendMessage( functionCode );
	}

	public void sendOperationSoundChangeMessage() {
		byte functionCode = (byte)0xA9;
		sendMessage( functionCode );
	}

	public void sendToiletSeatAutoHeaterOffChangeMessage() {
		byte functionCode = (byte)0xC9;
		sendMessage( functionCode );
	}

	public void sendToiletSettingDefaultMessage() {
		byte functionCode = (byte)0xC3;
		sendMessage( functionCode );
	}

	/**
	 * Strengths 0 to 5 select a code; any other value still sends, with code 0x00. When
	 * previewData is given, its byte 0 is overwritten in the caller's array and its first three
	 * bytes are sent.
	 */
	public void sendButtocksWashingMessage( int waterStrength, byte[] previewData ) {
		byte functionCode = 0x00;
		switch( waterStrength ) {
		case 0:
			functionCode = (byte)0x2E;
			break;
		case 1:
			functionCode = (byte)0x3E;
			break;
		case 2:
			functionCode = (byte)0x4E;
			break;
		case 3:
			functionCode = (byte)0x5E;
			break;
		case 4:
			functionCode = (byte)0x6E;
			break;
		case 5:
			functionCode = (byte)0x7E;
			break;
		default:
			break;
		}

		if( previewData != null ) {
			previewData[0] = functionCode;
			sendMessage( previewData );
		} else {
			sendMessage( functionCode );
		}
	}

	/**
	 * Same scheme as sendButtocksWashingMessage with its own code table, including the 0x00
	 * fallback and the write into previewData.
	 */
	public void sendMildWashingMessage( int waterStrength, byte[] previewData ) {
		byte functionCode = 0x00;
		switch( waterStrength ) {
		case 0:
			functionCode = (byte)0x8E;
			break;
		case 1:
			functionCode = (byte)0xAE;
			break;
		case 2:
			functionCode = (byte)0x9E;
			break;
		case 3:
			functionCode = (byte)0xBE;
			break;
		case 4:
			functionCode = (byte)0xCE;
			break;
		case 5:
			functionCode = (byte)0xEE;
			break;
		default:
			break;
		}

		if( previewData != null ) {
			previewData[0] = functionCode;
			sendMessage( previewData );
		} else {
			sendMessage( functionCode );
		}
	}

	/**
	 * Same scheme again with a third code table.
	 */
	public void sendBidetWashingMessage( int waterStrength, byte[] previewData ) {
		byte functionCode = 0x00;
		switch( waterStrength ) {
		case 0:
			functionCode = (byte)0xAD;
			break;
		case 1:
			functionCode = (byte)0xBD;
			break;
		case 2:
			functionCode = (byte)0xCD;
			break;
		case 3:
			functionCode = (byte)0xDD;
			break;
		case 4:
			functionCode = (byte)0xED;
			break;
		case 5:
			functionCode = (byte)0xFD;
			break;
		default:
			break;
		}

		if( previewData != null ) {
			previewData[0] = functionCode;
			sendMessage( previewData );
		} else {
			sendMessage( functionCode );
		}
	}

	/**
	 * Unlike the washing methods, an out-of-range level returns without sending anything.
	 */
	public void sendDryMessage( int level ) {
		byte functionCode = 0x00;
		switch( level ) {
		case 0:
			functionCode = (byte)0x5B;
			break;
		case 1:
			functionCode = (byte)0x6B;
			break;
		case 2:
			functionCode = (byte)0x7B;
			break;
		default:
			return;
		}

		sendMessage( functionCode );
	}

	public void sendFoamMessage() {
		byte functionCode = (byte)0x88;
		sendMessage( functionCode );
	}


	private void ReceiveMessage( byte[] paringData ) {

		// Frames shorter than 20 bytes are dropped, since the pairing check reads byte 19.
		if( paringData == null || paringData.length < 20 ) {
			Utility.logDebug( "BLEManager", "Receive Data length invalid" );
			return;
		}

		Utility.logDebug( "BLEManager", "Receive Data = "+ debugByteString( paringData ) );

		if( checkParingRequest( paringData ) == true ) {
			// A pairing request carries the peer MAC in bytes 3 to 8 and a flag in byte 9.
			mMacAddr1 = paringData[3];
			mMacAddr2 = paringData[4];
			mMacAddr3 = paringData[5];
			mMacAddr4 = paringData[6];
			mMacAddr5 = paringData[7];
			mMacAddr6 = paringData[8];
			byte paringFlag    = paringData[9];

			Utility.logDebug( "BLEManager", "Paring Request : Mac Address = "+ createHexMacAddress() );
			Utility.logDebug( "BLEManager", "paringFlag = "+ paringFlag );

			// For a flag other than 1, the MAC must be in the bonded list: a known MAC moves to
			// CONNECTED and the response has byte 18 = 0x02 and the MAC echoed; an unknown one
			// gets a response with a zero MAC and byte 18 = 0, and the link is not cancelled here.
			// With flag 1 the response goes out in the current state, normally CONNECTING, with
			// the MAC echoed.
			if( paringFlag!= 0x01) {

				if( NToiletConnectionManager.getInstance().isBondedDevice( createHexMacAddress() ) == true ) {
					setState( STATE_CONNECTED );
					sendParingResponse();
					mCustomSettingSended = true;
				} else {
					setState( STATE_DISCONNECTING_MACADRESS_NOTFOUND );
					mMacAddr1 = 0x00;
					mMacAddr2 = 0x00;
					mMacAddr3 = 0x00;
					mMacAddr4 = 0x00;
					mMacAddr5 = 0x00;
					mMacAddr6 = 0x00;
					sendParingResponse();
				}

			} else {
				sendParingResponse();
			}

		} else {

			// Any other frame is passed on as toilet data. The first one after connecting
			// registers the current MAC string as a connected toilet (all zeros if no pairing
			// request came first), moves to CONNECTED and sends a 0x00 frame.
			Utility.logDebug( "BLEManager", "Not Paring Request : Mac Address = "+ createHexMacAddress() );
				NToiletInfoManager.getInstance().setRecvToiletInfo( paringData, paringData.length );

				if (mCustomSettingSended == false) {
					String strMacaddr = createHexMacAddress();
					NToiletConnectionManager.getInstance().addConnectedToilet( strMacaddr, strMacaddr );


					setState( STATE_CONNECTED );
					mInstance.sendMessage( (byte)0x00 );
					mCustomSettingSended = true;
				}

		}
	}

	/**
	 * Sent for every pairing request; the state and MAC set just before decide what bytes 12 to 18
	 * say.
	 */
	public void sendParingResponse() {
		byte functionCode = 0x00;
		sendMessage( functionCode );
	}

	// A pairing request has the upper nibble of byte 19 cleared
	private boolean checkParingRequest( byte[] paringData ) {
		// Masking keeps the high nibble, so byte 0x0F counts as a pairing request and 0x10 as
		// data; the sign of the byte has no effect, since 0xF0 (-16) & 0xF0 is still nonzero.
		if( ( paringData[19] & 0x00f0 ) == 0x00 ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Integer.toHexString on a negative int gives eight digits, for example -85 gives "ffffffab",
	 * so only the last two are kept; one digit is padded, so 0x0A gives "0a". The result is
	 * lowercase and colon-separated.
	 */
	private String createHexMacAddress() {
		String macAddr1 = Integer.toHexString( mMacAddr1 );
		if( macAddr1.length() == 1 ) {
			macAddr1 = "0"+macAddr1;
		} else if( macAddr1.length() > 2 ) {
			macAddr1 = macAddr1.substring( macAddr1.length()-2,macAddr1.length() );
		}
		String macAddr2 =  Integer.toHexString( mMacAddr2 );
		if( macAddr2.length() == 1 ) {
			macAddr2 = "0"+macAddr2;
		} else if( macAddr2.length() > 2 ) {
			macAddr2 = macAddr2.substring( macAddr2.length()-2,macAddr2.length() );
		}
		String macAddr3 =  Integer.toHexString( mMacAddr3 );
		if( macAddr3.length() == 1 ) {
			macAddr3 = "0"+macAddr3;
		} else if( macAddr3.length() > 2 ) {
			macAddr3 = macAddr3.substring( macAddr3.length()-2,macAddr3.length() );
		}
		String macAddr4 =  Integer.toHexString( mMacAddr4 );
		if( macAddr4.length() == 1 ) {
			macAddr4 = "0"+macAddr4;
		} else if( macAddr4.length() > 2 ) {
			macAddr4 = macAddr4.substring( macAddr4.length()-2,macAddr4.length() );
		}
		String macAddr5 =  Integer.toHexString( mMacAddr5 );
		if( macAddr5.length() == 1 ) {
			macAddr5 = "0"+macAddr5;
		} else if( macAddr5.length() > 2 ) {
			macAddr5 = macAddr5.substring( macAddr5.length()-2,macAddr5.length() );
		}
		String macAddr6 =  Integer.toHexString( mMacAddr6 );
		if( macAddr6.length() == 1 ) {
			macAddr6 = "0"+macAddr6;
		} else if( macAddr6.length() > 2 ) {
			macAddr6 = macAddr6.substring( macAddr6.length()-2,macAddr6.length() );
		}
		return macAddr1+":"+macAddr2+":"+macAddr3+":"+macAddr4+":"+macAddr5+":"+macAddr6;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean matchBtDevice( BluetoothDevice device ) {
		if( mBtDevice != null && device != null ) {
			if( mBtDevice.toString().equals( device.toString() )	== true ) {
				return true;
			}
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	synchronized private void reset() {

		Utility.logDebug( "BLEManager", "+=+=+=+=+= reset()" );

		stopAdvertise();

		if( mGattServer != null && mBtDevice != null ) {
			mGattServer.cancelConnection( mBtDevice );
		}
		mBtDevice = null;
		mHandler = null;

		NToiletInfoManager.getInstance().clearToiletInfo();

		setState( STATE_NONE );

		mMacAddr1 = 0;
		mMacAddr2 = 0;
		mMacAddr3 = 0;
		mMacAddr4 = 0;
		mMacAddr5 = 0;
		mMacAddr6 = 0;


		mCustomSettingSended = false;


		if( mGattServer != null ) {
			if( mGattService != null ) {
				mGattServer.removeService( mGattService );
			}
			mGattServer.clearServices();
			mGattServer.close();
		}

		mGattService = null;
		mNotifyCharacteristic = null;
		mWriteCharacteristic = null;
		mGattServer = null;
		mGattServerCallback = null;
		mAdvertiser = null;
		mAdvertiseCallback = null;
	}

	/**
	 * Uses the same two-digit trimming as createHexMacAddress, with a space before each byte; for
	 * example {0x00, 0xAB} gives " 00 ab".
	 */
	private String debugByteString( byte[] data ) {
		String string = "";
		for( int i = 0; i < data.length; i++ ) {
			String byteString = Integer.toHexString( data[i] );
			if( byteString.length() == 1 ) {
				byteString = "0"+byteString;
			} else if( byteString.length() > 2 ) {
				byteString = byteString.substring( byteString.length()-2,byteString.length() );
			}
			string += " " + byteString;
		}
		return string;
	}

	/**
	 * Maps 0, 1, 2 to 1, 3, 2; any other value gives 0.
	 */
	public byte getCustomWideValue( final int nowValue ){
		byte result = 0;
		switch( nowValue ){
		case 0:
			result = 1;
			break;
		case 1:
			result = 3;
			break;		
		case 2:
			result = 2;
			break;		
		}
		return result;
	}

	/**
	 * Maps 1 to 5 onto 2 to 6 in the high nibble, for example 3 gives 4<<4 = 0x40; 0 or an unknown
	 * value gives 0.
	 */
	public byte getMassageSpeedValue( final int nowValue ){
		byte result = 0;
		switch( nowValue ){
		case 1:
			result = 2;
			break;
		case 2:
			result = 3;
			break;
		case 3:
			result = 4;
			break;
		case 4:
			result = 5;
			break;
		case 5:
			result = 6;
			break;
		}
		
		result <<= 4;
		return result;
	}
	
	/**
	 * Maps 0 to 5 onto 1 to 6 in bits 7 to 5; the byte shift wraps, so 5 gives 6<<5 = 192, stored
	 * as 0xC0.
	 */
	public byte getCustomSprayStrengthValue( final int nowValue ){
		byte result = 0;
		switch( nowValue ){
		case 0:
			result = 1;
			break;
		case 1:
			result = 2;
			break;
		case 2:		
			result = 3;
			break;
		case 3:		
			result = 4;		
			break;		
		case 4:
			result = 5;
			break;		
		case 5:
			result = 6;
			break;
		}
		result <<= 5;
		return result;
	}

	/**
	 * Maps 0, 1, 2 to 1, 2, 3 without a shift; any other value gives 0.
	 */
	public byte getBidetCustomWideValue( final int nowValue ){
		byte result = 0;
		switch( nowValue ){
		case 0:
			result = 1;
			break;
		case 1:
			result = 2;
			break;		
		case 2:
			result = 3;
			break;		
		}
		
		return result;
	}
	
	/**
	 * Maps 0 to 4 onto the odd values 1 to 9 without a shift; any other value gives 0.
	 */
	public byte getCustomSprayPositionValue( final int nowValue ){
		byte result = 0;
		switch( nowValue ){
		case 0:
			result = 1;
			break;
		case 1:
			result = 3;
			break;
		case 2:
			result = 5;
			break;		
		case 3:
			result = 7;
			break;
		case 4:
			result = 9;
			break;		
		}
		return result;
	}

	/**
	 * Maps 0 to 5 onto 1, 3, 4, 5, 6, 7 in bits 4 to 2, for example 2 gives 4<<2 = 0x10; any other
	 * value gives 0.
	 */
	public byte getCustomWaterTemperatureValue( final int nowValue ){
		byte result = 0;
		switch( nowValue ){
		case 0:
			result = 1;
			break;
		case 1:
			result = 3;
			break;
		case 2:
			result = 4;
			break;		
		case 3:
			result = 5;
			break;		
		case 4:
			result = 6;
			break;		
		case 5:
			result = 7;
			break;		
		}
		result <<= 2;
		return result;
	}
	
}
