/*
 * Tests the information side of the app: the design setting, the information list and its pages,
 * the cleaning pages, and the classic remote's information page. Each test starts from screens
 * supplied by the base class and walks on through taps, reading what each screen shows through
 * Robolectric shadows. Three helpers pull out what the tests compare: the screen a tap started,
 * the drawable an image view shows, and the URL a web view loaded.
 */
package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import phone.Screens;

/** The design change and the information screens, after the agreement. */
public class InformationTest extends NtTestBase {

    /**
     * Taps the view and returns the screen that tap started, so calls can be chained to walk from
     * one screen to the next.
     */
    private static Activity tapTo(Activity screen, int id) {
        Screens.tap(screen.findViewById(id));
        return Screens.next(screen);
    }

    /**
     * Reads which drawable resource the image view was given, through the shadow's
     * getCreatedFromResId, so images swapped by a design change can be compared with R.drawable
     * ids.
     */
    private static int shownImage(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The shadow records the last URL handed to the web view, and the tests compare that string.
     */
    private static String page(Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void designBChosenInTheSettingsReloadsTheOpenScreens() {
        Activity ntr001 = remote();
        assertEquals(R.drawable.r001_btn_open, shownImage(ntr001, R.id.R001OpenImageView));
        Activity nts002 = tapTo(ntr001, R.id.FooterConfigImageView);
        Activity ntz003 = tapTo(nts002, R.id.S002DesignImageView);
        // Picking design B and then confirming finishes Z003 and stores TYPE_B in the settings.
        Screens.tap(ntz003.findViewById(R.id.Z003DesignBImageView));
        Screens.tap(ntz003.findViewById(R.id.Z003SelectImageView));
        assertTrue(ntz003.isFinishing());
        assertEquals(Constants.DESIGN_TYPE.TYPE_B, ApplicationSettingManager.getInstance().getDesingType());

        // Screens left open underneath must redraw on return: R001's open button turns from the
        // r001 image to r101, and the top's remote button shows a101.
        Screens.returnTo(ntr001);
        assertEquals(R.drawable.r101_btn_open, shownImage(ntr001, R.id.R001OpenImageView));
        Screens.returnTo(top);
        assertEquals(R.drawable.a101_btn_remote, shownImage(top, R.id.A001RemoteImageView));
    }

    @Test
    public void informationRowsOpenTheirPagesLinksAndVersion() {
        Activity nts001 = tapTo(remote(), R.id.FooterInfoImageView);
        ListView list = nts001.findViewById(R.id.S001ListView);
        // A null row view, with position and id equal: row 0 opens P004 with its asset page.
        list.performItemClick(null, 0, 0);
        assertEquals("file:///android_asset/html/remote/p004.html", page(Screens.next(nts001), R.id.P004WebView));

        // Row 3 starts an ACTION_VIEW intent rather than a screen of the app, so it is read from
        // the shadow's queue of started activities.
        list.performItemClick(null, 3, 3);
        assertEquals(Intent.ACTION_VIEW, shadowOf(nts001).getNextStartedActivity().getAction());

        // The adapter builds row 8 on demand without it being on screen, and that row's text view
        // holds the version string.
        TextView version = list.getAdapter().getView(8, null, list).findViewById(R.id.S001RowTextView);
        assertEquals("1.0", version.getText().toString());
    }

    @Test
    public void cleaningPagesExplainBodyAndNozzleCleaning() {
        // The same NTP001 takes both taps, and each tapTo returns the page that its own tap
        // started.
        Activity ntp001 = tapTo(remote(), R.id.R001CleanImageView);
        assertEquals("file:///android_asset/html/remote/p002.html",
                page(tapTo(ntp001, R.id.P001AboutLiftImageView), R.id.P002WebView));
        assertEquals("file:///android_asset/html/remote/p003.html",
                page(tapTo(ntp001, R.id.P001AboutNozzleImageView), R.id.P003WebView));
    }

    @Test
    public void theClassicRemotesInformationOpensItsPages() throws InterruptedException {
        Activity ntr001 = remote();
        // Sleeps in real time past the remote's wait for a toilet, then runs the main looper so
        // the posted switch to R001 happens.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        // The short class name is relative to the package, here with ".activity." in front, which
        // the assertion strips before comparing.
        Activity r001 = Screens.next(ntr001);
        // R001 finds no stored toilet and asks for the search first.
        assertEquals("B001Activity", shadowOf(r001).getNextStartedActivity().getComponent().getShortClassName()
                .replace(".activity.", ""));
        // R001 has its own footer, and its information tab opens S001 for the classic remote.
        Activity s001 = tapTo(r001, R.id.FooterInfoImageView);
        ((ListView) s001.findViewById(R.id.S001ListView)).performItemClick(null, 1, 1);
        // On this list, row 1 opens Q001 with the q001 page.
        assertEquals("file:///android_asset/html/remote/q001.html", page(Screens.next(s001), R.id.Q001WebView));
    }
}
