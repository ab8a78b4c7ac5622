/*
 * Tests music on the classic Bluetooth toilet, run by a custom runner with the ClassicToilet
 * shadows in place. Setup resets the singleton managers, records the agreement, starts A001 and
 * stores the simulated toilet as connected. Helpers build the path R001 → music tab → M002 library
 * → M001 player. On the way they pump the main looper, either in real time with until or on
 * Robolectric's clock with listen. Teardown waits for MusicManager's collecting thread to end
 * before closing every screen, so no thread runs on into the next test.
 */
package jp.co.privanor.remotesatis201210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.privanor.remotesatis201210.activity.A001Activity;
import jp.co.privanor.remotesatis201210.activity.M001Activity;
import jp.co.privanor.remotesatis201210.activity.M002Activity;
import jp.co.privanor.remotesatis201210.activity.R001Activity;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.music.MusicController;
import jp.co.privanor.remotesatis201210.music.MusicManager;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletConnectionManager;
import phone.ClassicToilet;
import phone.HostRunner;
import phone.Phone;
import phone.Screens;

/** Music to the classic toilet, from the music tab of the remote's footer. */
@RunWith(HostRunner.class)
@Config(shadows = {ClassicToilet.Air.class, ClassicToilet.Link.class})
public class MusicTest {

    // One address serves both the simulated device and the entry stored in the toilet map.
    private static final String ADDRESS = "00:11:22:33:44:66";

    // The simulated toilet, created afresh for each test.
    private ClassicToilet toilet;
    // A001, started in setup; one test starts from it through the remote tab.
    private Activity top;

    @Before
    public void agreedAndStarted() {
        // The managers outlive a test: the link, the stored toilets and the player's modes go.
        ClassicBluetoothManager.getInstance().disconnect();
        // These private fields are set by name through reflection, so renaming them breaks setup
        // only when the tests run, not when they compile.
        ReflectionHelpers.setField(ToiletConnectionManager.getInstance(), "mToiletMap", new HashMap<String, String>());
        ReflectionHelpers.setField(MusicController.getInstance(), "mShuffle", false);
        ReflectionHelpers.setField(MusicController.getInstance(), "mRepeatState", MusicController.MC_REPEAT_STETE.OFF);
        ApplicationSettingManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        // The agreement is stored before A001 starts.
        ApplicationSettingManager.getInstance().setAgreement();
        top = Screens.start(new Intent(RuntimeEnvironment.getApplication(), A001Activity.class));
        toilet = new ClassicToilet(ADDRESS, true);
        // Stored under its device name and address, so R001 has a toilet to link to; in
        // InformationTest none is stored and R001 asks for a search.
        ToiletConnectionManager.getInstance().addConnectedToilet(toilet.device.getName(), ADDRESS);
    }

    /** The library's collecting ends, then every screen. */
    @After
    public void closed() throws InterruptedException {
        // A null mThread means the library collecting has ended; until fails the test if it is
        // still running after its limit.
        until(() -> ReflectionHelpers.getField(MusicManager.getInstance(), "mThread") == null);
        Screens.closeAll();
    }

