/*
 * Drives the remote screens against ClassicToilet, a shadowed classic Bluetooth toilet, from A001
 * through R001 and on to the wash, dry, clean and settings screens. Each test builds a
 * ClassicToilet and reaches a screen through helpers that tap a view and take the activity it
 * started. It then reads the frames the app wrote with toilet.next() and checks the screens and
 * the manager singletons. The link and the managers' state outlive a single test, so the @Before
 * step disconnects and empties the stored toilet map first. Replies from the toilet arrive as
 * posted work, so any check that depends on one waits with until().
 */
package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.privanor.remotesatis201210.activity.A001Activity;
import jp.co.privanor.remotesatis201210.activity.B001Activity;
import jp.co.privanor.remotesatis201210.activity.R001Activity;
import jp.co.privanor.remotesatis201210.activity.nt.NTB001Activity;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletConnectionManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletInfoManager;
import jp.co.privanor.remotesatis201210.widget.NumberPicker;
import phone.ClassicToilet;
import phone.HostRunner;
import phone.Screens;

/** The classic toilet, from A001's remote button. */
@RunWith(HostRunner.class)
@Config(shadows = {ClassicToilet.Air.class, ClassicToilet.Link.class})
public class ClassicToiletTest {

    // Every test's toilet is created with this address and stored under it, so the stored entry
    // and the shadowed device agree.
    private static final String ADDRESS = "00:11:22:33:44:55";

    // The A001 screen started before each test; remote() taps its remote button.
    private Activity top;

    @Before
    public void agreedAndStarted() {
        // The managers outlive a test: the link and the stored toilets of an earlier one go.
        ClassicBluetoothManager.getInstance().disconnect();
        // The private map is swapped by reflection so a toilet stored by an earlier test cannot
        // change which screen R001 opens, and index 0 in later checks means this test's toilet.
        ReflectionHelpers.setField(ToiletConnectionManager.getInstance(), "mToiletMap", new HashMap<String, String>());
        ApplicationSettingManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        // Recorded before A001 starts, so the start already sees the agreement.
        ApplicationSettingManager.getInstance().setAgreement();
        top = Screens.start(new Intent(RuntimeEnvironment.getApplication(), A001Activity.class));
    }

    /** Runs posted work until the condition holds (10 s at most). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep give the 10 s limit. Each round runs the main
        // looper's queued work so replies posted by the link reach the screens, and the sleep
        // gives other threads time to post more.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A condition still false at the limit fails the test here instead of letting the caller
        // go on.
        assertTrue(condition.getAsBoolean());
        // One more idle, so whatever was queued in the round that made the condition true has run
        // before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A001's remote button: NTR001 finds no BLE toilet in 5 s and opens R001. */
    private Activity remote() throws InterruptedException {
        Screens.tap(top.findViewById(R.id.A001RemoteImageView));
        final Activity ntr001 = Screens.next(top);
        // peek leaves the started intent queued for Screens.next to take; the wait covers NTR001's
        // search before it moves on.
        until(() -> shadowOf(ntr001).peekNextStartedActivity() != null);
        return Screens.next(ntr001);
    }

    /** R001 connected to the stored, paired toilet. */
    private Activity connected(ClassicToilet toilet) throws InterruptedException {
        // Stored before remote() so R001 has a toilet to connect to; with none stored it goes to
        // B001, as withoutALinkR001ButtonsShowErr003 shows.
        ToiletConnectionManager.getInstance().addConnectedToilet(toilet.device.getName(), ADDRESS);
        Activity r001 = remote();
        // The first frame written on connecting starts with 0. Reading it here also takes it off
        // the toilet's queue, so the test's next toilet.next() returns the frame of its own first
        // tap.
        assertEquals(0, toilet.next()[0]);
        return r001;
    }

    // Taps a view and returns the screen that tap started.
    private static Activity tapNext(Activity screen, int id) {
        Screens.tap(screen.findViewById(id));
        return Screens.next(screen);
    }

