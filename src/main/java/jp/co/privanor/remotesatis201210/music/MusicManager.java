/*
 * Copies the device's MediaStore audio library and playlists into two local SQLite tables,
 * T_MediaInfo and T_PlayListInfo, and serves track lists back from them. A single instance is
 * created eagerly. initialize must give it a Context before anything else. collectContents then
 * starts a background thread, or hands a new listener to the thread already running. The thread
 * rebuilds both tables from asset SQL scripts, fills T_MediaInfo, then T_PlayListInfo, and reports
 * the result to the listener. getMusicListSelectSql and getMusicListData build queries over those
 * tables for a selection type, with an optional audio id filter and paging. The instance's monitor
 * guards mThread and the thread's listener.
 */
package jp.co.privanor.remotesatis201210.music;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.MediaColumns;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.database.DatabaseHelper;

public class MusicManager {

    /**
     * Created at class load, so the constructor reads Build.MANUFACTURER exactly once, before any
     * caller can reach the instance.
     */
    private static MusicManager mInstance = new MusicManager();

    /**
     * Picks the table and filter column. PLAYLIST reads T_PlayListInfo by playlist_id, ARTIST and
     * ALBUM read T_MediaInfo by artist_id or album_id, and MUSIC reads every T_MediaInfo row with
     * no filter.
     */
    public enum MM_SELECT_TYPE {
        PLAYLIST,
        ARTIST,
        MUSIC,
        ALBUM
    }

    /**
     * Each select-all query returns the id aliased to _id and a label aliased to name, so every
     * list has the same two columns. Playlist, artist and album use Distinct because their tables
     * hold one row per track or member, and each id and name pair should appear once.
     */
    public static final String MM_PLAYLIST_SELECT_ALL_SQL = "select Distinct playlist_id as _id ,name from T_PlayListInfo order by playlist_id;";
    public static final String MM_ARTIST_SELECT_ALL_SQL = "select Distinct artist_id as _id ,artist as name from T_MediaInfo order by artist;";
    public static final String MM_ALBUM_SELECT_ALL_SQL = "select Distinct album_id as _id ,album as name from T_MediaInfo order by album;";
    /**
     * No Distinct here, since T_MediaInfo gets one row per MediaStore audio row.
     */
    public static final String MM_MUSIC_SELECT_ALL_SQL = "select audio_id as _id ,title as name from T_MediaInfo order by title;";

    /**
     * Label column produced by the select-all queries above.
     */
    public static final String MM_COLUMUN_NAME = "name";

    /**
     * Set by initialize and read by the collecting thread, the inserts and the list queries, so it
     * must be set before any of them run.
     */
    protected Context mContext = null;

    /**
     * The running collection thread, or null when idle. It is only read or written while holding
     * this instance's monitor, so at most one collection runs at a time.
     */
    private CollectContentsThread mThread = null;

    /**
     * Chooses which playlist query path setPlayListInfo uses. It is fixed once by the constructor.
     */
    private boolean isSamsumg = true;

    /**
     * Asset folders of SQL scripts run by deleteDetabase. One file may hold several statements
     * separated by '/'.
     */
    private static final String DROP_DIR = "sql/drop";
    private static final String CREATE_DIR = "sql/create";

    private MusicManager() {
        // Case-insensitive, so "samsung" and "Samsung" both select the Samsung playlist path.
        if (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
            isSamsumg = true;
        } else {
            isSamsumg = false;
        }
    }

    public static MusicManager getInstance() {
        return mInstance;
    }

    public void initialize(Context context) {
        mContext = context;
    }

    /**
     * If a collection is already running, the new listener replaces the old one. Only the most
     * recent caller is then notified, once, when that run ends. Otherwise a new thread is started.
     * The check and the start happen under the lock that run also takes to clear mThread, so a
     * finishing thread cannot be missed.
     */
    public void collectContents(MusicCollectListener listener) {

        synchronized (this) {
            CollectContentsThread thread = mThread;
            if (thread != null) {
                thread.setListener(listener);
            } else {
                mThread = new CollectContentsThread(listener);
                mThread.start();
            }
        }
    }

