/*
 * Checks the app's start path from A001 without NtTestBase, so no agreement is stored beforehand.
 * A first start leads through the terms screen Z001, then Z002, Z004 and the design choice Z003.
 * Z003 returns to A001 and stores the agreement, the chosen design and a start date, so a second
 * start stays on A001. The other tests start A001 on a phone without Bluetooth support, and check
 * that an exception left uncaught on a thread ends up in the app's report file.
 */
package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import jp.co.privanor.remotesatis201210.activity.A001Activity;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.CustomUncaughtExceptionHandler;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import phone.HostRunner;
import phone.Screens;

/** The first start's agreement chain, later starts, and a phone without Bluetooth. */
@RunWith(HostRunner.class)
public class StartTest {

    private static Activity startApp() {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), A001Activity.class));
    }

    @Test
    public void firstStartAgreesThroughTheChainAndStoresTheDesign() {
        Activity a001 = startApp();
        // A phone with Bluetooth gets no dialog, and A001 moves on to Z001 because no agreement is
        // stored yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Activity z001 = Screens.next(a001);
        assertEquals("Z001Activity", z001.getClass().getSimpleName());

        // Agree does nothing until the terms are scrolled to their end.
        Screens.tap(z001.findViewById(R.id.Z001AgreeImageView));
        // Agree tapped before the terms are scrolled starts nothing.
        assertNull(shadowOf(z001).getNextStartedActivity());
        // Scrolling 5000 px down reaches the end of the terms, after which Agree works.
        z001.findViewById(R.id.Z001WebView).scrollTo(0, 5000);
        Screens.tap(z001.findViewById(R.id.Z001AgreeImageView));

        Activity z002 = Screens.next(z001);
        assertEquals("Z002Activity", z002.getClass().getSimpleName());
        // The chain runs Z002, then Z004, then Z003.
        Screens.tap(z002.findViewById(R.id.Z002NextImageView));
        Activity z004 = Screens.next(z002);
        assertEquals("Z004Activity", z004.getClass().getSimpleName());
        Screens.tap(z004.findViewById(R.id.Z004NextImageView));
        Activity z003 = Screens.next(z004);
        assertEquals("Z003Activity", z003.getClass().getSimpleName());

        // Design B is picked before Select, so the stored design is TYPE_B.
        Screens.tap(z003.findViewById(R.id.Z003DesignBImageView));
        Screens.tap(z003.findViewById(R.id.Z003SelectImageView));
        // Select starts A001 again and finishes Z003.
        Intent back = shadowOf(z003).getNextStartedActivity();
        assertEquals(A001Activity.class.getName(), back.getComponent().getClassName());
        assertTrue(z003.isFinishing());

        ApplicationSettingManager settings = ApplicationSettingManager.getInstance();
        assertTrue(settings.isAgreement());
        assertEquals(Constants.DESIGN_TYPE.TYPE_B, settings.getDesingType());
        assertNotNull(settings.getStartDate());

        // A later start shows the top screen at once.
        Activity again = startApp();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(!again.isFinishing());
    }

    @Test
    public void aPhoneWithoutBluetoothShowsErr002AndEnds() {
        // With Bluetooth reported as unsupported, A001 shows err002 and finishes once its OK is
        // pressed.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity a001 = startApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a001.getString(R.string.err002_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a001.isFinishing());
    }

    @Test
    public void anUncaughtExceptionLandsInTheReportFile() throws Exception {
        // The app is started first so that its own setup has run.
        startApp();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash for the report");
        });
        crash.start();
        // join waits until the thread has died, and so until its uncaught exception has been
        // handled.
        crash.join();
        File report = CustomUncaughtExceptionHandler.REPORT_FILE;
        String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        // The report holds the exception in its toString form, class name and then message.
        assertTrue(text.contains("java.lang.IllegalStateException: crash for the report"));
    }
}
