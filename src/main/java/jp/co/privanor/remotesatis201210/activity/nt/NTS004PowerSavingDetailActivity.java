/*
 * Shows and edits a power-saving start time, end time and daily-repeat choice, then sends them to
 * the toilet over BLE. On start, initialize reads the stored values from
 * ApplicationSettingManager. It fills any missing value (-1) from the current clock, rounds
 * minutes up to a multiple of ten and writes the labels. The change buttons open a 24-hour
 * TimePicker dialog whose confirm listener applies the same rounding to the start or end fields.
 * The decision button saves everything, raises the sending flags, sends the command and checks
 * after one second whether the time-setting flag is still set. While resumed, the activity also
 * listens for toilet info changes to resend the command.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Constants;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletInfoManager;

/**
 * NT
 * 節電設定画面
 */
public class NTS004PowerSavingDetailActivity extends AbstractNTRemoteFooter5TopBlackActivity implements NToiletInfoManager.ToiletInfoChangeListener {

	/**
	 * Cleared on every toilet info change; when true, sendPowerSavingDetailSetting returns before
	 * saving or sending anything.
	 */
	private boolean mReflection = false;			//画面反映されているか

	/**
	 * Start and end time in 24-hour form, filled in initialize and replaced by the time picker's
	 * confirm button; all five are saved together only when the decision button is pressed.
	 */
	private int mStartHour = 0;						//開始時
	private int mStartMinute = 0;					//開始分
	private int mStartSecond = 0;					//開始秒
	private int mEndHour = 0;						//終了時
	private int mEndMinute = 0;						//終了分

	/**
	 * Set by showProgressDialog and set back to null by dismissProgressDialog in the decision
	 * button's delayed check.
	 */
	private ProgressDialog mProgressDialog = null;	//プログレスダイアログ

	/**
	 * Wrap bounds: a minute reaching 60 rolls into the next hour, and an hour reaching 24 wraps
	 * back toward 0.
	 */
	private final int MAX_HOUR = 24;				//最大時
	private final int MAX_MINUTE = 60;				//最大分

	@Override
	protected void onStartImpl() {

		// 画面の初期化
		initialize();
		setupFooter(R.id.S004PowerSavingDetailFooter, Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG);

	}

	/**
	 * Registered here and cleared in onPauseImpl, so toiletInfoChange runs only while this screen
	 * is resumed.
	 */
	@Override
	protected void onResumeImpl() {

		//便器情報チェンジリスナーを登録
		NToiletInfoManager.getInstance().setToiletInfoChangeListener(this);

	}

	@Override
	protected void onPauseImpl() {

		//便器情報チェンジリスナーを解除
		NToiletInfoManager.getInstance().setToiletInfoChangeListener(null);

	}

	///////////////////////////////////////////
	// Listener

	// 便器情報変更通知
	@Override
	public void toiletInfoChange() {

		//未反映にする
		mReflection = false;

		// 個別に時間設定送信中でない場合、コマンド再送
		if (!ApplicationSettingManager.getInstance().isTimeSettingSendding()) {

			// 節電詳細設定コマンド送信
			BLEManager.getInstance().sendPowerSavingDetailMessage();
		}

	}

	///////////////////////////////////////////
	// Private Methods

