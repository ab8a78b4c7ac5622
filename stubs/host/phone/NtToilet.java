package phone;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseData;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.Arrays;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the NT toilet, a BLE GATT client. It finds the phone advertising the toilet
 * service, connects to the app's GATT server, asks to be paired (as a new toilet or as a known
 * one), then reports its state in 20-byte status frames whenever the state changes, and carries
 * out each 20-byte command that the app notifies. A pairing answer that does not give back the
 * toilet's address ends the link. Its replies reach the phone over the air: they are posted to
 * the main looper.
 */
public class NtToilet {

    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");

    /** Lid positions. */
    public static final int CLOSED = 0, LID_OPEN = 1, SEAT_OPEN = 2;

    private final BluetoothDevice device;
    private final byte[] address = new byte[6];
    private final Handler air = new Handler(Looper.getMainLooper());
    private NtGattServer server;
    private boolean paired;
    private byte[] lastFrame;

    // Fixed by the toilet's make.
    public int model, grade = 2;
    // The toilet's state, as its status frame reports it.
    public boolean seated;
    public int largeFlushes, smallFlushes, lastMonthLargeFlushes, lastMonthSmallFlushes;
    public int seatHeaterHours, lastMonthSeatHours;
    /** 0 no shower, 1 buttock, 2 mild, 3 bidet. */
    public int shower;
    /** 0 off, else the warm air level 1 to 3. */
    public int dry;
    public int sprayStrength, waterTemperature, wideSpray, massageSpeed, sprayPosition;
    public boolean lidAutoOff, autoDeodorizer, powerSaving, morePowerSaving, illuminationOff,
            freezeProofing, buzzer, seatHeaterAutoOff, autoWashing;
    public int autoWashingStartTime, seatTemperature;
    /** 0 off, 1 ion in the bowl, 2 room refresh. */
    public int ion;
    /** The last timer set by the app: room refresh or power saving, repeat, hours and minutes to start. */
    public boolean timerRoomRefresh, timerRepeat;
    public int timerHours = -1, timerMinutes = -1;
    private boolean timerTaken;
    // What the toilet did that the frame does not show.
    public int lid = CLOSED;
    public int foams, bodyCleanings, nozzleCleanings;
    /** The function code of the last command. */
    public int lastCommand = -1;

