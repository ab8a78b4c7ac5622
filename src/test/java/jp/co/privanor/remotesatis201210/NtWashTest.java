/*
 * Drives the seated flow. A connected toilet reports a visitor sitting, NTR001 opens the NTR003
 * panel, and the buttons there open the wash screens. Each test checks the simulated toilet's
 * state, the app's stored toilet and settings state, or the screens and dialogs shown. seated()
 * sets up the panel, and open() taps a button and returns the screen that the tap started.
 */
package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletInfoManager;
import phone.Screens;

/** The seated panel NTR003 and the washes NTR004 to NTR007. */
public class NtWashTest extends NtTestBase {

    /** NTR003, opened by NTR001 when the toilet reports someone sitting. */
    private Activity seated() {
        // connected() gives NTR001 with the toilet paired; sitting down then makes NTR001 start
        // NTR003 once the main looper runs.
        Activity ntr001 = connected();
        toilet.sit(true);
        idle();
        Activity ntr003 = Screens.next(ntr001);
        assertEquals("NTR003Activity", ntr003.getClass().getSimpleName());
        return ntr003;
    }

    private static Activity open(Activity from, int button) {
        Screens.tap(from.findViewById(button));
        return Screens.next(from);
    }

    @Test
    public void sittingOpensThePanelAndEachWashSendsItsCodeAndSliders() {
        Activity ntr003 = seated();
        Activity ntr004 = open(ntr003, R.id.R003OshiriImageView);
        // saved settings: strength 2, position 2, water temperature 1, massage 0, wide 0
        assertEquals(0x4E, toilet.lastCommand);
        assertEquals(1, toilet.shower);
        assertEquals(3, toilet.sprayStrength);
        assertEquals(5, toilet.sprayPosition);
        assertEquals(3, toilet.waterTemperature);
        assertEquals(1, toilet.wideSpray);
        // No real drag is simulated: the listener is called directly with progress 100 as if from
        // the user, and the toilet's position then reads 9.
        SeekBar position = ntr004.findViewById(R.id.R004PositionSeekBar);
        shadowOf(position).getOnSeekBarChangeListener().onProgressChanged(position, 100, true);
        assertEquals(9, toilet.sprayPosition);

        // Each wash button sends its own command code and leaves the toilet in its own shower
        // kind, 2 for mild and 3 for bidet; dry clears the shower and gives dry level 2.
        open(ntr003, R.id.R003MildImageView);
        assertEquals(0x9E, toilet.lastCommand);
        assertEquals(2, toilet.shower);
        open(ntr003, R.id.R003BidetImageView);
        assertEquals(0xCD, toilet.lastCommand);
        assertEquals(3, toilet.shower);
        open(ntr003, R.id.R003DryImageView);
        assertEquals(0, toilet.shower);
        assertEquals(2, toilet.dry);

        // Tapping wash A counts one large flush on the toilet.
        Screens.tap(ntr003.findViewById(R.id.R003WashAImageView));
        assertEquals(1, toilet.largeFlushes);
    }

    @Test
    public void showerEndAsksOnceAboutTheDiaryThenGoesBack() {
        Activity ntr003 = seated();
        Activity ntr004 = open(ntr003, R.id.R003OshiriImageView);
        Screens.tap(ntr004.findViewById(R.id.R004StopImageView));
        assertEquals(0, toilet.shower);
        // The first stop asks whether to move on to the diary.
        assertEquals(ntr004.getString(R.string.strDiaryAutoTransitionMessage), dialogMessage());
        // Answering no finishes NTR004 and turns auto transition off in the saved settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ntr004.isFinishing());
        assertFalse(ApplicationSettingManager.getInstance().isAutoTransition());

        // Clears the remembered dialog, so the null check below proves that the second stop asks
        // nothing.
        ShadowAlertDialog.reset();
        Activity again = open(ntr003, R.id.R003OshiriImageView);
        Screens.tap(again.findViewById(R.id.R004StopImageView));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(again.isFinishing());
    }

    @Test
    public void standingUpReturnsToTheRemote() {
        Activity ntr003 = seated();
        toilet.sit(false);
        idle();
        // Standing up makes NTR003 start NTR001 and finish.
        assertEquals("NTR001Activity", Screens.next(ntr003).getClass().getSimpleName());
        assertTrue(ntr003.isFinishing());
    }

    @Test
    public void aLostLinkForgetsTheSeatAndTheShower() {
        Activity ntr003 = seated();
        open(ntr003, R.id.R003OshiriImageView);
        // The link breaks without either side closing it; the app shows err003 and clears the
        // sitting and shower state it kept.
        toilet.dropLink();
        idle();
        assertEquals(ntr003.getString(R.string.err003_message), dialogMessage());
        assertFalse(NToiletInfoManager.getInstance().isSittingSenser());
        assertEquals(0, NToiletInfoManager.getInstance().getShowerUse());
    }

    @Test
    public void theSeatedPanelsFeeTabShowsTheFeePopup() {
        Activity ntr003 = seated();
        Screens.tap(ntr003.findViewById(R.id.R003Footer).findViewById(R.id.FooterFeeImageView));
        // The fee tab shows the popup inside NTR003, and its close button hides it with GONE.
        assertEquals(View.VISIBLE, ntr003.findViewById(R.id.R003FeePopup).getVisibility());
        Screens.tap(ntr003.findViewById(R.id.RatePopupCloseImageView));
        assertEquals(View.GONE, ntr003.findViewById(R.id.R003FeePopup).getVisibility());
    }
}
