/*
 * Shows and edits toilet settings over BLE: radio groups and a spinner mirror values held by the
 * NToiletInfoManager singleton, and user changes become BLEManager send calls. onStartImpl
 * attaches listeners once. onResumeImpl fills the screen from the manager and registers for change
 * callbacks, which onPauseImpl removes, and each callback reposts the refill through mHandler.
 * While a refill runs, mReflection makes the radio listener skip sending. The auto washing start
 * time can only step forward through four values, so a background thread sends one step every 200
 * ms until a count shared under mAutoWashingStartTimeLock runs out.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.toilet.NToiletInfoManager;

/**
 * トイレ情報画面クラス
 */
public class NTS004Activity extends AbstractNTRemoteFooter5TopBlackActivity implements
        NToiletInfoManager.ToiletInfoChangeListener {
    // 自動洗浄開始時間変更メッセージの送信回数
    private int mAutoWashingStartTimeChangeMessageSendNum = 0;
    // 送信中の自動洗浄開始時間(送信中でなければ-1)
    private int mAutoWashingStartTimeTarget = -1;
    // 自動洗浄開始時間送信用のロック
    private final Object mAutoWashingStartTimeLock = new Object();
    // 画面への状態反映中フラグ（反映中はリスナからメッセージを送信しない）
    private boolean mReflection = false;

    /**
     * The pause between successive auto washing start time step messages in the sending thread:
     * 200 ms plus 0 ns.
     */
    private long MESSAGE_SEND_INTERVAL_MILLIS = 200;
    private int MESSAGE_SEND_INTERVAL_NANOS = 0;

    /**
     * These are the values compared with manager.getIon(). Any other value, including 0, is
     * displayed and cycled as OFF.
     */
    private final byte ION_STATE_HACHINAI = 0x01;
    private final byte ION_STATE_ROOM = 0x02;

    /**
     * 画面開始処理
     */
    @Override
    protected void onStartImpl() {
        // Listener wiring happens only here, while the checked states are filled in later by
        // onResumeImpl.
        initialize();
    }

    /**
     * 画面表示時の処理
     */
    @Override
    protected void onResumeImpl() {
        // The screen is filled before registering, so it shows the manager's current values before
        // any change callback can arrive.
        reflectionToiletInformation();

        // 情報変更のリスナの登録
        NToiletInfoManager manager = NToiletInfoManager.getInstance();
        // From here on, manager changes reach toiletInfoChange until onPauseImpl clears the
        // listener.
        manager.setToiletInfoChangeListener(this);
    }

    @Override
    protected void onPauseImpl() {
        // リスナの解除
        NToiletInfoManager manager = NToiletInfoManager.getInstance();
        // Passing null detaches this activity, so a paused screen is not refilled.
        manager.setToiletInfoChangeListener(null);
    }

    /**
     * 画面更新のための情報更新リスナー
     * 
     * @see jp.co.privanor.remotesatis201210.toilet.NToiletInfoManager.ToiletInfoChangeListener#toiletInfoChange()
     */
    @Override
    public void toiletInfoChange() {
        // The refill is posted through mHandler instead of running directly, so view updates run
        // on mHandler's looper thread whatever thread calls toiletInfoChange.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                reflectionToiletInformation();
            }
        });
    }

    /**
     * 画面初期処理
     */
    private void initialize() {
        // ラジオグループのリスナの設置
        RadioGroupCheckedChangeListener listener = new RadioGroupCheckedChangeListener();
        RadioGroup fullAutoToiletSeatRadioGroup = (RadioGroup) findViewById(R.id.S004FullAutoToiletSeatRadioGroup);
        fullAutoToiletSeatRadioGroup.setOnCheckedChangeListener(listener);
        // The grade is read once here. When it is 1, the full auto seat group and its separator
        // line are hidden, but the listener is still attached.
        byte grade = NToiletInfoManager.getInstance().getGrade();
        // DS2の場合、「トイレフタオート」を表示しない
        if (grade == 1) {
            fullAutoToiletSeatRadioGroup.setVisibility(View.GONE);
            ImageView line = (ImageView) mView.findViewById(R.id.S004FullAutoToiletSeatRadioOff_Line);
            line.setVisibility(View.GONE);
        }

        RadioGroup autoDeodorizerRadioGroup = (RadioGroup) findViewById(R.id.S004AutoDeodorizerRadioGroup);
        autoDeodorizerRadioGroup.setOnCheckedChangeListener(listener);

        RadioGroup powerSavingRadioGroup = (RadioGroup) findViewById(R.id.S004PowerSavingRadioGroup);
        powerSavingRadioGroup.setOnCheckedChangeListener(listener);

        RadioGroup morePowerSavingRadioGroup = (RadioGroup) findViewById(R.id.S004MorePowerSavingRadioGroup);
        morePowerSavingRadioGroup.setOnCheckedChangeListener(listener);

        // 自動洗浄開始スピナー
        Spinner autoWashingStartSpinner = (Spinner) findViewById(R.id.S004AutoWashingStartTimeSpinner);
        // The spinner gets its own listener because a selection may have to be turned into several
        // step messages.
        autoWashingStartSpinner.setOnItemSelectedListener(new ItemSelectedListener());

        RadioGroup illuminationRadioGroup = (RadioGroup) findViewById(R.id.S004IlluminationRadioGroup);
        illuminationRadioGroup.setOnCheckedChangeListener(listener);
        // DS2の場合、照明設定を表示しない
        if (grade == 1) {
            // Grade 1 also hides the illumination group and its line. reflectionToiletInformation
            // still sets its checked state.
            illuminationRadioGroup.setVisibility(View.GONE);
            ImageView line = (ImageView) mView.findViewById(R.id.S004IlluminationRadioOff_Line);
            line.setVisibility(View.GONE);
        }

        RadioGroup freezeProofingRadioGroup = (RadioGroup) findViewById(R.id.S004FreezeProofingRadioGroup);
        freezeProofingRadioGroup.setOnCheckedChangeListener(listener);

        RadioGroup operationSoundRadioGroup = (RadioGroup) findViewById(R.id.S004OperationSoundRadioGroup);
        operationSoundRadioGroup.setOnCheckedChangeListener(listener);

        RadioGroup toiletSeatAutoHeaterOffRadioGroup = (RadioGroup) findViewById(R.id.S004ToiletSeatAutoHeaterOffRadioGroup);
        toiletSeatAutoHeaterOffRadioGroup.setOnCheckedChangeListener(listener);
    }

    /**
     * 画面表示時に状態を反映する
     * 
     */
    private void reflectionToiletInformation() {
        // RadioGroup.check() fires OnCheckedChangeListener at once, so this flag must be true
        // before the checks below. That way the listener returns early instead of echoing the
        // device's own values back as change messages. It is cleared at the end of the method.
        mReflection = true;
        // マネージャを取得
        NToiletInfoManager manager = NToiletInfoManager.getInstance();

        // A fresh switch listener is attached on every refill, replacing the one set on the
        // previous refill.
        RoomRefreshSwitchListener listener = new RoomRefreshSwitchListener();
        ImageView switchImageView = (ImageView) mView.findViewById(R.id.S004RoomRefreshSwitch);
        switchImageView.setOnTouchListener(new ImageViewTouchListener(
                R.drawable.s004_s_02_switch, R.drawable.s004_s_02_switch_pressed, listener));

        // 部屋換気スイッチを取得
        ImageView roomRefreshOff = (ImageView) mView.findViewById(R.id.S004RoomRefreshOff);
        ImageView roomRefreshHachinai = (ImageView) mView.findViewById(R.id.S004RoomRefreshHachinai);
        ImageView roomRefreshRoom = (ImageView) mView.findViewById(R.id.S004RoomRefreshRoom);
        ImageView roomRefreshDetail = (ImageView) mView.findViewById(R.id.S004RoomRefreshDetail);
        // There are three display states. HACHINAI shows its image and disables the detail button.
        // ROOM shows the room image and makes the detail button open the room refresh detail
        // screen. Any other value shows OFF with the detail button disabled.
        byte roomRefresh = manager.getIon();

        if (roomRefresh == ION_STATE_HACHINAI) {
            roomRefreshOff.setVisibility(View.INVISIBLE);
            roomRefreshHachinai.setVisibility(View.VISIBLE);
            roomRefreshRoom.setVisibility(View.INVISIBLE);
            roomRefreshDetail.setImageResource(R.drawable.s004_s_05_detail_1_diactive);
            roomRefreshDetail.setOnTouchListener(null);
        } else if (roomRefresh == ION_STATE_ROOM) {
            roomRefreshOff.setVisibility(View.INVISIBLE);
            roomRefreshHachinai.setVisibility(View.INVISIBLE);
            roomRefreshRoom.setVisibility(View.VISIBLE);
            roomRefreshDetail.setImageResource(R.drawable.s004_s_05_detail_1_active);
            RoomRefreshDetailListener roomRefreshDetailListener = new RoomRefreshDetailListener();
            roomRefreshDetail.setOnTouchListener(new ImageViewTouchListener(
                    R.drawable.s004_s_05_detail_1_active, R.drawable.s004_s_05_detail_1_pressed,
                    roomRefreshDetailListener));

        } else {

            roomRefreshOff.setVisibility(View.VISIBLE);
            roomRefreshHachinai.setVisibility(View.INVISIBLE);
            roomRefreshRoom.setVisibility(View.INVISIBLE);
            roomRefreshDetail.setImageResource(R.drawable.s004_s_05_detail_1_diactive);
            roomRefreshDetail.setOnTouchListener(null);
        }
        // DS2の場合、「トイレフタオート」は非表示にする
        if (NToiletInfoManager.getInstance().getGrade() != 1) {
            // トイレフタオートモードラジオグループ
            RadioGroup fullAutoToiletSeatRadioGroup = (RadioGroup) findViewById(R.id.S004FullAutoToiletSeatRadioGroup);
            // This runs only for grades other than 1, whose group initialize hid.
            if (manager.isFullAutoToiletSeatMode()) {
                fullAutoToiletSeatRadioGroup.check(R.id.S004FullAutoToiletSeatRadioOff);
            } else {
                fullAutoToiletSeatRadioGroup.check(R.id.S004FullAutoToiletSeatRadioOn);
            }
        }
        // 自動消臭モードラジオグループ
        RadioGroup autoDeodorizerRadioGroup = (RadioGroup) findViewById(R.id.S004AutoDeodorizerRadioGroup);
        if (manager.isAutoDeodorizer()) {
            autoDeodorizerRadioGroup.check(R.id.S004AutoDeodorizerRadioOn);
        } else {
            autoDeodorizerRadioGroup.check(R.id.S004AutoDeodorizerRadioOff);
        }

        // ワンタッチ節電機能ラジオグループ
        RadioGroup onetouchPowerSavingRadioGroup = (RadioGroup) findViewById(R.id.S004PowerSavingRadioGroup);
        ImageView powerSavingDetailImageView = (ImageView) this.mView
                .findViewById(R.id.S004PowerSavingOnDetail);
        // The detail button is active and opens the power saving detail screen only while
        // one-touch power saving is on; otherwise its touch listener is removed.
        if (manager.isOneTouchPowerSaving()) {
            onetouchPowerSavingRadioGroup.check(R.id.S004PowerSavingRadioOn);
            powerSavingDetailImageView.setImageResource(R.drawable.s004_s_05_detail_1_active);
            PowerSavingDetailListener listenertwo = new PowerSavingDetailListener();
            powerSavingDetailImageView.setOnTouchListener(new ImageViewTouchListener(
                    R.drawable.s004_s_05_detail_1_active, R.drawable.s004_s_05_detail_1_pressed,
                    listenertwo));
        } else {
            onetouchPowerSavingRadioGroup.check(R.id.S004PowerSavingRadioOff);
            powerSavingDetailImageView.setImageResource(R.drawable.s004_s_05_detail_1_diactive);
            powerSavingDetailImageView.setOnTouchListener(null);
        }

        // さらに節電
        RadioGroup morePowerSavingRadioGroup = (RadioGroup) findViewById(R.id.S004MorePowerSavingRadioGroup);
        if (manager.isMorePowerSaving()) {
            morePowerSavingRadioGroup.check(R.id.S004MorePowerSavingRadioOn);
        } else {
            morePowerSavingRadioGroup.check(R.id.S004MorePowerSavingRadioOff);
        }

        // べんざ洗浄開始時間スピナー
        Spinner autoWashingStartTimeSpinner = (Spinner) findViewById(R.id.S004AutoWashingStartTimeSpinner);
        // The spinner position equals the manager's auto washing start time value. No animation.
        // 送信中は選んだ時間のまま(途中の値を選び直さない)
        synchronized (mAutoWashingStartTimeLock) {
            // The count is read under the lock because the sending thread decrements it.
            // setSelection is called with animate false.
            if (mAutoWashingStartTimeChangeMessageSendNum <= 0) {
                autoWashingStartTimeSpinner.setSelection(manager.getAutoWashingStartTime(), false);
            }
        }

        // 停電時照明
        RadioGroup illuminationRadioGroup = (RadioGroup) findViewById(R.id.S004IlluminationRadioGroup);
        // The illumination group is filled for every grade, even when initialize hid it for grade
        // 1.
        if (manager.isIlluminationOff()) {
            illuminationRadioGroup.check(R.id.S004IlluminationRadioOff);
        } else {
            illuminationRadioGroup.check(R.id.S004IlluminationRadioOn);
        }

        // 凍結防止ラジオグループ
        RadioGroup freezeProofingRadioGroup = (RadioGroup) findViewById(R.id.S004FreezeProofingRadioGroup);
        if (manager.isFreezeProofing()) {
            freezeProofingRadioGroup.check(R.id.S004FreezeProofingRadioOn);
        } else {
            freezeProofingRadioGroup.check(R.id.S004FreezeProofingRadioOff);
        }

        // 動作音ラジオグループ
        RadioGroup operationSoundRadioGroup = (RadioGroup) findViewById(R.id.S004OperationSoundRadioGroup);
        if (manager.isBuzzer()) {
            operationSoundRadioGroup.check(R.id.S004OperationSoundRadioOn);
        } else {
            operationSoundRadioGroup.check(R.id.S004OperationSoundRadioOff);
        }

        // 便座自動暖房OFFラジオグループ
        RadioGroup toiletSeatAutoHeaterOffRadioGroup = (RadioGroup) findViewById(R.id.S004ToiletSeatAutoHeaterOffRadioGroup);
        if (manager.isToiletSeatHeaterOff()) {
            toiletSeatAutoHeaterOffRadioGroup.check(R.id.S004ToiletSeatAutoHeaterOffRadioOn);
        } else {
            toiletSeatAutoHeaterOffRadioGroup.check(R.id.S004ToiletSeatAutoHeaterOffRadioOff);
        }

        // Clearing the flag here lets radio changes made by the user send messages again.
        mReflection = false;
    }

    /**
     * タイトル画像IDを取得
     */
    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        // Returns the same title image for every design type.
        return R.drawable.s004_title;
    }

    /**
     * レイアウトIDを取得
     */
    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        // Returns the same layout for every design type.
        return R.layout.s004_nt;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.S004Header;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    /**
     * 「部屋換気スイッチ」を押下時の処理
     * 
     */
    private class RoomRefreshSwitchListener implements ImageTouchListener {
        /**
         * Moves the display one step in the cycle OFF, HACHINAI, ROOM, OFF, based on the manager's
         * current ion value, then sends a change message. The manager is not written here, so the
         * next refill after a manager change redraws from the reported value. For grade 1 the
         * cycle shown is OFF, HACHINAI, OFF, with ROOM skipped.
         */
        @Override
        public void didTouch(View v) {
            // マネージャーを取得する
            NToiletInfoManager manager = NToiletInfoManager.getInstance();

            ImageView roomRefreshRoom = (ImageView) mView.findViewById(R.id.S004RoomRefreshRoom);
            ImageView roomRefreshOff = (ImageView) mView.findViewById(R.id.S004RoomRefreshOff);
            ImageView roomRefreshHachinai = (ImageView) mView
                    .findViewById(R.id.S004RoomRefreshHachinai);
            ImageView roomRefreshDetail = (ImageView) mView.findViewById(R.id.S004RoomRefreshDetail);
            byte roomRefresh = manager.getIon();
            byte toiletGrade = NToiletInfoManager.getInstance().getGrade();
            if (roomRefresh == ION_STATE_HACHINAI) { // 「八イオン発生」→「部屋換気」
                // Grade 1 goes from HACHINAI straight to the OFF display and never enables the
                // detail button.
                if (toiletGrade != 1) { // DS2以外(=DS3)
                    roomRefreshOff.setVisibility(View.INVISIBLE);
                    roomRefreshHachinai.setVisibility(View.INVISIBLE);
                    roomRefreshRoom.setVisibility(View.VISIBLE);
                    roomRefreshDetail.setImageResource(R.drawable.s004_s_05_detail_1_active);
                    RoomRefreshDetailListener listenertwo = new RoomRefreshDetailListener();
                    roomRefreshDetail.setOnTouchListener(new ImageViewTouchListener(
                            R.drawable.s004_s_05_detail_1_active,
                            R.drawable.s004_s_05_detail_1_pressed, listenertwo));

                } else {
                    roomRefreshOff.setVisibility(View.VISIBLE);
                    roomRefreshHachinai.setVisibility(View.INVISIBLE);
                    roomRefreshRoom.setVisibility(View.INVISIBLE);
                    roomRefreshDetail.setImageResource(R.drawable.s004_s_05_detail_1_diactive);
                }
            } else if (roomRefresh == ION_STATE_ROOM) { // 「部屋換気」→「OFF」
                roomRefreshOff.setVisibility(View.VISIBLE);
                roomRefreshHachinai.setVisibility(View.INVISIBLE);
                roomRefreshRoom.setVisibility(View.INVISIBLE);
                roomRefreshDetail.setImageResource(R.drawable.s004_s_05_detail_1_diactive);
                roomRefreshDetail.setOnTouchListener(null);
            } else { // 「OFF」→「八イオン発生」
                roomRefreshOff.setVisibility(View.INVISIBLE);
                roomRefreshHachinai.setVisibility(View.VISIBLE);
                roomRefreshRoom.setVisibility(View.INVISIBLE);
                roomRefreshDetail.setImageResource(R.drawable.s004_s_05_detail_1_diactive);
                roomRefreshDetail.setOnTouchListener(null);
            }

            // メッセージの送信
            BLEManager bleManager = BLEManager.getInstance();
            // A single value-less ion message is sent whichever display step was taken.
            bleManager.sendIonChangeMessage();
        }
    }

    /**
     * 「部屋換気スイッチ」Detail押下時の処理
     * 
     */
    private class RoomRefreshDetailListener implements ImageTouchListener {
        /**
         * Reached only while the ROOM state is shown, because the other states remove the detail
         * button's listener.
         */
        @Override
        public void didTouch(View v) {
            // 遷移先を生成
            changeActivity("nt.NTS004RoomRefreshDetailActivity");
        }
    }

    /**
     * 節電詳細押下時の処理
     * 
     */
    private class PowerSavingDetailListener implements ImageTouchListener {
        @Override
        public void didTouch(View v) {
            // 遷移先を生成
            changeActivity("nt.NTS004PowerSavingDetailActivity");
        }
    }

    /**
     * トグルスイッチの各ボタン台を押下時の処理
     * 
     */
    private class RadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * One listener serves every radio group in the screen and picks the action by the group's
         * view ID.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 逆反映チェック
            if (mReflection) {
                return;
            }

            // マネージャの取得
            BLEManager manager = BLEManager.getInstance();

            // それぞれの内容に応じて設定
            switch (group.getId()) {
            case R.id.S004FullAutoToiletSeatRadioGroup:
                // This is the only setting that sends a value: true when the On button is now the
                // checked one. The other cases send a change message with no value.
                manager.sendFullAutoToiletSeatChangeMessage(group.getCheckedRadioButtonId() == R.id.S004FullAutoToiletSeatRadioOn);
                break;

            case R.id.S004AutoDeodorizerRadioGroup:
                manager.sendAutoDeodorizerChangeMessage();
                break;

            case R.id.S004PowerSavingRadioGroup:
                // Besides sending, the detail button is enabled or disabled here at once, matching
                // what reflectionToiletInformation does for the same setting.
                manager.sendPowerSavingChangeMessage();
                ImageView powerSavingDetailImageView = (ImageView) mView
                        .findViewById(R.id.S004PowerSavingOnDetail);
                if (group.getCheckedRadioButtonId() == R.id.S004PowerSavingRadioOn) {
                    powerSavingDetailImageView.setImageResource(R.drawable.s004_s_05_detail_1_active);
                    PowerSavingDetailListener listenertwo = new PowerSavingDetailListener();
                    powerSavingDetailImageView.setOnTouchListener(new ImageViewTouchListener(
                            R.drawable.s004_s_05_detail_1_active,
                            R.drawable.s004_s_05_detail_1_pressed, listenertwo));
                } else {
                    powerSavingDetailImageView.setImageResource(R.drawable.s004_s_05_detail_1_diactive);
                    powerSavingDetailImageView.setOnTouchListener(null);
                }
                break;
            case R.id.S004MorePowerSavingRadioGroup:
                manager.sendMorePowerSavingChangeMessage();
                break;
            case R.id.S004IlluminationRadioGroup:
                manager.sendIlluminationChangeMessage();
                break;
            case R.id.S004FreezeProofingRadioGroup:
                manager.sendFreezeProofingChangeMessage();
                break;
            case R.id.S004OperationSoundRadioGroup:
                manager.sendOperationSoundChangeMessage();
                break;
            case R.id.S004ToiletSeatAutoHeaterOffRadioGroup:
                manager.sendToiletSeatAutoHeaterOffChangeMessage();
                break;
            case R.id.S004AutoDeodorizerBoostRadioGroup:
                manager.sendAutoDeodorizerBoostChangeMessage();
                break;                
            }
        }
    }

    /**
     * 「べんざじどうせんじょうたいせってい」選択時の処理
     * 
     */
    private class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Turns a new spinner position into the number of forward steps needed to reach it from
         * the current or pending value, and keeps at most one sending thread running.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // 逆反映チェック
            if (mReflection) {
                return;
            }
            synchronized (mAutoWashingStartTimeLock) {
                // 送信中は送信先の時間を起点にする
                int autoWashingStartTime = mAutoWashingStartTimeTarget >= 0 ? mAutoWashingStartTimeTarget
                        : NToiletInfoManager.getInstance().getAutoWashingStartTime();

                // Picking the value already in effect or pending sends nothing.
                if (position != autoWashingStartTime) {
                    // Whether a thread is already sending must be read before adding to the count,
                    // since the count is what shows a thread is active.
                    boolean sending = mAutoWashingStartTimeChangeMessageSendNum > 0;
                    // 設定値は順送りでしか変更できないため、目的の値までの送信回数を求める
                    // The setting only steps forward through four values and wraps, so going back
                    // goes the long way round. From 3 to 1 is 4 - 3 + 1 = 2 sends. From 1 to 3 is
                    // 3 - 1 = 2 sends.
                    if (position > autoWashingStartTime) {
                        mAutoWashingStartTimeChangeMessageSendNum += position - autoWashingStartTime;
                    } else {
                        // The extra steps add onto any steps still pending. For example, with
                        // target 2 still pending and a new pick of 0, 4 - 2 + 0 = 2 more sends are
                        // queued after the remaining ones.
                        mAutoWashingStartTimeChangeMessageSendNum += 4 - autoWashingStartTime + position;
                    }
                    mAutoWashingStartTimeTarget = position;
                    // 送信中のスレッドが残りも送信する
                    if (sending) {
                        // The running thread loops until the count reaches 0, so it also sends the
                        // steps just added.
                        return;
                    }
                    // スレッド処理
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // メッセージの送信
                            BLEManager bleManager = BLEManager.getInstance();

                            while (true) {
                                synchronized (mAutoWashingStartTimeLock) {
                                    // Resetting the target to -1 inside the same lock block as the
                                    // zero check makes the next selection measure from the
                                    // manager's value again.
                                    if (mAutoWashingStartTimeChangeMessageSendNum <= 0) {
                                        mAutoWashingStartTimeTarget = -1;
                                        return;
                                    }
                                }
                                // The send and the sleep happen outside the lock, so the UI
                                // thread's listener and refill are not blocked while a step is in
                                // flight.
                                bleManager.sendAutoWashingStartTimeChangeMessage();
                                try {
                                    Thread.sleep(MESSAGE_SEND_INTERVAL_MILLIS, MESSAGE_SEND_INTERVAL_NANOS);
                                } catch (InterruptedException e) {
                                    // An interrupt only prints the stack trace. The loop still
                                    // decrements the count and carries on sending.
                                    e.printStackTrace();
                                }
                                synchronized (mAutoWashingStartTimeLock) {
                                    // The count drops only after a step has been sent and the
                                    // pause has passed, so the refill keeps leaving the spinner
                                    // alone until the last step is done.
                                    mAutoWashingStartTimeChangeMessageSendNum--;
                                }
                            }
                        }
                    }).start();
                }
            }
        }

        /**
         * No action is needed when the selection is cleared.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
