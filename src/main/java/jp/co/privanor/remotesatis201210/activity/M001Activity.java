/*
 * Drives a music player screen: onStartImpl wires each image button to a press-image touch
 * listener, sizes the three track text fields and binds a seek bar to the music stream volume.
 * Playback state is held by the MusicController singleton, not by this activity. The screen
 * registers its handler with the controller on resume and passes null on pause. While registered,
 * controller messages either refresh the shown track or clear the screen and jump to M002Activity.
 * The button listeners call the controller first and then repaint from what it returns, so the
 * view follows the controller's answers.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.music.MusicController;
import jp.co.privanor.remotesatis201210.music.MusicEntity;

public class M001Activity extends AbstractRemoteFooter5TopBlackActivity {

    /** イメージリピート設定時のタッチリスナー */
    private ImageViewTouchListener mRepeatTouchListener = null;
    /** 音楽ライブラリタイプ */
    private int mLibraryType = 0;

    /** 音楽操作イベント受信ハンドラ */
    private final Handler mMusicControllerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 1 clears the screen and leaves for the library; what 2 refreshes the track
            // info; any other value is ignored.
            switch (msg.what) {
                case 1:
                    resetDisplay();
                    break;
                case 2:
                    setMusicInfo();
                    break;
            }
        };
    };

    /* (非 Javadoc)
     * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#onStartImpl()
     */
    @Override
    protected void onStartImpl() {

        Intent inIntent = getIntent();
        // Defaults to 0 when the intent carries no library-type extra.
        mLibraryType = inIntent.getIntExtra("EXTRA_MUSIC_LIBRARY_TYPE", 0);

        // ヘッダ
        View header = mView.findViewById(R.id.M001Header);
        // The header's top button is looked up inside the header view rather than the whole
        // layout.
        ImageView topImg = (ImageView) header.findViewById(R.id.HeaderTopImageView);
        topImg.setOnTouchListener(new ImageViewTouchListener(
                R.drawable.common_btn_top,
                R.drawable.common_btn_top_pressed,
                new HeaderTopTouchListener()));

        // タッチリスナ
        ImageTouchListener trackChangeTouchListener = new TrackChangeTouchListener();
        // A single instance each is shared by prev/next and by play/pause; the listeners tell the
        // buttons apart by view id.
        ImageTouchListener playChangeTouchListener = new PlayChangeTouchListener();

        // シャッフル
        ImageView img = (ImageView) findViewById(R.id.M001ShuffleImageView);
        img.setOnTouchListener(new ImageViewTouchListener(
                R.drawable.m001_btn_shuffle,
                R.drawable.m001_btn_shuffle_pressed,
                new ShuffleTouchListener()));
        // Start the shuffle image from the controller's current flag, since that state lives in
        // the singleton and not in this screen.
        changeShuffleImage(MusicController.getInstance().isShuffle());

        // リピート
        img = (ImageView) findViewById(R.id.M001RepeatImageView);
        mRepeatTouchListener = new ImageViewTouchListener(
                R.drawable.m001_btn_repeat_all,
                R.drawable.m001_btn_repeat_all_pressed,
                new RepeatTouchListener());
        // The listener is attached before changeRepeatImage runs, because changeRepeatImage calls
        // changeImage on it.
        img.setOnTouchListener(mRepeatTouchListener);
        changeRepeatImage(MusicController.getInstance().getRepeatState());

        // 前へ
        img = (ImageView) findViewById(R.id.M001PrevImageView);
        img.setOnTouchListener(new ImageViewTouchListener(
                R.drawable.m001_btn_prev,
                R.drawable.m001_btn_prev_pressed,
                trackChangeTouchListener));

        // 次へ
        img = (ImageView) findViewById(R.id.M001NextImageView);
        img.setOnTouchListener(new ImageViewTouchListener(
                R.drawable.m001_btn_next,
                R.drawable.m001_btn_next_pressed,
                trackChangeTouchListener));

        // 再生
        ImageView play = (ImageView) findViewById(R.id.M001PlayImageView);
        play.setOnTouchListener(new ImageViewTouchListener(
                R.drawable.m001_btn_play,
                R.drawable.m001_btn_play_pressed,
                playChangeTouchListener));
        // Starts with pause shown and play hidden; setMusicInfo on resume keeps that same pairing.
        play.setVisibility(View.GONE);

        // 一時停止
        ImageView pause = (ImageView) findViewById(R.id.M001PauseImageView);
        pause.setOnTouchListener(new ImageViewTouchListener(
                R.drawable.m001_btn_pause,
                R.drawable.m001_btn_pause_pressed,
                playChangeTouchListener));

        // 楽曲ライブラリ
        img = (ImageView) findViewById(R.id.M001LibraryImageView);
        img.setOnTouchListener(new ImageViewTouchListener(
                R.drawable.m001_btn_library,
                R.drawable.m001_btn_library_pressed,
                new MusicLibraryTouchListener()));

        // 楽曲情報
        Drawable dImage = getResources().getDrawable(R.drawable.m001_detail);
        Drawable dImage02 = getResources().getDrawable(R.drawable.m001_spacer_02);
        Drawable dImage03 = getResources().getDrawable(R.drawable.m001_spacer_03);
        // Label width is the detail image width minus both spacer widths. For example, 400 - 20 -
        // 30 = 350 px.
        int textWidth = dImage.getIntrinsicWidth();
        textWidth -= dImage02.getIntrinsicWidth();
        textWidth -= dImage03.getIntrinsicWidth();

        TextView artist = (TextView) mView.findViewById(R.id.M001ArtistTextView);
        ViewGroup.LayoutParams lp = artist.getLayoutParams();
        // The changed params are set back on the view so the new width takes effect; the same is
        // repeated for music and album.
        lp.width = textWidth;
        artist.setLayoutParams(lp);
        TextView music = (TextView) mView.findViewById(R.id.M001MusicTextView);
        lp = music.getLayoutParams();
        lp.width = textWidth;
        music.setLayoutParams(lp);
        TextView album = (TextView) mView.findViewById(R.id.M001AlbumTextView);
        lp = album.getLayoutParams();
        lp.width = textWidth;
        album.setLayoutParams(lp);

        // ボリュームバー
        SeekBar seekbar = (SeekBar) findViewById(R.id.M001VolumeSeekBar);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar's range matches the music stream's volume steps, 0 to max, so a progress value
        // can be passed straight to setStreamVolume.
        seekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekbar.setOnSeekBarChangeListener(new VolumeSeekBarChangeListener());

        // 画面密度対応
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Only 320 dpi screens get a thumb offset of 30; 160, 240 and every other density keep the
        // default offset.
        switch (dm.densityDpi) {
            case 320:
                seekbar.setThumbOffset(30);
                break;
            case 160:
            case 240:
            default:
                // なにもしない
                break;
        }

        // フッター
        setupFooter(R.id.M001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.MUSIC);
    }

    /* (非 Javadoc)
     * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#onResumeImpl()
     */
    @Override
    protected void onResumeImpl() {
        // Registers this screen's handler so controller messages reach resetDisplay or
        // setMusicInfo, then shows the current track at once.
        MusicController.getInstance().setHandler(mMusicControllerHandler);

        setMusicInfo();
    }

    /* (非 Javadoc)
     * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#onPauseImpl()
     */
    @Override
    protected void onPauseImpl() {
        // Hands null to the controller in place of this screen's handler, pairing with the
        // registration in onResumeImpl.
        MusicController.getInstance().setHandler(null);
    }

    /* (非 Javadoc)
     * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity#onVolumeKey(android.view.KeyEvent)
     */
    @Override
    protected boolean onVolumeKey(KeyEvent event) {
        SeekBar seekbar = (SeekBar) findViewById(R.id.M001VolumeSeekBar);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets the bar from the current stream volume before delegating to the base handler. A
        // changed progress value also fires onProgressChanged, which writes that value back to the
        // stream.
        seekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        return super.onVolumeKey(event);
    }

    /** 表示を初期化して楽曲ライブラリ画面へ遷移する */
    private void resetDisplay() {
        // Shows play and hides pause so the controls read as stopped.
        ImageView img = (ImageView) findViewById(R.id.M001PlayImageView);
        img.setVisibility(View.VISIBLE);
        img = (ImageView) findViewById(R.id.M001PauseImageView);
        img.setVisibility(View.GONE);

        TextView artist = (TextView) findViewById(R.id.M001ArtistTextView);
        // Clears all three track fields before leaving.
        artist.setText("");
        TextView music = (TextView) findViewById(R.id.M001MusicTextView);
        music.setText("");
        TextView album = (TextView) findViewById(R.id.M001AlbumTextView);
        album.setText("");

        Intent i = new Intent();
        // Starts the library screen by explicit package and class name, carrying the library type
        // read in onStartImpl. finish then closes this screen.
        i.setClassName("jp.co.privanor.remotesatis201210", "jp.co.privanor.remotesatis201210.activity.M002Activity");
        i.putExtra("EXTRA_MUSIC_LIBRARY_TYPE", mLibraryType);
        startActivity(i);
        finish();
    }

    /** 再生中の楽曲情報を表示する */
    private void setMusicInfo() {
        // The reverse of resetDisplay: pause is visible and play hidden, because a track is
        // treated as playing.
        ImageView pause = (ImageView) findViewById(R.id.M001PauseImageView);
        pause.setVisibility(View.VISIBLE);
        ImageView play = (ImageView) findViewById(R.id.M001PlayImageView);
        play.setVisibility(View.GONE);

        // The artist, title and album of the controller's current entity are shown as they are.
        MusicEntity music = MusicController.getInstance().getCurrentMusicEntity();
        TextView artist = (TextView) findViewById(R.id.M001ArtistTextView);
        artist.setText(music.artist);
        TextView musicTitle = (TextView) findViewById(R.id.M001MusicTextView);
        musicTitle.setText(music.title);
        TextView album = (TextView) findViewById(R.id.M001AlbumTextView);
        album.setText(music.album);
    }

    /** リピート状態に応じてボタン画像を切り替える */
    private void changeRepeatImage(MusicController.MC_REPEAT_STETE state) {

        ImageView img = (ImageView) findViewById(R.id.M001RepeatImageView);

        // OFF restores the default repeat pair in the touch listener. ONE makes the once images
        // the listener's pair. ALL sets only the shown image and leaves the listener's pair
        // unchanged.
        switch (state) {
            case OFF:
                img.setImageResource(R.drawable.m001_btn_repeat_all);
                mRepeatTouchListener.changeImage(R.drawable.m001_btn_repeat_all,
                        R.drawable.m001_btn_repeat_all_pressed);
                break;
            case ALL:
                img.setImageResource(R.drawable.m001_btn_repeat_all_selected);
                break;
            case ONE:
                img.setImageResource(R.drawable.m001_btn_repeat_once_selected);
                mRepeatTouchListener.changeImage(R.drawable.m001_btn_repeat_once_selected,
                        R.drawable.m001_btn_repeat_once_pressed);
                break;
        }
    }

    /** シャッフル有効時にボタン画像を選択状態にする */
    private void changeShuffleImage(boolean shuffle) {

        ImageView img = (ImageView) findViewById(R.id.M001ShuffleImageView);

        // Only true changes the image; false leaves whatever image the view shows now.
        if (shuffle) {
            img.setImageResource(R.drawable.m001_btn_shuffle_selected);
        }
    }

    // / 以下インナークラス

    /** 再生・一時停止タッチリスナークラス */
    private class PlayChangeTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {
            // The touched button hides itself and its counterpart appears, so after each touch one
            // of play/pause is visible.
            view.setVisibility(View.GONE);

            if (view.getId() == R.id.M001PauseImageView) {
                ImageView img = (ImageView) findViewById(R.id.M001PlayImageView);
                img.setVisibility(View.VISIBLE);
                // Touching pause shows play and asks the controller to pause.
                MusicController.getInstance().pause();
            } else {
                ImageView img = (ImageView) findViewById(R.id.M001PauseImageView);
                img.setVisibility(View.VISIBLE);
                MusicController.getInstance().play();

                // After play, refresh so the shown title matches the entity the controller now
                // reports.
                setMusicInfo();
            }
        }
    }

    /** 前へ・次へタッチリスナークラス */
    private class TrackChangeTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {
            // Stays false if the view is neither prev nor next, which then takes the resetDisplay
            // path.
            boolean result = false;

            if (view.getId() == R.id.M001PrevImageView) {
                result = MusicController.getInstance().prev();
            } else if (view.getId() == R.id.M001NextImageView) {
                result = MusicController.getInstance().next();
            }

            // A false answer from prev or next ends on the library screen through resetDisplay;
            // true shows the new track.
            if (!result) {
                resetDisplay();
            } else {
                setMusicInfo();
            }
        }
    }

    /**
     * Each touch asks the controller to advance the repeat state, then repaints the button from
     * the state it returns.
     */
    private class RepeatTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {
            MusicController.MC_REPEAT_STETE state = MusicController.getInstance().repeat();
            changeRepeatImage(state);
        }
    }

    /**
     * Toggles shuffle in the controller and shows the flag it returns; the id check ignores
     * touches from any other view.
     */
    private class ShuffleTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View view) {
            if (view.getId() == R.id.M001ShuffleImageView) {
                changeShuffleImage(MusicController.getInstance().shuffle());
            }
        }
    }

    /** 音楽ライブラリタッチリスナークラス */
    private class MusicLibraryTouchListener implements ImageTouchListener {

        /* (非 Javadoc)
         * @see jp.co.privanor.remotesatis201210.activity.AbstractActivity.ImageTouchListener#didTouch(android.view.View)
         */
        @Override
        public void didTouch(View view) {
            // Moves to the library by screen name and closes this one; unlike resetDisplay, no
            // library-type extra is set here.
            changeActivity("M002Activity");
            finish();
        }
    }

    /**
     * Links the volume seek bar to the music stream volume.
     */
    private class VolumeSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        AudioManager mAudioManager = null;

        VolumeSeekBarChangeListener() {
            // The AudioManager is fetched once, when onStartImpl builds the listener.
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every progress change, whether from the user or from setProgress, becomes the music
            // stream volume. Flags 0 asks for no system volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 未使用
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 未使用
        }
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // The same layout is used for every design type.
        return R.layout.m001;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.m001_title;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.M001Header;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }
}
