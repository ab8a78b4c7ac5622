package android.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the platform's old hidden A2DP interface, in the form that ClassicBluetoothManager
 * and BluetoothManager call (newer android-all jars hold another form). The phone's A2DP service
 * hands it over through a binder whose local interface is the sink. Under Robolectric the sandbox
 * takes this interface from the host's class loader, so it names no android.os type itself: its
 * Stub, which the sandbox loads, is the binder and the IInterface.
 */
public interface IBluetoothA2dp {

    boolean connectSink(BluetoothDevice device) throws RemoteException;

    boolean disconnectSink(BluetoothDevice device) throws RemoteException;

    boolean suspendSink(BluetoothDevice device) throws RemoteException;

    boolean resumeSink(BluetoothDevice device) throws RemoteException;

    boolean connect(BluetoothDevice device) throws RemoteException;

    boolean disconnect(BluetoothDevice device) throws RemoteException;

    int getConnectionState(BluetoothDevice device) throws RemoteException;

    /** The service side: a binder that carries the sink in its own process. */
    abstract class Stub extends Binder implements IBluetoothA2dp, IInterface {
        private static final String DESCRIPTOR = "android.bluetooth.IBluetoothA2dp";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBluetoothA2dp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IBluetoothA2dp) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
