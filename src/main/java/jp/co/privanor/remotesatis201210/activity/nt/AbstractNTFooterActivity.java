package jp.co.privanor.remotesatis201210.activity.nt;

import android.view.View;

/**
 * Activity
 * フッター処理（基底）
 * 
 */
public abstract class AbstractNTFooterActivity extends AbstractNTActivity {

	/**
	 * トップボタンタッチリスナー（独自）
	 * 
	 */
	protected class TopTouchListener implements ImageTouchListener {
		/*
		 * (非 Javadoc)
		 * @see
		 * jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener
		 * #didTouch(android.view.View)
		 */
		public void didTouch(View v) {
			// finish also ends this screen after the clear-top change.
			changeActivityClearTop("nt.NTR001Activity");
			finish();
		}
	}

	/**
	 * 健康日記ボタンタッチリスナー（独自）
	 * 
	 */
	protected class DiaryTouchListener implements ImageTouchListener {
		/*
		 * (非 Javadoc)
		 * @see
		 * jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener
		 * #didTouch(android.view.View)
		 */
		public void didTouch(View v) {
			changeActivityClearTop("nt.NTH1001Activity");
		}
	}

	/**
	 * INFOボタンタッチリスナー（独自）
	 * 
	 */
	protected class InfoTouchListener implements ImageTouchListener {
		/*
		 * (非 Javadoc)
		 * @see
		 * jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener
		 * #didTouch(android.view.View)
		 */
		public void didTouch(View v) {
			// Info and config use changeActivity, while top and diary use changeActivityClearTop.
			changeActivity("nt.NTS001Activity");
		}
	}

	/**
	 * 設定ボタンタッチリスナー（独自）
	 * 
	 */
	protected class ConfigTouchListener implements ImageTouchListener {
		/*
		 * (非 Javadoc)
		 * @see
		 * jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener
		 * #didTouch(android.view.View)
		 */
		public void didTouch(View v) {
			changeActivity("nt.NTS002Activity");
		}
	}
}
