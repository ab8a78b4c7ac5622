/*
 * Runs the rear-washing control screen for a toilet controlled over classic Bluetooth. Five seek
 * bars (spray position, strength, massage, wide spray, water temperature) are shown on a 0–100
 * scale and snapped to the layout's original step count. Each step change sends a washing message
 * built from all five bars. On pause, the step indices are saved to the settings. While resumed it
 * listens for seat and shower-use changes, and standing up returns to R001. Each bar's tag holds
 * its step count, which createCustomSettingMessage and onPauseImpl read back, so onStartImpl must
 * set the tags before either runs.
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
 * 画面遷移ID：R004
 *
 */
public class R004Activity extends AbstractRemoteControlActivity implements ToiletInfoManager.SittingStateChangeListener, ToiletInfoManager.ShowerUseStateChangeListener {

	@Override
	protected void onStartImpl() {
		// Stays null unless the design type is TYPE_A or TYPE_B; the branches below pick the thumb
		// image whose intrinsic width is passed to the seek-bar touch listener.
		Drawable t_defaultImg = null;
		// One shared instance serves the mild, bidet and dry buttons and tells them apart by view
		// id; the stop button gets its own ShowerStopTouchListener.
		OperationTouchListener t_touch = new OperationTouchListener();
		
		Constants.DESIGN_TYPE t_type = ApplicationSettingManager.getInstance().getDesingType();
		
		//ボタンイベントリスナの設定
		if (t_type == Constants.DESIGN_TYPE.TYPE_A) {
			((ImageView)findViewById(R.id.R004StopImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(R.drawable.r004_btn_stop, R.drawable.r004_btn_stop_pressed, new ShowerStopTouchListener()));	//停止
			((ImageView)findViewById(R.id.R004MildImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(R.drawable.r004_btn_mild, R.drawable.r004_btn_mild_pressed, t_touch));	//マイルド
			((ImageView)findViewById(R.id.R004BidetImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(R.drawable.r004_btn_bidet, R.drawable.r004_btn_bidet_pressed, t_touch));	//ビデ
			((ImageView)findViewById(R.id.R004DryImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(R.drawable.r004_btn_dry, R.drawable.r004_btn_dry_pressed, t_touch));	//乾燥
		} else if (t_type == Constants.DESIGN_TYPE.TYPE_B) {
			((ImageView)findViewById(R.id.R004StopImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(R.drawable.r104_btn_stop, R.drawable.r104_btn_stop_pressed, new ShowerStopTouchListener()));	//停止
			((ImageView)findViewById(R.id.R004MildImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(R.drawable.r104_btn_mild, R.drawable.r104_btn_mild_pressed, t_touch));	//マイルド
			((ImageView)findViewById(R.id.R004BidetImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(R.drawable.r104_btn_bidet, R.drawable.r104_btn_bidet_pressed, t_touch));	//ビデ
			((ImageView)findViewById(R.id.R004DryImageView)).setOnTouchListener(new AbstractActivity.ImageViewTouchListener(R.drawable.r104_btn_dry, R.drawable.r104_btn_dry_pressed, t_touch));	//乾燥
		}
		
		//つまみイメージ取得
		if (t_type == Constants.DESIGN_TYPE.TYPE_A) {
			t_defaultImg = getResources().getDrawable(R.drawable.r004_slider_01);
		} else if (t_type == Constants.DESIGN_TYPE.TYPE_B) {
			t_defaultImg = getResources().getDrawable(R.drawable.r104_slider);
		}
		
		//マージン、つまみ画像の幅を取得
		SeekBarOnTouchListener t_listener = new SeekBarOnTouchListener(t_defaultImg.getIntrinsicWidth());
		int t_left = getSeekBarPaddingLeft();
		int t_right = getSeekBarPaddingRight();
		
		SeekBar l_seekBar = null;
		ApplicationSettingManager t_manager = ApplicationSettingManager.getInstance();
		int t_progress = 0;
		int t_max = 0;
		
		//お尻噴射位置
		l_seekBar = (SeekBar)findViewById(R.id.R004PositionSeekBar);
		l_seekBar.setOnTouchListener(t_listener);
		//設定値取得
		t_max = l_seekBar.getMax();
		// The layout's max is the number of steps; a stored step is scaled to 0–100, e.g. with max
		// 5, 100/5 = 20, so stored step 3 becomes progress 60.
		t_progress = (100/t_max) * t_manager.getButtockSprayPosition();
		// The step count goes into the tag before setMax(100) overwrites it, so later code can
		// turn progress back into a step.
		l_seekBar.setTag(t_max);
		// Built with the pre-rescale max so its snap table has max+1 entries, and attached before
		// setProgress; that programmatic setProgress reports fromUser false, so setup sends
		// nothing.
		l_seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(t_max, t_progress));
		l_seekBar.setMax(100);
		l_seekBar.setProgress(t_progress);
		//余白の設定
		l_seekBar.setPadding(t_left, 0, t_right, 0);
		
		//お尻噴射強さ
		l_seekBar = (SeekBar)findViewById(R.id.R004PowerSeekBar);
		l_seekBar.setOnTouchListener(t_listener);
		//設定値取得
		t_max = l_seekBar.getMax();
		t_progress = (100/t_max) * t_manager.getButtockSprayStrength();
		l_seekBar.setTag(t_max);
		l_seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(t_max, t_progress));
		l_seekBar.setMax(100);
		l_seekBar.setProgress(t_progress);
		//余白の設定
		l_seekBar.setPadding(t_left, 0, t_right, 0);
		
		//お尻もみ加減
		l_seekBar = (SeekBar)findViewById(R.id.R004MassageSeekBar);
		l_seekBar.setOnTouchListener(t_listener);
		//設定値取得
		t_max = l_seekBar.getMax();
		t_progress = (100/t_max) * t_manager.getButtockMassageSpeed();
		l_seekBar.setTag(t_max);
		l_seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(t_max, t_progress));
		l_seekBar.setMax(100);
		l_seekBar.setProgress(t_progress);
		//余白の設定
		l_seekBar.setPadding(t_left, 0, t_right, 0);
		
		//お尻ワイド噴射
		l_seekBar = (SeekBar)findViewById(R.id.R004WideSeekBar);
		l_seekBar.setOnTouchListener(t_listener);
		//設定値取得
		t_max = l_seekBar.getMax();
		t_progress = (100/t_max) * t_manager.getButtockWideSpray();
		l_seekBar.setTag(t_max);
		l_seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(t_max, t_progress));
		l_seekBar.setMax(100);
		l_seekBar.setProgress(t_progress);
		//余白の設定
		l_seekBar.setPadding(t_left, 0, t_right, 0);
		
		//お湯の温度
		l_seekBar = (SeekBar)findViewById(R.id.R004TemperatureSeekBar);
		l_seekBar.setOnTouchListener(t_listener);
		//設定値取得
		t_max = l_seekBar.getMax();
		t_progress = (100/t_max) * t_manager.getButtockWaterTemperature();
		l_seekBar.setTag(t_max);
		l_seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(t_max, t_progress));
		l_seekBar.setMax(100);
		l_seekBar.setProgress(t_progress);
		//余白の設定
		l_seekBar.setPadding(t_left, 0, t_right, 0);
		
        // Runs only after all five bars have tags, since createCustomSettingMessage unboxes each
        // one; the message reflects the settings just loaded.
        ClassicBluetoothManager.getInstance().sendButtocksWashingMessage(
            ApplicationSettingManager.getInstance().getButtockSprayStrength()
            , this.createCustomSettingMessage()
        );
	}

	@Override
	protected void onResumeImpl() {
	    // Registered only while resumed; onPauseImpl clears both.
	    ToiletInfoManager.getInstance().setSittingStateChangeListener(this);
	    ToiletInfoManager.getInstance().setShowerUseStateChangeListener(this);
	}

	@Override
	protected void onPauseImpl() {
	    // Cleared first so no seat or shower callback reaches this screen while it is paused.
	    ToiletInfoManager.getInstance().setSittingStateChangeListener(null);
	    ToiletInfoManager.getInstance().setShowerUseStateChangeListener(null);
		
		ApplicationSettingManager t_manager = ApplicationSettingManager.getInstance();

		SeekBar l_seekBar = (SeekBar)findViewById(R.id.R004PositionSeekBar);
		int t_max = (Integer)l_seekBar.getTag();
		// Inverse of the start-up scaling: progress 60 with 5 steps gives 60/20 = 3, saved as the
		// step index.
		t_manager.setButtockSprayPosition(l_seekBar.getProgress()/(100/t_max));
		
		l_seekBar = (SeekBar)findViewById(R.id.R004PowerSeekBar);
		t_max = (Integer)l_seekBar.getTag();
		t_manager.setButtockSprayStrength(l_seekBar.getProgress()/(100/t_max));
		
		l_seekBar = (SeekBar)findViewById(R.id.R004TemperatureSeekBar);
		t_max = (Integer)l_seekBar.getTag();
		t_manager.setButtockWaterTemperature(l_seekBar.getProgress()/(100/t_max));
		
		l_seekBar = (SeekBar)findViewById(R.id.R004MassageSeekBar);
		t_max = (Integer)l_seekBar.getTag();
		t_manager.setButtockMassageSpeed(l_seekBar.getProgress()/(100/t_max));
		
		l_seekBar = (SeekBar)findViewById(R.id.R004WideSeekBar);
		t_max = (Integer)l_seekBar.getTag();
		t_manager.setButtockWideSpray(l_seekBar.getProgress()/(100/t_max));
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.R004Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE iv_type) {
		// The same title image is used for every design type.
		return R.drawable.r004_title;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE iv_type) {
		switch (iv_type) {
		case TYPE_A:
			return R.layout.r004;
		case TYPE_B:
			return R.layout.r104;
		}
		// Any other design type yields 0.
		return 0;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	
	/*
	 * 便座状態遷移イベント
	 */
	@Override
	public void sittingStateChange(boolean isSitting) {
		//抑止中は破棄
		if (mAutoTransitionConfirming == true) {
			return;
		}
		//立った場合
		if (isSitting==false) {
			//画面遷移直後の場合は処理しない
			if (mChangeActivity)	//トークンのチェックは不要
				return;
			else if (setChangeActivity(true) == false)
				return;
			//処理をpost
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					//画面遷移
					changeActivityClearTop("R001Activity");
					// finish follows changeActivityClearTop so this screen leaves the stack;
					// setting the flag again makes later stand-up events return early at the
					// mChangeActivity check instead of starting a second transition.
					finish();
					setChangeActivity(true);	//トークンのチェックは不要
				}
			});
		}
	}
	