    /** A toilet with the given Bluetooth address (xx:xx:xx:xx:xx:xx). */
    public NtToilet(String mac) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac.toUpperCase());
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            address[i] = (byte) Integer.parseInt(parts[i], 16);
        }
    }

    /** Connects to the phone when it advertises the toilet service; false when none is found. */
    public boolean connect() {
        AdvertiseData advertised = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser())
                .getLastAdvertisingData();
        NtGattServer found = NtGattServer.open;
        if (found == null || advertised == null || !advertised.getServiceUuids().contains(new ParcelUuid(SERVICE))) {
            return false;
        }
        server = found;
        paired = false;
        lastFrame = null;
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        if (!manager.getConnectedDevices(BluetoothProfile.GATT).contains(device)) {
            shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        }
        server.connect(device, this);
        return true;
    }

    /** Asks the phone to pair: as a toilet in pairing mode (new) or as one paired before. */
    public void pair(boolean newToilet) {
        byte[] request = new byte[20];
        System.arraycopy(address, 0, request, 3, 6);
        request[9] = (byte) (newToilet ? 1 : 0);
        send(request);
    }

    /** Someone sits down or stands up. */
    public void sit(boolean down) {
        seated = down;
        report();
    }

    /** The toilet leaves the phone's range. */
    public void dropLink() {
        if (server != null) {
            server.disconnect(device);
            server = null;
        }
    }

    /** A notification of the app: the answer to the pairing request, then commands. */
    synchronized void receive(byte[] value) {
        if (!paired) {
            if (Arrays.equals(Arrays.copyOfRange(value, 13, 19), address)) {
                paired = true;
                report();
            } else {
                air.post(this::dropLink);
            }
            return;
        }
        lastCommand = value[1] & 0xFF;
        seatTemperature = (value[4] >> 2) & 0x07;
        autoWashing = (value[4] & 0x02) != 0;
        timerTaken = (value[8] & 0x80) != 0;
        if (timerTaken) {
            timerRoomRefresh = (value[8] & 0x40) != 0;
            timerRepeat = (value[8] & 0x20) != 0;
            timerHours = value[8] & 0x1F;
            timerMinutes = value[9];
        }
        execute(lastCommand, value);
        report();
    }

    private void execute(int code, byte[] value) {
        switch (code) {
        case 0x37: lid = LID_OPEN; return;
        case 0x27: lid = SEAT_OPEN; return;
        case 0x47: lid = CLOSED; return;
        case 0xF2: shower = 0; dry = 0; return;
        case 0xF3: largeFlushes++; return;
        case 0xB3: smallFlushes++; return;
        case 0x31: nozzleCleanings++; return;
        case 0x41: bodyCleanings++; return;
        case 0x88: foams++; return;
        case 0xF5: ion = grade == 1 ? (ion == 0 ? 1 : 0) : (ion + 1) % 3; return;
        case 0xA7: lidAutoOff = false; return;
        case 0x87: lidAutoOff = true; return;
        case 0xD9: autoDeodorizer = !autoDeodorizer; return;
        case 0xF1: powerSaving = !powerSaving; return;
        case 0x21: morePowerSaving = !morePowerSaving; return;
        case 0x53: autoWashingStartTime = (autoWashingStartTime + 1) % 4; return;
        case 0x73: illuminationOff = !illuminationOff; return;
        case 0xD8: freezeProofing = !freezeProofing; return;
        case 0xA9: buzzer = !buzzer; return;
        case 0xC9: seatHeaterAutoOff = !seatHeaterAutoOff; return;
        case 0x5B: case 0x6B: case 0x7B: shower = 0; dry = (code >> 4) - 4; return;
        default:
            break;
        }
        int low = code & 0x0F;
        if (low == 0x0E || (low == 0x0D && code >= 0xAD)) {
            shower = low == 0x0D ? 3 : code < 0x80 ? 1 : 2;
            dry = 0;
            sprayStrength = (value[2] >> 5) & 0x07;
            waterTemperature = (value[2] >> 2) & 0x07;
            wideSpray = value[2] & 0x03;
            massageSpeed = (value[3] >> 4) & 0x07;
            sprayPosition = value[3] & 0x0F;
        }
    }

    /** Sends the status frame when it differs from the one sent last. */
    private void report() {
        byte[] frame = frame();
        if (!paired || Arrays.equals(frame, lastFrame)) {
            return;
        }
        lastFrame = frame;
        send(frame);
    }

    private void send(final byte[] value) {
        final NtGattServer to = server;
        air.post(() -> {
            if (to != null && to.linked(device)) {
                BluetoothGattCharacteristic write = to.characteristic(SERVICE, WRITE);
                if (write != null) {
                    to.write(device, write, value);
                }
            }
        });
    }

    /** The 20-byte status frame of the toilet's state. */
    private byte[] frame() {
        // Bytes 0-8: the six counts and the total seat hours (0), 72 bits packed from the top bit down.
        int[][] fields = {{lastMonthLargeFlushes, 11}, {largeFlushes, 11}, {lastMonthSmallFlushes, 11},
                {smallFlushes, 11}, {lastMonthSeatHours, 10}, {seatHeaterHours, 10}, {0, 8}};
        byte[] f = new byte[20];
        int bit = 0;
        for (int[] field : fields) {
            for (int b = field[1] - 1; b >= 0; b--, bit++) {
                f[bit / 8] |= (field[0] >> b & 1) << (7 - bit % 8);
            }
        }
        f[9] = (byte) (model << 6 | grade << 3);
        f[10] = (byte) ((seated ? 0x20 : 0) | (lidAutoOff ? 0x08 : 0) | (autoDeodorizer ? 0x04 : 0)
                | (powerSaving ? 0x01 : 0));
        f[11] = (byte) ((morePowerSaving ? 0x80 : 0) | autoWashingStartTime << 5 | (illuminationOff ? 0x08 : 0));
        f[12] = (byte) ((freezeProofing ? 0x10 : 0) | (buzzer ? 0x08 : 0) | (seatHeaterAutoOff ? 0x04 : 0) | dry);
        f[13] = (byte) (seatTemperature << 5 | (autoWashing ? 0x08 : 0));
        f[14] = (byte) (shower << 4);
        f[15] = (byte) (sprayStrength << 5 | waterTemperature << 2 | wideSpray);
        f[16] = (byte) (massageSpeed << 4 | sprayPosition);
        f[17] = (byte) (ion << 4);
        f[19] = (byte) (0x10 | (timerTaken ? 0x01 : 0));
        return f;
    }
}
