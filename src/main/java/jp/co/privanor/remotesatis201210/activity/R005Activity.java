/*
 * Runs the mild washing detail screen. It wires the stop, oshiri, bidet and dry images, sets up
 * five sliders from the saved mild settings, and sends one mild washing message over classic
 * Bluetooth when the screen starts and again whenever a dragged slider lands on a new step. Each
 * slider keeps its layout step count in its tag and runs on a 0–100 scale; SeekBarChangeListener
 * snaps drags to step positions, and the step index is recovered as progress divided by (100 /
 * step count). Toilet listeners are registered in onResumeImpl and cleared in onPauseImpl, which
 * also saves the slider indexes.
 */
package jp.co.privanor.remotesatis201210.activity;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.ClassicBluetoothManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.ToiletInfoManager;

/**
 * リモトレ操作詳細(マイルド画面)
 *
 */
public class R005Activity extends AbstractRemoteControlActivity implements
		ToiletInfoManager.SittingStateChangeListener, ToiletInfoManager.ShowerUseStateChangeListener {



	/**
	 * The stop image gets its own ShowerStopTouchListener, while the oshiri, bidet and dry images
	 * share one OperationTouchListener that branches on the view id.
	 */
	@Override
	protected void onStartImpl() {
		// 操作画面のボタンを設定
		OperationTouchListener mTouchListener = new OperationTouchListener();
		Drawable drawable = null;
		// The design type picks the normal/pressed image pair of every button and the slider
		// drawable: TYPE_A uses r004/r005 resources and TYPE_B uses r104/r105.
		Constants.DESIGN_TYPE desingType = ApplicationSettingManager.getInstance().getDesingType();
		if(desingType == Constants.DESIGN_TYPE.TYPE_A){
			ImageView imageView = (ImageView)findViewById(R.id.R005StopImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r004_btn_stop,
					R.drawable.r004_btn_stop_pressed, new ShowerStopTouchListener()));
			imageView = (ImageView)findViewById(R.id.R005OshiriImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r005_btn_oshiri,
					R.drawable.r005_btn_oshiri_pressed, mTouchListener));
			imageView = (ImageView)findViewById(R.id.R005BidetImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r004_btn_bidet,
					R.drawable.r004_btn_bidet_pressed, mTouchListener));
			imageView = (ImageView)findViewById(R.id.R005DryImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r004_btn_dry,
					R.drawable.r004_btn_dry_pressed, mTouchListener));
		}else if(desingType == Constants.DESIGN_TYPE.TYPE_B){
			ImageView imageView = (ImageView)findViewById(R.id.R005StopImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r104_btn_stop,
					R.drawable.r104_btn_stop_pressed, new ShowerStopTouchListener()));
			imageView = (ImageView)findViewById(R.id.R005OshiriImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r105_btn_oshiri,
					R.drawable.r105_btn_oshiri_pressed, mTouchListener));
			imageView = (ImageView)findViewById(R.id.R005BidetImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r104_btn_bidet,
					R.drawable.r104_btn_bidet_pressed, mTouchListener));
			imageView = (ImageView)findViewById(R.id.R005DryImageView);
			imageView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r104_btn_dry,
					R.drawable.r104_btn_dry_pressed, mTouchListener));
		}
		// スライダー設定
		if(desingType == Constants.DESIGN_TYPE.TYPE_A){
			drawable = getResources().getDrawable(R.drawable.r004_slider_01);
		}else if(desingType == Constants.DESIGN_TYPE.TYPE_B){
			drawable = getResources().getDrawable(R.drawable.r104_slider);
		}
		// The intrinsic width of the slider drawable goes into one SeekBarOnTouchListener, which
		// all five bars share.
		SeekBarOnTouchListener seekBarTouchListener = new SeekBarOnTouchListener(drawable.getIntrinsicWidth());
		int paddingLeft = getSeekBarPaddingLeft();
		int paddingRight = getSeekBarPaddingRight();
		SeekBar seekBar = (SeekBar) findViewById(R.id.R005PositionSeekBar);
		seekBar.setOnTouchListener(seekBarTouchListener);
		ApplicationSettingManager appMgr = ApplicationSettingManager.getInstance();
		int max = seekBar.getMax();
		// The layout max is the number of steps. With max 4, 100 / 4 = 25, so a saved index of 3
		// becomes progress 75.
		int progress = ((100 /max) * appMgr.getMildSprayPosition());
		// The layout max is stored in the tag before setMax(100) overwrites it, so later code can
		// turn progress back into an index. The change listener is attached before setProgress,
		// and its fromUser check ignores that call, so nothing is sent here.
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		// The power, massage, wide and temperature bars repeat the same steps, each with its own
		// saved mild value.
		seekBar = (SeekBar) findViewById(R.id.R005PowerSeekBar);
		seekBar.setOnTouchListener(seekBarTouchListener);
		max = seekBar.getMax();
		progress = ((100 /max) * appMgr.getMildSprayStrength());
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		seekBar = (SeekBar) findViewById(R.id.R005MassageSeekBar);
		seekBar.setOnTouchListener(seekBarTouchListener);
		max = seekBar.getMax();
		progress = ((100 /max) * appMgr.getMildMassageSpeed());
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		seekBar = (SeekBar) findViewById(R.id.R005WideSeekBar);
		seekBar.setOnTouchListener(seekBarTouchListener);
		max = seekBar.getMax();
		progress = ((100 /max) * appMgr.getMildWideSpray());
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		seekBar = (SeekBar) findViewById(R.id.R005TemperatureSeekBar);
		seekBar.setOnTouchListener(seekBarTouchListener);
		max = seekBar.getMax();
		progress = ((100 /max) * appMgr.getMildWaterTemperature());
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max, progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		// 前回設定を送信
		ClassicBluetoothManager.getInstance().sendMildWashingMessage(
						ApplicationSettingManager.getInstance()
								.getMildSprayStrength(),
						createCustomSettingMessage());

	}

	/**
	 * The listeners receive seat and shower changes only while this screen is in the foreground.
	 */
	@Override
	protected void onResumeImpl() {
		// トイレ情報注視を開始
		ToiletInfoManager.getInstance().setSittingStateChangeListener(this);
		ToiletInfoManager.getInstance().setShowerUseStateChangeListener(this);

	}

	@Override
	protected void onPauseImpl() {
		// トイレ情報注視を終了
		ToiletInfoManager.getInstance().setSittingStateChangeListener(null);
		// Clearing both listeners stops callbacks from reaching a paused screen.
		ToiletInfoManager.getInstance().setShowerUseStateChangeListener(null);

		// 現在の設定を保存
		ApplicationSettingManager appMgr = ApplicationSettingManager.getInstance();
		SeekBar seekBar = (SeekBar) findViewById(R.id.R005PositionSeekBar);
		// The progress is turned back into a step index. With tag 4 and progress 75, 75 / 25 = 3
		// is saved.
		int index = seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue());
		appMgr.setMildSprayPosition(index);

		seekBar = (SeekBar) findViewById(R.id.R005PowerSeekBar);
		index = seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue());
		appMgr.setMildSprayStrength(index);

		seekBar = (SeekBar) findViewById(R.id.R005TemperatureSeekBar);
		index = seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue());
		appMgr.setMildWaterTemperature(index);

		seekBar = (SeekBar) findViewById(R.id.R005MassageSeekBar);
		index = seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue());
		appMgr.setMildMassageSpeed(index);

		seekBar = (SeekBar) findViewById(R.id.R005WideSeekBar);
		index = seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue());
		appMgr.setMildWideSpray(index);
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// Returns 0 for any design type other than TYPE_A or TYPE_B.
		switch(type){
		case TYPE_A:
			return R.layout.r005;
		case TYPE_B:
			return R.layout.r105;
		default: return 0;
		}
	}

	@Override
	public void sittingStateChange(boolean isSitting) {
		// 自動移行確認中の場合
		if(mAutoTransitionConfirming){
			return;
		}
		// 離座した場合
		if (isSitting == false) {
			// 遷移実行中の場合
			if (mChangeActivity == true
					|| setChangeActivity(true) == false) {
				// The transition is skipped if one is already running or if
				// setChangeActivity(true) returns false, so leaving the seat only leaves the
				// screen once.
				return;
			}
			// UI処理
			mHandler.post(new Runnable() {
				// Runs on mHandler's thread: it returns to R001Activity with a clear-top
				// transition, finishes this screen, and then marks the change as done.
				public void run() {
					// 待機画面に遷移
					changeActivityClearTop("R001Activity");
					// 操作画面終了
					finish();
					// 遷移完了をセット
					setChangeActivity(true);
				}
			});
		}
	}

	@Override
	public void showerStop() {
		// Called by ToiletInfoManager through ShowerUseStateChangeListener.
		changeActivityAtShowerStop();
	}

	@Override
	protected ImageTouchListener getBackTouchListener() {
		// The header's back button behaves like the stop button.
		return new ShowerStopTouchListener();
	}

	@Override
	protected boolean onBackKey(KeyEvent event) {
		// 洗浄が終了していた場合
		if (ToiletInfoManager.getInstance().getShowerUse() == 0) {
			changeActivityAtShowerStop();
		} else {
			// 洗浄停止
			ClassicBluetoothManager.getInstance().sendStopMessage();
		}
		// Returning true consumes the key, so the default back handling does not run.
		return true;
	}

	/**
	 * Reads every bar's current step index through the tag and packs all five into one three-byte
	 * custom setting payload.
	 */
	private byte[] createCustomSettingMessage() {
		// ノズル位置のインデックスを取得
		SeekBar seekBar = (SeekBar) findViewById(R.id.R005PositionSeekBar);
		int position = seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue());
		// 水勢のインデックスを取得
		seekBar = (SeekBar) findViewById(R.id.R005PowerSeekBar);
		int power = seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue());
		// おしりマッサージ速度のインデックス
		seekBar = (SeekBar) findViewById(R.id.R005MassageSeekBar);
		int massage = seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue());
		// 広狭のインデックス
		seekBar = (SeekBar) findViewById(R.id.R005WideSeekBar);
		int wide = seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue());
		// 洗浄水温調節のインデックス
		seekBar = (SeekBar) findViewById(R.id.R005TemperatureSeekBar);
		int waterTemoerature = seekBar.getProgress() / (100 / ((Integer)seekBar.getTag()).intValue());

		// マイルドノズルシャワーメッセージ作成
		ClassicBluetoothManager btMgr = ClassicBluetoothManager.getInstance();
		// message[0] stays 0. message[1] is the sum of the strength, wide and temperature values,
		// and message[2] is the sum of the position and massage values. The compound += on a byte
		// narrows each sum back to a byte.
		byte[] message = { 0x00, 0x00, 0x00 };

		// ノズル位置を格納
		message[2] = btMgr.getCustomSprayPositionValue(position);
		// 水勢を格納
		message[1] = btMgr.getCustomSprayStrengthValue(power);
		// おしりマッサージを格納
		message[2] += btMgr.getMassageSpeedValue(massage);
		// 広狭を格納
		message[1] += btMgr.getCustomWideValue(wide);
		// 洗浄水温調節を格納
		message[1] += btMgr.getCustomWaterTemperatureValue(waterTemoerature);

		return message;
	}

	/**
	 * One instance per slider holds that slider's allowed stop positions and the last step it
	 * reported.
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

		/**
		 * The entry at step index i is the progress value for that step.
		 */
		private int[] mProgress;
		/**
		 * Starts at the step of the initial progress, so a drag sends only when it reaches a
		 * different step.
		 */
		private int beforIndex = -1;

		public SeekBarChangeListener(int max, int progress) {
			int parts = 100 / max;
			mProgress = new int[max + 1];
			mProgress[0] = 0;
			mProgress[max] = 100;

			// With max 4, parts is 25, and the loop writes 0, 25, 50, 75 and 100 into entries 0 to
			// 4, stopping once the value reaches 100.
			int i = 0;
			int value = 0;
			while(value < 100){
				value = parts * i;
				mProgress[i] = value;
				i++;
			}
			beforIndex = getNeedPosition(progress);
		}

		/**
		 * Finds the stop closest to the progress. Because the test is a strict <, a tie keeps the
		 * lower index. With stops 0/25/50/75/100, progress 37 gives index 1 (distance 12 against
		 * 13), and progress 40 gives index 2.
		 */
		private int getNeedPosition(int progress){
			int result = 0;
			int hasSub = 100;
			for(int i = 0; i < mProgress.length; i++){
				int sub = mProgress[i] - progress;
				if(Math.abs(sub) < hasSub){
					hasSub = Math.abs(sub);
					result = i;
				}
			}
			return result;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// setProgress from code also fires this callback with fromUser false. Returning here
			// keeps the snap below from running again and keeps onStartImpl's initial setProgress
			// from sending.
			if(fromUser == false){
				return;
			}
			// 移動先を取得
			int index = getNeedPosition(progress);
			// 移動先の調整
			seekBar.setProgress(mProgress[index]);
			// インデックスが変化した場合
			if(beforIndex != index){
				// The step index is remembered before sending, so small drags within the same step
				// send nothing.
				beforIndex = index;
				// 各アクションを行う
				switch (seekBar.getId()) {
				// Every slider sends the same full message, built from the current positions of
				// all five bars.
				case R.id.R005PositionSeekBar:
				case R.id.R005PowerSeekBar:
				case R.id.R005MassageSeekBar:
				case R.id.R005WideSeekBar:
				case R.id.R005TemperatureSeekBar:
					ClassicBluetoothManager.getInstance().sendMildWashingMessage(
							ApplicationSettingManager.getInstance().getMildSprayStrength(),
							createCustomSettingMessage());
					break;
				default:
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// nop
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// nop
		}

	}

	/**
	 * Handles the oshiri, bidet and dry buttons by switching screens, and the stop id by sending a
	 * stop message.
	 */
	private class OperationTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View view) {
			switch (view.getId()) {
			// 停止ボタン
			case R.id.R005StopImageView:
				ClassicBluetoothManager.getInstance().sendStopMessage();
				break;
			// おしりボタン
			case R.id.R005OshiriImageView:
				// The screen finishes after starting the next one, so returning from it does not
				// come back here.
				changeActivity("R004Activity");
				finish();
				break;
			// ビデボタン
			case R.id.R005BidetImageView:
				changeActivity("R006Activity");
				finish();
				break;
			// 乾燥ボタン
			case R.id.R005DryImageView:
				changeActivity("R007Activity");
				finish();
				break;
			default:
			}
		}

	}

	@Override
	public int getHeaderResouceId() {
		// Tells the base class which view is this screen's header.
		return R.id.R005Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		// Both design types use the same title image.
		return R.drawable.r005_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

}
