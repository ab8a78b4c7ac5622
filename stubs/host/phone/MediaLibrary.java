package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the phone's media library, the provider of the "media" authority: a few songs on
 * the phone's storage (one with no track number), by two artists on two albums, and a playlist of
 * two of them. It answers the queries for the audio table, the playlists and a playlist's members
 * with the columns asked for (all of them when none are), a playlist's name third as the app reads
 * it by position. The song files are known to the media player (Robolectric's ShadowMediaPlayer)
 * with their lengths, so their playback starts and completes. {@link Phone} puts it in place at
 * every start.
 */
public class MediaLibrary extends ContentProvider {

    private static final String[] AUDIO = {"_id", "_data", "_display_name", "mime_type", "title",
        "album", "album_id", "artist", "artist_id", "track", "duration"};
    private static final String[] PLAYLISTS = {"_id", "_data", "name"};
    private static final String[] MEMBERS = {"_id", "playlist_id", "audio_id", "play_order", "_data",
        "_display_name", "mime_type", "title", "album", "album_id", "artist", "artist_id", "track", "duration"};

    private static final Object[][] SONGS = {
        {1, "/storage/emulated/0/Music/morning.mp3", "morning.mp3", "audio/mpeg", "Morning", "First album", 10, "Artist A", 20, 1, 180000},
        {2, "/storage/emulated/0/Music/evening.mp3", "evening.mp3", "audio/mpeg", "Evening", "First album", 10, "Artist A", 20, 2, 200000},
        {3, "/storage/emulated/0/Music/night.mp3", "night.mp3", "audio/mpeg", "Night", "Second album", 11, "Artist B", 21, null, 150000},
    };
    private static final Object[] PLAYLIST = {30, "/storage/emulated/0/Playlists/favourites.m3u", "Favourites"};
    /** The playlist's songs (their _id) in play order. */
    private static final int[] PLAYLIST_SONGS = {3, 1};

    private static final int MEDIA = 1;
    private static final int PLAYLIST_TABLE = 2;
    private static final int PLAYLIST_MEMBERS = 3;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        matcher.addURI("media", "external/audio/media", MEDIA);
        matcher.addURI("media", "external/audio/playlists", PLAYLIST_TABLE);
        matcher.addURI("media", "external/audio/playlists/#/members", PLAYLIST_MEMBERS);
        for (Object[] song : SONGS) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) song[1]),
                    new ShadowMediaPlayer.MediaInfo((Integer) song[10], 0));
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case MEDIA:
                return cursor(AUDIO, SONGS, projection);
            case PLAYLIST_TABLE:
                return cursor(PLAYLISTS, new Object[][] {PLAYLIST}, projection);
            case PLAYLIST_MEMBERS:
                boolean known = uri.getPathSegments().get(3).equals(String.valueOf(PLAYLIST[0]));
                Object[][] members = new Object[known ? PLAYLIST_SONGS.length : 0][];
                for (int i = 0; i < members.length; i++) {
                    Object[] song = SONGS[PLAYLIST_SONGS[i] - 1];
                    Object[] member = {100 + i, PLAYLIST[0], song[0], i + 1};
                    members[i] = Arrays.copyOf(member, MEMBERS.length);
                    System.arraycopy(song, 1, members[i], member.length, song.length - 1);
                }
                return cursor(MEMBERS, members, projection);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The rows with the columns asked for. */
    private static Cursor cursor(String[] columns, Object[][] rows, String[] projection) {
        String[] names = projection == null ? columns : projection;
        List<String> all = Arrays.asList(columns);
        MatrixCursor cursor = new MatrixCursor(names);
        for (Object[] row : rows) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row[all.indexOf(names[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
