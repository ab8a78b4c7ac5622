/*
 * Drives a dryer remote screen with one warm-air temperature bar. onStartImpl sets up the stop
 * button and the bar and sends a first dry message, and each snapped change of the bar sends a new
 * dry message with its step index. The stop button and the hardware back key share a one-shot stop
 * sequence guarded by mStopping. That sequence disables the header back button, the stop button
 * and the bar before sending stop. onResumeImpl and onPauseImpl register and clear this screen as
 * listener for sitting and dry temperature state, and onPauseImpl saves the bar's step index.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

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
 * NTR007リモコン画面
 */
public class NTR007Activity extends AbstractNTRemoteControlActivity implements
		NToiletInfoManager.SittingStateChangeListener, NToiletInfoManager.DryTemperatureStateChangeListener {

	/**
	 * ストップ押下状態
	 */
	protected boolean mStopping = false;	

	@Override
	public int getLayoutResouceIdAtType(DESIGN_TYPE type) {
		// A type other than TYPE_A or TYPE_B returns 0.
		int resourceId = 0;

		switch (type) {
		case TYPE_A:
			resourceId = R.layout.r007;
			break;
		case TYPE_B:
			resourceId = R.layout.r107;
			break;
		}
		return resourceId;
	}

	@Override
	protected void onStartImpl() {
		ImageView iv = (ImageView) findViewById(R.id.R007StopImageView);
		DESIGN_TYPE desingType = ApplicationSettingManager.getInstance()
				.getDesingType();
		if (desingType == DESIGN_TYPE.TYPE_A) {
			/* 「とめる」ボタンのイベントを設定 */
			iv.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r004_btn_stop, R.drawable.r004_btn_stop_pressed,
					new DryStopTouchListener()));
		} else if (desingType == DESIGN_TYPE.TYPE_B) {
			/* 「とめる」ボタンのイベントを設定 */
			iv.setOnTouchListener(new ImageViewTouchListener(
					R.drawable.r104_btn_stop, R.drawable.r104_btn_stop_pressed,
					new DryStopTouchListener()));
		} else {
			// Design types other than A and B leave the stop button without a listener.
			iv.setOnTouchListener(null);
		}
		int paddingLeft = getSeekBarPaddingLeft();
		int paddingRight = getSeekBarPaddingRight();
		ApplicationSettingManager configManager = ApplicationSettingManager
				.getInstance();
		/* 送風温度のシークバーの設定 */
		SeekBar seekBar = (SeekBar) findViewById(R.id.R007FanSeekBar);
		// The layout max is kept in the tag and the bar is widened to 0..100, so saved temperature
		// 2 with max 4 starts at 50. The listener is set before setProgress, which arrives as a
		// programmatic change and sends nothing.
		int max = seekBar.getMax();
		/* 初期位置 */
		int progress = 100 / max
				* configManager.getDryWarmAirTemperature();
		/* 内部で処理的にmaxの値を格納する */
		seekBar.setTag(max);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(max,
				progress));
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		seekBar.setPadding(paddingLeft, 0, paddingRight, 0);
		
		/* 送風の初回制御送信 */
		BLEManager manager = BLEManager.getInstance();
		// Sends the saved temperature once so the first dry message matches the bar's starting
		// step.
		manager.sendDryMessage(ApplicationSettingManager.getInstance()
				.getDryWarmAirTemperature());

	}

	@Override
	protected void onResumeImpl() {
		// Registered here and cleared in onPauseImpl, so callbacks arrive only between resume and
		// pause.
		NToiletInfoManager manager = NToiletInfoManager.getInstance();
		manager.setSittingStateChangeListener(this);
		manager.setDryTemperatureStateChangeListener(this);
	}

	@Override
	protected void onPauseImpl() {
		NToiletInfoManager manager = NToiletInfoManager.getInstance();
		manager.setSittingStateChangeListener(null);
		manager.setDryTemperatureStateChangeListener(null);

		// 値を保持する
		ApplicationSettingManager config = ApplicationSettingManager
				.getInstance();
		SeekBar seekbar = (SeekBar) findViewById(R.id.R007FanSeekBar);
		// Stores the step index, e.g. progress 75 with tag 4 gives 75 / 25 = 3.
		config.setDryWarmAirTemperature(seekbar.getProgress()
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
			// Only standing up starts the posted transition back to NTR001Activity, and only when
			// mChangeActivity is clear and setChangeActivity(true) returns true.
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
	public void dryStop() {
		// Hands off to changeActivityAtShowerStop when the dryer reports a stop.
		changeActivityAtShowerStop();
	}

	/**
	 * 戻る押下時のイベントリスナを取得
	 * 
	 * @return 戻る押下時のイベントリスナ
	 */
	@Override
	protected ImageTouchListener getBackTouchListener() {
		return new DryStopTouchListener();
	}
	
	/**
	 * とめるボタンのイベントリスナ
	 * 
	 * 戻るボタン・とめるボタン・シークバーを操作不可にして停止メッセージを送信します。
	 */
	protected class DryStopTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			// mStopping is only ever set to true in this class, so after the first stop, later
			// taps return here at once.
			if (mStopping) {
				return;
			}
			mStopping = true;
			// ヘッダの戻るボタンの制御(ロック)
			View header = mView.findViewById(getHeaderResouceId());
			if (header != null) {
				ImageView imageView = (ImageView) header
						.findViewById(R.id.HeaderBackImageView);
				imageView.setEnabled(false);
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.common_btn_back_off));
			}
			// とめるボタンの制御(ロック)
			ImageView imageView = (ImageView) findViewById(R.id.R007StopImageView);
			imageView.setEnabled(false);
			DESIGN_TYPE type = ApplicationSettingManager.getInstance()
					.getDesingType();
			if (type == DESIGN_TYPE.TYPE_A) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.r007_btn_stop_off));
			} else if (type == DESIGN_TYPE.TYPE_B) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.r107_btn_stop_off));
			}
			// シークバーのロック
			SeekBar seekBar = (SeekBar) findViewById(R.id.R007FanSeekBar);
			seekBar.setEnabled(false);
			// 送信停止メッセージの送信
			BLEManager manager = BLEManager.getInstance();
			manager.sendStopMessage();

		}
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
		// Repeats the DryStopTouchListener sequence. Once mStopping is set, the key is still
		// consumed but nothing else happens.
		if (!mStopping) {
			mStopping = true;
			// ヘッダの戻るボタンの制御(ロック)
			View header = mView.findViewById(getHeaderResouceId());
			if (header != null) {
				ImageView imageView = (ImageView) header
						.findViewById(R.id.HeaderBackImageView);
				imageView.setEnabled(false);
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.common_btn_back_off));
			}
			// とめるボタンの制御(ロック)
			ImageView imageView = (ImageView) findViewById(R.id.R007StopImageView);
			imageView.setEnabled(false);
			DESIGN_TYPE type = ApplicationSettingManager.getInstance()
					.getDesingType();
			if (type == DESIGN_TYPE.TYPE_A) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.r007_btn_stop_off));
			} else if (type == DESIGN_TYPE.TYPE_B) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.r107_btn_stop_off));
			}
			// シークバーのロック
			SeekBar seekBar = (SeekBar) findViewById(R.id.R007FanSeekBar);
			seekBar.setEnabled(false);
			// 送信停止メッセージの送信
			BLEManager manager = BLEManager.getInstance();
			manager.sendStopMessage();
		}
		return true;
	}

	/**
	 * シークバーの値が変更された時のイベントリスナ
	 */
	private class SeekBarChangeListener
		implements SeekBar.OnSeekBarChangeListener {

		private int beforIndex = -1;
		/**
		 * 必要となる値を格納
		 */
		private int[] mProgress;
		
		public SeekBarChangeListener(int max, int initProgress) {
			//100を満たすバーの場合の値
			int newMax = 100 / max;
			// Builds the allowed progress table, and the loop runs until it writes a value of 100
			// or more. Example: max 4 gives step 25 and writes 0, 25, 50, 75, 100 at indexes 0 to
			// 4, then stops.
			mProgress = new int[max+1];
			
			mProgress[0] = 0;
			mProgress[max] = 100;
			int value = 0;
			int index = 0;
			while (value < 100) {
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
			// Returns the nearest table entry to value, taking the lower index on a tie; e.g. 60
			// in {0, 25, 50, 75, 100} returns 2, since its distance is 10 against 15.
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
			// Programmatic changes, including the snapping setProgress below, arrive with fromUser
			// false and stop here, so the snap does not recurse.
			if (!fromUser){
				return;
			}
			//値のチェック
			int needPosition = getNeedPosition(progress);
			seekBar.setProgress(mProgress[needPosition]);
			//前回と同じ値だったら処理を行わない
			if (beforIndex == needPosition){
				return;
			}
			beforIndex = needPosition;
			// Sends the snapped step index: progress 75 with tag 4 sends 75 / 25 = 3. Only a
			// change of index reaches here, so dragging within one step sends nothing more.
			BLEManager manager = BLEManager.getInstance();
			manager.sendDryMessage((seekBar.getProgress() / (100 / (Integer) seekBar.getTag())));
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
	}

	/**
	 * One title image serves every design type.
	 */
	@Override
	public int getTitleResouceIdAtType(DESIGN_TYPE type) {
		// すべて共通
		return R.drawable.r007_title;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.R007Header;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
}
