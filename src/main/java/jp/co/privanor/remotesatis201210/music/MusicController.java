/*
 * Plays a list of MusicEntity tracks through one shared MediaPlayer, with shuffle and three repeat
 * modes. Callers set the list with setMusicList, settle the start position with prepare, then call
 * play, which creates a player for the current track or, if one exists, toggles pause. next, prev
 * and onCompletion move the position, release the player and create a new one. mPlayingIndex is a
 * list index while shuffle is off and a position in mShufflePlayOrder while it is on, and play and
 * getCurrentMusicEntity translate it through that order. Completion is reported to an optional
 * Handler, and ClassicBluetoothManager is told to resume or suspend A2DP around playback.
 */
package jp.co.privanor.remotesatis201210.music;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;

/**
 * 音楽プレイヤーコントローラクラス
 */
public class MusicController implements MediaPlayer.OnCompletionListener{
    /** 繰り返しの状態 */
    public enum MC_REPEAT_STETE{
        /** オフ */
        OFF,
        /** 全て繰り返す */
        ALL,
        /** 一曲繰り返し */
        ONE,
    }

    /** 自身のインスタンス */
    private static MusicController mInstance = new MusicController();
    /** 再生管理用 */
    private MediaPlayer mMediaPlayer = null;
    /** シャッフルフラグ */
    private boolean mShuffle = false;
    /** 繰り返しの状態 */
    private MC_REPEAT_STETE mRepeatState = MC_REPEAT_STETE.OFF;
    /** 音楽リスト */
    private ArrayList<MusicEntity> mMusicList = null;
    /** 再生位置 */
    private int mPlayingIndex = -1;
    /** シャッフルの場合の再生順 */
    private ArrayList<Integer> mShufflePlayOrder = new ArrayList<Integer>();
    /** ハンドラ */
    private Handler mHandler = null;

    /** 再生が終了したことを通知するメッセージ */
    public static final int MC_MESSAGE_STOP = 1;
    /** 次の音声に移ったことを通知するメッセージ */
    public static final int MC_MESSAGE_CHANGE = 2;

    /**
     * コンストラクタ
     */
    private MusicController(){
    }

    /**
     * 自身のインスタンスを返す
     * @return 自身のインスタンス
     */
    public static MusicController getInstance(){
        // The single instance is created when the class loads, so every caller shares one player
        // state.
        return mInstance;
    }

    /**
     * 再生中か取得する
     * @return 再生中である場合はtrue
     */
    public boolean isPlaying(){
        // Reads the field once, so the null check and isPlaying() use the same object even if
        // stop() clears the field on another thread.
        MediaPlayer player = mMediaPlayer;
        return player != null && player.isPlaying();
    }

    /**
     * シャッフルフラグを取得する
     * @return　ランダム再生する場合はtrue
     */
    public boolean isShuffle(){
        return mShuffle;
    }

    /**
     * リピートの状態を取得する
     * @return リピートの状態
     */
    public MC_REPEAT_STETE getRepeatState(){
        return mRepeatState;
    }

    /**
     * 音楽リストをセットする
     * セットと同時に再生状態は停止される。
     * @param valueList 音楽リスト
     */
    public synchronized void setMusicList(ArrayList<MusicEntity> valueList){
        // The old player is released before the list is replaced, and mPlayingIndex is kept as it
        // was.
        this.stop();
        mMusicList = valueList;

        if (mMusicList != null){
            // シャッフル再生用の初期設定
            mShufflePlayOrder.clear();
            // Builds the identity order, so three tracks give [0,1,2] until shufflePlayOrder
            // reorders it.
            for (int i = 0; i < mMusicList.size(); ++i){
                mShufflePlayOrder.add(i);
            }
        }
    }

    /**
     * 再生位置をセットする
     * @param index 再生位置
     */
    public synchronized void setPlayingIndex(int index){
        // There is no range check here; play and getCurrentMusicEntity ignore positions that fall
        // outside the list.
        mPlayingIndex = index;
    }

    /**
     * メッセージ受信用イベントハンドラをセットする
     * @param value セットするイベントハンドラ
     */
    public synchronized void setHandler(Handler value){
        mHandler = value;
    }