    /**
     * Queries every external audio row with no projection or filter and inserts one T_MediaInfo
     * row per track, all in one transaction. Any exception inside the try skips
     * setTransactionSuccessful, so endTransaction rolls back every insert and false is returned.
     */
    private boolean setMusicInfo(SQLiteDatabase db) {

        boolean ret = false;

        db.beginTransaction();
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
                    null, null, null, null);

            // The loop walks getCount rows with moveToNext, so an empty library gives zero inserts
            // and still returns true.
            cursor.moveToFirst();

            // Compiled once and rebound on every row. Each bind overwrites the previous row's
            // value. The insert has no column list, so its ten values map by position onto
            // T_MediaInfo's columns: id, data, display name, mime type, title, album, album id,
            // artist, artist id, track.
            SQLiteStatement statement = db
                    .compileStatement("insert into T_MediaInfo values (?,?,?,?,?,?,?,?,?,?);");

            for (int i = 0; i < cursor.getCount(); i++) {

                String audio_id = cursor.getString(cursor
                        .getColumnIndex(MediaColumns._ID));
                // SQLiteStatement.bindString rejects null, so every missing column value is stored
                // as an empty string instead.
                statement.bindString(1, audio_id != null ? audio_id : "");

                String audio_data = cursor.getString(cursor
                        .getColumnIndex(AudioColumns.DATA));
                statement.bindString(2, audio_data != null ? audio_data : "");

                String display_name = cursor.getString(cursor
                        .getColumnIndex(MediaColumns.DISPLAY_NAME));
                statement.bindString(3, display_name != null ? display_name
                        : "");

                String mime_type = cursor.getString(cursor
                        .getColumnIndex(MediaColumns.MIME_TYPE));
                statement.bindString(4, mime_type != null ? mime_type : "");

                String title = cursor.getString(cursor
                        .getColumnIndex(AudioColumns.TITLE));
                statement.bindString(5, title != null ? title : "");

                String album = cursor.getString(cursor
                        .getColumnIndex(AudioColumns.ALBUM));
                statement.bindString(6, album != null ? album : "");

                String album_id = cursor.getString(cursor
                        .getColumnIndex(AudioColumns.ALBUM_ID));
                statement.bindString(7, album_id != null ? album_id : "");

                String artist = cursor.getString(cursor
                        .getColumnIndex(AudioColumns.ARTIST));
                statement.bindString(8, artist != null ? artist : "");

                String artist_id = cursor.getString(cursor
                        .getColumnIndex(AudioColumns.ARTIST_ID));
                statement.bindString(9, artist_id != null ? artist_id : "");

                String track = cursor.getString(cursor
                        .getColumnIndex(AudioColumns.TRACK));
                statement.bindString(10, track != null ? track : "");

                statement.executeInsert();
                cursor.moveToNext();
            }

