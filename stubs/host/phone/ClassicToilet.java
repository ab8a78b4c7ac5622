package phone;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stand-in for a classic shower toilet, the device the app drives over classic Bluetooth (SPP):
 * a device named "Shower toilet ..." that the phone finds while it discovers, bonds with when asked
 * and reaches over an RFCOMM socket whose streams this toilet serves. It reads the app's 7-byte
 * commands (byte 0 the command, bytes 1-2 a wash's settings, byte 3 the custom settings), changes
 * its state and answers each with a 22-byte status frame built from that state; it also sends a
 * frame when a visitor sits down or stands up and when a wash ends, and it can drop the link.
 * A test puts it in place with {@code @Config(shadows = {ClassicToilet.Air.class,
 * ClassicToilet.Link.class})}, the phone's discovery and RFCOMM sockets towards the toilets in range.
 * (No shadow of BluetoothDevice: Robolectric would load that class outside the sandbox too, which
 * clashes with the old A2DP interface that HostRunner keeps outside.)
 */
public class ClassicToilet {

    /** What every toilet's name holds. */
    private static final String NAME = "Shower toilet";

    private static final Map<String, ClassicToilet> IN_RANGE = new ConcurrentHashMap<String, ClassicToilet>();

    /** The run (its application) that the toilets in range belong to. */
    private static Object run;

    /** The toilet as the phone sees it. */
    public final BluetoothDevice device;

    private final BlockingQueue<byte[]> commands = new LinkedBlockingQueue<byte[]>();
    private volatile boolean frameDue;
    private volatile boolean dropped;

    private boolean lidOpen;
    private boolean seatOpen;
    private boolean sitting;
    private int showerUse;
    private int dryLevel;
    private int largeFlushes;
    private int smallFlushes;
    private int largeFlushesLastMonth;
    private int smallFlushesLastMonth;
    private int seatHours;
    private int seatHoursLastMonth;
    /** Bytes 9 to 16 of the status frame as the toilet keeps them: model, settings, wash settings. */
    private final byte[] kept = new byte[17];

    /** A toilet in range of the phone; a bonded one is already paired with it. */
    public ClassicToilet(String address, boolean bonded) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(NAME + " " + address.substring(12));
        factorySettings();
        if (run != RuntimeEnvironment.getApplication()) {
            // The toilets of an earlier run are out of range.
            IN_RANGE.clear();
            run = RuntimeEnvironment.getApplication();
        }
        IN_RANGE.put(address, this);
        if (bonded) {
            bond();
            return;
        }
        // The toilet accepts a pairing request; the phone reports the bond once the app asked for it.
        shadowOf(device).setCreatedBond(true);
        Thread pairing = new Thread(new Runnable() {
            public void run() {
                reportBond();
            }
        }, "pairing " + address);
        pairing.setDaemon(true);
        pairing.start();
    }

    /** Flush counts and seat heater hours of this and last month, as the next frame reports them. */
    public synchronized void counts(int large, int small, int hours, int largeLast, int smallLast, int hoursLast) {
        largeFlushes = large;
        smallFlushes = small;
        seatHours = hours;
        largeFlushesLastMonth = largeLast;
        smallFlushesLastMonth = smallLast;
        seatHoursLastMonth = hoursLast;
        frameDue = true;
    }

    public synchronized void sitDown() {
        sitting = true;
        frameDue = true;
    }

    /** The visitor stands up: any wash or dry stops. */
    public synchronized void standUp() {
        sitting = false;
        endWash();
    }

    /** The running wash or dry comes to its end. */
    public synchronized void endWash() {
        showerUse = 0;
        dryLevel = 0;
        frameDue = true;
    }

    /** The toilet goes out of reach: the link breaks without either side closing it. */
    public void dropLink() {
        dropped = true;
        IN_RANGE.remove(device.getAddress());
    }

    /** The next command the app sent, waiting for it up to 10 s. */
    public byte[] next() throws InterruptedException {
        byte[] command = commands.poll(10, TimeUnit.SECONDS);
        if (command == null) {
            throw new AssertionError("the app sent no command");
        }
        return command;
    }

    private void factorySettings() {
        kept[9] = (byte) (2 << 3);          // model 0, grade 2
        kept[11] = (byte) (1 << 5);         // auto wash start time 1
        kept[12] = (byte) (0x10 | 0x08);    // freeze proofing, operation sound
        kept[13] = (byte) ((1 << 5) | 0x08); // seat temperature code 1, auto washing
        kept[10] = kept[14] = kept[15] = kept[16] = 0;
    }

    private void bond() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        bonded.add(device);
        adapter.setBondedDevices(bonded);
    }

    private void reportBond() {
        try {
            for (int i = 0; i < 12000 && device.getBondState() != BluetoothDevice.BOND_BONDED; i++) {
                Thread.sleep(5);
            }
        } catch (InterruptedException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                bond();
                RuntimeEnvironment.getApplication().sendBroadcast(bondState(BluetoothDevice.BOND_BONDING));
                RuntimeEnvironment.getApplication().sendBroadcast(bondState(BluetoothDevice.BOND_BONDED));
            }
        });
    }

    private Intent bondState(int state) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
    }

    private synchronized void command(byte[] c) {
        int code = c[0] & 0xFF;
        switch (code) {
        case 0x00:   // custom settings: seat temperature code and auto washing from byte 3
            kept[13] = (byte) ((kept[13] & 0x17) | ((c[3] << 3) & 0xE0) | ((c[3] & 0x02) << 2));
            break;
        case 0x37:   // open the lid
            lidOpen = true;
            break;
        case 0x27:   // open the seat
            lidOpen = true;
            seatOpen = true;
            break;
        case 0x47:   // close
            lidOpen = false;
            seatOpen = false;
            break;
        case 0xF3:
            largeFlushes++;
            break;
        case 0xB3:
            smallFlushes++;
            break;
        case 0xF2:   // stop
            showerUse = 0;
            dryLevel = 0;
            break;
        case 0x5B:
        case 0x6B:
        case 0x7B:   // dry, strength 1 to 3
            if (sitting) {
                dryLevel = (code >> 4) - 4;
            }
            break;
        case 0xA7:   // full auto seat on
            kept[10] &= ~0x08;
            break;
        case 0x87:
            kept[10] |= 0x08;
            break;
        case 0x53:   // auto wash start time: the next of four
            kept[11] = (byte) ((kept[11] & 0x9F) | ((((kept[11] >> 5) & 3) + 1) % 4) << 5);
            break;
        case 0x43:
            kept[11] |= 0x10;
            break;
        case 0x63:
            kept[11] &= ~0x10;
            break;
        case 0xC3:
            factorySettings();
            break;
        default:
            toggleOrWash(code, c);
        }
    }

    /** The settings that a command switches over, and the washes (low nibble E or D). */
    private void toggleOrWash(int code, byte[] c) {
        int[][] toggles = {
            {0xF5, 14, 0x80}, {0xDB, 14, 0x40}, {0xD9, 10, 0x04}, {0x3B, 10, 0x02}, {0xF1, 10, 0x01},
            {0x21, 11, 0x80}, {0x73, 11, 0x08}, {0xD8, 12, 0x10}, {0xA9, 12, 0x08}, {0xC9, 12, 0x04}};
        for (int[] t : toggles) {
            if (t[0] == code) {
                kept[t[1]] ^= t[2];
                return;
            }
        }
        int kind = (code & 0x0F) == 0x0D ? 3 : (code & 0x0F) == 0x0E ? 1 + (code >> 7) : 0;
        if (kind != 0 && sitting) {
            showerUse = kind;
            kept[15] = c[1];
            kept[16] = c[2];
        }
    }

    private synchronized byte[] frame() {
        byte[] f = new byte[22];
        int ll = largeFlushesLastMonth, tl = largeFlushes, ls = smallFlushesLastMonth, ts = smallFlushes;
        f[0] = (byte) (ll >> 3);
        f[1] = (byte) ((ll << 5) | ((tl >> 6) & 0x1F));
        f[2] = (byte) ((tl << 2) | ((ls >> 9) & 0x03));
        f[3] = (byte) (ls >> 1);
        f[4] = (byte) ((ls << 7) | ((ts >> 4) & 0x7F));
        f[5] = (byte) ((ts << 4) | ((seatHoursLastMonth >> 6) & 0x0F));
        f[6] = (byte) ((seatHoursLastMonth << 2) | ((seatHours >> 8) & 0x03));
        f[7] = (byte) seatHours;
        System.arraycopy(kept, 9, f, 9, 8);
        f[10] |= sitting ? 0x20 : 0;
        f[12] |= dryLevel;
        f[14] |= showerUse << 4;
        return f;
    }

    /** Serves one RFCOMM link: commands in, a status frame out after each change. */
    private void serve(BluetoothSocket socket) {
        try {
            InputStream fromPhone = shadowOf(socket).getOutputStreamSink();
            OutputStream toPhone = shadowOf(socket).getInputStreamFeeder();
            InputStream phoneReads = socket.getInputStream();
            for (int wait = 0; !socket.isConnected(); wait++) {
                if (wait > 2000) {
                    return;
                }
                Thread.sleep(5);
            }
            frameDue = true;
            while (socket.isConnected()) {
                if (dropped) {
                    return;
                }
                if (fromPhone.available() >= 7) {
                    byte[] c = new byte[7];
                    for (int n = 0; n < 7; ) {
                        n += fromPhone.read(c, n, 7 - n);
                    }
                    command(c);
                    commands.add(c);
                    frameDue = true;
                } else if (frameDue && phoneReads.available() == 0) {
                    // One frame at a time: the phone reads each on its own.
                    frameDue = false;
                    toPhone.write(frame());
                } else {
                    Thread.sleep(5);
                }
            }
            // The phone hung up: its blocked read ends at once, as on a real socket.
            toPhone.close();
        } catch (IOException e) {
            // the phone closed the link
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Stand-in for the phone's RFCOMM socket to a toilet: a bonded toilet in range serves it. */
    @Implements(className = "android.bluetooth.BluetoothSocket")
    public static class Link extends ShadowBluetoothSocket {

        @RealObject
        private BluetoothSocket real;

        @Implementation
        protected void __constructor__(int type, boolean auth, boolean encrypt, BluetoothDevice device, int port,
                ParcelUuid uuid) throws IOException {
            final ClassicToilet toilet = IN_RANGE.get(device.getAddress());
            if (toilet == null || device.getBondState() != BluetoothDevice.BOND_BONDED) {
                setConnectException(new IOException("no answer from " + device.getAddress()));
                close();
                return;
            }
            Thread link = new Thread(new Runnable() {
                public void run() {
                    toilet.serve(real);
                }
            }, "toilet " + device.getAddress());
            link.setDaemon(true);
            link.start();
        }
    }

    /** Stand-in for the phone's discovery: each toilet in range is found, then discovery ends. */
    @Implements(className = "android.bluetooth.BluetoothAdapter")
    public static class Air extends ShadowBluetoothAdapter {

        @Implementation
        protected boolean startDiscovery() {
            super.startDiscovery();
            for (ClassicToilet toilet : IN_RANGE.values()) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, toilet.device)
                        .putExtra(BluetoothDevice.EXTRA_NAME, toilet.device.getName()));
            }
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            return super.cancelDiscovery();
        }
    }
}