    /** R001 started again later (e.g. from the footer), with the toilet stored. */
    private static Activity r001(ClassicToilet toilet) {
        ToiletConnectionManager.getInstance().addConnectedToilet(toilet.device.getName(), ADDRESS);
        // Unlike connected(), this starts R001 directly, so there is no A001 tap and no NTR001
        // search to wait for.
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), R001Activity.class));
    }

    /** The visitor sits down at the connected toilet: R003. */
    private static Activity seated(ClassicToilet toilet) throws InterruptedException {
        final Activity r001 = r001(toilet);
        // Takes the connecting frame off the queue, as connected() does.
        assertEquals(0, toilet.next()[0]);
        toilet.sitDown();
        // The sit-down reaches R001 through the link, so the next screen is waited for rather than
        // taken at once.
        until(() -> shadowOf(r001).peekNextStartedActivity() != null);
        return Screens.next(r001);
    }

    /** Taps a button of the dialog on top. */
    private static void answer(int button) {
        // Uses the latest dialog created by any screen, so it must only be called while the
        // intended dialog is the newest; the idle runs the click's posted work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class name of the screen that the activity asked for last. */
    private static String nextScreen(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // screen sees the next one or null.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean dialogSays(Activity screen, int message) {
        // A null dialog or a dismissed one counts as not saying the message, so until() can poll
        // this before the dialog exists.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && screen.getString(message).equals(shadowOf(dialog).getMessage().toString());
    }

    /** A finger on the slider's thumb moves it to the progress given (0 to 100). */
    private static void slide(SeekBar bar, int progress) {
        // The track spans the view's width less its left and right padding, and progress p sits at
        // left + width * p / 100. With 10 px padding on each side and a 220 px view, progress 100
        // gives x = 10 + 200 * 100 / 100 = 210.
        float left = bar.getPaddingLeft();
        float width = bar.getWidth() - left - bar.getPaddingRight();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The down event lands on the thumb's current spot, so the drag starts from the thumb;
            // the move and up events both use the target progress.
            float x = left + width * (i == 0 ? bar.getProgress() : progress) / 100f;
            // The events share one down time and step 20 ms apart; each is recycled once
            // dispatched, since obtain() takes it from a pool.
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, actions[i], x, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs the work the slider's listeners posted, so any frame sent on release has been
        // written by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The four digits shown in the row of the first digit image. */
    private static String figure(Activity screen, int firstId) {
        // Assumes the first four children of the digit's parent are the digit ImageViews in
        // display order; any other view among them makes the cast fail.
        ViewGroup row = (ViewGroup) screen.findViewById(firstId).getParent();
        String digits = "";
        for (int i = 0; i < 4; i++) {
            // Each digit is the last character of the drawable resource's entry name, so an image
            // whose name ends in 3 adds "3"; leading zeros stay, as in 0360.
            int image = shadowOf(((ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId();
            String name = screen.getResources().getResourceEntryName(image);
            digits += name.charAt(name.length() - 1);
        }
        return digits;
    }

    @Test
    public void r001ConnectsTheStoredToilet() throws Exception {
        Activity r001 = connected(new ClassicToilet(ADDRESS, true));
        assertEquals("R001Activity", r001.getClass().getSimpleName());
        // connected() already checked the connecting frame; this adds that the manager reports the
        // link as up.
        assertTrue(ClassicBluetoothManager.getInstance().isConnected());
    }

    @Test
    public void firstPairingThroughB001StoresTheToilet() throws Exception {
        new ClassicToilet(ADDRESS, false);
        // With nothing stored, R001 moves straight on to B001, which is the screen taken here.
        final Activity b001 = Screens.next(remote());
        // The location prompt: the user allows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(b001).getNextStartedActivity().getAction());
        // Robolectric records the permission request as a started intent that nothing answers, so
        // the test grants the permission and calls the result callback itself; the idle then runs
        // the search it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        b001.onRequestPermissionsResult(200, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = b001.findViewById(R.id.B001ListView);
        assertEquals(3, list.getCount());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Pairing and connecting finish off the main thread, so the test waits for R001's start.
        until(() -> shadowOf(b001).peekNextStartedActivity() != null);
        assertEquals("R001Activity", Screens.next(b001).getClass().getSimpleName());
        // Index 0 is this toilet because @Before emptied the map.
        assertEquals(ADDRESS, ToiletConnectionManager.getInstance().getToiletMacAddress(0));
    }

    @Test
    public void ntb001PairsConnectsAndStoresTheToiletPicked() throws Exception {
        new ClassicToilet(ADDRESS, false);
        final Activity ntb001 = Screens.start(new Intent(RuntimeEnvironment.getApplication(), NTB001Activity.class));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ntb001.findViewById(R.id.B001ListView);
        assertEquals(3, list.getCount());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        answer(DialogInterface.BUTTON_POSITIVE);
        // NTB001 ends by finishing itself instead of starting a screen, so its finishing is the
        // signal to wait for.
        until(() -> ntb001.isFinishing());
        assertEquals(ADDRESS, ToiletConnectionManager.getInstance().getToiletMacAddress(0));
    }

    @Test
    public void eachR001ButtonSendsItsCode() throws Exception {
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        Activity r001 = connected(toilet);
        int[] buttons = {R.id.R001OpenImageView, R.id.R001OpenSeatImageView, R.id.R001CloseImageView,
            R.id.R001WashAImageView, R.id.R001WashBImageView};
        // The codes pair with the buttons by index, so adding a button means adding its code at
        // the same position. Java bytes are signed, so the byte read is masked with 0xFF before it
        // is compared with codes of 0x80 or more, such as 0xF3.
        int[] codes = {0x37, 0x27, 0x47, 0xF3, 0xB3};
        for (int i = 0; i < buttons.length; i++) {
            Screens.tap(r001.findViewById(buttons[i]));
            assertEquals(codes[i], toilet.next()[0] & 0xFF);
        }
        // The clean button opens P001, whose buttons send frames of their own; codes below 0x80
        // compare equal without a mask.
        Activity p001 = tapNext(r001, R.id.R001CleanImageView);
        Screens.tap(p001.findViewById(R.id.P001LiftImageView));
        assertEquals(0x41, toilet.next()[0]);
        Screens.tap(p001.findViewById(R.id.P001NozzleImageView));
        assertEquals(0x31, toilet.next()[0]);
    }

    @Test
    public void feePopupShowsTheFiguresOfTheFrameAndUnitPrices() throws Exception {
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        toilet.counts(50, 100, 300, 80, 200, 250);
        ApplicationSettingManager.getInstance().setFeeUnitPriceElectric(25);
        ApplicationSettingManager.getInstance().setFeeUnitPriceWater(200);
        Activity r001 = connected(toilet);
        // Waiting for 300, the third value given to counts(), makes sure the toilet's counters
        // have reached ToiletInfoManager before the popup reads them.
        until(() -> ToiletInfoManager.getInstance().getThisMonthToiletSheetEnergizingTime() == 300);
        Screens.tap(r001.findViewById(R.id.R001FeeImageView));
        // Seat hours * 48 W * price / 1000; flushes * 4.0 l or 3.3 l * price / 1000.
        assertEquals("0360", figure(r001, R.id.RatePopupThisMonthElectricBillImageView1));
        // The expected figures fit that formula with the counts given: 300 * 48 * 25 / 1000 = 360
        // and 250 * 48 * 25 / 1000 = 300 for the seat; (50 * 4.0 + 100 * 3.3) * 200 / 1000 = 106
        // and (80 * 4.0 + 200 * 3.3) * 200 / 1000 = 196 for water.
        assertEquals("0300", figure(r001, R.id.RatePopupLastMonthElectricBillImageView1));
        assertEquals("0106", figure(r001, R.id.RatePopupThisMonthWaterBillImageView1));
        assertEquals("0196", figure(r001, R.id.RatePopupLastMonthWaterBillImageView1));
        assertEquals(View.VISIBLE, r001.findViewById(R.id.R001FeePopup).getVisibility());
    }

    @Test
    public void sittingOpensR003AndAButtockWashEndsBackThere() throws Exception {
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        final Activity r001 = connected(toilet);
        toilet.sitDown();
        until(() -> shadowOf(r001).peekNextStartedActivity() != null);
        Activity r003 = Screens.next(r001);
        assertEquals("R003Activity", r003.getClass().getSimpleName());
        // The buttock wash button opens R004 and sends the three-byte frame read below.
        Activity r004 = tapNext(r003, R.id.R003OshiriImageView);
        // Strength 2, then strength 3 | temperature 3 | width 1, and massage 0 | position 5.
        byte[] wash = toilet.next();
        assertEquals(0x4E, wash[0]);
        assertEquals(0x6D, wash[1]);
        assertEquals(0x05, wash[2]);
        // The spray position slider dragged from its thumb to the last step: position 9.
        slide((SeekBar) r004.findViewById(R.id.R004PositionSeekBar), 100);
        // With massage still 0, the third byte holds the position alone, 9.
        assertEquals(0x09, toilet.next()[2]);
        // Waits until the manager holds position 9, so the toilet's reply has been taken in before
        // shower use is read.
        until(() -> ToiletInfoManager.getInstance().getCustomSprayPosition() == 0x09);
        assertEquals(1, ToiletInfoManager.getInstance().getShowerUse());
        toilet.endWash();
        // Answering no finishes R004 and is expected to switch auto transition off in the
        // settings.
        until(() -> dialogSays(r004, R.string.strDiaryAutoTransitionMessage));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(r004.isFinishing());
        assertFalse(ApplicationSettingManager.getInstance().isAutoTransition());
    }

    @Test
    public void s003SaveSendsCommand0WithTheSavedSettings() throws Exception {
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        // The footer's settings button opens S002, and S002's user button opens S003.
        Activity s003 = tapNext(tapNext(connected(toilet), R.id.FooterConfigImageView), R.id.S002UserImageView);
        ((Spinner) s003.findViewById(R.id.S003ToiletSeatTemperatureSpinner)).setSelection(3);
        ((RadioButton) s003.findViewById(R.id.S003AutoWashingRadioOff)).performClick();
        // Dragging the buttock power slider to its end is expected to store strength 5, as the
        // last check asserts.
        slide((SeekBar) s003.findViewById(R.id.S003OshiriPowerSeekBar), 100);
        // The electric price button opens a dialog of number pickers; setting two of them and
        // confirming is expected to store 30 as the electric unit price.
        s003.findViewById(R.id.S003ElectricButton).performClick();
        AlertDialog prices = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) prices.findViewById(R.id.UnitPriceNumberPicker2)).setValue(3);
        ((NumberPicker) prices.findViewById(R.id.UnitPriceNumberPicker3)).setValue(0);
        answer(DialogInterface.BUTTON_POSITIVE);
        Screens.tap(s003.findViewById(R.id.S003RegisterImageView));
        // Start time 1 (bits 7-6), seat temperature 3 as code 5 (bits 4-2), auto wash off (bit 1).
        byte[] command = toilet.next();
        // Command 0 carries these settings in its fourth byte: 1 << 6 = 0x40, 5 << 2 = 0x14 and
        // bit 1 clear, so 0x40 + 0x14 = 0x54.
        assertEquals(0, command[0]);
        assertEquals(0x54, command[3]);
        ApplicationSettingManager settings = ApplicationSettingManager.getInstance();
        assertEquals(30, settings.getFeeUnitPriceElectric());
        // Spinner position 3 is stored as 3, while the frame carries it as code 5.
        assertEquals(3, settings.getOtherToiletSeatTemperature());
        assertFalse(settings.isOtherAutoWashing());
        assertEquals(5, settings.getButtockSprayStrength());
    }

    @Test
    public void s004ToggleSendsItsCodeAndTheScreenFollowsTheFrame() throws Exception {
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        Activity s004 = tapNext(tapNext(connected(toilet), R.id.FooterConfigImageView), R.id.S002ToiletImageView);
        RadioGroup freeze = s004.findViewById(R.id.S004FreezeProofingRadioGroup);
        assertEquals(R.id.S004FreezeProofingRadioOn, freeze.getCheckedRadioButtonId());
        ((RadioButton) s004.findViewById(R.id.S004FullAutoToiletSeatRadioOff)).performClick();
        // 0x87 is above 0x7F, so the byte is masked to compare it as unsigned.
        assertEquals(0x87, toilet.next()[0] & 0xFF);
        // The radio group is read only after the manager has taken in the toilet's reply, so the
        // check covers the screen as the reply leaves it.
        until(() -> ToiletInfoManager.getInstance().isFullAutoToiletSeatMode());
        RadioGroup fullAuto = s004.findViewById(R.id.S004FullAutoToiletSeatRadioGroup);
        assertEquals(R.id.S004FullAutoToiletSeatRadioOff, fullAuto.getCheckedRadioButtonId());
    }

    @Test
    public void aSecondStartTimePickedWhileTheFirstIsSentEndsOnTheSecond() throws Exception {
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        Activity s004 = tapNext(tapNext(connected(toilet), R.id.FooterConfigImageView), R.id.S002ToiletImageView);
        // Waits for the start time the toilet reports, 1, so the changes below start from a known
        // value.
        until(() -> ToiletInfoManager.getInstance().getAutoWashingStartTime() == 1);
        Spinner startTime = s004.findViewById(R.id.S004AutoWashingStartTimeSpinner);
        startTime.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The pause lets the send for position 0 get under way before position 2 is picked, so the
        // two sends overlap.
        Thread.sleep(250);
        startTime.setSelection(2);
        // A fixed 4 s of idling instead of until(): the value must end on 2 and stay there, and a
        // wait that stopped at the first 2 could miss a later reply for 0 writing over it.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, ToiletInfoManager.getInstance().getAutoWashingStartTime());
        assertEquals(2, startTime.getSelectedItemPosition());
    }

    @Test
    public void aDroppedLinkShowsErr003AndReturnsToA001() throws Exception {
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        Activity r001 = connected(toilet);
        // The link drops after connecting, so R001 learns of it through the link and shows a
        // dialog.
        toilet.dropLink();
        until(() -> dialogSays(r001, R.string.err003_message));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog asks for A001 and closes R001.
        assertEquals(A001Activity.class.getName(), nextScreen(r001));
        assertTrue(r001.isFinishing());
        assertFalse(ClassicBluetoothManager.getInstance().isConnected());
    }

    @Test
    public void withoutALinkR001ButtonsShowErr003() {
        Activity r001 = Screens.start(new Intent(RuntimeEnvironment.getApplication(), R001Activity.class));
        // No toilet is stored and no ClassicToilet is created, so R001 asks for B001 at once;
        // nextScreen takes that intent off the queue.
        assertEquals(B001Activity.class.getName(), nextScreen(r001));
        Screens.tap(r001.findViewById(R.id.R001OpenImageView));
        // The error shows on the tap itself, with no wait needed.
        assertTrue(dialogSays(r001, R.string.err003_message));
    }

    @Test
    public void aStoredToiletNoLongerPairedAsksToSearchAgain() {
        // The toilet is stored but created unpaired, and the err008 dialog is already up when R001
        // has started.
        Activity r001 = r001(new ClassicToilet(ADDRESS, false));
        assertTrue(dialogSays(r001, R.string.err008_message));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(B001Activity.class.getName(), nextScreen(r001));
    }

    @Test
    public void aStoredToiletOutOfReachLeadsToB001WhereConnectingFailsWithErr006() throws Exception {
        // Granted up front, so B001 has no permission request to wait on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        // The link is dropped before R001 starts, so its connect attempt fails and it moves on to
        // B001.
        toilet.dropLink();
        final Activity r001 = r001(toilet);
        until(() -> shadowOf(r001).peekNextStartedActivity() != null);
        final Activity b001 = Screens.next(r001);
        ListView list = b001.findViewById(R.id.B001ListView);
        assertEquals(3, list.getCount());
        // Row 1 is picked this time; with the link down, connecting fails with err006 and the
        // reload button is left enabled.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> dialogSays(b001, R.string.err006_message));
        assertTrue(b001.findViewById(R.id.B001ReloadImageView).isEnabled());
    }

    @Test
    public void theDiaryQuestionIsAskedOnceAndItsAnswerKept() throws Exception {
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        Activity r003 = seated(toilet);
        // Two washes in a row: the question comes after the first only, and both end by asking for
        // H1001.
        for (int wash = 0; wash < 2; wash++) {
            final Activity r005 = tapNext(r003, R.id.R003MildImageView);
            assertEquals(0x9E, toilet.next()[0] & 0xFF);
            // The wash end is sent only once the manager shows shower use 2, so it follows the
            // start instead of racing it.
            until(() -> ToiletInfoManager.getInstance().getShowerUse() == 2);
            toilet.endWash();
            if (wash == 0) {
                until(() -> dialogSays(r005, R.string.strDiaryAutoTransitionMessage));
                answer(DialogInterface.BUTTON_POSITIVE);
            } else {
                // With no question the second time, finishing is what to wait for; the assert
                // below confirms that no dialog says the message.
                until(() -> r005.isFinishing());
                assertFalse(dialogSays(r005, R.string.strDiaryAutoTransitionMessage));
            }
            assertTrue(r005.isFinishing());
            assertEquals("jp.co.privanor.remotesatis201210.activity.H1001Activity",
                    nextScreen(r005));
        }
    }

    @Test
    public void theDeodorizerButtonShowsTheToiletsDeodorizer() throws Exception {
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        Activity r003 = seated(toilet);
        ImageView turbo = r003.findViewById(R.id.R003TurboImageView);
        Screens.tap(turbo);
        assertEquals(0xDB, toilet.next()[0] & 0xFF);
        // The image is read only after the manager reports the deodorizer, so the drawable checked
        // is the one set from the toilet's state.
        until(() -> ToiletInfoManager.getInstance().isDeodorizer());
        assertEquals(R.drawable.r003_btn_turbo_off, shadowOf(turbo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBidetWashEndsBackOnR003AndStandingUpDuringADryReturnsToR001() throws Exception {
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        Activity r003 = seated(toilet);
        // The fee popup is opened from the footer and closed before the bidet button is tapped.
        Screens.tap(r003.findViewById(R.id.FooterFeeImageView));
        assertEquals(View.VISIBLE, r003.findViewById(R.id.R003FeePopup).getVisibility());
        Screens.tap(r003.findViewById(R.id.RatePopupCloseImageView));
        final Activity r006 = tapNext(r003, R.id.R003BidetImageView);
        assertEquals(0xCD, toilet.next()[0] & 0xFF);
        until(() -> ToiletInfoManager.getInstance().getShowerUse() == 3);
        toilet.endWash();
        // A bidet wash ends by finishing R006 without starting a screen, which returns to R003, so
        // R003 can open R007 next.
        until(() -> r006.isFinishing());
        assertEquals(null, shadowOf(r006).getNextStartedActivity());
        final Activity r007 = tapNext(r003, R.id.R003DryImageView);
        assertEquals(0x6B, toilet.next()[0]);
        until(() -> ToiletInfoManager.getInstance().getDryTemperature() == 2);
        // Standing up during a dry closes R007 and asks for R001.
        toilet.standUp();
        until(() -> r007.isFinishing());
        assertEquals(R001Activity.class.getName(), nextScreen(r007));
    }

    @Test
    public void stoppingTheDryLocksItsControlsAndItsEndAsksAboutTheDiary() throws Exception {
        ClassicToilet toilet = new ClassicToilet(ADDRESS, true);
        final Activity r007 = tapNext(seated(toilet), R.id.R003DryImageView);
        assertEquals(0x6B, toilet.next()[0]);
        until(() -> ToiletInfoManager.getInstance().getDryTemperature() == 2);
        Screens.tap(r007.findViewById(R.id.R007StopImageView));
        // The controls are already disabled when the stop frame has been read, before the toilet
        // has replied.
        assertEquals(0xF2, toilet.next()[0] & 0xFF);
        assertFalse(r007.findViewById(R.id.R007StopImageView).isEnabled());
        assertFalse(r007.findViewById(R.id.R007FanSeekBar).isEnabled());
        // The end of the dry brings the diary question, and answering no closes R007.
        until(() -> dialogSays(r007, R.string.strDiaryAutoTransitionMessage));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(r007.isFinishing());
    }
}
