/*
 * Drives a wash-adjustment screen where five seek bars set spray position, strength, massage
 * speed, width and water temperature, and changes are sent to the toilet over BLE. Each bar keeps
 * its layout-defined step count in its tag, is rescaled to 0–100, and snaps to evenly spaced steps
 * through SeekBarChangeListener. createCustomSettingMessage turns the current steps back into a
 * three-byte setting message. onStartImpl loads the saved steps and sends an initial wash command,
 * onPauseImpl writes the steps back to ApplicationSettingManager, and while resumed the screen
 * listens for sitting and shower-use changes to leave automatically.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletInfoManager;

/**
 * NT:R004 NTレギュラーモード拡張アクティビティ
 */
public class NTR004Activity extends AbstractNTRemoteControlActivity implements NToiletInfoManager.SittingStateChangeListener, NToiletInfoManager.ShowerUseStateChangeListener {

	/**
	 * Activityの処理を開始
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void onStartImpl() {
		// Shared by the mild, bidet and dry buttons; the stop button gets its own
		// ShowerStopTouchListener.
		OperationTouchListener operationTouchListener = new OperationTouchListener();
		ApplicationSettingManager applicationSettingManager = ApplicationSettingManager.getInstance();
		Constants.DESIGN_TYPE type = applicationSettingManager.getDesingType();
		if (type == Constants.DESIGN_TYPE.TYPE_A) {
			ImageView imageView = (ImageView) findViewById(R.id.R004StopImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r004_btn_stop, R.drawable.r004_btn_stop_pressed, new ShowerStopTouchListener()));
			imageView = (ImageView) findViewById(R.id.R004MildImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r004_btn_mild, R.drawable.r004_btn_mild_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R004BidetImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r004_btn_bidet, R.drawable.r004_btn_bidet_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R004DryImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r004_btn_dry, R.drawable.r004_btn_dry_pressed, operationTouchListener));
		} else if (type == Constants.DESIGN_TYPE.TYPE_B) {
			ImageView imageView = (ImageView) findViewById(R.id.R004StopImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r104_btn_stop, R.drawable.r104_btn_stop_pressed, new ShowerStopTouchListener()));
			imageView = (ImageView) findViewById(R.id.R004MildImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r104_btn_mild, R.drawable.r104_btn_mild_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R004BidetImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r104_btn_bidet, R.drawable.r104_btn_bidet_pressed, operationTouchListener));
			imageView = (ImageView) findViewById(R.id.R004DryImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(R.drawable.r104_btn_dry, R.drawable.r104_btn_dry_pressed, operationTouchListener));
		}

		// The thumb drawable is loaded only to measure its intrinsic width for
		// SeekBarOnTouchListener, which is shared by all five bars.
		Drawable thumb = null;
		if (type == Constants.DESIGN_TYPE.TYPE_A) {
			thumb = getResources().getDrawable(R.drawable.r004_slider_01);
		} else if (type == Constants.DESIGN_TYPE.TYPE_B) {
			thumb = getResources().getDrawable(R.drawable.r104_slider);
		}
		SeekBarOnTouchListener seekBarOnTouchListener = new SeekBarOnTouchListener(thumb.getIntrinsicWidth());
		int padLeft = getSeekBarPaddingLeft();
		int padRight = getSeekBarPaddingRight();
		SeekBarChangeListener changeListener;

		// 各シークバーは元の段階数をタグに保持し、0～100の範囲で段階値にスナップさせる
		SeekBar positionSeekBar = (SeekBar) findViewById(R.id.R004PositionSeekBar);
		positionSeekBar.setOnTouchListener(seekBarOnTouchListener);
		// Worked example for a bar whose layout max is 5 and saved value 3: step 100 / 5 = 20,
		// progress 60, the tag keeps 5 and the bar is rescaled to 0–100 showing 60. The tag must
		// be set before any code reads it back.
		int max = positionSeekBar.getMax();
		int statePosition = applicationSettingManager.getButtockSprayPosition();
		int progress = 100 / max * statePosition;
		positionSeekBar.setTag(max);
		// The listener is built before setMax(100) so it still receives the original step count.
		changeListener = new SeekBarChangeListener(max, progress);
		positionSeekBar.setOnSeekBarChangeListener(changeListener);
		positionSeekBar.setMax(100);
		// A programmatic setProgress reports fromUser false, so the listener sends nothing during
		// setup.
		positionSeekBar.setProgress(progress);
		positionSeekBar.setPadding(padLeft, 0, padRight, 0);

		SeekBar powerSeekBar = (SeekBar) findViewById(R.id.R004PowerSeekBar);
		powerSeekBar.setOnTouchListener(seekBarOnTouchListener);
		max = powerSeekBar.getMax();
		int statePower = applicationSettingManager.getButtockSprayStrength();
		progress = 100 / max * statePower;
		powerSeekBar.setTag(max);
		changeListener = new SeekBarChangeListener(max, progress);
		powerSeekBar.setOnSeekBarChangeListener(changeListener);
		powerSeekBar.setMax(100);
		powerSeekBar.setProgress(progress);
		powerSeekBar.setPadding(padLeft, 0, padRight, 0);

		SeekBar massageSeekBar = (SeekBar) findViewById(R.id.R004MassageSeekBar);
		massageSeekBar.setOnTouchListener(seekBarOnTouchListener);
		max = massageSeekBar.getMax();
		int stateMassage = applicationSettingManager.getButtockMassageSpeed();
		progress = 100 / max * stateMassage;
		massageSeekBar.setTag(max);
		changeListener = new SeekBarChangeListener(max, progress);
		massageSeekBar.setOnSeekBarChangeListener(changeListener);
		massageSeekBar.setMax(100);
		massageSeekBar.setProgress(progress);
		massageSeekBar.setPadding(padLeft, 0, padRight, 0);

		SeekBar wideSeekBar = (SeekBar) findViewById(R.id.R004WideSeekBar);
		wideSeekBar.setOnTouchListener(seekBarOnTouchListener);
		max = wideSeekBar.getMax();
		int stateWide = applicationSettingManager.getButtockWideSpray();
		progress = 100 / max * stateWide;
		wideSeekBar.setTag(max);
		changeListener = new SeekBarChangeListener(max, progress);
		wideSeekBar.setOnSeekBarChangeListener(changeListener);
		wideSeekBar.setMax(100);
		wideSeekBar.setProgress(progress);
		wideSeekBar.setPadding(padLeft, 0, padRight, 0);

		SeekBar temperatureSeekBar = (SeekBar) findViewById(R.id.R004TemperatureSeekBar);
		temperatureSeekBar.setOnTouchListener(seekBarOnTouchListener);
		max = temperatureSeekBar.getMax();
		int stateTemp = applicationSettingManager.getButtockWaterTemperature();
		progress = 100 / max * stateTemp;
		temperatureSeekBar.setTag(max);
		changeListener = new SeekBarChangeListener(max, progress);
		temperatureSeekBar.setOnSeekBarChangeListener(changeListener);
		temperatureSeekBar.setMax(100);
		temperatureSeekBar.setProgress(progress);
		temperatureSeekBar.setPadding(padLeft, 0, padRight, 0);

		// One command carrying all five values is sent when the screen starts; the strength
		// argument comes from settings, the message bytes from the bars just initialised.
		int power = applicationSettingManager.getButtockSprayStrength();
		byte[] message = createCustomSettingMessage();
		BLEManager.getInstance().sendButtocksWashingMessage(power, message);
	}


	/**
	 * Activityの処理を再開
	 */
	@Override
	protected void onResumeImpl() {
		NToiletInfoManager manager = NToiletInfoManager.getInstance();
		// Both listeners are registered only between resume and pause.
		manager.setSittingStateChangeListener(this);
		manager.setShowerUseStateChangeListener(this);
	}

