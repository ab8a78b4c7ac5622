/*
 * Shows and edits a room-refresh start time and daily-repeat choice, then sends them to the toilet
 * over BLE. On start, initialize reads the stored start time and repeat flag from
 * ApplicationSettingManager. It falls back to the current clock for any missing value (-1), rounds
 * the minute up to a multiple of ten and writes the label. The change button opens a 24-hour
 * TimePicker dialog whose confirm listener rounds the picked time the same way and updates the
 * start fields. The decision button saves the values, sets the sending flags, sends the command
 * and reports error 011 if the time-setting flag is still set one second later.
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
 * ルームリフレッシュ設定画面
 */
public class NTS004RoomRefreshDetailActivity extends AbstractNTRemoteFooter5TopBlackActivity implements NToiletInfoManager.ToiletInfoChangeListener {

	/**
	 * Cleared on every toilet info change; when true, sendRoomRefreshDetailSetting returns before
	 * saving or sending.
	 */
	private boolean mReflection = false;			//画面反映されているか

	/**
	 * Start time in 24-hour form, set in initialize and by the time picker's confirm button, and
	 * saved when the decision button is pressed.
	 */
	private int mStartHour = 0;						//開始時
	private int mStartMinute = 0;					//開始分
	private int mStartSecond = 0;					//開始秒

	/**
	 * Holds the dialog from showProgressDialog until the delayed check dismisses it and sets this
	 * back to null.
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
		setupFooter(R.id.S004RoomRefreshDetailFooter, Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG);

	}

	/**
	 * 再開時に呼び出される
	 */
	@Override
	protected void onResumeImpl() {

		//便器情報チェンジリスナーを登録
		NToiletInfoManager.getInstance().setToiletInfoChangeListener(this);

	}

	/**
	 * 一時停止時に呼び出される
	 */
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

			// ルームリフレッシュ詳細設定コマンド送信
			BLEManager.getInstance().sendRoomRefreshDetailMessage();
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
		// Each listener is created once here and attached to its image button below.
		DecisionButtonTouchListener decisionListener = new DecisionButtonTouchListener();

		//フォーマット済みの日付文字列を取得
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The clock string is cut at fixed positions of the "yyyy/MM/dd HH:mm:ss" pattern (hour
		// 11–13, minute 14–16, second 17–19), so the pattern and the indexes must change together.
		String strDate = sdf.format(new Date(System.currentTimeMillis()));

		//各要素のcheck
		//開始
		((ImageView)mView.findViewById(R.id.S004RoomRefreshDetailStartChange)).setOnTouchListener(new ImageViewTouchListener(R.drawable.s004_change, R.drawable.s004_change_pressed, changeListener));
		TextView tvStartTime = (TextView)mView.findViewById(R.id.S004RoomRefreshDetailStart);

		//時、取得値が無い場合現在時刻を設定
		mStartHour = ApplicationSettingManager.getInstance().getRoomRefreshStartHour();
		// -1 from the settings manager means no start hour is stored, so the current hour is used.
		if (mStartHour == -1) {
			mStartHour = Integer.parseInt(strDate.substring(11, 13));

		}

		//分、取得値が無い場合現在時刻を設定
		mStartMinute = ApplicationSettingManager.getInstance().getRoomRefreshStartMinute();
		if (mStartMinute == -1) {
			mStartMinute = Integer.parseInt(strDate.substring(14, 16));
		}

		//秒、取得値が無い場合現在時刻を設定
		mStartSecond = ApplicationSettingManager.getInstance().getRoomRefreshStartSecond();
		if (mStartSecond == -1) {
			mStartSecond = Integer.parseInt(strDate.substring(17, 19));
		}

		//1の位が0でない場合、10分単位に繰り上げる
		if (mStartMinute > 9) {
			// Rounds up to the next multiple of ten: 14 becomes 20, while 55 becomes 60, which
			// rolls to 0 and adds an hour, so 23:55 ends as 0:00 after the hour check below.
			if (mStartMinute % 10 != 0) {
				mStartMinute = mStartMinute + (10 - (mStartMinute % 10));
				if (mStartMinute >= MAX_MINUTE) {
					mStartMinute = mStartMinute - MAX_MINUTE;
					mStartHour ++;
				}
				// Inside the rounding branch, so the hour wraps only when rounding changed the
				// minute.
				if (mStartHour >= MAX_HOUR) {
					mStartHour = mStartHour - MAX_HOUR;
				}
			}
		}
		else if (mStartMinute > 0){
			// Minutes 1 to 9 all become 10; a minute of 0 is left alone.
			mStartMinute = 10;
		}

		//時、分を格納
		if (mStartMinute < 9) {
			// A minute below 9 is shown with a leading zero, so 6 and 0 show as "6:00"; the hour
			// is never padded.
			tvStartTime.setText(String.valueOf(mStartHour + ":" + "0" + mStartMinute));
		}
		else {
			tvStartTime.setText(String.valueOf(mStartHour + ":" + mStartMinute));
		}

		//毎日繰り返しの選択ラジオボタン
		RadioGroup radioGroup =(RadioGroup)findViewById(R.id.S004RoomRefreshDetailRepeatRadioGroup);

		//保存されている繰り返し選択の取得
		if (ApplicationSettingManager.getInstance().isRoomRefreshRepeat()) {
			// The stored flag picks the radio button checked at start;
			// sendRoomRefreshDetailSetting reads the checked id back when saving.
			radioGroup.check(R.id.S004RoomRefreshDetailRepeatRadioOn);
		}
		else {
			radioGroup.check(R.id.S004RoomRefreshDetailRepeatRadioOff);
		}

		//決定ボタン
		((ImageView)mView.findViewById(R.id.S004RoomRefreshDetailDecision)).setOnTouchListener(new ImageViewTouchListener(R.drawable.s004_decision, R.drawable.s004_decision_pressed, decisionListener));

	}