	/**
	 * 画面の初期化
	 */
	private void initialize() {

		//リスナー
		ChangeButtionTouchListener changeListener = new ChangeButtionTouchListener();
		// One change listener serves both the start and end buttons, telling them apart by the
		// touched view's id.
		DecisionButtonTouchListener decisionListener = new DecisionButtonTouchListener();

		//フォーマット済みの日付文字列を取得
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The clock string is cut at fixed positions of the "yyyy/MM/dd HH:mm:ss" pattern: 11–13
		// is the hour, 14–16 the minute, 17–19 the second, so the pattern and the substring
		// indexes must change together.
		String strDate = sdf.format(new Date(System.currentTimeMillis()));

		//各要素のcheck
		//開始
		((ImageView)mView.findViewById(R.id.S004PowerSavingDetailStartChange)).setOnTouchListener(new ImageViewTouchListener(R.drawable.s004_change, R.drawable.s004_change_pressed, changeListener));
		TextView tvStartTime = (TextView)mView.findViewById(R.id.S004PowerSavingDetailStart);

		//時、取得値が無い場合現在時刻を設定
		mStartHour = ApplicationSettingManager.getInstance().getPowerSavingStartHour();
		// -1 from the settings manager means no start hour is stored, so the current hour is used
		// instead.
		if (mStartHour == -1) {
			mStartHour = Integer.parseInt(strDate.substring(11, 13));
		}

		//分、取得値が無い場合現在時刻を設定
		mStartMinute = ApplicationSettingManager.getInstance().getPowerSavingStartMinute();
		if (mStartMinute == -1) {
			mStartMinute = Integer.parseInt(strDate.substring(14, 16));
		}

		//秒、取得値が無い場合現在時刻を設定
		mStartSecond = ApplicationSettingManager.getInstance().getPowerSavingStartSecond();
		if (mStartSecond == -1) {
			mStartSecond = Integer.parseInt(strDate.substring(17, 19));
		}

		//1の位が0でない場合、10分単位に繰り上げる
		if (mStartMinute > 9) {
			// Rounds up to the next multiple of ten: 23 becomes 30, while 57 becomes 60, which
			// rolls to 0 and raises the hour, so 23:57 ends as 0:00 after the hour check below.
			if (mStartMinute % 10 != 0) {
				mStartMinute = mStartMinute + (10 - (mStartMinute % 10));
				if (mStartMinute >= MAX_MINUTE) {
					mStartMinute = mStartMinute - MAX_MINUTE;
					mStartHour ++;
				}
				// This hour check sits inside the rounding branch, so only a rounding that changed
				// the minute can wrap the hour.
				if (mStartHour >= MAX_HOUR) {
					mStartHour = mStartHour - MAX_HOUR;
				}
			}
		}
		else if (mStartMinute > 0) {
			// Minutes 1 to 9 all become 10, and 0 stays 0, so a time on the hour is kept as it is.
			mStartMinute = 10;
		}

		//時、分の格納
		if (mStartMinute < 9) {
			// A minute below 9 gets a leading zero, so hour 7 and minute 0 show as "7:00"; the
			// hour itself is never padded.
			tvStartTime.setText(String.valueOf(mStartHour + ":" + "0" + mStartMinute));
		}
		else {
			tvStartTime.setText(String.valueOf(mStartHour + ":" + mStartMinute));
		}

		//終了
		((ImageView)mView.findViewById(R.id.S004PowerSavingDetailEndChange)).setOnTouchListener(new ImageViewTouchListener(R.drawable.s004_change, R.drawable.s004_change_pressed, changeListener));
		TextView tvEndingTime = (TextView)mView.findViewById(R.id.S004PowerSavingDetailEnding);

		//時、取得値が無い場合開始時から8時間後を表示
		mEndHour = ApplicationSettingManager.getInstance().getPowerSavingEndHour();
		if (mEndHour == -1) {
			// With no stored end hour, the end is eight hours after the already rounded start
			// hour, wrapped past midnight: a start hour of 20 gives 28, stored as 4. This relies
			// on the start rounding having run first.
			mEndHour = mStartHour + 8;
			if (mEndHour >= MAX_HOUR) {
				mEndHour = mEndHour - MAX_HOUR;
			}
		}

		//分、取得値が無い場合開始時刻を表示
		mEndMinute = ApplicationSettingManager.getInstance().getPowerSavingEndMinute();
		if (mEndMinute == -1) {
			// The default end minute is the rounded start minute, so the default span is exactly
			// eight hours.
			mEndMinute = mStartMinute;
		}

		//時、分の格納
		if (mEndMinute < 9) {
			tvEndingTime.setText(String.valueOf(mEndHour + ":" + "0" + mEndMinute));
		}
		else {
			tvEndingTime.setText(String.valueOf(mEndHour + ":" + mEndMinute));
		}

		//毎日繰り返しの選択ラジオボタン
		RadioGroup radioGroup =(RadioGroup)findViewById(R.id.S004PowerSavingDetailRepeatRadioGroup);

		//保存されている繰り返し選択の取得
		if (ApplicationSettingManager.getInstance().isPowerSavingRepeat()) {
			// The stored repeat flag picks the radio button that starts checked;
			// sendPowerSavingDetailSetting reads the checked id back when saving.
			radioGroup.check(R.id.S004PowerSavingDetailRepeatRadioOn);
		}
		else {
			radioGroup.check(R.id.S004PowerSavingDetailRepeatRadioOff);
		}

		//決定ボタン
		((ImageView)mView.findViewById(R.id.S004PowerSavingDetailDecision)).setOnTouchListener(new ImageViewTouchListener(R.drawable.s004_decision, R.drawable.s004_decision_pressed, decisionListener));
	}