	/**
	 * Activityの処理を一時停止
	 */
	@Override
	protected void onPauseImpl() {
		NToiletInfoManager manager = NToiletInfoManager.getInstance();
		manager.setSittingStateChangeListener(null);
		manager.setShowerUseStateChangeListener(null);

		ApplicationSettingManager applicationSettingManager = ApplicationSettingManager.getInstance();

		// Each bar's progress is divided by its step to get back the step index, e.g. 60 / (100 /
		// 5) = 3, which becomes the saved value for the next visit.
		SeekBar positionSeekBar = (SeekBar) findViewById(R.id.R004PositionSeekBar);
		int position = positionSeekBar.getProgress();
		int max = ((Integer) positionSeekBar.getTag()).intValue();
		position = position / ((100 / max));
		applicationSettingManager.setButtockSprayPosition(position);

		SeekBar seekBar = (SeekBar) findViewById(R.id.R004PowerSeekBar);
		int power = seekBar.getProgress();
		max = ((Integer) seekBar.getTag()).intValue();
		power = power / ((100 / max));
		applicationSettingManager.setButtockSprayStrength(power);

		seekBar = (SeekBar) findViewById(R.id.R004TemperatureSeekBar);
		int temperature = seekBar.getProgress();
		max = ((Integer) seekBar.getTag()).intValue();
		temperature = temperature / ((100 / max));
		applicationSettingManager.setButtockWaterTemperature(temperature);

		seekBar = (SeekBar) findViewById(R.id.R004MassageSeekBar);
		int massage = seekBar.getProgress();
		max = ((Integer) seekBar.getTag()).intValue();
		massage = massage / ((100 / max));
		applicationSettingManager.setButtockMassageSpeed(massage);

		seekBar = (SeekBar) findViewById(R.id.R004WideSeekBar);
		int wide = seekBar.getProgress();
		max = ((Integer) seekBar.getTag()).intValue();
		wide = wide / ((100 / max));
		applicationSettingManager.setButtockWideSpray(wide);
	}

