package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.privanor.remotesatis201210.activity.A001Activity;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import phone.HostRunner;
import phone.NtGattServer;
import phone.NtToilet;
import phone.Screens;

/** Tests that start at A001 after the agreement, the NT toilet at hand; every screen and the link end with each test. */
@RunWith(HostRunner.class)
@Config(shadows = NtGattServer.class)
public abstract class NtTestBase {

    protected Activity top;
    protected final NtToilet toilet = new NtToilet("12:34:56:78:9a:bc");

    @Before
    public void agreedAndStarted() {
        ApplicationSettingManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        ApplicationSettingManager.getInstance().setAgreement();
        top = Screens.start(new Intent(RuntimeEnvironment.getApplication(), A001Activity.class));
    }

    /** Every screen ends (NTR001 stops its 5 s timer), then the link. */
    @After
    public void unlinked() {
        Screens.closeAll();
        BLEManager.getInstance().stopBLE();
    }

    /** A001's remote button: NTR001. */
    protected Activity remote() {
        Screens.tap(top.findViewById(R.id.A001RemoteImageView));
        return Screens.next(top);
    }

    /** NTR001 with the toilet connected as a new one. */
    protected Activity connected() {
        Activity ntr001 = remote();
        assertTrue(toilet.connect());
        toilet.pair(true);
        idle();
        return ntr001;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