	@Override
	public void showerStop() {
		// Called when shower use stops; delegates to the shared stop transition.
		changeActivityAtShowerStop();
	}
	
	@Override
	protected ImageTouchListener getBackTouchListener() {
		// The header back button behaves like the stop button.
		return new ShowerStopTouchListener();
	}
	
	/**
	 * シャワー未使用なら停止時の画面遷移、使用中なら停止メッセージを送信する。
	 */
	@Override
	protected boolean onBackKey(KeyEvent event) {
		// Both branches end by returning true, so the key is reported as handled whether a
		// transition or a stop message follows.
		if (ToiletInfoManager.getInstance().getShowerUse() == 0x00) {
			changeActivityAtShowerStop();
		} else {
			ClassicBluetoothManager.getInstance().sendStopMessage();
		}
		return true;
	}
	
	/** 
	 * 画像変更リスナクラス
	 * 
	 *
	 */
	private class OperationTouchListener implements ImageTouchListener {

		/**
		 * Only the ids listed below act; any other view does nothing. The three navigation cases
		 * finish this screen after starting the next one, so it is not kept on the back stack.
		 */
		@Override
		public void didTouch(View v) {
			//タッチされたボタンによって処理を分ける
			switch (v.getId()) {
			case R.id.R004StopImageView:	//停止ボタン
				ClassicBluetoothManager.getInstance().sendStopMessage();
				break;
			case R.id.R004BidetImageView:	//ビデボタン
				//画面遷移
				changeActivity("R006Activity");
				finish();
				break;
			case R.id.R004DryImageView:	//乾燥ボタン
				//画面遷移
				changeActivity("R007Activity");
				finish();
				break;
			case R.id.R004MildImageView:	//マイルドボタン
				//画面遷移
				changeActivity("R005Activity");
				finish();
				break;
			}
		}
	}
	
