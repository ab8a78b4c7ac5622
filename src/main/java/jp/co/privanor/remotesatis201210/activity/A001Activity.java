/*
 * Entry screen that, on creation, initializes the app's connection, setting, Bluetooth, music and
 * recording singletons with the application context, and ends with an error dialog when the device
 * has no Bluetooth. Each time the base class loads a layout, it wires the remote and diary image
 * buttons with the pressed images of the current design type. After every start, a user who has
 * not agreed is sent to Z001 when the layout was just loaded, and the screen finishes otherwise.
 * Destroying the screen stops music, releases BLE and disconnects classic Bluetooth.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Constants.DESIGN_TYPE;
import jp.co.privanor.remotesatis201210.common.CustomUncaughtExceptionHandler;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.music.MusicController;
import jp.co.privanor.remotesatis201210.music.MusicManager;
import jp.co.privanor.remotesatis201210.recording.RecordingManager;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletConnectionManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletConnectionManager;

/**
 * 
 * リモコン・ダイアリーへの入口となる画面です。
 * 
 */
public class A001Activity extends AbstractActivity{
    /** 初回起動かどうか。 */
    private boolean mCreate = false;

    /* (非 Javadoc)
     * @see AbstractActivity#onCreateImpl
     */
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // キャッチャーのセット
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler());
        
        // トイレ接続設定の初期化
        ToiletConnectionManager toylet = ToiletConnectionManager.getInstance();
        // The application context is passed because these singletons outlive this screen. The base
        // onCreate can run this whole method again after an InflateException, so each initialize
        // here may be called more than once.
        toylet.initialize(getApplicationContext());

        // Nトイレ接続設定の初期化
        NToiletConnectionManager newToylet = NToiletConnectionManager.getInstance();
        newToylet.initialize(getApplicationContext());

        // アプリケーション設定の初期化
        ApplicationSettingManager apmanager = ApplicationSettingManager.getInstance();
        apmanager.initialize(getApplicationContext());

        // BLEの初期化
        BLEManager blemanager = BLEManager.getInstance();
        blemanager.initialize(getApplicationContext());

        // クラシックBluetoothの初期化
        ClassicBluetoothManager cbmanager = ClassicBluetoothManager.getInstance();
        cbmanager.initialize(getApplicationContext());

        // MusicManagerの初期化
        MusicManager mmanager = MusicManager.getInstance();
        mmanager.initialize(getApplicationContext());

        // RecordingManagerの初期化
        RecordingManager recordingManager = RecordingManager.getInstance();
        recordingManager.initialize(getApplicationContext());

        // The check comes after all initialization because it asks the classic Bluetooth manager
        // set up above; the dialog's button then finishes this screen.
        if (!cbmanager.isBluetoothExist()) {

            // 端末にBluetoothが存在しない場合エラー終了
            Utility.showDialog(this, R.string.err002_title, R.string.err002_message, new FinishDialogClickListener());
        }
    }

    /* (非 Javadoc)
     * @see AbstractActivity#onStartImpl
     */
    @Override
    public void onStartImpl() {

        // 初回起動フラグをたてる。
        mCreate = true;

        // The base class calls onStartImpl only when it loads or reloads the layout, so the flag
        // above marks a fresh layout and the listeners are attached to the newly inflated views
        // after a design switch. Any design type other than TYPE_A or TYPE_B leaves both buttons
        // without listeners.
        DESIGN_TYPE designType = ApplicationSettingManager.getInstance().getDesingType();
        if (designType == DESIGN_TYPE.TYPE_A) {

            // リモコン・ダイアリーボタン押下イベント
            ImageViewTouchListener remoteTouchListener = new ImageViewTouchListener(R.drawable.a001_btn_remote,
                    R.drawable.a001_btn_remote_pressed, new RemoteControlTouchListener());
            ((ImageView) findViewById(R.id.A001RemoteImageView)).setOnTouchListener(remoteTouchListener);
            ImageViewTouchListener diaryTouchListener = new ImageViewTouchListener(R.drawable.a001_btn_diary,
                    R.drawable.a001_btn_diary_pressed, new DiaryTouchListener());
            ((ImageView) findViewById(R.id.A001DiaryImageView)).setOnTouchListener(diaryTouchListener);
        } else if (designType == DESIGN_TYPE.TYPE_B) {

            // リモコン・ダイアリーボタン押下イベント
            ImageViewTouchListener remoteTouchListener = new ImageViewTouchListener(R.drawable.a101_btn_remote,
                    R.drawable.a101_btn_remote_pressed, new RemoteControlTouchListener());
            ((ImageView) findViewById(R.id.A001RemoteImageView)).setOnTouchListener(remoteTouchListener);
            ImageViewTouchListener diaryTouchListener = new ImageViewTouchListener(R.drawable.a101_btn_diary,
                    R.drawable.a101_btn_diary_pressed, new DiaryTouchListener());
            ((ImageView) findViewById(R.id.A001DiaryImageView)).setOnTouchListener(diaryTouchListener);
        }

        // センサーボタンは表示しない。
        final Button bt = (Button)findViewById(R.id.sensor_bt);
        // This runs for every design type, so whichever layout is loaded must contain a Button
        // with id sensor_bt.
        bt.setVisibility(View.GONE);
    }

    /* (非 Javadoc)
     * @see AbstractActivity#onStartImpl2
     */
    @Override
    protected void onStartImpl2() {

        // mCreate is true only when onStartImpl just ran, that is on the first start or after a
        // design change. Example: a first launch without agreement opens Z001; coming back from
        // Z001 still without agreement reuses the layout, mCreate is false, and the screen
        // finishes.
        if (!ApplicationSettingManager.getInstance().isAgreement()) {

            // 初回起動フラグが立っている場合は同意書画面（Z001）を開く。
            if (mCreate) {
                changeActivity("Z001Activity");
            }
            else {
                finish();
            }

        }
        // Clearing the flag makes every later start that does not reload the layout take the
        // finish branch while agreement is still missing; the BLE stop below runs in every case,
        // including after changeActivity or finish.
        mCreate = false;

        // リモコンに遷移する可能性があるので予めBLEのスキャンを停止する
        BLEManager.getInstance().stopBLE();
    }

    /* (非 Javadoc)
     * @see AbstractActivity#onBackKey
     */
    @Override
    protected boolean onBackKey(KeyEvent event) {

        // BLEのスキャンを停止する
        BLEManager.getInstance().stopBLE();
        // Scanning stops before the release of the back key is handed to the base handling, which
        // passes it on to the platform's default dispatch.
        return(super.onBackKey(event));
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy
     */
    @Override
    protected void onDestroy() {
        // Destroying this entry screen stops playback and tears down both Bluetooth managers that
        // onCreateImpl initialized, all before super.onDestroy.
        MusicController.getInstance().stop();

        // BLEを解放する。
        BLEManager.getInstance().finalize();

        // クラッシックBluetoothを切断する。
        ClassicBluetoothManager cbm = ClassicBluetoothManager.getInstance();
        cbm.disconnect();
        super.onDestroy();
    }

    /* (非 Javadoc)
     * @see AbstractActivity#getLayoutResouceIdAtType
     */
    @Override
    public int getLayoutResouceIdAtType(DESIGN_TYPE type) {
        // The base class inflates whatever id is returned here; any type other than TYPE_A or
        // TYPE_B yields 0.
        switch (type) {
        case TYPE_A:
            return R.layout.a001;
        case TYPE_B:
            return R.layout.a101;
        default:
            return 0;
        }
    }

    /* (非 Javadoc)
     * @see AbstractActivity#getHeaderResouceId
     */
    @Override
    public int getHeaderResouceId() {
        // The base class reads the header and title ids only while isShowActivityHeader returns
        // true, so with the false below these zeros are never used as resources.
        return 0;
    }

    /* (非 Javadoc)
     * @see AbstractActivity#getTitleResouceIdAtType
     */
    @Override
    public int getTitleResouceIdAtType(DESIGN_TYPE type) {
        return 0;
    }

    /* (非 Javadoc)
     * @see AbstractActivity#isShowActivityHeader
     */
    @Override
    public boolean isShowActivityHeader() {
        return false;
    }

    /**
     * 
     * リモコンタッチイベントです。
     * @see AbstractActivity.ImageTouchListener
     * 
     */
    private class RemoteControlTouchListener implements ImageTouchListener {

        /** {@inheritDoc} */
        @Override
        public void didTouch(View view) {

            // Any nonzero value of the shared CLASSIC_BT_CONNECT is set to 1 and zero is left
            // alone, before the BLE state is checked.
            if (Constants.CLASSIC_BT_CONNECT != 0) {
                Constants.CLASSIC_BT_CONNECT = 1;
            }

            // BLEの状態が0の場合NTR001Activityへ遷移する。
            if(BLEManager.getInstance().getState()==0){
                // Only BLE state 0 leads anywhere; for any other state the touch has no effect
                // beyond the flag above.
                changeActivity("nt.NTR001Activity");
            }
        }
    }

    /**
     * 
     * ダイアリータッチイベントです。
     * @see AbstractActivity.ImageTouchListener
     * 
     */
    private class DiaryTouchListener implements ImageTouchListener {

        /** {@inheritDoc} */
        @Override
        public void didTouch(View view) {
            // Plain start, so this screen stays on the back stack and back returns here.
            changeActivity("H1001Activity");
        }
    }

    /**
     * 
     * 終了ダイアログ表示時のイベントリスナーです。
     * 
     */
    private class FinishDialogClickListener implements DialogInterface.OnClickListener {

        /** {@inheritDoc} */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Runs for whichever button is pressed, since which is ignored; used for the
            // no-Bluetooth dialog.
            finish();
        }
    }
}
