/*
 * Drives the settings screens of a connected NT toilet through the UI and checks both what the app
 * stores and the simulated toilet's resulting state. Each test reaches NTS002 through settings(),
 * which taps the config tab of NTR001. open() then taps a button and returns the activity that the
 * tap started. Views and dialog buttons are clicked directly, and idle() drains the main looper so
 * that queued work runs before each assertion.
 */
package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.privanor.remotesatis201210.activity.nt.NTR001Activity;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.widget.NumberPicker;
import phone.Screens;

/** User settings NTS003, toilet settings NTS004 and its timer screens. */
public class NtSettingsTest extends NtTestBase {

    /** NTS002, from the config tab of the connected remote. */
    private Activity settings() {
        // connected() returns NTR001 with the toilet already paired, so the config tab is usable.
        Activity ntr001 = connected();
        Screens.tap(ntr001.findViewById(R.id.NTR001Footer).findViewById(R.id.FooterConfigImageView));
        return Screens.next(ntr001);
    }

    /**
     * Returns the activity the tap started, or null when it started none; the room refresh test
     * relies on that null.
     */
    private static Activity open(Activity from, int button) {
        Screens.tap(from.findViewById(button));
        return Screens.next(from);
    }

    @Test
    public void userSettingsAreSavedAndSentToTheToilet() {
        Activity nts003 = open(settings(), R.id.S002UserImageView);
        nts003.findViewById(R.id.S003ElectricButton).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The three digit pickers get 1, 2 and 3 in order, so the price reads 123 both on the
        // button and in the saved settings.
        int[] digits = {R.id.UnitPriceNumberPicker1, R.id.UnitPriceNumberPicker2, R.id.UnitPriceNumberPicker3};
        for (int i = 0; i < 3; i++) {
            ((NumberPicker) picker.findViewById(digits[i])).setValue(i + 1);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the OK click left on the main looper before the button text is read.
        idle();
        assertEquals("123", ((Button) nts003.findViewById(R.id.S003ElectricButton)).getText().toString());
        ((Spinner) nts003.findViewById(R.id.S003ToiletSeatTemperatureSpinner)).setSelection(3);
        ((RadioGroup) nts003.findViewById(R.id.S003AutoWashingRadioGroup)).check(R.id.S003AutoWashingRadioOff);
        // Registering saves the screen's values and sends them to the toilet; the assertions below
        // check both sides.
        Screens.tap(nts003.findViewById(R.id.S003RegisterImageView));

        ApplicationSettingManager saved = ApplicationSettingManager.getInstance();
        assertEquals(123, saved.getFeeUnitPriceElectric());
        assertEquals(3, saved.getOtherToiletSeatTemperature());
        // The register confirmation is the latest alert dialog.
        assertEquals(nts003.getString(R.string.strCommonRegister), dialogMessage());
        // seat temperature setting 3 is the toilet's level 5
        assertEquals(5, toilet.seatTemperature);
        assertFalse(toilet.autoWashing);
    }

    @Test
    public void aToggleAndAPowerSavingTimerReachTheToiletAndItsAckEndsTheWait() {
        // Starts with more power saving on, so tapping its Off button below is a change to send.
        toilet.morePowerSaving = true;
        Activity nts004 = open(settings(), R.id.S002ToiletImageView);
        nts004.findViewById(R.id.S004AutoDeodorizerRadioOn).performClick();
        idle();
        // 0xD9 is the toggle command that the On click sent; the toilet's flag is checked as well.
        assertEquals(0xD9, toilet.lastCommand);
        assertTrue(toilet.autoDeodorizer);
        Screens.tap(nts004.findViewById(R.id.S004MorePowerSavingRadioOff));
        assertFalse(toilet.morePowerSaving);

        nts004.findViewById(R.id.S004PowerSavingRadioOn).performClick();
        idle();
        assertTrue(toilet.powerSaving);
        // The timer screen opens from the power saving detail button of NTS004.
        Activity timer = open(nts004, R.id.S004PowerSavingOnDetail);
        ((RadioGroup) timer.findViewById(R.id.S004PowerSavingDetailRepeatRadioGroup))
                .check(R.id.S004PowerSavingDetailRepeatRadioOn);
        Screens.tap(timer.findViewById(R.id.S004PowerSavingDetailDecision));
        assertFalse(toilet.timerRoomRefresh);
        assertTrue(toilet.timerRepeat);
        // The hours are only checked to be non-negative, because this test picks no time.
        assertTrue(toilet.timerHours >= 0);
        // Once the toilet has answered, the settings no longer mark a time setting as being sent.
        assertFalse(ApplicationSettingManager.getInstance().isTimeSettingSendding());
        // Advances the main looper clock by one second so that any delayed work runs; by then the
        // latest dialog, the wait shown while sending, must be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theRoomRefreshTimerIsSentAndItsFooterTabsWork() {
        // Room refresh value 2 is the one in which its detail screen opens, as the next test
        // shows.
        toilet.ion = 2;
        Activity nts004 = open(settings(), R.id.S002ToiletImageView);
        Activity timer = open(nts004, R.id.S004RoomRefreshDetail);
        Screens.tap(timer.findViewById(R.id.S004RoomRefreshDetailDecision));
        assertTrue(toilet.timerRoomRefresh);
        assertFalse(ApplicationSettingManager.getInstance().isTimeSettingSendding());
        // The timer screen's own footer top tab starts NTR001.
        Screens.tap(timer.findViewById(R.id.S004RoomRefreshDetailFooter).findViewById(R.id.FooterTopImageView));
        assertEquals(NTR001Activity.class.getName(),
                shadowOf(timer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theScreenFollowsTheToiletAndRoomRefreshDetailOpensOnlyInRoomState() {
        Activity nts004 = open(settings(), R.id.S002ToiletImageView);
        // The change is made on the toilet side and must reach the screen unaided: sit(false) and
        // idle() let the app receive it, and the freeze proofing radio must follow.
        toilet.freezeProofing = true;
        toilet.sit(false);
        idle();
        assertEquals(R.id.S004FreezeProofingRadioOn,
                ((RadioGroup) nts004.findViewById(R.id.S004FreezeProofingRadioGroup)).getCheckedRadioButtonId());

        // The first tap leaves the toilet at 1 and the second puts it back at 2.
        Screens.tap(nts004.findViewById(R.id.S004RoomRefreshSwitch));
        assertEquals(1, toilet.ion);
        // At 1 the detail button starts no screen, so open() returns null.
        assertNull(open(nts004, R.id.S004RoomRefreshDetail));
        Screens.tap(nts004.findViewById(R.id.S004RoomRefreshSwitch));
        assertEquals(2, toilet.ion);
        // At 2 the room part of the screen shows, and the detail button opens
        // NTS004RoomRefreshDetailActivity.
        assertEquals(View.VISIBLE, nts004.findViewById(R.id.S004RoomRefreshRoom).getVisibility());
        assertEquals("NTS004RoomRefreshDetailActivity",
                open(nts004, R.id.S004RoomRefreshDetail).getClass().getSimpleName());
    }

    @Test
    public void aSecondStartTimePickedWhileTheFirstIsSentEndsOnTheSecond() throws InterruptedException {
        // The toilet starts at start time 1, so both picks below are changes.
        toilet.autoWashingStartTime = 1;
        Activity nts004 = open(settings(), R.id.S002ToiletImageView);
        Spinner startTime = nts004.findViewById(R.id.S004AutoWashingStartTimeSpinner);
        // The first pick goes out; 250 ms later, while it may still be in flight, the second pick
        // replaces it.
        startTime.setSelection(0);
        idle();
        Thread.sleep(250);
        startTime.setSelection(2);
        // About 4 s of idling with real sleeps gives work off the main thread time to run and lets
        // each answer be handled in turn.
        for (int i = 0; i < 400; i++) {
            idle();
            Thread.sleep(10);
        }
        // Both the toilet and the spinner must end on the second pick and not fall back to the
        // first.
        assertEquals(2, toilet.autoWashingStartTime);
        assertEquals(2, startTime.getSelectedItemPosition());
    }
}
