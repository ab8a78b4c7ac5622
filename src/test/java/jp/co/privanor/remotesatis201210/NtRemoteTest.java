/*
 * Tests the NT remote against a simulated BLE toilet: pairing a new toilet and refusing an unknown
 * one, the fallback to the classic remote, the command and counts behind each button, the fee
 * popup, and the lost link. Most tests open NTR001 through the base class, let the simulated
 * toilet act, run the posted work, and then check the toilet's counters, the stored data or the
 * dialogs shown. The fee test sets prices and toilet counts before the screen opens.
 */
package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.privanor.remotesatis201210.activity.A001Activity;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.database.NTDatabaseHelper;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletConnectionManager;
import phone.NtToilet;
import phone.Screens;

/** The NT toilet pairs from NTR001, the remote's buttons, the lost link. */
public class NtRemoteTest extends NtTestBase {

    /**
     * The same drawable lookup as in InformationTest, comparing the image an ImageView was given
     * with an R.drawable id.
     */
    private static int shownImage(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aNewToiletPairsAndIsStored() {
        Activity ntr001 = remote();
        assertEquals("NTR001Activity", ntr001.getClass().getSimpleName());
        NtToilet newToilet = new NtToilet("12:34:56:78:9a:01");
        assertTrue(newToilet.connect());
        newToilet.pair(true);
        idle();
        assertTrue(BLEManager.getInstance().isConnected());
        // Once pairing succeeds, no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The bonded check is given the address in upper case, while the stored row keeps the
        // lower case the toilet was created with.
        assertTrue(NToiletConnectionManager.getInstance().isBondedDevice("12:34:56:78:9A:01"));
        Cursor stored = new NTDatabaseHelper(ntr001).getReadableDatabase()
                .rawQuery("select bluetooth_mac_addr from T_ToiletInfo", null);
        assertTrue(stored.moveToFirst());
        assertEquals("12:34:56:78:9a:01", stored.getString(0));
    }

    @Test
    public void anUnknownToiletIsRefusedAsNotFound() {
        Activity ntr001 = remote();
        NtToilet stranger = new NtToilet("0a:0b:0c:0d:0e:0f");
        assertTrue(stranger.connect());
        stranger.pair(false);
        idle();
        assertEquals(BLEManager.STATE_NONE, BLEManager.getInstance().getState());
        assertFalse(NToiletConnectionManager.getInstance().isBondedDevice("0a:0b:0c:0d:0e:0f"));
        // The refusal keeps the progress dialog and puts the not-found text in it.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(ntr001.getString(R.string.strToiletNotFound), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void noToiletIn5SecondsOpensTheClassicRemote() throws InterruptedException {
        Activity ntr001 = remote();
        // Sleeps in real time past the five-second wait, then runs what was posted: with no toilet
        // found, R001 starts and BLE stays at STATE_NONE.
        Thread.sleep(5500);
        idle();
        assertEquals("R001Activity", Screens.next(ntr001).getClass().getSimpleName());
        assertEquals(BLEManager.STATE_NONE, BLEManager.getInstance().getState());
    }

    @Test
    public void eachRemoteButtonSendsItsCommand() {
        Activity ntr001 = connected();
        // Each pair holds a button's view id and the command value the toilet must have received
        // last after that tap. The values are checked as given.
        int[][] buttons = {{R.id.R001OpenImageView, 0x37}, {R.id.R001OpenSeatImageView, 0x27},
                {R.id.R001CloseImageView, 0x47}, {R.id.R001FoamImageView, 0x88},
                {R.id.R001WashAImageView, 0xF3}, {R.id.R001WashBImageView, 0xB3}};
        for (int[] button : buttons) {
            Screens.tap(ntr001.findViewById(button[0]));
            assertEquals(button[1], toilet.lastCommand);
        }
        // The six taps leave the lid closed and one foam, one large flush and one small flush
        // counted.
        assertEquals(NtToilet.CLOSED, toilet.lid);
        assertEquals(1, toilet.foams);
        assertEquals(1, toilet.largeFlushes);
        assertEquals(1, toilet.smallFlushes);

        // Cleaning goes through NTP001, whose lift and nozzle buttons are each counted once by the
        // toilet.
        Screens.tap(ntr001.findViewById(R.id.R001CleanImageView));
        Activity ntp001 = Screens.next(ntr001);
        Screens.tap(ntp001.findViewById(R.id.P001LiftImageView));
        Screens.tap(ntp001.findViewById(R.id.P001NozzleImageView));
        assertEquals(1, toilet.bodyCleanings);
        assertEquals(1, toilet.nozzleCleanings);
    }

    @Test
    public void feePopupShowsTheCostsFromTheCountsAndUnitPrices() {
        ApplicationSettingManager.getInstance().setFeeUnitPriceElectric(25);
        ApplicationSettingManager.getInstance().setFeeUnitPriceWater(250);
        toilet.seatHeaterHours = 1000;
        toilet.largeFlushes = 100;
        toilet.lastMonthLargeFlushes = 58;
        Activity ntr001 = connected();
        Screens.tap(ntr001.findViewById(R.id.R001FeeImageView));
        assertEquals(View.VISIBLE, ntr001.findViewById(R.id.R001FeePopup).getVisibility());
        // 1000 h x 48 W x 25 / 1000 = 1200; 100 large flushes x 4 l x 250 / 1000 = 100; last month 58 x 4 x 250 / 1000 = 58
        int[] electric = {R.drawable.r001_popup_num_a1, R.drawable.r001_popup_num_a2,
                R.drawable.r001_popup_num_a0, R.drawable.r001_popup_num_a0};
        int[] water = {R.drawable.r001_popup_num_a0, R.drawable.r001_popup_num_a1,
                R.drawable.r001_popup_num_a0, R.drawable.r001_popup_num_a0};
        int[] lastMonthWater = {R.drawable.r001_popup_num_b0, R.drawable.r001_popup_num_b0,
                R.drawable.r001_popup_num_b5, R.drawable.r001_popup_num_b8};
        int[] electricViews = {R.id.RatePopupThisMonthElectricBillImageView1, R.id.RatePopupThisMonthElectricBillImageView2,
                R.id.RatePopupThisMonthElectricBillImageView3, R.id.RatePopupThisMonthElectricBillImageView4};
        int[] waterViews = {R.id.RatePopupThisMonthWaterBillImageView1, R.id.RatePopupThisMonthWaterBillImageView2,
                R.id.RatePopupThisMonthWaterBillImageView3, R.id.RatePopupThisMonthWaterBillImageView4};
        int[] lastMonthWaterViews = {R.id.RatePopupLastMonthWaterBillImageView1, R.id.RatePopupLastMonthWaterBillImageView2,
                R.id.RatePopupLastMonthWaterBillImageView3, R.id.RatePopupLastMonthWaterBillImageView4};
        // Each cost is shown as four digit images, leftmost first and padded with zeros: 1200
        // shows 1, 2, 0, 0; 100 shows 0, 1, 0, 0; last month's 58 shows 0, 0, 5, 8, using the b
        // set of images.
        for (int i = 0; i < 4; i++) {
            assertEquals(electric[i], shownImage(ntr001, electricViews[i]));
            assertEquals(water[i], shownImage(ntr001, waterViews[i]));
            assertEquals(lastMonthWater[i], shownImage(ntr001, lastMonthWaterViews[i]));
        }
        Screens.tap(ntr001.findViewById(R.id.RatePopupCloseImageView));
        // Closing sets GONE, so the popup takes no space, rather than INVISIBLE.
        assertEquals(View.GONE, ntr001.findViewById(R.id.R001FeePopup).getVisibility());
    }

    @Test
    public void aDroppedLinkShowsErr003AndReturnsToTheTop() {
        Activity ntr001 = connected();
        toilet.dropLink();
        idle();
        assertEquals(ntr001.getString(R.string.err003_message), dialogMessage());
        // Confirming the err003 dialog starts A001 and finishes NTR001.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent back = shadowOf(ntr001).getNextStartedActivity();
        assertEquals(A001Activity.class.getName(), back.getComponent().getClassName());
        assertTrue(ntr001.isFinishing());
    }

    @Test
    public void aToiletPairedBeforeIsTakenBackAfterALostLink() {
        connected();
        toilet.dropLink();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Back on the remote, the toilet that was paired before the drop is accepted with
        // pair(false), where the stranger in anUnknownToiletIsRefusedAsNotFound was refused.
        remote();
        assertTrue(toilet.connect());
        toilet.pair(false);
        idle();
        assertTrue(BLEManager.getInstance().isConnected());
    }

    @Test
    public void withoutALinkTheRemoteShowsErr003AndSendsNothing() {
        Activity ntr001 = remote();
        Screens.tap(ntr001.findViewById(R.id.R001OpenImageView));
        assertEquals(ntr001.getString(R.string.err003_message), dialogMessage());
        // lastCommand still holds -1, so the tap sent nothing while there was no link.
        assertEquals(-1, toilet.lastCommand);
    }

    @Test
    public void aGradeOneToiletWithoutFoamHidesThoseButtons() {
        // With grade and model both 1, the lid, seat and foam buttons are gone while washing stays
        // visible.
        toilet.grade = 1;
        toilet.model = 1;
        Activity ntr001 = connected();
        int[] hidden = {R.id.R001OpenImageView, R.id.R001OpenSeatImageView, R.id.R001CloseImageView,
                R.id.R001FoamImageView};
        for (int id : hidden) {
            assertEquals(View.GONE, ntr001.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, ntr001.findViewById(R.id.R001WashAImageView).getVisibility());
    }
}
