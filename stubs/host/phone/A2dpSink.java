/*
 * Keeps audio link state per device address in memory: connect succeeds only for bonded devices,
 * disconnect also ends a suspension, and suspending needs a connected link.
 */
package phone;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.IBluetoothA2dp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the phone's A2DP service: the audio link to a paired device. A device connects
 * only once it is bonded; a connected link can be suspended and resumed.
 */
public class A2dpSink extends IBluetoothA2dp.Stub {

    private final Map<String, Integer> states = new HashMap<String, Integer>();
    private final Set<String> suspended = new HashSet<String>();

    @Override
    public synchronized boolean connect(BluetoothDevice device) {
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            return false;
        }
        states.put(device.getAddress(), BluetoothProfile.STATE_CONNECTED);
        return true;
    }

    @Override
    public synchronized boolean disconnect(BluetoothDevice device) {
        suspended.remove(device.getAddress());
        return states.remove(device.getAddress()) != null;
    }

    @Override
    public boolean connectSink(BluetoothDevice device) {
        return connect(device);
    }

    @Override
    public boolean disconnectSink(BluetoothDevice device) {
        return disconnect(device);
    }

    @Override
    public synchronized boolean suspendSink(BluetoothDevice device) {
        return getConnectionState(device) == BluetoothProfile.STATE_CONNECTED && suspended.add(device.getAddress());
    }

    @Override
    public synchronized boolean resumeSink(BluetoothDevice device) {
        return suspended.remove(device.getAddress());
    }

    @Override
    public synchronized int getConnectionState(BluetoothDevice device) {
        Integer state = states.get(device.getAddress());
        return state == null ? BluetoothProfile.STATE_DISCONNECTED : state;
    }

    /** Whether the audio to the device is suspended. */
    public synchronized boolean isSuspended(BluetoothDevice device) {
        return suspended.contains(device.getAddress());
    }
}
