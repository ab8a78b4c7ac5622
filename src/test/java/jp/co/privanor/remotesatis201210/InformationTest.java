package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.privanor.remotesatis201210.activity.A001Activity;
import jp.co.privanor.remotesatis201210.activity.S001Activity;
import jp.co.privanor.remotesatis201210.activity.S002Activity;
import jp.co.privanor.remotesatis201210.activity.P001Activity;
import jp.co.privanor.remotesatis201210.activity.nt.NTS001Activity;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import phone.HostRunner;
import phone.Screens;

/** Jobs 2 and 3: the design change and the information screens, after the agreement. */
@RunWith(HostRunner.class)
public class InformationTest {

    private Activity top;

    @Before
    public void agreedAndStarted() {
        ApplicationSettingManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        ApplicationSettingManager.getInstance().setAgreement();
        top = open(A001Activity.class);
    }

    private static Activity open(Class<? extends Activity> screen) {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static int shownImage(Activity screen, int id) {
        return shadowOf(((android.widget.ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void designBChosenFromS002ReloadsTheTopScreen() {
        assertEquals(R.drawable.a001_btn_remote, shownImage(top, R.id.A001RemoteImageView));
        Activity s002 = open(S002Activity.class);
        Screens.tap(s002.findViewById(R.id.S002DesignImageView));
        Activity z003 = Screens.next(s002);
        Screens.tap(z003.findViewById(R.id.Z003DesignBImageView));
        Screens.tap(z003.findViewById(R.id.Z003SelectImageView));
        assertEquals(true, z003.isFinishing());
        assertEquals(Constants.DESIGN_TYPE.TYPE_B, ApplicationSettingManager.getInstance().getDesingType());

        Screens.returnTo(top);
        assertEquals(R.drawable.a101_btn_remote, shownImage(top, R.id.A001RemoteImageView));
    }

    @Test
    public void informationRowsOpenTheirPages() {
        Activity s001 = open(S001Activity.class);
        ListView list = s001.findViewById(R.id.S001ListView);
        list.performItemClick(null, 0, 0);
        Activity p004 = Screens.next(s001);
        assertEquals("file:///android_asset/html/remote/p004.html",
                shadowOf((WebView) p004.findViewById(R.id.P004WebView)).getLastLoadedUrl());

        list.performItemClick(null, 3, 3);
        Intent link = shadowOf(s001).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());

        TextView version = list.getAdapter().getView(8, null, list).findViewById(R.id.S001RowTextView);
        assertEquals("1.0", version.getText().toString());
    }

    @Test
    public void ntInformationRowOpensTheNtPage() {
        Activity nts001 = open(NTS001Activity.class);
        ((ListView) nts001.findViewById(R.id.S001ListView)).performItemClick(null, 1, 1);
        Activity ntq001 = Screens.next(nts001);
        assertEquals("NTQ001Activity", ntq001.getClass().getSimpleName());
        assertEquals("file:///android_asset/html/remote/q001.html",
                shadowOf((WebView) ntq001.findViewById(R.id.Q001WebView)).getLastLoadedUrl());
    }

    @Test
    public void cleaningPageExplainsBodyCleaning() {
        Activity p001 = open(P001Activity.class);
        Screens.tap(p001.findViewById(R.id.P001AboutLiftImageView));
        Activity p002 = Screens.next(p001);
        assertEquals("file:///android_asset/html/remote/p002.html",
                shadowOf((WebView) p002.findViewById(R.id.P002WebView)).getLastLoadedUrl());
    }
}