    /**
     * 現在選択している音楽情報を取得する
     * @return 現在選択している音楽情報
     */
    public synchronized MusicEntity getCurrentMusicEntity(){
        // Returns null when nothing is selected, when there is no list, or when the index is past
        // the end.
        if (mPlayingIndex >= 0 && mMusicList != null && mMusicList.size() > mPlayingIndex){
            int registedIndex = mPlayingIndex;
            // With order [2,0,1], position 0 resolves to list item 2.
            if (mShuffle){
                // シャッフル中の場合は再生順を取得する
                registedIndex = mShufflePlayOrder.get(mPlayingIndex);
            }
            return mMusicList.get(registedIndex);
        }

        return null;
    }

    /**
     * シャッフル再生用の再生順に再設定する
     * 現在再生中の音楽の再生順は先頭になる。
     */
    private synchronized void shufflePlayOrder(){
        // Shuffles first, then rotates the list so the current track comes first.
        Collections.shuffle(mShufflePlayOrder);

        int listSize = mShufflePlayOrder.size();
        int i = 0;
        // When nothing is selected, i stays 0 and no rotation happens.
        if (mPlayingIndex != -1){
            // 現在再生中の音楽が１曲目になるようにするためのインデックス取得
            for (i = 0; i < listSize; ++i){
                // Compares the stored list index with mPlayingIndex; if there is no match, i ends
                // at listSize and a full rotation leaves the order unchanged.
                if (mShufflePlayOrder.get(i) == mPlayingIndex){
                    break;
                }
            }
        }
        // 現在再生中の音楽が１曲目になるようにシフトする
        for (int j = 0; j < i; ++j){
            Integer tmp = mShufflePlayOrder.remove(0);
            mShufflePlayOrder.add(tmp);
        }
        // Position 0 now holds the track that was current.
        mPlayingIndex = 0;
    }

    /**
     * 音楽再生の準備をする
     * 再生可能ならば、再生位置が未設定の場合は０にセットする
     */
    public synchronized void prepare(){
        // An empty or missing list leaves every field unchanged.
        if (mMusicList == null || mMusicList.size() == 0){
            return;
        }

        if (mShuffle){
            // シャッフル再生中の場合はシャッフル用の再生順を再設定する
            shufflePlayOrder();
        }

        // Only an unset position is filled in; an existing one is kept.
        if (mPlayingIndex < 0){
            mPlayingIndex = 0;
        }
    }

