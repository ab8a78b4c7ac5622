package phone;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBluetoothGattServer;

/**
 * Stand-in for the radio side of the phone's GATT server: Robolectric's server, plus the air
 * between it and the toilets. It tells which server the phone has open for a toilet in range to
 * connect to, and carries each notification the app sends to the toilet linked as that device
 * (Robolectric does not shadow notifyCharacteristicChanged). Use with
 * {@code @Config(shadows = NtGattServer.class)}.
 */
@Implements(BluetoothGattServer.class)
public class NtGattServer extends ShadowBluetoothGattServer {

    /** The server the phone has open now, or null. */
    static NtGattServer open;

    private final Map<BluetoothDevice, NtToilet> links = new HashMap<BluetoothDevice, NtToilet>();

    @Resetter
    public static void closeAll() {
        open = null;
    }

    @Override
    public void setGattServerCallback(BluetoothGattServerCallback callback) {
        super.setGattServerCallback(callback);
        open = this;
    }

    @Implementation
    @Override
    protected void close() {
        super.close();
        if (open == this) {
            open = null;
        }
    }

    @Implementation
    protected boolean notifyCharacteristicChanged(BluetoothDevice device,
            BluetoothGattCharacteristic characteristic, boolean confirm) {
        NtToilet toilet = links.get(device);
        if (toilet == null || isClosed() || isConnectionCancelled(device)) {
            return false;
        }
        toilet.receive(characteristic.getValue().clone());
        return true;
    }

    /** Links the toilet as the device and tells the app it connected. */
    void connect(BluetoothDevice device, NtToilet toilet) {
        links.put(device, toilet);
        notifyConnection(device);
    }

    /** Whether the toilet's link to this server is up. */
    boolean linked(BluetoothDevice device) {
        return links.containsKey(device) && !isClosed() && !isConnectionCancelled(device);
    }

    /** The toilet leaves: the app is told the device disconnected. */
    void disconnect(BluetoothDevice device) {
        links.remove(device);
        notifyDisconnection(device);
    }

    /** A write of the toilet to the server's characteristic. */
    void write(BluetoothDevice device, BluetoothGattCharacteristic characteristic, byte[] value) {
        notifyOnCharacteristicWriteRequest(device, 0, characteristic, false, true, 0, value);
    }

    /** A characteristic of a service that the app has added, as the toilet discovers it. */
    BluetoothGattCharacteristic characteristic(UUID service, UUID characteristic) {
        return getService(service) == null ? null : getService(service).getCharacteristic(characteristic);
    }
}