            // Reached only after every row is inserted. This marks the transaction so
            // endTransaction commits it.
            db.setTransactionSuccessful();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }

        return ret;
    }

    /**
     * For each playlist, reads its members and inserts one T_PlayListInfo row per member, carrying
     * the playlist's id and name, all in one transaction. On Samsung the playlist query uses a
     * fixed three-column projection, and below API 11 it uses a music_playlists URI. Elsewhere it
     * asks for all columns. Below API 11 member columns are read by position. From API 11 on they
     * are read by name.
     */
    @SuppressLint("NewApi")
    private boolean setPlayListInfo(SQLiteDatabase db) {

        boolean ret = false;

        // Used only for the Samsung member query below API 11. Its order sets the positions 0 to 9
        // that the positional branch reads.
        String[] playlistColumns = null;
        if (isSamsumg) {
            playlistColumns = new String[] { MediaStore.Audio.Playlists.Members._ID,
                    "audio_data",
                    MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                    MediaStore.Audio.Playlists.Members.DISPLAY_NAME,
                    MediaStore.Audio.Playlists.Members.MIME_TYPE,
                    MediaStore.Audio.Playlists.Members.TITLE,
                    MediaStore.Audio.Playlists.Members.ALBUM,
                    MediaStore.Audio.Playlists.Members.ALBUM_ID,
                    MediaStore.Audio.Playlists.Members.ARTIST,
                    MediaStore.Audio.Playlists.Members.TRACK };
        }
        db.beginTransaction();
        Cursor playlistCursor = null;
        Cursor playCursor = null;
        SQLiteStatement statement = null;

        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            if (isSamsumg) {
                // This projection puts _ID at position 0 and NAME at position 2, which the loop
                // reads with getString(0) and getString(2).
                String[] PlayLsitColOld = new String[] {
                        MediaStore.Audio.Playlists._ID,
                        MediaStore.Audio.Playlists.DATA,
                        MediaStore.Audio.PlaylistsColumns.NAME };
                playlistCursor = contentResolver.query(
                        android.os.Build.VERSION.SDK_INT < 11 ? Uri
                                .parse("content://media/external/audio/music_playlists")
                                : MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, PlayLsitColOld, null,
                        null, null);
            } else {
                playlistCursor = contentResolver.query(
                        MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null,
                        null, null, null);
            }

            playlistCursor.moveToFirst();

            for (int i = 0; i < playlistCursor.getCount(); i++) {

                String play_id = playlistCursor.getString(0);
                String play_name = playlistCursor.getString(2);
                // Reset at the top of each pass, so finally never closes a cursor that was already
                // closed for an earlier playlist.
                playCursor = null;

                if (isSamsumg) {
                    if (android.os.Build.VERSION.SDK_INT < 11) {
                        playCursor = contentResolver
                                .query(Uri
                                        .parse("content://media/external/audio/music_playlists/"
                                                + play_id + "/members"),
                                        playlistColumns, null, null, null);
                    } else {
                        // Long.parseLong throws on a non-numeric id. The outer catch takes it, and
                        // the whole playlist pass then rolls back.
                        playCursor = contentResolver.query(
                                MediaStore.Audio.Playlists.Members.getContentUri("external" , Long.parseLong(play_id)),
                                null, null, null, null);
                    }

                } else {
                    playCursor = contentResolver.query(
                            MediaStore.Audio.Playlists.Members.getContentUri("external" , Long.parseLong(play_id)),
                            null, null, null, null);
                }

                playCursor.moveToFirst();
                // Compiled per playlist and closed when that playlist is done. Its twelve
                // positional values are: playlist id, member id, data, playlist name, play order,
                // display name, mime type, title, album, album id, artist, track.
                statement = db
                        .compileStatement("insert into T_PlayListInfo values (?,?,?,?,?,?,?,?,?,?,?,?);");

                for (int j = 0; j < playCursor.getCount(); j++) {

                    // Chosen per row by SDK level alone, regardless of manufacturer.
                    if (android.os.Build.VERSION.SDK_INT < 11) {
                        statement.bindString(1, play_id);

                        statement.bindString(2, playCursor.getString(0));
                        statement.bindString(3, playCursor.getString(1));

                        statement.bindString(4, play_name);
                        statement.bindString(5, playCursor.getString(2));

                        if (playCursor.getString(3) != null) {
                            String Display_Name = playCursor.getString(3);
                            statement.bindString(6, Display_Name);
                        } else {
                            statement.bindString(6, "");
                        }

                        if (playCursor.getString(4) != null) {
                            statement.bindString(7, playCursor.getString(4));
                        } else {
                            statement.bindString(7, "");
                        }

                        // Title, album and artist fall back to the fixed text 不明. The other
                        // nullable fields fall back to an empty string.
                        if (playCursor.getString(5) != null) {
                            statement.bindString(8, playCursor.getString(5));
                        } else {
                            statement.bindString(8, "不明");
                        }

                        if (playCursor.getString(6) != null) {
                            statement.bindString(9, playCursor.getString(6));
                        } else {
                            statement.bindString(9, "不明");
                        }

                        if (playCursor.getString(7) != null) {
                            statement.bindString(10, playCursor.getString(7));
                        } else {
                            statement.bindString(10, "");
                        }

                        if (playCursor.getString(8) != null) {
                            statement.bindString(11, playCursor.getString(8));
                        } else {
                            statement.bindString(11, "不明");
                        }

                        if (playCursor.getString(9) != null) {
                            statement.bindString(12, playCursor.getString(9));
                        } else {
                            statement.bindString(12, "");
                        }
                    } else {
                        // From API 11 on, columns are looked up by name. Bind slot 2 takes the
                        // member's AUDIO_ID, not the row _ID. Nullable fields fall back as above.
                        statement.bindString(1, play_id);
                        statement.bindString(
                                2,
                                playCursor.getString(playCursor
                                        .getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
                        statement.bindString(
                                3,
                                playCursor.getString(playCursor
                                        .getColumnIndex(MediaStore.Audio.Playlists.Members.DATA)));
                        statement.bindString(4, play_name);
                        statement.bindString(
                                5,
                                playCursor.getString(playCursor
                                        .getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER)));
                        String display_name = playCursor.getString(playCursor
                                .getColumnIndex(MediaStore.Audio.Playlists.Members.DISPLAY_NAME));
                        statement.bindString(6, display_name != null ? display_name : "");
                        String mime_type = playCursor.getString(playCursor
                                .getColumnIndex(MediaStore.Audio.Playlists.Members.MIME_TYPE));
                        statement.bindString(7, mime_type != null ? mime_type : "");
                        String title = playCursor.getString(playCursor
                                .getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE));
                        statement.bindString(8, title != null ? title : "不明");
                        String album = playCursor.getString(playCursor
                                .getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM));
                        statement.bindString(9, album != null ? album : "不明");
                        String album_id = playCursor.getString(playCursor
                                .getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM_ID));
                        statement.bindString(10, album_id != null ? album_id : "");
                        String artist = playCursor.getString(playCursor
                                .getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST));
                        statement.bindString(11, artist != null ? artist : "不明");
                        String track = playCursor.getString(playCursor
                                .getColumnIndex(MediaStore.Audio.Playlists.Members.TRACK));
                        statement.bindString(12, track != null ? track : "");
                    }

                    statement.executeInsert();
                    playCursor.moveToNext();
                }

                // Closed and nulled per playlist, so after an exception finally only closes what
                // is still open.
                playCursor.close();
                playCursor = null;
                statement.close();
                statement = null;

                playlistCursor.moveToNext();
            }

            // All playlists commit together, so a failure in any one discards every playlist row.
            // T_MediaInfo was committed earlier in its own transaction and is unaffected.
            db.setTransactionSuccessful();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (statement != null) {
                statement.close();
            }
            if (playCursor != null) {
                playCursor.close();
            }
            if (playlistCursor != null) {
                playlistCursor.close();
            }
            db.endTransaction();
        }

        return ret;
    }

    /**
     * Runs one full refresh of both tables, then clears mThread and notifies whichever listener is
     * set at that moment.
     */
    private class CollectContentsThread extends Thread {
        private MusicCollectListener mListener = null;

        public CollectContentsThread(MusicCollectListener listener) {
            mListener = listener;
        }

        public void setListener(MusicCollectListener listener) {

            // Locks the singleton, the same monitor collectContents holds through
            // synchronized(this), so swapping the listener cannot race with run reading it.
            synchronized (MusicManager.getInstance()) {
                mListener = listener;
            }
        }

        /**
         * Order matters. The tables are reset first, so rerunning never duplicates rows. Playlists
         * are filled only if the media step succeeded. If the media step fails, the tables are
         * reset again and left empty. If only the playlist step fails, T_MediaInfo stays filled
         * and the result is false.
         */
        public void run() {

            DatabaseHelper dbHelper = new DatabaseHelper(mContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            boolean result = true;

            deleteDetabase(db);

            result = setMusicInfo(db);

            if (result) {
                result = setPlayListInfo(db);
            } else {
                deleteDetabase(db);
            }

            db.close();

            MusicCollectListener listener;
            // Reading the listener and clearing mThread under one lock means a concurrent
            // collectContents either replaces the listener before this point and is notified, or
            // sees null and starts a fresh thread.
            synchronized (MusicManager.getInstance()) {
                listener = mListener;
                mThread = null;
            }
            // The callback runs on this background thread, not the caller's thread.
            if (listener != null) {
                listener.collectCompleted(result);
            }
        }
    }

    public interface MusicCollectListener {
        public void collectCompleted(boolean isSuccess);
    }

    /**
     * Returns a query giving _id and name per track for the selection, or an empty string if the
     * type matches no branch. String.valueOf turns a null id into the text "null". Single quotes
     * are doubled, so id O'Neil becomes the literal 'O''Neil'. For MUSIC, select_id is ignored.
     */
    public String getMusicListSelectSql(MM_SELECT_TYPE music_select_type,
            String select_id) {

        String sSQL = "";
        // quotes are doubled so the id stays inside its SQL string literal
        String escapedId = String.valueOf(select_id).replace("'", "''");

        if (music_select_type == MM_SELECT_TYPE.PLAYLIST) {
            sSQL = "select audio_id  as _id ,title as name  from T_PlayListInfo  where playlist_id = '"
                    + escapedId + "' order by play_order";

            // Below API 11, playlist members are listed in descending play_order. On newer
            // versions they are ascending.
            if (android.os.Build.VERSION.SDK_INT < 11) {
                sSQL += " desc";
            }
        } else if (music_select_type == MM_SELECT_TYPE.ARTIST) {
            sSQL = "select audio_id  as _id ,title as name  from T_MediaInfo  where artist_id = '"
                    + escapedId + "' order by title ";
        } else if (music_select_type == MM_SELECT_TYPE.MUSIC) {
            sSQL += "select audio_id  as _id ,title as name  from T_MediaInfo  order by title ";
        } else if (music_select_type == MM_SELECT_TYPE.ALBUM) {
            sSQL = "select audio_id  as _id ,title as name  from T_MediaInfo  where album_id = '"
                    + escapedId
                    + "' order by track ";
        }

        return sSQL;
    }

    /**
     * Returns one page of tracks, with the same filters and ordering as getMusicListSelectSql, as
     * MusicEntity objects. Exceptions are not caught here. They propagate after finally ends the
     * transaction and closes the database.
     */
    public ArrayList<MusicEntity> getMusicListData(MM_SELECT_TYPE music_select_type,
            String select_id, String select_audio_id, int start, int count) {
        ArrayList<MusicEntity> list = new ArrayList<MusicEntity>();

        SQLiteDatabase db = null;

        try {
            DatabaseHelper helper = new DatabaseHelper(mContext);
            db = helper.getReadableDatabase();
            db.beginTransaction();

            String audSql = "";
            // quotes are doubled so the ids stay inside their SQL string literals
            String escapedId = String.valueOf(select_id).replace("'", "''");

            // A non-empty audio id narrows the result to that track. MUSIC has no where clause of
            // its own, so its filter must begin with where. The other types already filter by id,
            // so theirs is appended with and.
            if (select_audio_id != null && !select_audio_id.equals("")) {
                String escapedAudioId = select_audio_id.replace("'", "''");

                if (music_select_type == MM_SELECT_TYPE.MUSIC) {
                    audSql = " where audio_id = '" + escapedAudioId + "' ";
                } else {
                    audSql = " and audio_id = '" + escapedAudioId + "' ";
                }
            }

            String sSQL = "";

            if (music_select_type == MM_SELECT_TYPE.PLAYLIST) {
                sSQL = "select audio_id ,audio_data  ,artist  ,title  ,album  ,track  ,name  ,play_order  from T_PlayListInfo  where playlist_id = '"
                        + escapedId + "'" + audSql + " order by play_order";

                if (android.os.Build.VERSION.SDK_INT < 11) {
                    sSQL += " desc";
                }
            } else if (music_select_type == MM_SELECT_TYPE.ARTIST) {
                sSQL = "select audio_id ,data  ,artist  ,title  ,album  ,track  from T_MediaInfo  where artist_id = '"
                        + escapedId + "'" + audSql + " order by title ";
            } else if (music_select_type == MM_SELECT_TYPE.MUSIC) {
                sSQL += "select audio_id ,data  ,artist  ,title  ,album  ,track  from T_MediaInfo " + audSql
                        + " order by title ";
            } else if (music_select_type == MM_SELECT_TYPE.ALBUM) {
                sSQL = "select audio_id ,data  ,artist  ,title  ,album  ,track  from T_MediaInfo  where album_id = '"
                        + escapedId + "'" + audSql + " order by track ";
            }

            // Paging: start 20 and count 10 give LIMIT 10 OFFSET 20, which returns the 21st
            // through 30th rows in the query's order.
            sSQL += " LIMIT " + count + " OFFSET " + start;

            Cursor c = (SQLiteCursor) db.rawQuery(sSQL, null);
            c.moveToFirst();

            // Positions 0 to 5 line up across all branches. For PLAYLIST, position 1 is
            // audio_data, and positions 6 and 7 add the playlist name and play order.
            for (int i = 0; i < c.getCount(); i++) {
                MusicEntity info = new MusicEntity();

                info.audio_id = c.getString(0);
                info.data = c.getString(1);
                info.artist = c.getString(2);
                info.title = c.getString(3);
                info.album = c.getString(4);
                info.track = c.getString(5);

                if (music_select_type == MM_SELECT_TYPE.PLAYLIST) {
                    info.play_name = c.getString(6);
                    info.play_order = c.getString(7);
                } else {
                    // Non-playlist entries get empty strings rather than null for the playlist
                    // fields.
                    info.play_name = "";
                    info.play_order = "";
                }

                list.add(info);
                c.moveToNext();
            }

            c.close();

            // Marks success so endTransaction commits, although the transaction only wraps reads.
            db.setTransactionSuccessful();

        } finally {

            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return list;
    }

    /**
     * Runs every script in the drop folder, then only the two create scripts for T_MediaInfo and
     * T_PlayListInfo. Each script is split on '/' and each piece runs as its own statement. An
     * IOException ends that phase silently and skips its remaining files. SQL errors from execSQL
     * are not caught here.
     */
    private void deleteDetabase(SQLiteDatabase db) {

        AssetManager am = mContext.getResources().getAssets();

        try {
            String[] fileNames = am.list(DROP_DIR);

            for (int i = 0; i < fileNames.length; i++) {
                String sql = Utility.readFile(am.open(DROP_DIR + "/" + fileNames[i]));
                String[] sqls = sql.split("/");

                for (String retSql : sqls) {
                    db.execSQL(retSql);
                }
            }
        } catch (IOException e) {
        }

        try {
            String[] fileNames = am.list(CREATE_DIR);

            for (int i = 0; i < fileNames.length; i++) {

                // Other files in the create folder are ignored, so only these two tables are
                // rebuilt by this method.
                if (fileNames[i].equals("t_mediainfo.sql")
                        || fileNames[i].equals("t_playlistinfo.sql")) {

                    String sql = Utility.readFile(am.open(CREATE_DIR + "/"
                            + fileNames[i]));
                    String[] sqls = sql.split("/");

                    for (String retSql : sqls) {
                        db.execSQL(retSql);
                    }
                }
            }
        } catch (IOException e) {

        }

    }
}