	/**
	 * レイアウト名解決
	 * @param type デザインタイプ
	 * @return レイアウトリソースID
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// Stays 0 for a design type other than TYPE_A or TYPE_B.
		int responseId = 0;

		switch (type) {
			case TYPE_A:
				responseId = R.layout.r004;
				break;
			case TYPE_B:
				responseId = R.layout.r104;
				break;
			default:
				break;
		}

		return responseId;
	}

	/**
	 * タイトル表示名解決処理（デザインによらず共通）
	 * @param type デザインタイプ
	 * @return タイトルリソースID
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.r004_title;
	}


	/**
	 * 着座センサの状態が変化したとき呼ばれる
	 * @param isSitting trueならば着座
	 */
	@Override
	public void sittingStateChange(boolean isSitting) {
		// Ignored while an automatic-transition confirmation is pending, and while a screen change
		// is already under way.
		if (mAutoTransitionConfirming) {
			return;
		}
		if (!isSitting) {
			if (mChangeActivity) {
				return;
			}
			// A false result from setChangeActivity(true) also stops here, before anything is
			// posted.
			if (setChangeActivity(true) == false) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					changeActivityClearTop("nt.NTR001Activity");
					finish();
					setChangeActivity(true);
				}
			});
		}
	}

	/**
	 * シャワーが停止したとき呼ばれる
	 */
	@Override
	public void showerStop() {
		changeActivityAtShowerStop();
	}


	/**
	 * ヘッダー表示有無
	 */
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	/**
	 * ヘッダーリソースID取得
	 */
	@Override
	public int getHeaderResouceId() {
		return R.id.R004Header;
	}


	/**
	 * ボタン処理
	 */
	private class OperationTouchListener implements ImageTouchListener {
		
		@Override
		public void didTouch(View v) {
			// Stop only sends a BLE command and keeps this screen; the other three open a sibling
			// screen and finish this one, so back from there does not return here.
			switch (v.getId()) {
				case R.id.R004StopImageView:				// 停止
					BLEManager.getInstance().sendStopMessage();
					break;
				case R.id.R004MildImageView:				// おなか洗浄
					changeActivity("nt.NTR005Activity");
					finish();
					break;
				case R.id.R004BidetImageView:				// ビデ洗浄
					changeActivity("nt.NTR006Activity");
					finish();
					break;
				case R.id.R004DryImageView:					// 自動吸引・乾燥
					changeActivity("nt.NTR007Activity");
					finish();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected ImageTouchListener getBackTouchListener() {
		// The on-screen back button gets the shower-stop handling instead of plain navigation.
		return new ShowerStopTouchListener();
	}
	
	@Override
	protected boolean onBackKey(KeyEvent event) {
		NToiletInfoManager manager = NToiletInfoManager.getInstance();

		// If getShowerUse() returns 0 the screen is left at once; otherwise only a stop command is
		// sent. Returning true marks the key as handled in both cases.
		if (manager.getShowerUse() == 0) {
			changeActivityAtShowerStop();
		} else {
			BLEManager.getInstance().sendStopMessage();
		}
		return true;
	}

	
	/**
	 * Snaps a 0–100 bar to max + 1 evenly spaced values and sends a BLE update only when the
	 * snapped index changes. beforIndex starts at the index of the initial progress, so a drag
	 * that stays on the same step sends nothing.
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		private int[] mProgress;
		private int beforIndex = -1;

		public SeekBarChangeListener(int max, int cur) {
			// Example with max 5: step 20 and table 0, 20, 40, 60, 80, 100; the loop stops once
			// the entry it just wrote reaches 100.
			int step = 100 / max;
			mProgress = new int[max + 1];
			int count = 0;
			int value = 0;
			mProgress[0] = 0;
			mProgress[max] = 100;
			while (value < 100) {
				value = count * step;
				mProgress[count] = value;
				++count;
			}
			beforIndex = getNeedPosition(cur);
		}

		// 指定の進捗に最も近い段階のインデックスを返す
		private int getNeedPosition(int progress) {
			// min starts at 100, the widest possible gap, and the strict comparison keeps the
			// lower index on a tie: with step 20, progress 50 is as close to 40 as to 60 and snaps
			// to index 2.
			int position = 0;
			int min = 100;
			for (int i = 0; i < mProgress.length; ++i) {
				int diff = mProgress[i] - progress;
				if (Math.abs(diff) < min) {
					min = Math.abs(diff);
					position = i;
				}
			}
			return position;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar,
				int progress, boolean fromUser) {
			// Ignoring non-user changes also keeps the setProgress call below from re-entering
			// this logic.
			if (!fromUser) {
				return;
			}
			int index = getNeedPosition(progress);
			// The thumb is pushed onto the snapped value right away, e.g. a drag to 73 becomes 80
			// (index 4).
			seekBar.setProgress(mProgress[index]);
			if (beforIndex != index) {
				beforIndex = index;
				switch (seekBar.getId()) {
					case R.id.R004PositionSeekBar:
					case R.id.R004PowerSeekBar:
					case R.id.R004MassageSeekBar:
					case R.id.R004TemperatureSeekBar:
					case R.id.R004WideSeekBar: {
						// The strength passed separately is the saved setting, which is only
						// updated in onPauseImpl, while the message bytes reflect the live bar
						// positions.
						ApplicationSettingManager applicationSettingManager = ApplicationSettingManager.getInstance();
						int power = applicationSettingManager.getButtockSprayStrength();
						byte[] message = createCustomSettingMessage();
						BLEManager.getInstance().sendButtocksWashingMessage(power, message);
					} break;
					default:
						break;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * Reads all five bars and converts each back to a step index with progress / (100 / tag). It
	 * then packs them into three bytes: byte 0 is 0, byte 1 is the sum of BLEManager's strength,
	 * width and temperature values, and byte 2 is the sum of its position and massage-speed
	 * values. It requires the tags set in onStartImpl.
	 */
	private byte[] createCustomSettingMessage() {
		SeekBar seekBar = (SeekBar) findViewById(R.id.R004PositionSeekBar);
		int position = seekBar.getProgress();
		position = position / ((100 / ((Integer)seekBar.getTag()).intValue()));
		seekBar = (SeekBar) findViewById(R.id.R004PowerSeekBar);
		int power = seekBar.getProgress();
		power = power / ((100 / ((Integer)seekBar.getTag()).intValue()));
		seekBar = (SeekBar) findViewById(R.id.R004MassageSeekBar);
		int massage = seekBar.getProgress();
		massage = massage / ((100 / ((Integer)seekBar.getTag()).intValue()));
		seekBar = (SeekBar) findViewById(R.id.R004WideSeekBar);
		int wide = seekBar.getProgress();
		wide = wide / ((100 / ((Integer)seekBar.getTag()).intValue()));
		seekBar = (SeekBar) findViewById(R.id.R004TemperatureSeekBar);
		int temperature = seekBar.getProgress();
		temperature = temperature / ((100 / ((Integer)seekBar.getTag()).intValue()));
		BLEManager bleManager = BLEManager.getInstance();

		byte[] message = new byte[3];
		message[0] = 0;
		message[2] = bleManager.getCustomSprayPositionValue(position);
		message[1] = bleManager.getCustomSprayStrengthValue(power);
		message[2] += bleManager.getMassageSpeedValue(massage);
		message[1] += bleManager.getCustomWideValue(wide);
		message[1] += bleManager.getCustomWaterTemperatureValue(temperature);
		return message;
	}
	
}
