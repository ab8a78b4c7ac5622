/*
 * Drives a bidet-washing remote screen. onStartImpl wires four buttons and four seek bars for the
 * selected design type, then sends a first washing message. After that, each snapped bar change
 * resends that message, which createCustomSettingMessage builds from all four bars. Each bar keeps
 * its layout step count in its tag while its own scale is widened to 0..100; both the message
 * builder and onPauseImpl divide progress by 100 / tag to get back a step index. onResumeImpl and
 * onPauseImpl register and clear this screen as listener for sitting and shower state, and
 * onPauseImpl writes the step indices back to the settings.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Constants.DESIGN_TYPE;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletInfoManager;

/**
 * NTR006リモコン画面
 */
public class NTR006Activity extends AbstractNTRemoteControlActivity implements
		NToiletInfoManager.SittingStateChangeListener, NToiletInfoManager.ShowerUseStateChangeListener {

	/**
	 * Maps the design type to its layout; a type other than TYPE_A or TYPE_B returns 0.
	 */
	@Override
	public int getLayoutResouceIdAtType(DESIGN_TYPE type) {
		int resourceId = 0;

		switch (type) {
		case TYPE_A:
			resourceId = R.layout.r006;
			break;
		case TYPE_B:
			resourceId = R.layout.r106;
			break;
		}
		return resourceId;
	}

	@Override
	protected void onStartImpl() {
		// One OperationTouchListener is shared by the oshiri, mild and dry buttons and tells them
		// apart by view id, while the stop button gets its own BidetStopTouchListener.
		ImageTouchListener touch = new OperationTouchListener();
		DESIGN_TYPE desingType = ApplicationSettingManager.getInstance()
				.getDesingType();
		if (desingType == DESIGN_TYPE.TYPE_A) {
			/* 「とめる」ボタンのイベントを設定 */
			ImageView iv = (ImageView) findViewById(R.id.R006StopImageView);
			iv.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r004_btn_stop, R.drawable.r004_btn_stop_pressed,
					new BidetStopTouchListener()));
			/* 「おしり」ボタンのイベントを設定 */
			ImageView oshiriView = (ImageView) findViewById(R.id.R006OshiriImageView);
			oshiriView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r005_btn_oshiri, R.drawable.r005_btn_oshiri_pressed, touch));
			/* 「おだやか」ボタンのイベントを設定 */
			ImageView mildView = (ImageView) findViewById(R.id.R006MildImageView);
			mildView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r004_btn_mild, R.drawable.r004_btn_mild_pressed,
					touch));
			/* 「かわかす」ボタンのイベントを設定 */
			ImageView dryView = (ImageView) findViewById(R.id.R006DryImageView);
			dryView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r004_btn_dry, R.drawable.r004_btn_dry_pressed,
					touch));

		} else if (desingType == DESIGN_TYPE.TYPE_B) {
			/* 「とめる」ボタンのイベントを設定 */
			ImageView iv = (ImageView) findViewById(R.id.R006StopImageView);
			iv.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r104_btn_stop, R.drawable.r104_btn_stop_pressed,
					new BidetStopTouchListener()));
			/* 「おしり」ボタンのイベントを設定 */
			ImageView oshiriView = (ImageView) findViewById(R.id.R006OshiriImageView);
			oshiriView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r105_btn_oshiri, R.drawable.r105_btn_oshiri_pressed,
					touch));
			/* 「おだやか」ボタンのイベントを設定 */
			ImageView mildView = (ImageView) findViewById(R.id.R006MildImageView);
			mildView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r104_btn_mild, R.drawable.r104_btn_mild_pressed,
					touch));
			/* 「かわかす」ボタンのイベントを設定 */
			ImageView dryView = (ImageView) findViewById(R.id.R006DryImageView);
			dryView.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r104_btn_dry, R.drawable.r104_btn_dry_pressed,
					touch));

		}
		// The slider drawable for the design type supplies the thumb width given to the touch
		// listener shared by all four bars.
		Drawable d = null;
		if (desingType == DESIGN_TYPE.TYPE_A) {
			d = getResources().getDrawable(R.drawable.r004_slider_01);
		} else if (desingType == DESIGN_TYPE.TYPE_B) {
			d = getResources().getDrawable(R.drawable.r104_slider);
		}
		SeekBarOnTouchListener touchListener = new SeekBarOnTouchListener(d.getIntrinsicWidth());
		int paddingLeft = getSeekBarPaddingLeft();
		int paddingRight = getSeekBarPaddingRight();		
		ApplicationSettingManager configManager = ApplicationSettingManager
				.getInstance();
		/* 位置指定のシークバーの設定 */
		SeekBar seekBar = (SeekBar) findViewById(R.id.R006PositionSeekBar);		
		seekBar.setOnTouchListener(touchListener);
		// The layout's max is the number of steps. It is read before setMax(100) replaces it and
		// is kept in the tag so later code can convert between the 0..100 scale and step indices.
		// Example: layout max 4 and saved position 2 give progress 100 / 4 * 2 = 50.
		int max = seekBar.getMax();
		/* 初期位置 */
		int progress = 100 / max
				* configManager.getBidetSprayPosition();
		/* 内部で処理的にmaxの値を格納する */
		seekBar.setTag(max);
		// The listener is attached before setProgress, but that call is a programmatic change, so
		// the listener returns early and sends nothing here.
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max,
				progress));
		// setMax(100) must come before setProgress, or a progress above the layout max would be
		// clamped.
		seekBar.setMax(100);
		seekBar.setProgress(progress);		
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		/* 強さ指定のシークバーの設定 */
		seekBar = (SeekBar) findViewById(R.id.R006PowerSeekBar);
		seekBar.setOnTouchListener(touchListener);
		max = seekBar.getMax();
		/* 初期位置 */
		progress = 100 / max * configManager.getBidetSprayStrength();
		/* 内部で処理的にmaxの値を格納する */
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max,
				progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);		
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);
		
		/* ワイド指定のシークバーの設定 */
		seekBar = (SeekBar) findViewById(R.id.R006WideSeekBar);
		seekBar.setOnTouchListener(touchListener);
		max = seekBar.getMax();
		// The wide bar follows the same tag, scale and padding steps as the two bars above.
		progress = 100 / max * configManager.getBidetWideSpray();
		/* 内部で処理的にmaxの値を格納する */
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max,
				progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);		
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		/* 温度指定のシークバーの設定 */
		seekBar = (SeekBar) findViewById(R.id.R006TemperatureSeekBar);
		seekBar.setOnTouchListener(touchListener);
		max = seekBar.getMax();
		progress = 100 / max * configManager.getBidetWaterTemperature();
		/* 内部で処理的にmaxの値を格納する */
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max,
				progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);		
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);

		/* 温水洗浄メッセージの送信 */
		BLEManager manager = BLEManager.getInstance();
		// The first argument is the saved strength setting, not the bar. The byte array is built
		// from the bars just set, so it carries all four starting values.
		manager.sendBidetWashingMessage(
				configManager
						.getBidetSprayStrength(),
				createCustomSettingMessage());
	};

	@Override
	protected void onResumeImpl() {
		// Registered here and cleared in onPauseImpl, so sitting and shower callbacks reach this
		// screen only between resume and pause.
		NToiletInfoManager manager = NToiletInfoManager.getInstance();
		manager.setSittingStateChangeListener(this);
		manager.setShowerUseStateChangeListener(this);
	}

	@Override
	protected void onPauseImpl() {
		NToiletInfoManager manager = NToiletInfoManager.getInstance();
		manager.setSittingStateChangeListener(null);
		manager.setShowerUseStateChangeListener(null);
		// 値を保持する
		ApplicationSettingManager config = ApplicationSettingManager
				.getInstance();
		SeekBar seekbar = (SeekBar) findViewById(R.id.R006PositionSeekBar);
		// Converts back to a step index: progress 50 with tag 4 stores 50 / (100 / 4) = 2.
		// onStartImpl reads these values the next time it runs.
		config.setBidetSprayPosition(seekbar.getProgress()
				/ (100 / (Integer) seekbar.getTag()));
		seekbar = (SeekBar) findViewById(R.id.R006PowerSeekBar);
		config.setBidetSprayStrength(seekbar.getProgress()
				/ (100 / (Integer) seekbar.getTag()));
		seekbar = (SeekBar) findViewById(R.id.R006TemperatureSeekBar);
		config.setBidetWaterTemperature(seekbar.getProgress()
				/ (100 / (Integer) seekbar.getTag()));
		seekbar = (SeekBar) findViewById(R.id.R006WideSeekBar);
		config.setBidetWideSpray(seekbar.getProgress()
				/ (100 / (Integer) seekbar.getTag()));
	}

	@Override
	public void sittingStateChange(boolean on) {
		// Ignores sitting changes while the semi-automatic transition confirmation is showing.
		if (mAutoTransitionConfirming) {
			/* 半自動遷移確認中は制御しない */
			return;
		}
		if (!on) {
			// Reacts only to standing up, and only when mChangeActivity is clear and
			// setChangeActivity(true) returns true. The transition is posted to mHandler, where it
			// clears the stack down to NTR001Activity before finishing this screen.
			if (!mChangeActivity && setChangeActivity(true)) {
				/* 強制遷移で画面遷移 */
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

	}

	@Override
	public void showerStop() {
		// Closes the screen when the shower stops, unless it is already finishing.
		if (!isFinishing()) {
			finish();
		}
	}

	/**
	 * 操作ボタンのイベントリスナー
	 */
	private class OperationTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// Each navigation button opens its screen and finishes this one, so this screen does
			// not stay behind the new one; the stop id sends a stop message instead.
			switch (view.getId()) {
			case R.id.R006StopImageView:
				BLEManager.getInstance().sendStopMessage();
				break;
			case R.id.R006OshiriImageView:
				changeActivity("nt.NTR004Activity");
				finish();
				break;
			case R.id.R006MildImageView:
				changeActivity("nt.NTR005Activity");
				finish();
				break;
			case R.id.R006DryImageView:
				changeActivity("nt.NTR007Activity");
				finish();
				break;				
			}
		}
	}

	/**
	 * シークバーの値が変更された時のイベントリスナー
	 */
	private class SeekBarChangeListener 
		implements SeekBar.OnSeekBarChangeListener {

		/**
		 * 必要となる値を格納
		 */
		private int[] mProgress;
		
		/**
		 * Index of the last step sent. onProgressChanged sends only when the snapped index differs
		 * from it.
		 */
		private int beforIndex = -1;

		/**
		 * Builds the table of allowed progress values, one per step. Example: max 4 gives step 25
		 * and the table {0, 25, 50, 75, 100}. mProgress[max] is set to 100 up front because the
		 * loop fills only the indexes below max, so the last step reaches the end even when 100 /
		 * max rounds down (max 3 gives {0, 33, 66, 100}).
		 */
		public SeekBarChangeListener(int max, int initProgress) {
			//100を満たすバーの場合の値
			int newMax = 100 / max;
			mProgress = new int[max+1];
			
			mProgress[0] = 0;
			mProgress[max] = 100;
			int value = 0;
			int index = 0;
			while (index < max) {
				value = newMax * index;
				mProgress[index] = value;
				index++;
			}
			//初期値のプログレス値を算出する
			beforIndex = getNeedPosition(initProgress);
			
		}
		
		/**
		 * 指定された数値に対し妥当となる値を算出する
		 * @param value 算出対象の数値
		 * @return 妥当となるインデックス値
		 */
		private int getNeedPosition(int value){
			// Picks the table index nearest to value, and the strict < keeps the lower index on a
			// tie. Example: with {0, 25, 50, 75, 100}, value 40 gives distances 40, 15, 10, 35, 60
			// and returns 2.
			int selected = 0;
			int needProgressSafe = 100;
			for(int i = 0; i < mProgress.length; i++){
				int needProgress = mProgress[i] - value;
				if (Math.abs(needProgress) < needProgressSafe){
					needProgressSafe = Math.abs(needProgress);
					selected = i;
				}
			}
			return selected;
		}
		
		/**
		 * タッチの変更時に呼び出されます。
		 * 
		 * @param seekBar
		 *            シークバー
		 * @param progress
		 *            シークバーの値
		 * @param fromUser
		 *            ユーザ操作による変更:true、プログラムによる変更:false
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			// Programmatic changes, including the setProgress below, arrive with fromUser false
			// and stop here, which keeps the snap from recursing.
			if (!fromUser){
				return;
			}
			//値のチェック
			int needPosition = getNeedPosition(progress);
			// Snaps the thumb to the nearest step so the bar only rests on table values.
			seekBar.setProgress(mProgress[needPosition]);
			//前回と同じ値だったら処理を行わない
			if (beforIndex == needPosition){
				return;
			}
			beforIndex = needPosition;
			// A change on any of the four bars resends the washing message with all four current
			// bar values.
			switch (seekBar.getId()){
			case R.id.R006PositionSeekBar:
			case R.id.R006PowerSeekBar:
			case R.id.R006WideSeekBar:
			case R.id.R006TemperatureSeekBar:
			case R.id.R006MildImageView:
				BLEManager manager = BLEManager.getInstance();
				manager.sendBidetWashingMessage(
						ApplicationSettingManager.getInstance()
								.getBidetSprayStrength(),
						createCustomSettingMessage());
				break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// 未使用
			return;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 未使用
			return;
		}
	};

	/**
	 * 温水洗浄メッセージの温水直射情報を生成する
	 * 
	 * @return カスタム設定メッセージ
	 */
	private byte[] createCustomSettingMessage() {
		// Each bar's progress is turned back into a step index using the max that onStartImpl kept
		// in its tag, so this must not run before those tags are set.
		SeekBar seekbar = (SeekBar) findViewById(R.id.R006PositionSeekBar);
		int spray_position = seekbar.getProgress()
				/ (100 / (Integer) seekbar.getTag());
		seekbar = (SeekBar) findViewById(R.id.R006PowerSeekBar);
		int spray_strength = seekbar.getProgress()
				/ (100 / (Integer) seekbar.getTag());
		seekbar = (SeekBar) findViewById(R.id.R006WideSeekBar);
		int spray_wide = seekbar.getProgress()
				/ (100 / (Integer) seekbar.getTag());
		seekbar = (SeekBar) findViewById(R.id.R006TemperatureSeekBar);
		int water_temperature = seekbar.getProgress()
				/ (100 / (Integer) seekbar.getTag());

		BLEManager manager = BLEManager.getInstance();
		// Byte 0 stays 0, byte 2 holds the position value, and byte 1 is the sum of the strength,
		// wide and temperature values. The compound += narrows back to byte, so the sum wraps
		// rather than failing if it passes the byte range.
		byte[] bytes = new byte[3];
		bytes[0] = 0;
		bytes[2] = manager.getCustomSprayPositionValue(spray_position);
		bytes[1] = manager.getCustomSprayStrengthValue(spray_strength);
		bytes[1] += manager.getBidetCustomWideValue(spray_wide);
		bytes[1] += manager.getCustomWaterTemperatureValue(water_temperature);
		return bytes;
	}

	/**
	 * 戻る押下時のイベントリスナを取得
	 * 
	 * @return 戻る押下時のイベントリスナ
	 */
	@Override
	protected ImageTouchListener getBackTouchListener() {
		// The header back button gets the same stop-or-close behaviour as the stop button.
		return new BidetStopTouchListener();
	}

	/**
	 * ハードウェアの戻るボタンが押下された場合の処理
	 * 
	 * @param event
	 *            KeyEvent
	 * @return 処理が行われた:true
	 */
	@Override
	protected boolean onBackKey(KeyEvent event) {
		// Closes when shower use is 0; otherwise sends stop and stays open. The key is reported as
		// handled in both cases.
		if (NToiletInfoManager.getInstance().getShowerUse() == 0) {
			if (!isFinishing()) {
				finish();
			}
		} else {
			BLEManager manager = BLEManager.getInstance();
			manager.sendStopMessage();
		}
		return true;
	}
	
	/**
	 * とめるボタンのイベントリスナ
	 * 
	 * シャワー未使用時は画面を閉じ、使用中は停止メッセージを送信します。
	 */
	protected class BidetStopTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// Same check as onBackKey, so the stop button, header back and hardware back behave
			// alike.
			if (NToiletInfoManager.getInstance().getShowerUse() == 0) {
				if (!isFinishing()) {
					finish();
				}
			} else {
				BLEManager manager = BLEManager.getInstance();
				manager.sendStopMessage();
			}
		}
	}

	/**
	 * One title image serves every design type.
	 */
	@Override
	public int getTitleResouceIdAtType(DESIGN_TYPE type) {
		// すべて共通
		return R.drawable.r006_title;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.R006Header;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

}
