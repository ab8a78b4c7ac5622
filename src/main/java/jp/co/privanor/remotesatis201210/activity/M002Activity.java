/*
 * Shows a music library screen with playlist, artist, song and album tabs, each a ListView filled
 * from a local SQLite database. On API 23 and later, onStartImpl first asks for storage
 * permission, and loading continues in onStartImplProc only once it is granted. onStartImplProc
 * wires the tabs, shows a blocking progress dialog and asks MusicManager to collect contents;
 * collectCompleted then posts initializeListView, which queries the four category lists. Tapping a
 * category row swaps in a detail list of its songs and records which list it hid, so back or the
 * back image can return to it. A long press, or a tap on a song, hands a track list to
 * MusicController, starts M001Activity, finishes this screen and starts playback.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.database.DatabaseHelper;
import jp.co.privanor.remotesatis201210.music.MusicController;
import jp.co.privanor.remotesatis201210.music.MusicEntity;
import jp.co.privanor.remotesatis201210.music.MusicManager;

public class M002Activity extends AbstractRemoteFooter5TopBlackActivity implements MusicManager.MusicCollectListener
{
    /**
     * Request code passed to requestPermissions so that onRequestPermissionsResult can tell this
     * storage request apart from others and hand any other code to the superclass.
     */
    private static final int REQUEST_PERMISSION_CODE = 201;

    /**
     * Four image sets, one per active tab, cached because selectTab swaps them in: Tab1 (m002
     * images) is shown while playlist is active, Tab2 (m003) for artist, Tab3 (m004) for song and
     * Tab4 (m005) for album.
     */
    private Drawable mTab1PlaylistImage;
    private Drawable mTab1ArtistImage;
    private Drawable mTab1SongImage;
    private Drawable mTab1AlbumImage;
    private Drawable mTab2PlaylistImage;
    private Drawable mTab2ArtistImage;
    private Drawable mTab2SongImage;
    private Drawable mTab2AlbumImage;
    private Drawable mTab3PlaylistImage;
    private Drawable mTab3ArtistImage;
    private Drawable mTab3SongImage;
    private Drawable mTab3AlbumImage;
    private Drawable mTab4PlaylistImage;
    private Drawable mTab4ArtistImage;
    private Drawable mTab4SongImage;
    private Drawable mTab4AlbumImage;

    /**
     * Opened in onStartImplProc and closed in onDestroy; the runnable posted by collectCompleted
     * checks isOpen before querying it.
     */
    private SQLiteDatabase mDatabase = null;

    /**
     * Column-0 id of the category row last tapped in RowClickListener; MusicRowClickListener
     * passes it to changeMusicActivity when a song in the detail list is chosen.
     */
    private String mWhereId = "";
    /**
     * -1 while no detail list is shown; otherwise the id of the category ListView hidden behind
     * the detail list, which hideDetailListView makes visible again.
     */
    private int mClickedListViewResouceId = -1;
    private ProgressDialog mProgressDialog = null;
    /**
     * Created while the activity is constructed, so runnables posted to it run on that same
     * thread, where views may be touched.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays on playlist when the extra is 0, 1 or any other value, because onStartImplProc calls
     * selectTab only for 2, 3 and 4.
     */
    private int mActiveTab = R.id.M002PlaylistImageView;

    /**
     * Requests the permission and returns when it is missing on API 23 or later, so nothing is
     * loaded until onRequestPermissionsResult reports a grant; older versions and granted cases go
     * straight to onStartImplProc.
     */
    @Override
    protected void onStartImpl()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && PackageManager.PERMISSION_GRANTED
            != checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // パーミッションの許可をダイアログに表示
            String[] permissions = new String[]
            {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            requestPermissions(permissions, REQUEST_PERMISSION_CODE);
            return;
        }

        onStartImplProc();
    }

    /**
     * Sets up the whole screen; lists stay empty until collectCompleted runs initializeListView
     * after MusicManager finishes collecting.
     */
    protected void onStartImplProc()
    {
        Intent i = getIntent();
        // Values 2, 3 and 4 pick the artist, song and album tabs; changeMusicActivity sends 1 to 4
        // under the same key to M001Activity.
        int selectedTab = i.getIntExtra(
            "EXTRA_MUSIC_LIBRARY_TYPE",
            0);

        DatabaseHelper helper = new DatabaseHelper(
            getApplicationContext());
        // The readable database stays open for the life of the activity, because list adapters
        // keep cursors on it.
        mDatabase = helper.getReadableDatabase();

        Resources resources = getResources();
        mTab1PlaylistImage = resources.getDrawable(R.drawable.m002_tab_playlist);
        mTab1ArtistImage = resources.getDrawable(R.drawable.m002_tab_artist);
        mTab1SongImage = resources.getDrawable(R.drawable.m002_tab_song);
        mTab1AlbumImage = resources.getDrawable(R.drawable.m002_tab_album);
        mTab2PlaylistImage = resources.getDrawable(R.drawable.m003_tab_playlist);
        mTab2ArtistImage = resources.getDrawable(R.drawable.m003_tab_artist);
        mTab2SongImage = resources.getDrawable(R.drawable.m003_tab_song);
        mTab2AlbumImage = resources.getDrawable(R.drawable.m003_tab_album);
        mTab3PlaylistImage = resources.getDrawable(R.drawable.m004_tab_playlist);
        mTab3ArtistImage = resources.getDrawable(R.drawable.m004_tab_artist);
        mTab3SongImage = resources.getDrawable(R.drawable.m004_tab_song);
        mTab3AlbumImage = resources.getDrawable(R.drawable.m004_tab_album);
        mTab4PlaylistImage = resources.getDrawable(R.drawable.m005_tab_playlist);
        mTab4ArtistImage = resources.getDrawable(R.drawable.m005_tab_artist);
        mTab4SongImage = resources.getDrawable(R.drawable.m005_tab_song);
        mTab4AlbumImage = resources.getDrawable(R.drawable.m005_tab_album);

        // The header's top image swaps between its normal and pressed drawables and hands the
        // completed touch to HeaderTopTouchListener.
        View header = mView.findViewById(R.id.M002Header);
        ImageView image = (ImageView)header.findViewById(R.id.HeaderTopImageView);
        image.setOnTouchListener(new ImageViewTouchListener(R.drawable.common_btn_top,
                                                            R.drawable.common_btn_top_pressed,
                                                            new HeaderTopTouchListener()));
        // One listener serves all four tabs and tells them apart by view id.
        TabTouchListener tabTouchListener = new TabTouchListener(this);
        image = (ImageView)mView.findViewById(R.id.M002PlaylistImageView);
        image.setOnTouchListener(tabTouchListener);
        image = (ImageView)mView.findViewById(R.id.M002ArtistImageView);
        image.setOnTouchListener(tabTouchListener);
        image = (ImageView)mView.findViewById(R.id.M002SongImageView);
        image.setOnTouchListener(tabTouchListener);
        image = (ImageView)mView.findViewById(R.id.M002AlbumImageView);
        image.setOnTouchListener(tabTouchListener);

        setupFooter(R.id.M002Footer, Constants.REMOTE_FOOTER_TAB_TYPE.MUSIC);

        switch (selectedTab)
        {
        case 2:
            //アーティスト
            selectTab(R.id.M002ArtistImageView);
            break;
        case 3:
            //曲
            selectTab(R.id.M002SongImageView);
            break;
        case 4:
            //アルバム
            selectTab(R.id.M002AlbumImageView);
            break;
        }

        // Dismisses any dialog left from an earlier call before a new one replaces the field, so
        // it is not left showing.
        hideProgressDialog();

        // Not cancelable, so the user cannot dismiss it and use empty lists before
        // collectCompleted hides it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.strM002Collect));
        mProgressDialog.show();

        // The activity passes itself as listener; collectCompleted is its callback when collecting
        // ends.
        MusicManager.getInstance().collectContents(this);
    }

    /**
     * An adapter on the playlist list means initializeListView ran, which sets adapters on all
     * four category lists at once, so their cursors are closed together; the detail list has an
     * adapter only after a row tap, so it is checked on its own. Cursors are closed before the
     * database they read from.
     */
    @Override
    protected void onDestroy()
    {
        ListView mListView = (ListView)mView.findViewById(R.id.M002PlayListListView);
        SimpleCursorAdapter adapter = (SimpleCursorAdapter)mListView.getAdapter();
        if (adapter != null)
        {
            Cursor cursor = adapter.getCursor();
            cursor.close();

            mListView = (ListView)mView.findViewById(R.id.M002ArtistListView);
            adapter = (SimpleCursorAdapter)mListView.getAdapter();
            cursor = adapter.getCursor();
            cursor.close();

            mListView = (ListView)mView.findViewById(R.id.M002MusicListView);
            adapter = (SimpleCursorAdapter)mListView.getAdapter();
            cursor = adapter.getCursor();
            cursor.close();

            mListView = (ListView)mView.findViewById(R.id.M002AlbumListView);
            adapter = (SimpleCursorAdapter)mListView.getAdapter();
            cursor = adapter.getCursor();
            cursor.close();

            mListView = (ListView)mView.findViewById(R.id.M002DetailListView);
            adapter = (SimpleCursorAdapter)mListView.getAdapter();
            if (adapter != null)
            {
                cursor = adapter.getCursor();
                cursor.close();
            }
        }

        if (mDatabase != null)
        {
            mDatabase.close();
        }

        super.onDestroy();
    }

    /**
     * Supplies the base class's back image with a listener that leaves the detail list first and
     * finishes the activity only from a category list.
     */
    @Override
    protected ImageTouchListener getBackTouchListener()
    {
        return new BackImageTouchListener();
    }

    /**
     * Back closes an open detail list and consumes the key; only with no detail list shown does
     * the base class handle it.
     */
    @Override
    protected boolean onBackKey(KeyEvent event)
    {
        if (mClickedListViewResouceId == -1)
        {
            return super.onBackKey(event);
        }
        else
        {
            hideDetailListView();

            return true;
        }
    }

    /**
     * Hides the dialog and builds the lists whatever isSuccess is; the posting through mHandler
     * moves list setup onto the handler's thread.
     */
    @Override
    public void collectCompleted(boolean isSuccess)
    {
        hideProgressDialog();

        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The activity may have been destroyed, and mDatabase closed, between the post and
                // this run; querying a closed database would throw.
                if (mDatabase.isOpen())
                {
                    initializeListView();
                }
            }
        });
    }

    /**
     * On a grant, loading continues in onStartImplProc. On a denial, the activity goes back to
     * A001Activity and finishes; when the rationale check is false (the user chose not to be asked
     * again), an alert first tells them to enable the permission in app settings, and navigation
     * waits for its OK button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (REQUEST_PERMISSION_CODE == requestCode)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // 許可された場合の処理を記述
                onStartImplProc();
            }
            else
            {
                // 何らかの理由で許可されなかった場合の処理を記述
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    // 次回表示しない場合
                    new AlertDialog.Builder(this)
                        .setTitle("エラー")
                        .setMessage("「今後は許可しない」が選択されました。アプリ設定＞権限をチェックしてください")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeActivityClearTopSinglTop("A001Activity");
                                finish();
                            }
                        })
                        .create().show();
                }
                else
                {
                    changeActivityClearTopSinglTop("A001Activity");
                    finish();
                }
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each query aliases its key to _id, which SimpleCursorAdapter requires, and its label to
     * name, which createCursorAdapter binds to the row text. Side padding is a third of the spacer
     * image width; a 90 px spacer gives 30 px on the left and right.
     */
    private void initializeListView()
    {
        Resources resources = getResources();
        Drawable spacer = resources.getDrawable(R.drawable.r003_spacer_01);
        int leftpadding = spacer.getIntrinsicWidth() / 3;

        ListView mListView = (ListView)mView.findViewById(R.id.M002PlayListListView);
        mListView.setPadding(leftpadding, 0, leftpadding, 0);
        // Playlist rows come from T_PlayListInfo, one per playlist_id and name pair because of
        // DISTINCT, and are ordered by id.
        SimpleCursorAdapter adapter = createCursorAdapter(
            mDatabase.rawQuery(
                "select Distinct playlist_id as _id ,name from " +
                "T_PlayListInfo" +
                " order by playlist_id;", null));
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(
            new RowClickListener(
                MusicManager.MM_SELECT_TYPE.PLAYLIST,
                R.id.M002PlayListListView));
        mListView.setOnItemLongClickListener(
            new RowLongClickListener(
                MusicManager.MM_SELECT_TYPE.PLAYLIST,
                R.id.M002PlayListListView));
        mListView.setScrollingCacheEnabled(false);

        mListView = (ListView)mView.findViewById(R.id.M002ArtistListView);
        mListView.setPadding(leftpadding, 0, leftpadding, 0);
        // DISTINCT leaves one row per artist_id and name, so an artist with many tracks in
        // T_MediaInfo appears once.
        adapter = createCursorAdapter(
            mDatabase.rawQuery(
                "select Distinct artist_id as _id ,artist as name from " +
                "T_MediaInfo" +
                " order by artist;",
                null));
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(
            new RowClickListener(
                MusicManager.MM_SELECT_TYPE.ARTIST,
                R.id.M002ArtistListView));
        mListView.setOnItemLongClickListener(
            new RowLongClickListener(
                MusicManager.MM_SELECT_TYPE.ARTIST,
                R.id.M002ArtistListView));
        mListView.setScrollingCacheEnabled(false);

        mListView = (ListView)mView.findViewById(R.id.M002MusicListView);
        mListView.setPadding(leftpadding, 0, leftpadding, 0);
        // Song rows are individual tracks with no DISTINCT; a tap plays directly through
        // MusicRowClickListener, and there is no long-press listener.
        adapter = createCursorAdapter(
            mDatabase.rawQuery(
                "select audio_id as _id ,title as name from " +
                "T_MediaInfo" +
                " order by title;",
                null));
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(
            new MusicRowClickListener(MusicManager.MM_SELECT_TYPE.MUSIC));
        mListView.setScrollingCacheEnabled(false);

        mListView = (ListView)mView.findViewById(R.id.M002AlbumListView);
        mListView.setPadding(leftpadding, 0, leftpadding, 0);
        // Album rows are collapsed to one per album_id and name, ordered by album name.
        adapter = createCursorAdapter(
            mDatabase.rawQuery(
                "select Distinct album_id as _id ,album as name from " +
                "T_MediaInfo" +
                " order by album;",
                null));
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(
            new RowClickListener(
                MusicManager.MM_SELECT_TYPE.ALBUM,
                R.id.M002AlbumListView));
        mListView.setOnItemLongClickListener(
            new RowLongClickListener(
                MusicManager.MM_SELECT_TYPE.ALBUM,
                R.id.M002AlbumListView));
        mListView.setScrollingCacheEnabled(false);

        // The detail list has no adapter yet; RowClickListener gives it one and replaces this
        // click listener with a MusicRowClickListener before any of its rows can be tapped.
        mListView = (ListView)mView.findViewById(R.id.M002DetailListView);
        mListView.setPadding(leftpadding, 0, leftpadding, 0);
        mListView.setOnItemClickListener(
            new RowClickListener(
                MusicManager.MM_SELECT_TYPE.ALBUM,
                R.id.M002DetailListView));
        mListView.setScrollingCacheEnabled(false);
    }

    /**
     * Skips dismissing once the activity is finishing, but the finally block always clears the
     * field, so a later call does nothing.
     */
    private void hideProgressDialog()
    {
        try
        {
            if (isFinishing())
            {
                return;
            }

            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
            }
        }
        finally
        {
            mProgressDialog = null;
        }
    }

    /**
     * Does nothing when no detail list is open; otherwise shows the category list that was hidden,
     * hides the detail list and resets the marker to -1.
     */
    private void hideDetailListView()
    {
        if (mClickedListViewResouceId == -1)
        {
            return;
        }

        ListView mListView = (ListView)mView.findViewById(mClickedListViewResouceId);
        mListView.setVisibility(View.VISIBLE);

        mListView = (ListView)findViewById(R.id.M002DetailListView);
        mListView.setVisibility(View.GONE);

        mClickedListViewResouceId = -1;
    }

    /**
     * Binds only the name column to the row text view, so every cursor given here needs columns
     * named name and _id.
     */
    private SimpleCursorAdapter createCursorAdapter(Cursor cursor)
    {
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
            this,
            R.layout.m002row,
            cursor,
            new String[]
            {
                "name"
            },
            new int[]
            {
                R.id.M002RowTextView
            });
        return adapter;
    }

    /**
     * Loads the track list for the given type and id into MusicController with focus as playing
     * index (-1 from a long press). The active tab is then mapped to 1 to 4 for M001Activity. For
     * example, a long press on an album row with the album tab active sends 4 and index -1. This
     * activity finishes before playback is prepared and started.
     */
    private void changeMusicActivity(MusicManager.MM_SELECT_TYPE type,
                                     String whereId, int focus)
    {
        ArrayList<MusicEntity> musicList = MusicManager.getInstance().getMusicListData(type, whereId, "", 0, -1);
        MusicController.getInstance().setMusicList(musicList);
        MusicController.getInstance().setPlayingIndex(focus);

        int selectIndex = 0;
        switch (mActiveTab)
        {
        case R.id.M002PlaylistImageView:
            selectIndex = 1;
            break;
        case R.id.M002ArtistImageView:
            selectIndex = 2;
            break;
        case R.id.M002SongImageView:
            selectIndex = 3;
            break;
        case R.id.M002AlbumImageView:
            selectIndex = 4;
            break;
        }

        Intent i2 = new Intent();
        i2.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity.M001Activity");
        i2.putExtra("EXTRA_MUSIC_LIBRARY_TYPE", selectIndex);
        startActivity(i2);

        finish();

        MusicController.getInstance().prepare();
        MusicController.getInstance().play();
    }

    /**
     * Hides all five lists, the detail list included, then gives all four tab images the set that
     * belongs to the chosen tab and shows that tab's list. An id that matches no case leaves every
     * list hidden.
     */
    private void selectTab(int resouceId)
    {
        mActiveTab = resouceId;

        //一旦、全部非表示に
        ListView mListView = (ListView)mView.findViewById(R.id.M002PlayListListView);
        mListView.setVisibility(View.GONE);
        mListView = (ListView)mView.findViewById(R.id.M002ArtistListView);
        mListView.setVisibility(View.GONE);
        mListView = (ListView)mView.findViewById(R.id.M002MusicListView);
        mListView.setVisibility(View.GONE);
        mListView = (ListView)mView.findViewById(R.id.M002AlbumListView);
        mListView.setVisibility(View.GONE);
        mListView = (ListView)mView.findViewById(R.id.M002DetailListView);
        mListView.setVisibility(View.GONE);

        ImageView image = null;
        switch (resouceId)
        {
        case R.id.M002PlaylistImageView:
            //プレイリスト
            image = (ImageView)mView.findViewById(R.id.M002PlaylistImageView);
            image.setImageDrawable(mTab1PlaylistImage);
            image = (ImageView)mView.findViewById(R.id.M002ArtistImageView);
            image.setImageDrawable(mTab1ArtistImage);
            image = (ImageView)mView.findViewById(R.id.M002SongImageView);
            image.setImageDrawable(mTab1SongImage);
            image = (ImageView)mView.findViewById(R.id.M002AlbumImageView);
            image.setImageDrawable(mTab1AlbumImage);

            mListView = (ListView)findViewById(R.id.M002PlayListListView);
            mListView.setVisibility(View.VISIBLE);
            break;

        case R.id.M002ArtistImageView:
            //アーティスト
            image = (ImageView)mView.findViewById(R.id.M002PlaylistImageView);
            image.setImageDrawable(mTab2PlaylistImage);
            image = (ImageView)mView.findViewById(R.id.M002ArtistImageView);
            image.setImageDrawable(mTab2ArtistImage);
            image = (ImageView)mView.findViewById(R.id.M002SongImageView);
            image.setImageDrawable(mTab2SongImage);
            image = (ImageView)mView.findViewById(R.id.M002AlbumImageView);
            image.setImageDrawable(mTab2AlbumImage);

            mListView = (ListView)findViewById(R.id.M002ArtistListView);
            mListView.setVisibility(View.VISIBLE);
            break;

        case R.id.M002SongImageView:
            //曲
            image = (ImageView)mView.findViewById(R.id.M002PlaylistImageView);
            image.setImageDrawable(mTab3PlaylistImage);
            image = (ImageView)mView.findViewById(R.id.M002ArtistImageView);
            image.setImageDrawable(mTab3ArtistImage);
            image = (ImageView)mView.findViewById(R.id.M002SongImageView);
            image.setImageDrawable(mTab3SongImage);
            image = (ImageView)mView.findViewById(R.id.M002AlbumImageView);
            image.setImageDrawable(mTab3AlbumImage);

            mListView = (ListView)findViewById(R.id.M002MusicListView);
            mListView.setVisibility(View.VISIBLE);
            break;

        case R.id.M002AlbumImageView:
            //アルバム
            image = (ImageView)mView.findViewById(R.id.M002PlaylistImageView);
            image.setImageDrawable(mTab4PlaylistImage);
            image = (ImageView)mView.findViewById(R.id.M002ArtistImageView);
            image.setImageDrawable(mTab4ArtistImage);
            image = (ImageView)mView.findViewById(R.id.M002SongImageView);
            image.setImageDrawable(mTab4SongImage);
            image = (ImageView)mView.findViewById(R.id.M002AlbumImageView);
            image.setImageDrawable(mTab4AlbumImage);

            mListView = (ListView)findViewById(R.id.M002AlbumListView);
            mListView.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Handles the back image like onBackKey, except that from a category list it finishes the
     * activity directly.
     */
    private class BackImageTouchListener implements ImageTouchListener
    {
        @Override
        public void didTouch(View view)
        {
            if (mClickedListViewResouceId == -1)
            {
                finish();
            }
            else
            {
                hideDetailListView();
            }
        }
    }

    /**
     * A tap reads the tapped row's _id, builds that item's song query through MusicManager for
     * this list's type, and shows the result in the detail list in place of the category list.
     */
    private class RowClickListener implements AdapterView.OnItemClickListener
    {
        private MusicManager.MM_SELECT_TYPE mType;
        private int mListViewResouceId = -1;

        public RowClickListener(MusicManager.MM_SELECT_TYPE type,
                                int listViewResouceId)
        {
            mType = type;
            mListViewResouceId = listViewResouceId;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int focus, long id)
        {
            ListView mListView = (ListView)mView.findViewById(mListViewResouceId);
            SimpleCursorAdapter adapter = (SimpleCursorAdapter)mListView.getAdapter();
            Cursor cursor = adapter.getCursor();

            // Recorded before the swap so that back, or the back image, can restore this list.
            mClickedListViewResouceId = mListViewResouceId;

            // The adapter's cursor follows list positions, so moving to focus puts it on the
            // tapped row; tapping the third artist gives focus 2, and that row's artist_id becomes
            // mWhereId.
            cursor.moveToPosition(focus);
            mWhereId = cursor.getString(0);
            String sql = MusicManager.getInstance().getMusicListSelectSql(
                this.mType, mWhereId);

            // The detail cursor belongs to the detail adapter and is closed when replaced or in
            // onDestroy.
            Cursor msCursor = mDatabase.rawQuery(sql, null);
            SimpleCursorAdapter msAdapter = createCursorAdapter(msCursor);
            if (msAdapter != null)
            {
                mListView.setVisibility(View.GONE);
                mListView = (ListView)mView.findViewById(R.id.M002DetailListView);
                // The previous detail cursor is closed when replaced, so repeated taps do not
                // leave cursors open; the current one is closed in onDestroy.
                SimpleCursorAdapter oldAdapter = (SimpleCursorAdapter)mListView.getAdapter();
                if (oldAdapter != null)
                {
                    oldAdapter.getCursor().close();
                }
                mListView.setAdapter(msAdapter);
                mListView.setOnItemClickListener(
                    new MusicRowClickListener(mType));
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A long press plays everything under the pressed playlist, artist or album at once, without
     * opening the detail list.
     */
    private class RowLongClickListener implements AdapterView.OnItemLongClickListener
    {
        private MusicManager.MM_SELECT_TYPE mType;
        private int mListViewResouceId = -1;

        public RowLongClickListener(MusicManager.MM_SELECT_TYPE type,
                                    int listViewResouceId)
        {
            mType = type;
            mListViewResouceId = listViewResouceId;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int focus, long id)
        {
            ListView mListView = (ListView)mView.findViewById(mListViewResouceId);
            SimpleCursorAdapter adapter = (SimpleCursorAdapter)mListView.getAdapter();
            Cursor cursor = adapter.getCursor();

            cursor.moveToPosition(focus);
            String whereId = cursor.getString(0);

            changeMusicActivity(mType, whereId, -1);

            // Returning true consumes the long press, so no item click follows it.
            return true;
        }

    }

    /**
     * Plays from a detail or song list; focus, the tapped row's position, becomes the playing
     * index in the list that changeMusicActivity loads for mType and mWhereId.
     */
    private class MusicRowClickListener implements AdapterView.OnItemClickListener
    {
        private MusicManager.MM_SELECT_TYPE mType;

        public MusicRowClickListener(MusicManager.MM_SELECT_TYPE type)
        {
            mType = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int focus, long id)
        {
            changeMusicActivity(mType, mWhereId, focus);
        }
    }

    /**
     * Pressed and released images depend on both the touched tab and the active tab, because each
     * active tab shows a different image set. For example, with artist active (m003 set), pressing
     * the song tab shows m003_tab_song_pressed, and lifting inside it calls selectTab, which
     * switches all tabs to the m004 set.
     */
    protected class TabTouchListener implements View.OnTouchListener
    {

        private Activity mActivity;

        public TabTouchListener(Activity activity)
        {
            mActivity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            int resouceId = view.getId();

            // Touches on the tab already shown are consumed with no image change or reselection.
            if (mActiveTab == resouceId)
            {
                //既に選択済のタブを押下
                return true;
            }

            ImageView imageView = null;
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                imageView = (ImageView)view;
                switch (resouceId)
                {
                case R.id.M002PlaylistImageView:
                    switch (mActiveTab)
                    {
                    case R.id.M002ArtistImageView:
                        imageView.setImageResource(R.drawable.m003_tab_playlist_pressed);
                        break;
                    case R.id.M002SongImageView:
                        imageView.setImageResource(R.drawable.m004_tab_playlist_pressed);
                        break;
                    case R.id.M002AlbumImageView:
                        imageView.setImageResource(R.drawable.m005_tab_playlist_pressed);
                        break;
                    }
                    break;
                case R.id.M002ArtistImageView:
                    switch (mActiveTab)
                    {
                    case R.id.M002PlaylistImageView:
                        imageView.setImageResource(R.drawable.m002_tab_artist_pressed);
                        break;
                    case R.id.M002SongImageView:
                        imageView.setImageResource(R.drawable.m004_tab_artist_pressed);
                        break;
                    case R.id.M002AlbumImageView:
                        imageView.setImageResource(R.drawable.m005_tab_artist_pressed);
                        break;
                    }

                    break;
                case R.id.M002SongImageView:

                    switch (mActiveTab)
                    {
                    case R.id.M002PlaylistImageView:
                        imageView.setImageResource(R.drawable.m002_tab_song_pressed);
                        break;
                    case R.id.M002ArtistImageView:
                        imageView.setImageResource(R.drawable.m003_tab_song_pressed);
                        break;
                    case R.id.M002AlbumImageView:
                        imageView.setImageResource(R.drawable.m005_tab_song_pressed);
                        break;
                    }
                    break;
                case R.id.M002AlbumImageView:
                    switch (mActiveTab)
                    {
                    case R.id.M002PlaylistImageView:
                        imageView.setImageResource(R.drawable.m002_tab_album_pressed);
                        break;
                    case R.id.M002ArtistImageView:
                        imageView.setImageResource(R.drawable.m003_tab_album_pressed);
                        break;
                    case R.id.M002SongImageView:
                        imageView.setImageResource(R.drawable.m004_tab_album_pressed);
                        break;
                    }
                    break;
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // Restores the unpressed image of the current set before deciding whether the tab
                // changes, so a release outside the tab leaves it looking as before.
                imageView = (ImageView)mActivity.findViewById(resouceId);

                switch (resouceId)
                {
                case R.id.M002PlaylistImageView:
                    switch (mActiveTab)
                    {
                    case R.id.M002ArtistImageView:
                        imageView.setImageResource(R.drawable.m003_tab_playlist);
                        break;
                    case R.id.M002SongImageView:
                        imageView.setImageResource(R.drawable.m004_tab_playlist);
                        break;
                    case R.id.M002AlbumImageView:
                        imageView.setImageResource(R.drawable.m005_tab_playlist);
                        break;
                    }
                    break;
                case R.id.M002ArtistImageView:
                    switch (mActiveTab)
                    {
                    case R.id.M002PlaylistImageView:
                        imageView.setImageResource(R.drawable.m002_tab_artist);
                        break;
                    case R.id.M002SongImageView:
                        imageView.setImageResource(R.drawable.m004_tab_artist);
                        break;
                    case R.id.M002AlbumImageView:
                        imageView.setImageResource(R.drawable.m005_tab_artist);
                        break;
                    }
                    break;
                case R.id.M002SongImageView:
                    switch (mActiveTab)
                    {
                    case R.id.M002PlaylistImageView:
                        imageView.setImageResource(R.drawable.m002_tab_song);
                        break;
                    case R.id.M002ArtistImageView:
                        imageView.setImageResource(R.drawable.m003_tab_song);
                        break;
                    case R.id.M002AlbumImageView:
                        imageView.setImageResource(R.drawable.m005_tab_song);
                        break;
                    }
                    break;

                case R.id.M002AlbumImageView:
                    switch (mActiveTab)
                    {
                    case R.id.M002PlaylistImageView:
                        imageView.setImageResource(R.drawable.m002_tab_album);
                        break;
                    case R.id.M002ArtistImageView:
                        imageView.setImageResource(R.drawable.m003_tab_album);
                        break;
                    case R.id.M002SongImageView:
                        imageView.setImageResource(R.drawable.m004_tab_album);
                        break;
                    }
                    break;
                }

                // The drawing rect is in the view's own coordinates, as are the event's x and y,
                // so this tests whether the finger was lifted inside the tab.
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                if (!rect.contains((int)event.getX(), (int)event.getY()))
                {
                    return true;
                }

                selectTab(resouceId);
            }

            // Every event is consumed, including moves and others that are neither down nor up.
            return true;
        }
    }

    /**
     * The same layout is returned for every design type.
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type)
    {
        return R.layout.m002;
    }

    @Override
    public boolean isShowActivityHeader()
    {
        return true;
    }

    /**
     * Header view id; onStartImplProc looks up the same id to find the top button.
     */
    @Override
    public int getHeaderResouceId()
    {
        return R.id.M002Header;
    }

    /**
     * The same title drawable is returned whatever the design type.
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type)
    {
        return R.drawable.m002_title;
    }

}