	/**
	 * SeekBarの変化を通知されたときに呼び出されるリスナ。
	 * 
	 *
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		//開始時の位置情報
		private int beforIndex = -1;
		
		//各段階の進捗値
		private int[] mProgress = null;
		
		/**
		 * Builds the table of allowed progress values. With max 5, t_range is 20 and the loop
		 * writes 0, 20, 40, 60, 80, 100, stopping once 100 is written. beforIndex then starts at
		 * the entry nearest the restored progress, so a first touch that lands on the same step
		 * sends nothing.
		 */
		public SeekBarChangeListener(int max, int resumeProgress) {
			//表示範囲の算出
			int t_range = 100/max;
			
			mProgress = new int[max+1];
			mProgress[0] = 0;			//最小
			mProgress[max] = 100;		//最大
			int i = 0;
			int t_index = 0;
			while (i < 100) {
				i = t_range * t_index;
				mProgress[t_index] = i;
				t_index++;
			}
			//開始位置
			beforIndex = getNeedPosition(resumeProgress);
		}
		
		/**
		 * 保持しているデータの中で、一番近いものを返す
		 * @param i_progress
		 * @return mProgressの中で、i_progressと一番誤差の少ないmProgressのインデックス
		 */
		private int getNeedPosition(int i_progress) {
			
			// i_minus starts at 100, the largest gap on the 0–100 scale, so any closer entry
			// replaces it; index 0 is the fallback.
			int i_result = 0;
			int i_minus = 100;
			for (int i=0;i<mProgress.length;i++) {
				int i_tmp = mProgress[i] - i_progress;
				// The strict comparison keeps the lower index on ties. Progress 50 against 40 and
				// 60 gives index 2, not 3. Progress 47 gives gaps 47, 27, 7, 13 and also picks
				// index 2.
				if (Math.abs(i_tmp) < i_minus) {
					i_minus = Math.abs(i_tmp);
					i_result = i;
				}
			}
			
			return i_result;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The snap below calls setProgress, which reports fromUser false; this guard stops
			// that call from re-entering the snap and sending a second message.
			if (fromUser == false)
				return;

			//最も近い情報を取得
			int t_position = this.getNeedPosition(progress);
			
			//つまみを最も近い位置に合わせる
			seekBar.setProgress(this.mProgress[t_position]);
			
			//すでに同じ位置にある場合は処理しない
			if (beforIndex != t_position) {
				// Updated before sending, so only a move to a different step sends; dragging
				// within one step's snap range sends nothing.
				beforIndex = t_position;
				switch (seekBar.getId()) {
				case R.id.R004PositionSeekBar:				//おしり噴射位置
				case R.id.R004PowerSeekBar:					//おしり噴射強さ
				case R.id.R004MassageSeekBar:				//お尻もみ加減
				case R.id.R004WideSeekBar:					//おしりワイド噴射
				case R.id.R004TemperatureSeekBar:			//洗浄温度
					// All five bars send the same message, rebuilt from every bar's current
					// position. The first argument is the saved strength setting, which only
					// onPauseImpl updates, so a live strength change reaches the device through
					// the custom bytes.
					ClassicBluetoothManager.getInstance().sendButtocksWashingMessage(
						ApplicationSettingManager.getInstance().getButtockSprayStrength()
						, createCustomSettingMessage()
					);
					break;
				}
			}
			
			
		}

