/*
 * Runs the toilet remote-control screen. It wires design-specific buttons whose touches send
 * commands through BLEManager, and on its first start it tries to connect over BLE behind a
 * progress dialog with a five-second timeout. BLE state, sitting-state and toilet-info callbacks
 * post work to mHandler, where they close or reword the dialog, update mConnecting, hide buttons
 * by model and grade, or jump to NTR003Activity or R001Activity. Listeners are registered in
 * onResumeImpl and cleared in onPauseImpl, and onDestroy cancels the timer and stops an
 * unconnected BLE session.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletInfoManager;

/**
 * リモコン
 */
public class NTR001Activity extends AbstractNTRemoteFooter3Activity
        implements BLEManager.BLEStateChangeListener, NToiletInfoManager.SittingStateChangeListener,
        NToiletInfoManager.ToiletInfoChangeListener {

    /**
     * ProgressDialogを保持します
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * 接続タイマーを保持します
     */
    private TimerTask mTimerTask = null;

    /**
     * 接続タイマーのスレッドを保持します
     */
    private Timer mTimer = null;

    /**
     * BLE状態変更受信
     */
    private BroadcastReceiver mReceiver = null;

    /**
     * Bluetooth接続処理をしたか？フラグ
     */
    private boolean mBluetoothEnableChecked = false;

    /**
     * 接続処理中か?
     */
    private boolean mConnecting = false;

    /**
     * Binds each button to its normal and pressed drawables and a touch action. The header top
     * button is bound regardless of design, as is the fee popup background wired at the end.
     */
    @Override
    protected void onStartImpl() {
        // ヘッダーを設定します
        ((ImageView) mView.findViewById(R.id.R001Header).findViewById(R.id.HeaderTopImageView)).
                setOnTouchListener(
                        new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed
                                , new HeaderTopTouchListener()));

        // The design type is read from ApplicationSettingManager here rather than from
        // mDesignType. If it is neither TYPE_A nor TYPE_B, none of the remote buttons get
        // listeners.
        Constants.DESIGN_TYPE desingType = ApplicationSettingManager.getInstance().getDesingType();
        // AタイプとBタイプでレイアウトが異なりますので部品により設定を変える。
        if (desingType == Constants.DESIGN_TYPE.TYPE_A) {
            ((ImageView) findViewById(R.id.R001FeeImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r001_btn_fee, R.drawable.r001_btn_fee_pressed
                                    , new CostTouchListener()));
            // A single ControlTouchListener serves the open, seat, close, wash A, wash B and foam
            // buttons, and it picks the command from the touched view's id.
            ControlTouchListener listener = new ControlTouchListener();
            ((ImageView) findViewById(R.id.R001OpenImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r001_btn_open, R.drawable.r001_btn_open_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001OpenSeatImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r001_btn_seat, R.drawable.r001_btn_seat_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001CloseImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r001_btn_close, R.drawable.r001_btn_close_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001WashAImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r001_btn_wash_a, R.drawable.r001_btn_wash_a_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001WashBImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r001_btn_wash_b, R.drawable.r001_btn_wash_b_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001FoamImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r001_nt_btn_foam, R.drawable.r001_nt_btn_foam_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001CleanImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r001_btn_clean
                                    , R.drawable.r001_btn_clean_pressed, new CleanTouchListener()));
            ((ImageView) findViewById(R.id.RatePopupCloseImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r001_popup_btn_close
                                    , R.drawable.r001_popup_btn_close_pressed, new PopupCloseTouchListener()));
        } else if (desingType == Constants.DESIGN_TYPE.TYPE_B) {
            ((ImageView) findViewById(R.id.R001FeeImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r101_nt_btn_fee, R.drawable.r101_nt_btn_fee_pressed
                                    , new CostTouchListener()));
            // TYPE_B wires the same view ids as TYPE_A, so the listeners behave identically; only
            // the r101 drawables differ.
            ControlTouchListener listener = new ControlTouchListener();
            ((ImageView) findViewById(R.id.R001OpenImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r101_btn_open, R.drawable.r101_btn_open_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001OpenSeatImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r101_btn_seat, R.drawable.r101_btn_seat_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001CloseImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r101_btn_close, R.drawable.r101_btn_close_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001WashAImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r101_btn_wash_a, R.drawable.r101_btn_wash_a_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001WashBImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r101_btn_wash_b, R.drawable.r101_btn_wash_b_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001FoamImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r101_nt_btn_foam, R.drawable.r101_nt_btn_foam_pressed
                                    , listener));
            ((ImageView) findViewById(R.id.R001CleanImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r101_nt_btn_clean
                                    , R.drawable.r101_nt_btn_clean_pressed, new CleanTouchListener()));

            ((ImageView) findViewById(R.id.RatePopupCloseImageView)).
                    setOnTouchListener(
                            new ImageViewTouchListener(R.drawable.r101_popup_btn_close
                                    , R.drawable.r101_popup_btn_close_pressed, new PopupCloseTouchListener()));
        }
        ((ViewGroup) findViewById(R.id.R001FeePopup)).setOnTouchListener(new LayoutTouchListener());

        // The footer is attached after the buttons are bound.
        setupFooter(R.id.NTR001Footer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStartImpl2() {
        // mBluetoothEnableChecked is set at the end whatever path was taken, so the dialog, the
        // timer and the enable request happen at most once per instance.
        if (!mBluetoothEnableChecked) { // 一回しかやらない
            // Bluetoothの接続が確立していなかったらトイレを接続する。
            if (BLEManager.getInstance().getState() != BluetoothProfile.STATE_CONNECTED) {
                // If Bluetooth is on, this connects directly. If it is off but hardware exists,
                // the system enable request is launched, and its answer arrives in
                // onActivityResult with request code 100. With no Bluetooth hardware, nothing is
                // started.
                if (BLEManager.getInstance().isBluetoothEnable()) {
                    // 接続中ダイアログを表示
                    showProgressDialog(R.string.strToiletConnect, R.string.strCommonCancel);
                    // トイレと接続開始
                    BLEManager.getInstance().startBLE(this);
                    // 接続タイマー開始
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The reference is cleared first so that onDestroy and bleStateChange
                            // do not cancel a task that has already fired.
                            mTimerTask = null;
                            // Timer runs this on its own thread, so stopping BLE, closing the
                            // dialog and changing screens are posted to mHandler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 接続停止
                                    BLEManager.getInstance().stopBLE();
                                    // ダイアログ閉じる
                                    dismissProgressDialog();
                                    // R001に行け
                                    changeActivity("R001Activity");
                                }
                            });
                        }
                    };
                    mTimer = new Timer();
                    // The delay is 1000 * 5 = 5000 ms. If no DISCONNECTED-to-CONNECTING change
                    // cancels the task within that time, the screen gives up and moves to
                    // R001Activity.
                    mTimer.schedule(mTimerTask, 1000 * 5);
                } else {
                    if (BLEManager.getInstance().isBluetoothExist()) {
                        Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // 100 is the request code that onActivityResult checks for.
                        startActivityForResult(enableBluetoothIntent, 100);
                    }
                }
            }
            mBluetoothEnableChecked = true;
        }
    }

    @Override
    protected void onResumeImpl() {
        // クラシックBT
        if (Constants.CLASSIC_BT_CONNECT == 1) {
            // The static flag moves from 1 to 2, so the next resume here takes the finish branch.
            Constants.CLASSIC_BT_CONNECT = 2;
            changeActivityClearTop("R001Activity");
        } else if (Constants.CLASSIC_BT_CONNECT == 2) {
            // Neither branch returns, so the sitting check and the listener registration below
            // still run after a screen change or finish.
            finish();
        }
        final NToiletInfoManager instance = NToiletInfoManager.getInstance();
        // 着座中で接続済みならセンサー検出ページへ
        if (instance.isSittingSenser() && BLEManager.getInstance().getState() == BluetoothProfile.STATE_CONNECTED) {
            changeActivityClearTop("nt.NTR003Activity");
            finish();
        } else {
            instance.setSittingStateChangeListener(this);
        }
        // この画面でモデル、グレードの状態を知る必要があるので
        NToiletInfoManager.getInstance().setToiletInfoChangeListener(this);
        // Button visibility is applied once on resume from the current model and grade. Later
        // changes arrive through toiletInfoChange.
        buttonVisibilityChange(NToiletInfoManager.getInstance().getModel(),
                NToiletInfoManager.getInstance().getGrade());
    }

    @Override
    protected void onPauseImpl() {
        // イベントリスナを外す
        NToiletInfoManager.getInstance().setSittingStateChangeListener(null);
        // Both listeners are cleared on pause, matching their registration in onResumeImpl.
        NToiletInfoManager.getInstance().setToiletInfoChangeListener(null);
    }

    @Override
    protected void onDestroy() {
        // 接続されてなかったとりあえず、止める
        if (!BLEManager.getInstance().isConnected()) {
            // An established connection is left running when this screen is destroyed; only an
            // unfinished attempt is stopped.
            BLEManager.getInstance().stopBLE();
        }

        // The fields are copied to locals because the timer thread may null mTimerTask between the
        // check and the cancel.
        TimerTask timerTask = mTimerTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        Timer timer = mTimer;
        if (timer != null) {
            timer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // Any type other than TYPE_A or TYPE_B returns 0. A null type would make the enum switch
        // throw a NullPointerException.
        int layoutID = 0;
        switch (type) {
            case TYPE_A:
                layoutID = R.layout.r001_nt;
                break;
            case TYPE_B:
                layoutID = R.layout.r101_nt;
                break;
        }

        return layoutID;
    }

    @Override
    public void sittingStateChange(boolean sitting) {
        // Only a change to seated is acted on. Leaving the seat does nothing here.
        if (sitting) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 着座状態になった場合で
                    // Bluetooth接続中でない
                    if (!mConnecting) {
                        // ダイアログ閉じる
                        dismissProgressDialog();
                        // 着座状態になったのでシートセンサーページに行く
                        changeActivityClearTop("nt.NTR003Activity");
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Bluetooth enable request started in onStartImpl2 is handled.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // 接続開始と接続中ダイアログを表示
                BLEManager.getInstance().startBLE(this);
                showProgressDialog(R.string.strToiletConnect, R.string.strCommonCancel);
            } else {
                finish();
            }
        }
    }

    /**
     * ProgressDialogを表示します.
     *
     * @param messageId  表示テキストのリソースID
     * @param buttonText キャンセルボタンに表示するテキストID
     */
    private void showProgressDialog(int messageId, int buttonText) {
        // ダイアログ作成
        mProgressDialog = new ProgressDialog(this);
        // With cancelable false, the only way to close the dialog is its negative button or a
        // dismissProgressDialog call.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(messageId));
        // The negative button always stops BLE, cancels the dialog and finishes the activity. That
        // holds even when it is labelled OK for the not-found message.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(buttonText),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 接続中止
                        BLEManager.getInstance().stopBLE();
                        // Dialogを終了する
                        dialog.cancel();
                        // 画面破棄
                        finish();
                    }
                }
        );
        // ダイアログ表示
        mProgressDialog.show();
    }

    /**
     * ProgressDialogを閉じます.
     */
    private synchronized void dismissProgressDialog() {
        // The reference is cleared in finally even when the activity is finishing and dismiss is
        // skipped, so the next showProgressDialog starts from null.
        try {
            // 画面が破棄された場合には処理を行わない
            if (!this.isFinishing()) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        } finally {
            mProgressDialog = null;
        }
    }

    @Override
    public void bleStateChange(int oldState, int newState) {
        // Once a disconnected link starts connecting, the five-second timeout is cancelled, so a
        // slow pairing is not cut off.
        if (oldState == BluetoothProfile.STATE_DISCONNECTED) {
            if (newState == BluetoothProfile.STATE_CONNECTING) {
                TimerTask timerTask = mTimerTask;
                if (timerTask != null) {
                    timerTask.cancel();
                }
                Timer timer = mTimer;
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
        // On connection the dialog closes and mConnecting is cleared. Someone already seated is
        // sent to NTR003Activity, covering sitting events that arrived while pairing.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    // 接続処理終了
                    mConnecting = false;
                    // 接続中に着座していればシートセンサーページへ
                    if (NToiletInfoManager.getInstance().isSittingSenser()) {
                        changeActivityClearTop("nt.NTR003Activity");
                        finish();
                    }
                }
            });
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A move to DISCONNECTED from the value 4 replaces the current dialog with the
            // not-found message. Its button then stops BLE and finishes the screen.
            if (oldState == 4) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ダイアログをクローズ
                        NTR001Activity.this.dismissProgressDialog();
                        // 接続未検出
                        showProgressDialog(R.string.strToiletNotFound, R.string.strCommonOk);
                        // 接続処理終了
                        mConnecting = false;
                    }
                });
            } else if (oldState == BluetoothProfile.STATE_CONNECTING) {
                // R001画面に
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NTR001Activity.this.dismissProgressDialog();
                        // A connection attempt that drops back to DISCONNECTED sends the user to
                        // R001Activity.
                        NTR001Activity.this.changeActivityClearTop("R001Activity");
                        // 接続処理終了
                        mConnecting = false;
                    }
                });
            }
        } else if (newState == BluetoothProfile.STATE_CONNECTING) {
            // 接続中ダイアログの表示を変更
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Hides cancel, so pairing cannot be aborted from the dialog, which also
                    // ignores back.
                    // 接続処理開始
                    mConnecting = true;
                    // The dialog may already be dismissed and null by the time this runs.
                    // getButton is called only after show has been called, so the button exists
                    // here.
                    if (mProgressDialog != null) {
                        mProgressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                        mProgressDialog.setMessage(getString(R.string.strToiletConnectWaitParing));
                    }
                }
            });
        }
    }


    /**
     * Does nothing until toilet info has been received. This method only hides buttons and never
     * makes one visible again.
     */
    public void buttonVisibilityChange(int model, int grade) {
        // トイレ情報が未受信ならそのまま
        if (NToiletInfoManager.getInstance().isToiletInfoReceived()) {

            ImageView control1 = (ImageView) findViewById(R.id.R001OpenImageView);
            ImageView control2 = (ImageView) findViewById(R.id.R001OpenSeatImageView);
            ImageView control3 = (ImageView) findViewById(R.id.R001CloseImageView);
            // Gradeが１の時便座機能は非表示
            if (grade == 1) {
                // Grade 1 hides the open, seat and close buttons, and removing their listeners
                // keeps them from sending commands.
                control1.setOnTouchListener(null);
                control1.setVisibility(View.GONE);

                control2.setOnTouchListener(null);
                control2.setVisibility(View.GONE);
                control3.setOnTouchListener(null);
                control3.setVisibility(View.GONE);
            }

            ImageView foam = (ImageView) findViewById(R.id.R001FoamImageView);
            // Modelが0以外の時泡洗浄は非表示
            if (model != 0) {
                foam.setOnTouchListener(null);
                foam.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void toiletInfoChange() {
        // モデルとグレードが変わった
        // 画面に反映
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // ボタンの表示・非表示を変更
                buttonVisibilityChange(NToiletInfoManager.getInstance().getModel(),
                        NToiletInfoManager.getInstance().getGrade());
            }
        });
    }

    /**
     * ヘッダーリソースIDを取得します.
     *
     * @return ヘッダーリソースID
     */
    @Override
    public int getHeaderResouceId() {
        return R.id.R001Header;
    }

    @Override
    public int getPopupResouceId() {
        // This is the same fee popup that PopupCloseTouchListener hides and whose background
        // LayoutTouchListener blocks.
        return R.id.R001FeePopup;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        // Both design types share this title image.
        return R.drawable.r001_title;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    /**
     * 清掃ボタン
     *
     */
    private class CleanTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {
            // The clean button opens the NTP001 screen without checking the BLE state.
            changeActivity("nt.NTP001Activity");
        }
    }

    /**
     * ポップアップクローズ
     *
     */
    private class PopupCloseTouchListener implements ImageTouchListener {

        @Override
        public void didTouch(View v) {
            ViewGroup popup = (ViewGroup) findViewById(R.id.R001FeePopup);
            // A layout without the popup view leaves this touch as a no-op.
            if (popup != null) {
                popup.setVisibility(View.GONE);
            }
        }

    }

    /**
     * ポップアップ背景にあるレイアウト
     *
     */
    protected class LayoutTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every touch on the popup background, so taps do not reach
            // the buttons beneath it.
            return true;
        }
    }

    /**
     * 各種リモコンタッチ
     *
     */
    private class ControlTouchListener implements ImageTouchListener {


        @Override
        public void didTouch(View view) {
            BLEManager instance = BLEManager.getInstance();
            // The connection state is checked at each touch, so a link that dropped after the
            // screen opened shows err003 instead of sending.
            int connectLevel = instance.getState();
            if (connectLevel == BluetoothProfile.STATE_CONNECTED) {
                int viewId = view.getId();
                switch (viewId) {
                    // Each case maps one view id to one BLEManager command; any other id sends
                    // nothing.
                    case R.id.R001OpenImageView:
                        instance.sendOpenMessage();
                        break;
                    case R.id.R001FoamImageView:
                        instance.sendFoamMessage();
                        break;
                    case R.id.R001CloseImageView:
                        instance.sendCloseMessage();
                        break;
                    case R.id.R001OpenSeatImageView:
                        instance.sendToiletSeatOpenMessage();
                        break;
                    case R.id.R001WashAImageView:
                        instance.sendWashLargeMessage();
                        break;
                    case R.id.R001WashBImageView:
                        instance.sendWashSmallMessage();
                        break;

                    default:
                        break;

                }
            } else {
                // When not connected, no command is queued; only the error dialog is shown.
                Utility.showDialog(NTR001Activity.this, R.string.err003_title, R.string.err003_message,
                        null);
            }
        }
    }
}
