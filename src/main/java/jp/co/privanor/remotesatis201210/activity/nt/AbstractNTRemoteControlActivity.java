/*
 * Base for remote control screens: it handles the shower-stop button and supplies seek bar padding
 * by design type and screen density. When the shower use reported by NToiletInfoManager is 0, the
 * screen either moves to the diary screen or just closes. The first time, it asks with a yes/no
 * dialog and stores the answer in ApplicationSettingManager. For any other value, a stop command
 * is sent through BLEManager. mChangeActivity stops a transition from starting twice, and
 * mAutoTransitionConfirming is true while the dialog is pending.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.bluetooth.BLEManager;
import jp.co.privanor.remotesatis201210.common.Utility;
import jp.co.privanor.remotesatis201210.setting.ApplicationSettingManager;
import jp.co.privanor.remotesatis201210.toilet.NToiletInfoManager;

/**
 * リモコンActivity基底クラス。
 * 
 */
public abstract class AbstractNTRemoteControlActivity extends AbstractNTActivity {

	/** 実行中のActivity遷移メッセージ送信中判定フラグ */
	protected boolean mChangeActivity = false;

	/** 自動遷移確認中フラグ */
	protected boolean mAutoTransitionConfirming = false;

	/**
	 * Activity遷移メッセージ送信中フラグ設定。
	 * 
	 * @param isChangeActivity
	 *            Activity遷移メッセージ送信中フラグ
	 * @return Activity遷移メッセージ送信中フラグ設定を行えたか
	 */
	protected boolean setChangeActivity(final boolean isChangeActivity) {
		// Synchronized compare-and-set that returns false when the flag already has the requested
		// value. Of two callers setting true, only the first gets true back.
		synchronized (this) {
			if (mChangeActivity == isChangeActivity) {
				return false;
			}

			mChangeActivity = isChangeActivity;
			return true;
		}
	}

	/**
	 * シャワー停止押下時のActivity遷移処理。
	 */
	protected void changeActivityAtShowerStop() {

		ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();
		// Activity遷移確認済かを判定
		if (settingManager.isAutoTransitionConfirmed()) {
			// 実行中の場合はActivity遷移しない
			if (mChangeActivity) {
				// Unlocked early exit; setChangeActivity below repeats the check under the lock.
				return;
			}
			// Activity遷移メッセージ送信中は他の操作ができないようにする
			if (!setChangeActivity(true)) {
				return;
			}

			// 自動遷移設定がONの場合
			if (settingManager.isAutoTransition()) {
				// Posted through mHandler. mChangeActivity stays true in this branch because the
				// screen is leaving.
				mHandler.post(new Runnable() {

					public void run() {
						changeActivity("nt.NTH1001Activity");
						finish();
					}
				});

			} else {
				// 自動遷移設定がOFFの場合
				mHandler.post(new Runnable() {

					public void run() {
						finish();
						// The flag is cleared after finish so a later stop press can run again.
						setChangeActivity(false);
					}
				});
			}
		} else {
			// 確認メッセージ表示
			mAutoTransitionConfirming = true;
			// The flag is set before the dialog is posted and cleared in the dialog listener after
			// either answer. mChangeActivity is not touched on this path.
			mHandler.post(new Runnable() {

				public void run() {
					Utility.showYesNoDialog(AbstractNTRemoteControlActivity.this, R.string.strDiaryAutoTransitionTitle,
							R.string.strDiaryAutoTransitionMessage, new ConfirmDiaryAutoTransitionDialogClickListener());
				}
			});
		}
	}

	/**
	 * 画面解像度別にシークバーの左端からpadding値を取得
	 * 
	 * @return pading値
	 */
	protected int getSeekBarPaddingLeft() {

		// 現在の画面情報取得
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

		int pading = 0;
		// For example, TYPE_A at DENSITY_HIGH (240 dpi) gives 11. Densities not matched, such as
		// 213 or 400, return 0, as does any other design type.
		switch (mDesignType) {
		case TYPE_A:
			if (dMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				pading = 12;
			} else if (dMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
				pading = 11;
			} else if (dMetrics.densityDpi == 320) {
				pading = 15;
			} else if (dMetrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) { // XXHDPI以上
				pading = 23;
			}
			break;
		case TYPE_B:
			if (dMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				pading = 8;
			} else if (dMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
				pading = 17;
			} else if (dMetrics.densityDpi == 320) {
				pading = 15;
			} else if (dMetrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) { // XXHDPI以上
				pading = 23;
			}
			break;
		default:
			break;
		}
		return pading;
	}