    /** Runs posted work until the condition holds (10 s at most). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 1000 rounds runs the posted work and then sleeps 10 ms of real time, so
        // background threads get the real time they need to post their results. The condition is
        // checked once more afterwards, so the assertion reports the final state.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the music play, a second at a time, until the condition holds (10 minutes at most). */
    private static void listen(BooleanSupplier condition) {
        // idleFor moves Robolectric's clock on by a second each round, so song lengths pass
        // without real waiting; 600 rounds make the 10 minutes.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** R001 linked to the toilet, as its footer's top tab opens it. */
    private static Activity r001() throws InterruptedException {
        Activity r001 = Screens.start(new Intent(RuntimeEnvironment.getApplication(), R001Activity.class));
        // Returns only once the classic link is up; if the link is not up after 10 s, the test
        // fails.
        until(() -> ClassicBluetoothManager.getInstance().isConnected());
        return r001;
    }

    /** The footer's music tab: the screen that it opens once the A2DP link is made. */
    private static Activity music(final Activity screen) throws InterruptedException {
        Screens.tap(screen.findViewById(R.id.FooterMusicImageView));
        // The tab's screen is started only after the audio link is made, which happens later, so
        // this polls. peek leaves the intent queued for Screens.next to consume.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return Screens.next(screen);
    }

    /** M002 from R001's music tab, storage allowed and the library collected. */
    private static Activity library(Activity r001) throws InterruptedException {
        final Activity m002 = music(r001);
        // The play-list adapter is set only once the library is collected, so its appearance marks
        // the end of collecting.
        Screens.allow(m002);
        until(() -> ((ListView) m002.findViewById(R.id.M002PlayListListView)).getAdapter() != null);
        return m002;
    }

    /** The names in a list of M002. */
    private static List<String> names(Activity m002, int list) {
        ListView view = m002.findViewById(list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < view.getCount(); i++) {
            // Each item is a Cursor, and column 1 holds the name the tests compare.
            names.add(((Cursor) view.getItemAtPosition(i)).getString(1));
        }
        return names;
    }

    /** A tap on a row of M002's list, as the list hands it on: the started screen, if any. */
    private static Activity row(Activity m002, int list, int position) {
        ListView view = m002.findViewById(list);
        // Unlike a bare performItemClick, this passes the built row view and its real item id.
        // Screens.next gives null when the tap starts nothing, as the playlist row shows.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, view.getAdapter().getItemId(position));
        return Screens.next(m002);
    }

    /** M001 playing the song at the position of M002's song tab. */
    private static Activity playing(int position) throws InterruptedException {
        Activity m002 = library(r001());
        Screens.tap(m002.findViewById(R.id.M002SongImageView));
        // The position indexes the song tab, which lists Evening, Morning and Night, so playing(1)
        // starts at Morning.
        return row(m002, R.id.M002MusicListView, position);
    }

    private static String title(Activity m001) {
        return ((TextView) m001.findViewById(R.id.M001MusicTextView)).getText().toString();
    }

    @Test
    public void theMusicTabLinksA2dpToTheToiletAndOpensM002() throws Exception {
        Screens.tap(top.findViewById(R.id.A001RemoteImageView));
        final Activity ntr001 = Screens.next(top);
        // NTR001 starts the next screen on its own after its wait, and until's 10 s outlasts that
        // wait.
        until(() -> shadowOf(ntr001).peekNextStartedActivity() != null);
        Activity r001 = Screens.next(ntr001);
        until(() -> ClassicBluetoothManager.getInstance().isConnected());
        assertEquals(M002Activity.class, music(r001).getClass());
        // The sink's state for the toilet shows that the music tab made the A2DP link, not just
        // the classic link.
        assertEquals(BluetoothProfile.STATE_CONNECTED, Phone.a2dpSink.getConnectionState(toilet.device));
    }

    @Test
    public void m002ListsTheLibraryAndASongOfThePlaylistPlaysInM001() throws Exception {
        Activity m002 = library(r001());
        assertEquals(Arrays.asList("Favourites"), names(m002, R.id.M002PlayListListView));
        Screens.tap(m002.findViewById(R.id.M002ArtistImageView));
        assertEquals(Arrays.asList("Artist A", "Artist B"), names(m002, R.id.M002ArtistListView));
        Screens.tap(m002.findViewById(R.id.M002SongImageView));
        assertEquals(Arrays.asList("Evening", "Morning", "Night"), names(m002, R.id.M002MusicListView));
        Screens.tap(m002.findViewById(R.id.M002AlbumImageView));
        assertEquals(Arrays.asList("First album", "Second album"), names(m002, R.id.M002AlbumListView));
        Screens.tap(m002.findViewById(R.id.M002PlaylistImageView));
        // The playlist's row opens its songs in play order on the same screen.
        assertEquals(null, row(m002, R.id.M002PlayListListView, 0));
        // The playlist holds two of the three songs, Night before Morning, so its row 1 plays
        // Morning.
        assertEquals(Arrays.asList("Night", "Morning"), names(m002, R.id.M002DetailListView));
        Activity m001 = row(m002, R.id.M002DetailListView, 1);
        assertEquals("Morning", title(m001));
        assertTrue(MusicController.getInstance().isPlaying());
    }

    @Test
    public void m001PausesPlaysStepsSetsTheVolumeAndReturnsToM002AtTheEnd() throws Exception {
        final Activity m001 = playing(1);
        Screens.tap(m001.findViewById(R.id.M001PauseImageView));
        assertFalse(MusicController.getInstance().isPlaying());
        Screens.tap(m001.findViewById(R.id.M001PlayImageView));
        assertTrue(MusicController.getInstance().isPlaying());
        // From Morning (index 1), Prev reaches Evening (0), and two Nexts then reach Night (2).
        Screens.tap(m001.findViewById(R.id.M001PrevImageView));
        assertEquals("Evening", title(m001));
        Screens.tap(m001.findViewById(R.id.M001NextImageView));
        Screens.tap(m001.findViewById(R.id.M001NextImageView));
        assertEquals("Night", title(m001));
        SeekBar volume = m001.findViewById(R.id.M001VolumeSeekBar);
        Screens.tap(volume);
        // For example, a bar with a maximum of 15 would give Math.round(7.5f) = 8 steps.
        AudioManager audio = (AudioManager) m001.getSystemService(Context.AUDIO_SERVICE);
        // A tap in the middle of the bar: half the steps, rounded.
        assertEquals(Math.round(volume.getMax() / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The last song ends: the audio to the toilet is suspended and the library shows again.
        listen(() -> m001.isFinishing());
        // After M001 finishes, Screens.next gives the M002 it started, showing the song list
        // again.
        Activity m002 = Screens.next(m001);
        assertEquals(View.VISIBLE, m002.findViewById(R.id.M002MusicListView).getVisibility());
        // The sink records the suspension the app asked for when the last song ended.
        assertTrue(Phone.a2dpSink.isSuspended(toilet.device));
    }

    @Test
    public void shufflePlaysEveryOtherSongOnceThenStops() throws Exception {
        Activity m001 = playing(0);
        Screens.tap(m001.findViewById(R.id.M001ShuffleImageView));
        // The first song, Evening, is recorded before any Next, so all three titles end up in the
        // list.
        List<String> heard = new ArrayList<String>(Arrays.asList(title(m001)));
        for (int i = 0; i < 2; i++) {
            Screens.tap(m001.findViewById(R.id.M001NextImageView));
            heard.add(title(m001));
        }
        assertEquals("Evening", heard.get(0));
        // Sorting drops the shuffle order, so the test proves only that each song is heard once.
        heard.sort(null);
        assertEquals(Arrays.asList("Evening", "Morning", "Night"), heard);
        // With repeat off after setup's reset, a Next past the last shuffled song finishes M001.
        Screens.tap(m001.findViewById(R.id.M001NextImageView));
        assertTrue(m001.isFinishing());
    }

    @Test
    public void repeatAllWrapsToTheFirstSongAndRepeatOneKeepsTheSong() throws Exception {
        final Activity m001 = playing(2);
        // Starting at Night, the last song, one tap on the repeat button makes the list wrap to
        // Evening when Night ends.
        Screens.tap(m001.findViewById(R.id.M001RepeatImageView));
        listen(() -> title(m001).equals("Evening"));
        assertTrue(MusicController.getInstance().isPlaying());
        // A second tap keeps Evening playing through ten simulated minutes, far longer than one
        // song in listen's limits.
        Screens.tap(m001.findViewById(R.id.M001RepeatImageView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("Evening", title(m001));
        assertTrue(MusicController.getInstance().isPlaying());
    }

    @Test
    public void whileMusicPlaysTheMusicTabOpensM001() throws Exception {
        Activity m001 = playing(0);
        Screens.tap(m001.findViewById(R.id.FooterTopImageView));
        // While music is playing, the tab on the screen that the top tab opened leads to M001
        // instead of M002.
        assertEquals(M001Activity.class, music(Screens.next(m001)).getClass());
    }

    @Test
    public void aFailedA2dpLinkShowsErr005() throws Exception {
        final Activity r001 = r001();
        // The pairing is removed in the phone's settings: the toilet takes no audio link.
        shadowOf(toilet.device).setBondState(BluetoothDevice.BOND_NONE);
        Screens.tap(r001.findViewById(R.id.FooterMusicImageView));
        // The latest alert dialog is re-read on each round until its message is the err005 text.
        until(() -> r001.getString(R.string.err005_message).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertFalse(ClassicBluetoothManager.getInstance().isA2dpConnected());
    }

    @Test
    public void refusingStorageReturnsToA001() throws Exception {
        Activity m002 = music(r001());
        // Answers M002's own permission request as denied, calling onRequestPermissionsResult
        // directly with the request's code and permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(m002).getLastRequestedPermission();
        m002.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // The positive button of the dialog shown after the refusal; the idle then runs what it
        // posted, finishing M002 and starting A001.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m002.isFinishing());
        assertEquals(A001Activity.class.getName(), shadowOf(m002).getNextStartedActivity().getComponent().getClassName());
    }
}
