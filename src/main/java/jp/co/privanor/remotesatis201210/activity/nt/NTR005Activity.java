/*
 * Drives the mild-wash control screen. It wires the stop, rear, bidet and dry buttons to images
 * chosen by design type, and sets up five stepped seek bars from stored settings. Each bar keeps
 * its layout-defined step count in its tag while its range is widened to 0..100, and
 * SeekBarChangeListener snaps the thumb to step marks and sends a BLE mild-wash message when the
 * step changes. createCustomSettingMessage reads all five bars back to steps for that message, and
 * onPauseImpl saves those steps. While resumed, the screen listens for seat and shower-state
 * changes and leaves for the first screen when the user stands up.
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
 * 総合洗浄画面(やさしい洗い)
 *
 */
public class NTR005Activity extends AbstractNTRemoteControlActivity implements NToiletInfoManager.SittingStateChangeListener, NToiletInfoManager.ShowerUseStateChangeListener {

	@Override
	public int getHeaderResouceId() {
		return R.id.R005Header;
	}

	/**
	 * {@link AbstractNTActivity#isShowActivityHeader() AbstractNTActivity.isShowActivityHeader}をオーバーライド<br />
	 * ヘッダーは表示する
	 */
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	
	/**
	 * Returns 0 for any design type other than TYPE_A and TYPE_B, since the switch has no default.
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE designType) {
		int resouceId = 0;
		switch( designType ){
		case TYPE_A:
			resouceId = R.layout.r005;
			break;
		case TYPE_B:
			resouceId = R.layout.r105;
			break;
		}
		return resouceId;
	}
	
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE designType) {
		// The same title drawable is used for both design types.
		return R.drawable.r005_title;
	}

	@Override
	protected void onStartImpl() {
		// One listener instance serves the rear, bidet and dry buttons and tells them apart by
		// view id in didTouch.
		OperationTouchListener listener = new OperationTouchListener();

		Drawable drawable = null;

		// 設計種別を取得
		Constants.DESIGN_TYPE design_type = ApplicationSettingManager.getInstance().getDesingType();

		// Background Drawableと押下時Drawableを設定する
		if( design_type == Constants.DESIGN_TYPE.TYPE_A ){
			

			//とめるボタン
			ImageView stop = (ImageView)findViewById(R.id.R005StopImageView);
			// The stop button gets its own ShowerStopTouchListener rather than the shared
			// listener, the same type returned by getBackTouchListener.
			stop.setOnTouchListener(new ImageViewTouchListener(R.drawable.r004_btn_stop, R.drawable.r004_btn_stop_pressed, new ShowerStopTouchListener()));
			
			//お尻を洗うボタン
			ImageView mildSpray = (ImageView)findViewById(R.id.R005OshiriImageView);
			mildSpray.setOnTouchListener(new ImageViewTouchListener(R.drawable.r005_btn_oshiri, R.drawable.r005_btn_oshiri_pressed, listener));

			//ビデするボタン
			ImageView strongSpray = (ImageView)findViewById(R.id.R005BidetImageView);
			strongSpray.setOnTouchListener(new ImageViewTouchListener(R.drawable.r004_btn_bidet, R.drawable.r004_btn_bidet_pressed, listener));

			//乾かすボタン
			ImageView dry = (ImageView)findViewById(R.id.R005DryImageView);
			dry.setOnTouchListener(new ImageViewTouchListener(R.drawable.r004_btn_dry, R.drawable.r004_btn_dry_pressed, listener));
		}else if( design_type == Constants.DESIGN_TYPE.TYPE_B ){	

			//とめるボタン
			ImageView stop = (ImageView)findViewById(R.id.R005StopImageView);
			stop.setOnTouchListener(new ImageViewTouchListener(R.drawable.r104_btn_stop, R.drawable.r104_btn_stop_pressed, new ShowerStopTouchListener()));
			
			//お尻を洗うボタン
			ImageView mildSpray = (ImageView)findViewById(R.id.R005OshiriImageView);
			mildSpray.setOnTouchListener(new ImageViewTouchListener(R.drawable.r105_btn_oshiri, R.drawable.r105_btn_oshiri_pressed, listener));

			//ビデするボタン
			ImageView strongSpray = (ImageView)findViewById(R.id.R005BidetImageView);
			strongSpray.setOnTouchListener(new ImageViewTouchListener(R.drawable.r104_btn_bidet, R.drawable.r104_btn_bidet_pressed, listener));

			//乾かすボタン
			ImageView dry = (ImageView)findViewById(R.id.R005DryImageView);
			dry.setOnTouchListener(new ImageViewTouchListener(R.drawable.r104_btn_dry, R.drawable.r104_btn_dry_pressed, listener));
		}

		
		// つまみ画像の幅をシークバーのタッチ判定に使う
		if( design_type == Constants.DESIGN_TYPE.TYPE_A ){
			drawable = getResources().getDrawable(R.drawable.r004_slider_01);
		}else if( design_type == Constants.DESIGN_TYPE.TYPE_B ){
			drawable = getResources().getDrawable(R.drawable.r104_slider);
		}
		
		// The thumb width of the design's slider drawable is handed to a single touch listener
		// shared by all five bars.
		SeekBarOnTouchListener sTouchListener = new SeekBarOnTouchListener(drawable.getIntrinsicWidth());
		int paddingLeft = getSeekBarPaddingLeft();
		int paddingRight = getSeekBarPaddingRight();

		// おしり位置シークバー
		SeekBar positionSeekBar = (SeekBar)findViewById(R.id.R005PositionSeekBar);
		positionSeekBar.setOnTouchListener(sTouchListener);
		ApplicationSettingManager asm = ApplicationSettingManager.getInstance();
		int noiseStrongPosition = asm.getMildSprayPosition();
		// 段階数をタグに保持し、0～100の範囲に換算して表示する
		int max_position = positionSeekBar.getMax();
		// Maps a stored step to 0..100 with the integer ratio 100 / steps: with 4 steps and a
		// stored value of 3, the ratio 25 gives progress 75.
		int progress = (int)((double)(100 / max_position) * (double)noiseStrongPosition);
		positionSeekBar.setTag(max_position);
		// The listener is attached before setProgress, but a programmatic setProgress reports
		// fromUser false, so it returns without snapping or sending.
		positionSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max_position, progress));
		positionSeekBar.setMax(100);
		positionSeekBar.setProgress(progress);
		positionSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);


		// 威力切替シークバー
		SeekBar powerSeekBar = (SeekBar)findViewById(R.id.R005PowerSeekBar);
		powerSeekBar.setOnTouchListener(sTouchListener);
		int place_line_strong = asm.getMildSprayStrength();
		int max_power = powerSeekBar.getMax();
		// Same conversion as the position bar; the progress variable is reused across the bars.
		progress = (int)((double)(100 / max_power) * (double)place_line_strong);
		powerSeekBar.setTag(max_power);
		powerSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max_power, progress));
		powerSeekBar.setMax(100);
		powerSeekBar.setProgress(progress);
		powerSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		// もみ洗いシークバー
		SeekBar massageSeekBar = (SeekBar)findViewById(R.id.R005MassageSeekBar);
		massageSeekBar.setOnTouchListener(sTouchListener);
		place_line_strong = asm.getMildMassageSpeed();
		int max_massage = massageSeekBar.getMax();
		progress = (int)((double)(100 / max_massage) * (double)place_line_strong);
		massageSeekBar.setTag(max_massage);
		massageSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max_massage, progress));
		massageSeekBar.setMax(100);
		massageSeekBar.setProgress(progress);
		massageSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		// 広げシークバー
		SeekBar wideSeekBar = (SeekBar)findViewById(R.id.R005WideSeekBar);
		wideSeekBar.setOnTouchListener(sTouchListener);
		place_line_strong = asm.getMildWideSpray();
		int max_wide = wideSeekBar.getMax();
		progress = (int)((double)(100 / max_wide) * (double)place_line_strong);
		wideSeekBar.setTag(max_wide);
		wideSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max_wide, progress));
		wideSeekBar.setMax(100);
		wideSeekBar.setProgress(progress);
		wideSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		// 暖めシークバー
		SeekBar temperatureSeekBar = (SeekBar)findViewById(R.id.R005TemperatureSeekBar);
		temperatureSeekBar.setOnTouchListener(sTouchListener);
		place_line_strong = asm.getMildWaterTemperature();
		int max_heat = temperatureSeekBar.getMax();
		progress = (int)((double)(100 / max_heat) * (double)place_line_strong);
		temperatureSeekBar.setTag(max_heat);
		temperatureSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max_heat, progress));
		temperatureSeekBar.setMax(100);
		temperatureSeekBar.setProgress(progress);
		temperatureSeekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		BLEManager manager = BLEManager.getInstance();
		// Sends the current five settings once on start; the first argument is the stored strength
		// setting, not the bar's value.
		manager.sendMildWashingMessage(ApplicationSettingManager.getInstance().getMildSprayStrength(), createCustomSettingMessage());
	}

	@Override
	protected void onResumeImpl() {
		// Paired with the null registrations in onPauseImpl, so this screen is the listener only
		// between resume and pause.
		NToiletInfoManager.getInstance().setSittingStateChangeListener(this);
		NToiletInfoManager.getInstance().setShowerUseStateChangeListener(this);
	}

	@Override
	protected void onPauseImpl() {
		NToiletInfoManager.getInstance().setSittingStateChangeListener(null);
		NToiletInfoManager.getInstance().setShowerUseStateChangeListener(null);
		
		ApplicationSettingManager asm = ApplicationSettingManager.getInstance();

		// シークバーの値を段階数に戻して保存する
		SeekBar seekBar = (SeekBar)findViewById(R.id.R005PositionSeekBar);
		// Reverses the start-up mapping: progress 75 with tag 4 gives 75 / (100 / 4) = 3, which is
		// stored as the step.
		asm.setMildSprayPosition(seekBar.getProgress() / (100 / (Integer)seekBar.getTag()));

		seekBar = (SeekBar)findViewById(R.id.R005PowerSeekBar);
		asm.setMildSprayStrength(seekBar.getProgress() / (100 / (Integer)seekBar.getTag()));

		seekBar = (SeekBar)findViewById(R.id.R005TemperatureSeekBar);
		asm.setMildWaterTemperature(seekBar.getProgress() / (100 / (Integer)seekBar.getTag()));

		seekBar = (SeekBar)findViewById(R.id.R005MassageSeekBar);
		asm.setMildMassageSpeed(seekBar.getProgress() / (100 / (Integer)seekBar.getTag()));

		seekBar = (SeekBar)findViewById(R.id.R005WideSeekBar);
		asm.setMildWideSpray(seekBar.getProgress() / (100 / (Integer)seekBar.getTag()));
	}
	@Override
	public void sittingStateChange(boolean nowSitting) {
		// Seat changes are ignored while an automatic-transition confirmation is in progress.
		if (mAutoTransitionConfirming) {
			return;
		}
		// 離座したら最初の画面へ戻る
		if (!nowSitting) {
			if (mChangeActivity) {
				return;
			}
			// A false result from setChangeActivity abandons the transition.
			if (this.setChangeActivity(true) == false) {
				return;
			}

			// The transition is posted to mHandler rather than run inside the listener callback;
			// it clears the activity stack up to NTR001Activity and finishes this screen.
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

	@Override
	public void showerStop() {
		// Delegates to the base class's stop transition, the same path the back key takes when
		// washing has already stopped.
		changeActivityAtShowerStop();
	}
	
	@Override
	protected ImageTouchListener getBackTouchListener() {
		// Uses the same listener type as the stop button.
		return new ShowerStopTouchListener();
	}

	@Override
	protected boolean onBackKey(KeyEvent event) {
		// 洗浄が止まっていれば画面遷移、止まっていなければ停止を送信
		if (NToiletInfoManager.getInstance().getShowerUse() == 0) {
			changeActivityAtShowerStop();
		}
		else {
			BLEManager.getInstance().sendStopMessage();
		}
		// Returning true marks the key as handled in both branches.
		return true;
	}

	/**
	 * 操作ボタンのタッチリスナー
	 */
	private class OperationTouchListener implements ImageTouchListener {
		/*
		 * 操作ボタンの押下判定
		 */
		@Override
		public void didTouch(View view) {
			// The bidet, dry and rear buttons open another wash screen and finish this one, so it
			// is not left on the back stack.
			switch (view.getId()) {
			case R.id.R005BidetImageView:
				changeActivity("nt.NTR006Activity");
				finish();
				break;

			case R.id.R005StopImageView:
				BLEManager.getInstance().sendStopMessage();
				break;
	
			case R.id.R005DryImageView:
				changeActivity("nt.NTR007Activity");
				finish();
				break;

			case R.id.R005OshiriImageView:
				changeActivity("nt.NTR004Activity");
				finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 段階ごとにつまみを吸着させるシークバーリスナー
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		// 前回の段階
		private int beforIndex = -1;
		/**
		 * Progress value of each step mark, indexed by step; built once in the constructor.
		 */
		private int[] mProgress;
		/**
		 * コンストラクタ
		 * @param place_line 段階数
		 * @param progress 初期値
		 */
		public SeekBarChangeListener(int place_line, int progress) {
			int aaa = 0;
			// With place_line 4, the ratio is 25 and the loop fills 0, 25, 50, 75, 100 into
			// indices 0 to 4, stopping once the mark reaches 100.
			int ratio = 100 / place_line;
			this.mProgress = new int[place_line + 1];
			mProgress[0] = 0;
			mProgress[place_line] = 100;
			int count = 0;
			while(aaa < 100){
				aaa = ratio * count;
				this.mProgress[count] = aaa;
				count++;
			}
			// Starts from the step of the initial progress, so a first user drag that stays on
			// that step sends nothing.
			this.beforIndex = getNeedPosition(progress);
		}

		/**
		 * 進捗値に最も近い段階を返す
		 * @param progress
		 * @return
		 */
		private int getNeedPosition(int progress) {
			// Linear scan in which only a strictly smaller distance replaces the best, so ties go
			// to the lower step: with marks 20 and 40, progress 30 yields the step for 20.
			int position = 0;
			int diff = 100;
			for( int index = 0; index < this.mProgress.length; index++ ) {
				int tmpDiff = mProgress[index] - progress;
				if( Math.abs(tmpDiff) < diff ) {
					diff = Math.abs(tmpDiff);
					position = index;
				}
			}
			return position;
		}
		
		@Override
		public void onProgressChanged(SeekBar view, int progress, boolean fromUser) {
			// Changes made by code, including the snap below, return here, so the setProgress call
			// does not recurse.
			if(fromUser == false){
				return;
			}
			// つまみを最も近い段階へ吸着させる
			int position = getNeedPosition(progress);
			view.setProgress(mProgress[position]);
			
			// Sends only when the step changes, not on every movement of a drag.
			if (beforIndex == position) {
				return;
			}
			beforIndex = position;
			
			// 段階が変わったら設定値を送信する
			switch(view.getId()) {
			case R.id.R005PositionSeekBar:
			case R.id.R005PowerSeekBar:
			case R.id.R005TemperatureSeekBar:
			case R.id.R005MassageSeekBar:
			case R.id.R005WideSeekBar:
				BLEManager.getInstance().sendMildWashingMessage(ApplicationSettingManager.getInstance().getMildSprayStrength(), createCustomSettingMessage());
				break;
			default:
				break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar view) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar view) {
		}
	}
	
	/**
	 * メッセージ内容を作成.
	 * @return
	 */
	private byte[] createCustomSettingMessage() {
		// Three bytes: byte 0 is fixed at 0, byte 1 adds the strength, wide and temperature
		// lookups together, and byte 2 adds the position and massage lookups.
		byte message[] = new byte[3];

		// シークバーの値を取得
		// おしり位置強さ
		int position = ((SeekBar)findViewById(R.id.R005PositionSeekBar)).getProgress() / (100 / ((Integer)((SeekBar)findViewById(R.id.R005PositionSeekBar)).getTag()));
		// 威力切替強さ
		int power = ((SeekBar)findViewById(R.id.R005PowerSeekBar)).getProgress() / (100 / ((Integer)((SeekBar)findViewById(R.id.R005PowerSeekBar)).getTag()));
		// もみ洗い強さ
		int massage = ((SeekBar)findViewById(R.id.R005MassageSeekBar)).getProgress() / (100 / ((Integer)((SeekBar)findViewById(R.id.R005MassageSeekBar)).getTag()));
		// 広げ強さ
		int wide = ((SeekBar)findViewById(R.id.R005WideSeekBar)).getProgress() / (100 / ((Integer)((SeekBar)findViewById(R.id.R005WideSeekBar)).getTag()));
		// 暖め強さ
		int temperature = ((SeekBar)findViewById(R.id.R005TemperatureSeekBar)).getProgress() / (100 / ((Integer)((SeekBar)findViewById(R.id.R005TemperatureSeekBar)).getTag()));
		
		// メッセージ内容を作成
		BLEManager manager = BLEManager.getInstance();
		// カスタム動作
		message[0] = 0;
		// おしり位置
		message[2] = manager.getCustomSprayPositionValue(position);
		// 威力切替
		message[1] = manager.getCustomSprayStrengthValue(power);
		// もみ洗い
		message[2] += manager.getMassageSpeedValue(massage);
		// 広げ
		message[1] += manager.getCustomWideValue(wide);
		// 暖め
		message[1] += manager.getCustomWaterTemperatureValue(temperature);
		
		// Each step is recomputed as progress / (100 / tag), the same conversion onPauseImpl uses
		// when saving, so the message matches what gets stored.
		return message;
	}
}