    /**
     * 再生する
     */
    public synchronized void play(){
        if (mMusicList == null || mMusicList.size() == 0 || mPlayingIndex < 0 || mMusicList.size() <= mPlayingIndex){
            return;
        }

        int registeredIndex = mPlayingIndex;
        if (mShuffle){
            registeredIndex = mShufflePlayOrder.get(mPlayingIndex);
        }

        // A2DP接続のリソースを取得する
        ClassicBluetoothManager.getInstance().sendA2dpResume();

        // Only a new player loads a track, and repeat ONE must be applied here because repeat()
        // changes only an existing player.
        if (mMediaPlayer == null){
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);

            MusicEntity music = mMusicList.get(registeredIndex);
            try{
                // 音源の設定
                mMediaPlayer.setDataSource(music.data);
                if (mRepeatState == MC_REPEAT_STETE.ONE){
                    // 繰り返し再生を有効にする
                    mMediaPlayer.setLooping(true);
                }
                // 再生
                mMediaPlayer.prepare();
                // prepare() is synchronous and blocks until the source is ready.
                mMediaPlayer.start();
            }
            catch (IllegalArgumentException e){
                // Errors are printed only; mMediaPlayer stays set, so the next play() takes the
                // pause/start branch.
                e.printStackTrace();
            }
            catch (IllegalStateException e){
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (mMediaPlayer.isPlaying()){
            // 再生中ならば一時停止
            mMediaPlayer.pause();
        }
        else{
            // 一時停止中
            mMediaPlayer.start();
        }
    }

    /**
     * 停止させる
     */
    public synchronized void stop(){
        // Does nothing when no track is loaded.
        if (mMediaPlayer == null){
            return;
        }

        if (mMediaPlayer.isPlaying()){
            // 再生中ならば再生停止
            mMediaPlayer.stop();
        }

        // The listener is cleared before release so the released player cannot reach onCompletion.
        mMediaPlayer.setOnCompletionListener(null);
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    /**
     * 一時停止させる
     */
    public synchronized void pause(){
        // Acts as a toggle, just like play() does when a player already exists.
        if (mMediaPlayer == null){
            return;
        }

        if (mMediaPlayer.isPlaying()){
            // 再生中ならば一時停止
            mMediaPlayer.pause();
        }
        else{
            // 一時停止中ならば再生
            mMediaPlayer.start();
        }
    }

    /**
     * 次の音楽を再生する
     * @return 次の音楽に移った場合はtrue
     */
    public synchronized boolean next(){
        // Only moves when a player exists.
        if (mMediaPlayer == null){
            // 再生していなければ無視する
            return false;
        }

        // Releases the current player so play() below creates one for the new position.
        this.stop();

        mPlayingIndex += 1;
        // With three tracks, index 2 becomes 3 and wraps to 0; unless repeat is ALL, playback
        // stops there with A2DP suspended.
        if (mPlayingIndex == mMusicList.size()){
            mPlayingIndex = 0;
            if (mRepeatState != MC_REPEAT_STETE.ALL){
                ClassicBluetoothManager.getInstance().sendA2dpSuspend();
                // 先頭に戻る場合は停止させる
                return false;
            }
        }

        this.play();

        return true;
    }

    /**
     * 前の音楽を再生する
     * @return 前の音楽に移った場合はtrue
     */
    public synchronized boolean prev(){
        if (mMediaPlayer == null){
            // 再生していなければ無視する
            return false;
        }

        this.stop();

        mPlayingIndex -= 1;
        // Moving back from the first track stays at 0 and stops, unless repeat is ALL.
        if (mPlayingIndex < 0){
            if (mRepeatState != MC_REPEAT_STETE.ALL){
                mPlayingIndex = 0;
                ClassicBluetoothManager.getInstance().sendA2dpSuspend();
                // 最後に戻る場合は停止させる
                return false;
            }
            // Under ALL, the position wraps to the last entry.
            mPlayingIndex = mMusicList.size() - 1;
        }

        this.play();

        return true;
    }

    /**
     * シャッフルのON/OFFを切り替える
     * @return シャッフルの状態 ONの場合はtrue
     */
    public synchronized boolean shuffle(){
        // シャッフルは再生中でも設定変更を有効にする
        mShuffle = !mShuffle;
        if (mShuffle){
            // シャッフル再生の再生順に設定する
            this.shufflePlayOrder();
        }
        else{
            // シャッフルOFFの時は現在の再生順の曲を再生位置に設定する
            if (mPlayingIndex >= 0 && mPlayingIndex < mShufflePlayOrder.size()){
                // Maps the shuffle position back to a list index: order [2,0,1] at position 1
                // gives index 0.
                mPlayingIndex = mShufflePlayOrder.get(mPlayingIndex);
            }
        }
        return mShuffle;
    }

    /**
     * 繰り返し設定を切り替える
     * @return 繰り返しの状態
     */
    public synchronized MC_REPEAT_STETE repeat(){
        // Cycles OFF, then ALL, then ONE, then back to OFF.
        switch (mRepeatState){
            case OFF:
                mRepeatState = MC_REPEAT_STETE.ALL;
                break;

            case ALL:
                mRepeatState = MC_REPEAT_STETE.ONE;
                // Looping is applied to the current player at once.
                if (mMediaPlayer != null){
                    // 繰り返し再生を有効にする
                    mMediaPlayer.setLooping(true);
                }
                break;

            case ONE:
                mRepeatState = MC_REPEAT_STETE.OFF;
                if (mMediaPlayer != null){
                    // 繰り返し再生を無効にする
                    mMediaPlayer.setLooping(false);
                }
                break;
        }
        return mRepeatState;
    }

    /* (非 Javadoc)
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // With repeat ONE, play() restarts the existing player through its start branch.
        if (mRepeatState == MC_REPEAT_STETE.ONE){
            // １曲繰り返し再生時はそのまま繰り返す
            this.play();
            return;
        }

        // next() returns true only when a new track has started.
        boolean isPlaying = this.next();

        Handler handler = mHandler;
        if (handler != null){
            // イベントハンドラが設定されていればイベントを発行する
            Message msg = null;
            // CHANGE reports that a new track started; STOP reports that playback ended at the end
            // of the list.
            if (isPlaying){
                msg = handler.obtainMessage(MC_MESSAGE_CHANGE);
            }
            else{
                msg = handler.obtainMessage(MC_MESSAGE_STOP);
            }
            if (msg != null){
                msg.sendToTarget();
            }
        }
    }
}