	/**
	 * 画面解像度別にシークバーの右端からpadding値を取得
	 * 
	 * @return pading値
	 */
	protected int getSeekBarPaddingRight() {

		// 現在の画面情報取得
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

		int pading = 0;
		switch (mDesignType) {
		case TYPE_A:
			if (dMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				pading = 12;
			} else if (dMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
				pading = 11;
			} else if (dMetrics.densityDpi == 320) {
				pading = 15;
			} else if (dMetrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) { // XXHDPI以上
				pading = 23;
			}
			break;
		case TYPE_B:
			if (dMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				pading = 8;
			} else if (dMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
				pading = 17;
			} else if (dMetrics.densityDpi == 320) {
				// This is the only place where right padding differs from left padding: 16 instead
				// of 15 for TYPE_B at 320 dpi.
				pading = 16;
			} else if (dMetrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) { // XXHDPI以上
				pading = 23;
			}
			break;
		default:
			break;
		}
		return pading;
	}

	/**
	 * 停止ボタンタッチリスナー（独自）
	 * 
	 */
	protected class StopTouchListener implements ImageTouchListener {
		/*
		 * (非 Javadoc)
		 * @see
		 * jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener
		 * #didTouch(android.view.View)
		 */
		public void didTouch(View v) {

			BLEManager manager = BLEManager.getInstance();
			manager.sendStopMessage();
		}
	}

	/**
	 * シャワー停止ボタンタッチリスナー（独自）
	 * 
	 */
	protected class ShowerStopTouchListener implements ImageTouchListener {
		/*
		 * (非 Javadoc)
		 * @see
		 * jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener
		 * #didTouch(android.view.View)
		 */
		public void didTouch(View v) {

			// A value of 0 leads to the transition logic, and any other value sends a stop
			// command.
			if (NToiletInfoManager.getInstance().getShowerUse() == 0) {
				// シャワー未使用。
				changeActivityAtShowerStop();
			} else {
				BLEManager manager = BLEManager.getInstance();
				manager.sendStopMessage();
			}
		}
	}

	/**
	 * 
	 * シャワー後のリモコン画面で表示する、自動遷移確認ダイアログのリスナクラス
	 * 
	 */
	private class ConfirmDiaryAutoTransitionDialogClickListener implements DialogInterface.OnClickListener {

		/**
		 * （非 Javadoc）
		 * @param dialog
		 *            ダイアログ
		 * @param which
		 *            選択ボタン
		 * 
		 * @see jp.co.privanor.remotesatis201210.common.Utility#showYesNoDialog
		 */
		public void onClick(DialogInterface dialog, int which) {

			// Utility.showYesNoDialogについて
			// はい＝DialogInterface.BUTTON_POSITIVE：-1
			// いいえ＝DialogInterface.BUTTON_NEGATIVE：-2

			ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();
			// Either answer marks the question as confirmed so the dialog is not shown again. Yes
			// turns on auto transition and opens NTH1001Activity; any other button value is
			// treated as no and just closes the screen.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// はい
				settingManager.setAutoTransitionConfirmed();
				settingManager.setAutoTransition(true);// 自動遷移有り
				// シャワー停止ボタンの処理 （画面遷移）
				changeActivity("nt.NTH1001Activity");
				finish();
			} else {
				// いいえ
				settingManager.setAutoTransitionConfirmed();
				settingManager.setAutoTransition(false);// 自動遷移無し
				// シャワー停止ボタンの処理 （画面終了）
				finish();
			}
			// Cleared after either branch.
			mAutoTransitionConfirming = false;
		}
	}
}
