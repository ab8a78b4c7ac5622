package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.bluetooth.IBluetoothA2dp;
import android.provider.MediaStore;

import java.lang.reflect.Method;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for the phone's system parts that Robolectric does not have, put in place before each
 * run: Bluetooth switched on, the Bluetooth A2DP service, which the app resolves by the intent
 * action "android.bluetooth.IBluetoothA2dp" and binds to at every start, and the media library
 * ({@link MediaLibrary}).
 */
public class Phone extends DefaultTestLifecycle {

    /** The phone's Bluetooth A2DP service. */
    public static final ComponentName A2DP_SERVICE =
            new ComponentName("com.android.bluetooth", "com.android.bluetooth.a2dp.A2dpService");

    /** The A2DP sink that the service hands out in this run. */
    public static A2dpSink a2dpSink;

    @Override
    public void beforeTest(Method method) {
        super.beforeTest(method);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addServiceIfNotPresent(A2DP_SERVICE);
        packageManager.addIntentFilterForService(A2DP_SERVICE, new IntentFilter(IBluetoothA2dp.class.getName()));
        a2dpSink = new A2dpSink();
        shadowOf(app).setComponentNameAndServiceForBindService(A2DP_SERVICE, a2dpSink);
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
    }
}