	/**
	 * ルームリフレッシュ詳細設定送信
	 */
	private void sendRoomRefreshDetailSetting() {

		// 画面反映されているか
		if (mReflection) {
			// Returning here skips the save and the send, but the decision listener still shows
			// the progress dialog and runs its check.
			return;
		}

		//アプリケーションマネージャを取得
		ApplicationSettingManager asm = ApplicationSettingManager.getInstance();

		//保存
		//時
		asm.setRoomRefreshStartHour(mStartHour);

		//分
		asm.setRoomRefreshStartMinute(mStartMinute);

		//繰り返しの選択ラジオボタン
		RadioGroup radioGroup =(RadioGroup)findViewById(R.id.S004RoomRefreshDetailRepeatRadioGroup);
		// Repeat is stored as true only when the "on" radio button is the checked one.
		asm.setRoomRefreshRepeat(radioGroup.getCheckedRadioButtonId() == R.id.S004RoomRefreshDetailRepeatRadioOn);

		//個別設定を送信中にする
		asm.setTimeSettingSendding(true);
		// The time-setting flag makes toiletInfoChange skip its resend and drives the decision
		// listener's error check. The power-saving flag is set to false here, while the
		// power-saving screen sets it to true at the same point.
		asm.setPowerSavingSendding(false);

		// ルームリフレッシュ詳細設定コマンド送信
		BLEManager.getInstance().sendRoomRefreshDetailMessage();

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
			// Dismissing is skipped once the activity is finishing, and the field is cleared in
			// every case through the finally block.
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
		return R.id.S004RoomRefreshDetailHeader;
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// Every design type gets the same layout and title drawable.
		return R.layout.s004_room_refresh_detail_nt;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.s004_dassyu_title;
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
			View timeView = LayoutInflater.from(NTS004RoomRefreshDetailActivity.this).inflate(R.layout.s004_room_refresh_detail_time_nt, null);

			//ダイアログを表示
			AlertDialog.Builder adb = new AlertDialog.Builder(NTS004RoomRefreshDetailActivity.this);
			TimePicker tp = (TimePicker)timeView.findViewById(R.id.S004_RoomRefreshDetailTimePicker);
			tp.setIs24HourView(true);

			// The picker always starts at the current start time, whichever view was touched.
			tp.setCurrentHour(mStartHour);
			tp.setCurrentMinute(mStartMinute);
			adb.setTitle(R.string.strS004RoomRefreshStartTime);

			adb.setView(timeView);
			// The touched view's id is passed on, and the confirm listener changes the start time
			// only if it is the start change button.
			adb.setPositiveButton(R.string.strCommonSetting, new RoomRefreshTimePickerDialogClickListener(v.getId(), tp));
			adb.setNegativeButton(R.string.strCommonCancel, null);

			adb.create().show();

		}

	}

	/**
	 * TimePickerダイアログ PositiveButtonListener
	 */
	private class RoomRefreshTimePickerDialogClickListener implements DialogInterface.OnClickListener {

		private int mResouceId = 0;					//リソースID
		/**
		 * Declared as a View, but it holds the TimePicker passed in, which onClick casts back.
		 */
		private View mTimeView = null;				//タイムビュー

		/**
		 * コンストラクタ
		 * @param resouceId
		 * @param timeView
		 */
		public RoomRefreshTimePickerDialogClickListener(int resouceId, View timeView) {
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
						// Same rounding as in initialize: picking 7:31 stores 7:40, and 23:51
						// wraps to 0:00.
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

				// Any other id leaves the start time unchanged.
				if (mResouceId == R.id.S004RoomRefreshDetailStartChange) {

					//時、分を格納
					mStartHour = h;
					mStartMinute = m;
					TextView tvStartTime = (TextView)mView.findViewById(R.id.S004RoomRefreshDetailStart);//開始

					//時、分を格納
					if (mStartMinute < 9) {
						tvStartTime.setText(String.valueOf(mStartHour + ":" + "0" + mStartMinute));
					}
					else {
						tvStartTime.setText(String.valueOf(mStartHour + ":" + mStartMinute));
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

			// ルームリフレッシュ詳細設定
			sendRoomRefreshDetailSetting();

			// Shown after the send call; the runnable posted to mHandler dismisses it one second
			// later whatever the outcome.
			showProgressDialog(R.string.strS004Connecting);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 送信中のままの場合はエラー011を表示
					dismissProgressDialog();
					// Reads the shared flag raised in sendRoomRefreshDetailSetting; if it is still
					// set after one second, error 011 is shown.
					if (ApplicationSettingManager.getInstance().isTimeSettingSendding()) {
						Utility.showDialog(NTS004RoomRefreshDetailActivity.this, R.string.err011_title, R.string.err011_message, null);
					}
				}
			},1000);

		}
	}
}