		/**
		 * Nothing happens when tracking starts; snapping and sending are handled in
		 * onProgressChanged.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}

    /**
     * Builds a three-byte custom-setting payload from the five bars. Each progress becomes a step
     * again via progress/(100/steps), e.g. 60/(100/5) = 3. Each step is then mapped through the
     * Bluetooth manager's lookup for that setting, and the values are summed: byte 1 holds
     * strength plus wide plus temperature, and byte 2 holds position plus massage. It relies on
     * the tags set in onStartImpl.
     */
    private byte[] createCustomSettingMessage() {
        SeekBar l_seekBar = (SeekBar)findViewById(R.id.R004PositionSeekBar);
        int t_max = (Integer)l_seekBar.getTag();
        int cvButtockSprayPosition = l_seekBar.getProgress() / (100 / t_max);

        l_seekBar = (SeekBar)findViewById(R.id.R004PowerSeekBar);
        t_max = (Integer)l_seekBar.getTag();
        int cvButtockSprayStrength = l_seekBar.getProgress() / (100 / t_max);

        l_seekBar = (SeekBar)findViewById(R.id.R004MassageSeekBar);
        t_max = (Integer)l_seekBar.getTag();
        int cvButtockMassageSpeed = l_seekBar.getProgress() / (100 / t_max);

        l_seekBar = (SeekBar)findViewById(R.id.R004WideSeekBar);
        t_max = (Integer)l_seekBar.getTag();
        int cvButtockWideSpray = l_seekBar.getProgress() / (100 / t_max);

        l_seekBar = (SeekBar)findViewById(R.id.R004TemperatureSeekBar);
        t_max = (Integer)l_seekBar.getTag();
        int cvButtockWaterTemperature = l_seekBar.getProgress() / (100 / t_max);

        ClassicBluetoothManager cvManager = ClassicBluetoothManager.getInstance();
        int cvWideAndTemp = cvManager.getCustomWideValue(cvButtockWideSpray)
            + cvManager.getCustomWaterTemperatureValue(cvButtockWaterTemperature);
        int cvSprayAndMassage = cvManager.getCustomSprayPositionValue(cvButtockSprayPosition)
            + cvManager.getMassageSpeedValue(cvButtockMassageSpeed);
        // The first byte is fixed at 0x00, and each (byte) cast keeps only the low eight bits of
        // its sum.
        return new byte[]{
            0x00
            , (byte)(cvManager.getCustomSprayStrengthValue(cvButtockSprayStrength) + cvWideAndTemp)
            , (byte)cvSprayAndMassage
        };
    }
}