	/**
	 * 節電詳細設定送信
	 */
	private void sendPowerSavingDetailSetting() {

		// 画面反映されているか
		if (mReflection) {
			// Returning here skips saving and sending, but the decision listener still shows the
			// progress dialog and runs its one-second check.
			return;
		}

		//アプリケーションマネージャを取得
		ApplicationSettingManager asm = ApplicationSettingManager.getInstance();

		//保存
		//時
		asm.setPowerSavingStartHour(mStartHour);

		//分
		asm.setPowerSavingStartMinute(mStartMinute);

		//秒
		asm.setPowerSavingStartSecond(mStartSecond);

		//終了時
		asm.setPowerSavingEndHour(mEndHour);

		//終了分
		asm.setPowerSavingEndMinute(mEndMinute);

		//繰り返しの選択ラジオボタン
		RadioGroup radioGroup =(RadioGroup)findViewById(R.id.S004PowerSavingDetailRepeatRadioGroup);
		// Repeat is stored as true only when the "on" button is the checked one; any other checked
		// id stores false.
		asm.setPowerSavingRepeat(radioGroup.getCheckedRadioButtonId() == R.id.S004PowerSavingDetailRepeatRadioOn);

		//個別設定を送信中にする
		asm.setPowerSavingSendding(true);
		// Both flags are raised before the command goes out. While the time-setting flag is set,
		// toiletInfoChange skips its resend. If the flag is still set one second later, the
		// decision listener reports error 011. The room refresh screen sets the power-saving flag
		// to false at the same point.
		asm.setTimeSettingSendding(true);

		// 節電詳細設定コマンド送信
		BLEManager.getInstance().sendPowerSavingDetailMessage();

		return;
	}

	///////////////////////////////////////////
	// Dialogs Method

	/**
	 * プログレスダイアログ表示
	 */
	private void showProgressDialog(int resouceId) {
		mProgressDialog = new ProgressDialog(this);
		// The user cannot cancel this dialog; it closes only through dismissProgressDialog.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(resouceId));
		mProgressDialog.show();
	}

	/**
	 * プログレスダイアログを非表示
	 */
	private synchronized void dismissProgressDialog() {

		try {
			// Dismissing is skipped once the activity is finishing, and the finally block clears
			// the field in every case, even if dismiss throws.
			if (isFinishing() == false) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		}
		finally {
			mProgressDialog = null;
		}

	}

	///////////////////////////////////////////
	// Abstract Methods

