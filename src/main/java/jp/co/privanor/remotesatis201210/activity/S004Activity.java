/*
 * Keeps a screen of toilet settings in step with ToiletInfoManager and sends Bluetooth commands
 * when the user changes them. onStartImpl attaches listeners and then copies the manager's current
 * values onto radio groups and a spinner. While the screen is resumed it is registered as the
 * manager's change listener, so later updates are posted to the handler and copied again. The
 * mReflection flag stops the programmatic checks made during that copy from being treated as user
 * input. The auto-washing start time is changed by sending a step command several times from a
 * background thread, and a lock shares the pending count and target between that thread, the
 * spinner listener and the refresh.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.toilet.ToiletInfoManager;

public class S004Activity extends AbstractRemoteFooter5TopBlackActivity implements ToiletInfoManager.ToiletInfoChangeListener {
	// 洗浄タイミングを変更したときにコマンドを送信する回数
	private int mAutoWashingStartTimeChangeMessageSendNum = 0;
	// 送信中の洗浄タイミング(送信中でなければ-1)
	private int mAutoWashingStartTimeTarget = -1;
	// 洗浄タイミング送信用のロック
	private final Object mAutoWashingStartTimeLock = new Object();
	// トイレ情報を画面に反映中
	private boolean mReflection = false;
	// メッセージの間隔
	private long MESSAGE_SEND_INTERVAL_MILLIS = 200;
	/**
	 * Together with the millisecond field, this sets the pause between repeated start-time
	 * commands, here 200 ms and 0 ns.
	 */
	private int MESSAGE_SEND_INTERVAL_NANOS = 0;
	/**
	 * Listeners are attached before the first refresh, so the refresh's check calls reach them
	 * while mReflection is true and send nothing.
	 */
	@Override
	protected void onStartImpl() {
		initialize();
		reflectionToiletInformation();
	}
	@Override
	protected void onResumeImpl() {
		// Registering here and clearing the listener on pause means the manager only calls back
		// while this screen is in the foreground.
		ToiletInfoManager.getInstance().setToiletInfoChangeListener(this);
	}
	@Override
	protected void onPauseImpl() {
		ToiletInfoManager.getInstance().setToiletInfoChangeListener(null);
	}
	/**************************************
	 * ToiletInfoManager.ToiletInfoChangeListener
	 */
	public void toiletInfoChange() {
		// UIスレッドで反映
		mHandler.post(new Runnable() {
			// Runs on the handler's thread, so the refresh's view changes never run on the thread
			// that reported the change.
			public void run() {
				reflectionToiletInformation();
			}
		});
	}
	/**************************************
	 * リスナー設定
	 */
	private void initialize() {
		// One listener instance serves every radio group and tells them apart by group id.
		RadioGroupCheckedChangeListener checkedChangeListener = new RadioGroupCheckedChangeListener();
		RadioGroup ionRadioGroup = (RadioGroup)findViewById(R.id.S004IonRadioGroup);
		ionRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		RadioGroup fullAutoRadioGroup = (RadioGroup)findViewById(R.id.S004FullAutoToiletSeatRadioGroup);
		fullAutoRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		RadioGroup autoDeodorizerRadioGroup = (RadioGroup)findViewById(R.id.S004AutoDeodorizerRadioGroup);
		autoDeodorizerRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		RadioGroup autoDeodorizerBoostRadioGroup = (RadioGroup)findViewById(R.id.S004AutoDeodorizerBoostRadioGroup);
		autoDeodorizerBoostRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		RadioGroup powerSavingRadioGroup = (RadioGroup)findViewById(R.id.S004PowerSavingRadioGroup);
		powerSavingRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		RadioGroup morePowerSavingRadioGroup = (RadioGroup)findViewById(R.id.S004MorePowerSavingRadioGroup);
		morePowerSavingRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		Spinner autoWashingStartTimeSpinner = (Spinner)findViewById(R.id.S004AutoWashingStartTimeSpinner);
		autoWashingStartTimeSpinner.setOnItemSelectedListener(new ItemSelectedListener());
		RadioGroup illuminationRadioGroup = (RadioGroup)findViewById(R.id.S004IlluminationRadioGroup);
		illuminationRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		// A grade of 1 hides the illumination choice and its divider line; the listener stays
		// attached but is not reached from a hidden group.
		if(ToiletInfoManager.getInstance().getGrade() == 1) {
			illuminationRadioGroup.setVisibility(View.GONE);
			mView.findViewById(R.id.S004IlluminationRadioOff_Line).setVisibility(View.GONE);
		}
		RadioGroup freezeProofingRadioGroup = (RadioGroup)findViewById(R.id.S004FreezeProofingRadioGroup);
		freezeProofingRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		RadioGroup operationSoundRadioGroup = (RadioGroup)findViewById(R.id.S004OperationSoundRadioGroup);
		operationSoundRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		RadioGroup captivaAutoHeaterOFFRadioGroup = (RadioGroup)findViewById(R.id.S004ToiletSeatAutoHeaterOffRadioGroup);
		captivaAutoHeaterOFFRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
	}
	/**************************************
	 * トイレの情報を画面に反映
	 */
	private void reflectionToiletInformation() {
		// 反映開始
		mReflection = true;
		// The refresh reads every value from the singleton; it does not compare them with what is
		// already shown.
		ToiletInfoManager toiletInfoManager = ToiletInfoManager.getInstance();
		
		// イオン
		RadioGroup ionRadioGroup = (RadioGroup)findViewById(R.id.S004IonRadioGroup);
		if(toiletInfoManager.isIon()) {
			ionRadioGroup.check(R.id.S004IonRadioOn);
		}
		else {
			ionRadioGroup.check(R.id.S004IonRadioOff);
		}
		// フルオート便座
		RadioGroup fullAutoRadioGroup = (RadioGroup)findViewById(R.id.S004FullAutoToiletSeatRadioGroup);
		// A true full-auto mode value checks the Off button and a false value checks On, the
		// reverse of the other groups here.
		if(toiletInfoManager.isFullAutoToiletSeatMode()) {
			//disable
			fullAutoRadioGroup.check(R.id.S004FullAutoToiletSeatRadioOff);
		}
		else {
			//enable
			fullAutoRadioGroup.check(R.id.S004FullAutoToiletSeatRadioOn);
		}

		// 自動脱臭
		RadioGroup autoDeodorizerRadioGroup = (RadioGroup)findViewById(R.id.S004AutoDeodorizerRadioGroup);
		if(toiletInfoManager.isAutoDeodorizer()) {
			autoDeodorizerRadioGroup.check(R.id.S004AutoDeodorizerRadioOn);
		}
		else {
			autoDeodorizerRadioGroup.check(R.id.S004AutoDeodorizerRadioOff);
		}
		
		// 自動脱臭 ブースト
		RadioGroup autoDeodorizerBoostRadioGroup = (RadioGroup)findViewById(R.id.S004AutoDeodorizerBoostRadioGroup);
		if(toiletInfoManager.isDeodorizerDefault()) {
			autoDeodorizerBoostRadioGroup.check(R.id.S004AutoDeodorizerBoostRadioOn);
		}
		else {
			autoDeodorizerBoostRadioGroup.check(R.id.S004AutoDeodorizerBoostRadioOff);
		}
		
		// ワンタッチ省エネ
		RadioGroup powerSavingRadioGroup = (RadioGroup)findViewById(R.id.S004PowerSavingRadioGroup);
		if(toiletInfoManager.isOneTouchPowerSaving()) {
			powerSavingRadioGroup.check(R.id.S004PowerSavingRadioOn);
		}
		else {
			powerSavingRadioGroup.check(R.id.S004PowerSavingRadioOff);
		}
		
		// 更に省エネ
		RadioGroup morePowerSavingRadioGroup = (RadioGroup)findViewById(R.id.S004MorePowerSavingRadioGroup);
		if(toiletInfoManager.isMorePowerSaving()) {
			morePowerSavingRadioGroup.check(R.id.S004MorePowerSavingRadioOn);
		}
		else {
			morePowerSavingRadioGroup.check(R.id.S004MorePowerSavingRadioOff);
		}
		
		// 自動洗浄開始時間
		Spinner autoWashingStartTimeSpinner = (Spinner)findViewById(R.id.S004AutoWashingStartTimeSpinner);
		// Passing false selects without animation. The spinner position is the raw
		// getAutoWashingStartTime value, so the item order must match that numbering.
		// 送信中は選んだタイミングのまま(途中の値を選び直さない)
		synchronized(mAutoWashingStartTimeLock) {
			// While start-time commands are still pending, the spinner keeps the user's choice
			// instead of jumping to the intermediate values the toilet reports as each step
			// arrives.
			if(mAutoWashingStartTimeChangeMessageSendNum <= 0) {
				autoWashingStartTimeSpinner.setSelection(toiletInfoManager.getAutoWashingStartTime(), false);
			}
		}
		
		// 照明
		RadioGroup illuminationRadioGroup = (RadioGroup)findViewById(R.id.S004IlluminationRadioGroup);
		if(toiletInfoManager.isIlluminationOff()) {
			illuminationRadioGroup.check(R.id.S004IlluminationRadioOff);
		}
		else {
			illuminationRadioGroup.check(R.id.S004IlluminationRadioOn);
		}
		
		// フリーズプルーフ機能
		RadioGroup freezeProofingRadioGroup = (RadioGroup)findViewById(R.id.S004FreezeProofingRadioGroup);
		if(toiletInfoManager.isFreezeProofing()) {
			freezeProofingRadioGroup.check(R.id.S004FreezeProofingRadioOn);
		}
		else {
			freezeProofingRadioGroup.check(R.id.S004FreezeProofingRadioOff);
		}
		
		// 操作音
		RadioGroup operationSoundRadioGroup = (RadioGroup)findViewById(R.id.S004OperationSoundRadioGroup);
		if(toiletInfoManager.isBuzzer()) {
			operationSoundRadioGroup.check(R.id.S004OperationSoundRadioOn);
		}
		else {
			operationSoundRadioGroup.check(R.id.S004OperationSoundRadioOff);
		}
		
		//便座ヒーター自動OFF
		RadioGroup captivaAutoHeaterOFFRadioGroup = (RadioGroup)findViewById(R.id.S004ToiletSeatAutoHeaterOffRadioGroup);
		if(toiletInfoManager.isToiletSeatHeaterOff()) {
			captivaAutoHeaterOFFRadioGroup.check(R.id.S004ToiletSeatAutoHeaterOffRadioOn);
		}
		else {
			captivaAutoHeaterOFFRadioGroup.check(R.id.S004ToiletSeatAutoHeaterOffRadioOff);
		}
		
		// 反映終了
		mReflection = false;
	}
	@Override
	public int getHeaderResouceId() {
		return R.id.S004Header;
	}
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
        return R.layout.s004;
	}
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
        return R.drawable.s004_title;
	}
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	/**************************************
	 * ラジオグループチェンジ
	 */
	private class RadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		/**
		 * RadioGroup.check fires this listener too, so the mReflection guard keeps a refresh from
		 * echoing every value back to the toilet.
		 */
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mReflection) {
				return;
			}
			ClassicBluetoothManager bluetoothManager = ClassicBluetoothManager.getInstance();
			switch(group.getId()) {
			case R.id.S004IonRadioGroup:
				// イオンを変更
				bluetoothManager.sendIonChangeMessage();
				break;
			case R.id.S004FullAutoToiletSeatRadioGroup:
				// フルオートを変更
				//enable
				boolean enable = group.getCheckedRadioButtonId() == R.id.S004FullAutoToiletSeatRadioOn;
				bluetoothManager.sendFullAutoToiletSeatChangeMessage(enable);
				break;
			case R.id.S004AutoDeodorizerRadioGroup:
				// 自動脱臭の変更
				bluetoothManager.sendAutoDeodorizerChangeMessage();
				break;
			case R.id.S004AutoDeodorizerBoostRadioGroup:
				// 自動脱臭ブースト
				bluetoothManager.sendAutoDeodorizerBoostChangeMessage();
				break;
			case R.id.S004PowerSavingRadioGroup:
				// ワンタッチ省エネ機能
				bluetoothManager.sendPowerSavingChangeMessage();
				break;
			case R.id.S004MorePowerSavingRadioGroup:
				// 更に省エネを変更
				bluetoothManager.sendMorePowerSavingChangeMessage();
				break;
			case R.id.S004IlluminationRadioGroup:
				// 照明
				bluetoothManager.sendIlluminationChangeMessage();
				break;
			case R.id.S004FreezeProofingRadioGroup:
				// フリーズプルーフ機能
				bluetoothManager.sendFreezeProofingChangeMessage();
				break;
			case R.id.S004OperationSoundRadioGroup:
				// 操作音
				bluetoothManager.sendOperationSoundChangeMessage();
				break;
			case R.id.S004ToiletSeatAutoHeaterOffRadioGroup:
				bluetoothManager.sendToiletSeatAutoHeaterOffChangeMessage();
				break;
			}
		}
	}
	/**************************************
	 * アイテム変更イベント
	 */
	private class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
			// 反映中は送信しない
			if(mReflection) {
				return;
			}
			
			// The whole calculation runs under the lock, because the sending thread reads and
			// decrements the same count and resets the target.
			ToiletInfoManager manager = ToiletInfoManager.getInstance();
			synchronized(mAutoWashingStartTimeLock) {
				// 送信中は送信先のタイミングを起点にする
				int autoWashingStartTime = mAutoWashingStartTimeTarget >= 0 ? mAutoWashingStartTimeTarget : manager.getAutoWashingStartTime();
				// 画面選択タイミングとトイレタイミングが違う
				if(position != autoWashingStartTime) {
					boolean sending = mAutoWashingStartTimeChangeMessageSendNum > 0;
					// The count treats the setting as a cycle of four values that each command
					// moves one step forward, for example from 1 to 3 takes 2 commands.
					if(position > autoWashingStartTime) {
						mAutoWashingStartTimeChangeMessageSendNum += position - autoWashingStartTime;
					}
					else {
						// Going backwards wraps round the cycle, for example from 3 to 1 gives 4 -
						// 3 + 1 = 2 commands.
						mAutoWashingStartTimeChangeMessageSendNum += 4 - autoWashingStartTime + position;
					}
					mAutoWashingStartTimeTarget = position;
					// 送信中のスレッドが残りも送信する
					if(sending) {
						// A thread is already looping on the shared count, so raising the count is
						// enough for it to send the extra commands.
						return;
					}
					// 送信回数回コマンドを送信
					new Thread(new Runnable() {
						@Override
						public void run() {
							// One command is sent per pass, with a pause after it, until the count
							// reaches zero.
							ClassicBluetoothManager classicBluetoothManager = ClassicBluetoothManager.getInstance();
							while(true) {
								synchronized(mAutoWashingStartTimeLock) {
									// The count is checked before each send; clearing the target
									// here lets later selections count from the toilet's reported
									// value again.
									if(mAutoWashingStartTimeChangeMessageSendNum <= 0) {
										mAutoWashingStartTimeTarget = -1;
										return;
									}
								}
								//  洗浄タイミングを変更コマンドを送る
								classicBluetoothManager.sendAutoWashingStartTimeChangeMessage();
								// 少し待つ
								try {
									// An interruption only cuts the pause short; the loop still
									// decrements and carries on.
									Thread.sleep(MESSAGE_SEND_INTERVAL_MILLIS, MESSAGE_SEND_INTERVAL_NANOS);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								synchronized(mAutoWashingStartTimeLock) {
									// The decrement comes after the send and the pause, so during
									// that time the refresh still sees commands as pending.
									mAutoWashingStartTimeChangeMessageSendNum--;
								}
							}
						}
					}).start();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