	@Override
	public int getHeaderResouceId() {
		return R.id.S004PowerSavingDetailHeader;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// The same layout is returned for every design type; the title drawable below ignores the
		// type as well.
		return R.layout.s004_power_saving_detail_nt;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.s004_sestuden_title;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	///////////////////////////////////////////
	// Listener Classes

	/**
	 * 変更ボタンリスナー
	 */
	private class ChangeButtionTouchListener implements ImageTouchListener{

		@Override
		public void didTouch(View v) {

			//リソースから時間のレイアウトを取得
			View timeView = LayoutInflater.from(NTS004PowerSavingDetailActivity.this).inflate(R.layout.s004_power_saving_detail_time_nt, null);

			//ダイアログを表示
			AlertDialog.Builder adb = new AlertDialog.Builder(NTS004PowerSavingDetailActivity.this);
			// Each touch inflates a new layout, so every dialog gets its own picker.
			TimePicker tp = (TimePicker)timeView.findViewById(R.id.S004_PowerSavingDetailTimePicker);
			tp.setIs24HourView(true);

			//ボタンによる条件分岐
			if (v.getId() == R.id.S004PowerSavingDetailStartChange) {
				// The start button preloads the picker with the current start time; any other
				// button id is treated as the end button.
				tp.setCurrentHour(mStartHour);
				tp.setCurrentMinute(mStartMinute);
				adb.setTitle(R.string.strS004PowerSavingStartTime);
			}
			else {//終了時
				tp.setCurrentHour(mEndHour);
				tp.setCurrentMinute(mEndMinute);
				adb.setTitle(R.string.strS004PowerSavingEndTime);
			}
			adb.setView(timeView);
			// The confirm listener gets the touched button's id, which decides which time it
			// updates, and the picker itself. Cancel has no listener and leaves both times
			// unchanged.
			adb.setPositiveButton(R.string.strCommonSetting, new PowerSavingTimePickerDialogClickListener(v.getId(), tp));
			adb.setNegativeButton(R.string.strCommonCancel, null);

			adb.create().show();

		}

	}

	/**
	 * TimePickerダイアログ PositiveButtonListener
	 */
	private class PowerSavingTimePickerDialogClickListener implements DialogInterface.OnClickListener {

		/**
		 * Id of the button that opened the dialog; the start button's id updates the start time,
		 * and every other id updates the end time.
		 */
		private int mResouceId = 0;
		/**
		 * Declared as a View, but it holds the TimePicker passed in by the change listener, which
		 * onClick casts back.
		 */
		private View mTimeView = null;

		public PowerSavingTimePickerDialogClickListener(int resouceId, View timeView) {
			super();
			mResouceId = resouceId;
			mTimeView = timeView;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Button codes other than positive fall to the default case and change nothing.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:

				int h = ((TimePicker)mTimeView).getCurrentHour();
				int m = ((TimePicker)mTimeView).getCurrentMinute();

				//1の位が0でない場合、10分単位に繰り上げる
				if (m > 9) {
					if (m % 10 != 0) {
						// Same rounding as in initialize: picking 8:45 stores 8:50, 8:05 becomes
						// 8:10, and 23:55 wraps to 0:00.
						m = m + (10 - m % 10);
						if (m >= MAX_MINUTE) {
							m = m - MAX_MINUTE;
							h ++;
						}
						if (h >= MAX_HOUR) {
							h = h - MAX_HOUR;
						}
					}
				}
				else if (m > 0){
					m = 10;
				}

				if (mResouceId == R.id.S004PowerSavingDetailStartChange) {
					//時、分を格納
					mStartHour = h;
					mStartMinute = m;
					TextView tvStartTime = (TextView)mView.findViewById(R.id.S004PowerSavingDetailStart);//開始

					//時、分の格納
					if (mStartMinute < 9) {
						tvStartTime.setText(String.valueOf(mStartHour + ":" + "0" + mStartMinute));
					}
					else {
						tvStartTime.setText(String.valueOf(mStartHour + ":" + mStartMinute));
					}

				}
				else {
					//時、分を格納
					mEndHour = h;
					// The new end time lives only in the fields and label here; nothing is saved
					// or sent until the decision button is pressed.
					mEndMinute = m;
					TextView tvEndingTime = (TextView)mView.findViewById(R.id.S004PowerSavingDetailEnding);//終了

					//時、分の格納
					if (mEndMinute < 9) {
						tvEndingTime.setText(String.valueOf(mEndHour + ":" + "0" + mEndMinute));
					}
					else {
						tvEndingTime.setText(String.valueOf(mEndHour + ":" + mEndMinute));
					}

				}
				break;
			default:
				break;
			}
		}

	}


	/**
	 * 決定ボタンリスナー
	 */
	private class DecisionButtonTouchListener implements ImageTouchListener{

		@Override
		public void didTouch(View v) {

			// 節電詳細設定
			sendPowerSavingDetailSetting();

			// The dialog is shown after the send call. The runnable posted to mHandler dismisses
			// it one second later whatever the outcome.
			showProgressDialog(R.string.strS004Connecting);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 送信中のままの場合はエラー011を表示
					dismissProgressDialog();
					// Reads the shared flag raised in sendPowerSavingDetailSetting; if it is still
					// set after one second, error 011 is shown.
					if (ApplicationSettingManager.getInstance().isTimeSettingSendding()) {
						Utility.showDialog(NTS004PowerSavingDetailActivity.this, R.string.err011_title, R.string.err011_message, null);
					}
				}
			},1000);

		}
	}
}
