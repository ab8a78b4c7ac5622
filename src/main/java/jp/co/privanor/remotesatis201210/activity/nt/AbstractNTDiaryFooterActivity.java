/*
 * Base for diary screens that builds the shared five-button footer: top, calendar, data, library
 * and info. setupFooter takes the footer layout id and the current tab, and it needs mView to be
 * inflated first. The current tab shows its highlighted image and gets a listener with no action,
 * so tapping it goes nowhere. Every other tab opens a fixed activity with clear-top, and only the
 * top button also finishes the current screen.
 */
package jp.co.privanor.remotesatis201210.activity.nt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.privanor.remotesatis201210.R;
import jp.co.privanor.remotesatis201210.common.Constants;

/**
 * 健康日記 Activity
 * フッター処理（基底）
 * 
 */
public abstract class AbstractNTDiaryFooterActivity extends AbstractNTActivity {

	/**
	 * 
	 * 健康日記共通Footer処理セットアップ
	 * 
	 * @param footerId
	 *            健康日記共通FooterResId
	 * 
	 * @param tabType
	 *            表示Tab種類
	 * 
	 */
	protected void setupFooter(int footerId, Constants.DIARY_FOOTER_TAB_TYPE tabType) {

		// Returns quietly if the layout has no footer with this id.
		LinearLayout footer = (LinearLayout) mView.findViewById(footerId);
		if (footer == null) {
			return;
		}

		// トップボタン
		ImageView topButton = (ImageView) footer.findViewById(R.id.DiaryFooterTopImageView);
		topButton.setOnTouchListener(
				new AbstractNTActivity.ImageViewTouchListener(R.drawable.diary_footer01, R.drawable.diary_footer01_on,
						new TopTouchListener()));

		// カレンダーボタン
		ImageView calenderButton = (ImageView) footer.findViewById(R.id.DiaryFooterCalendarImageView);
		ImageViewTouchListener calenderTouchListener;
		if (tabType == Constants.DIARY_FOOTER_TAB_TYPE.CALENDER) {
			calenderButton.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer02_on));
			// The normal and pressed images are swapped so the active tab looks lit at rest. The
			// null callback means a tap triggers no navigation.
			calenderTouchListener = new ImageViewTouchListener(R.drawable.diary_footer02_on,
					R.drawable.diary_footer02, null);
		} else {
			calenderTouchListener = new ImageViewTouchListener(
					R.drawable.diary_footer02, R.drawable.diary_footer02_on, new CalenderTouchListener());
		}
		calenderButton.setOnTouchListener(calenderTouchListener);

		// データボタン
		ImageView dataButton = (ImageView) footer.findViewById(R.id.DiaryFooterDataImageView);
		ImageViewTouchListener dataTouchListener;
		if (tabType == Constants.DIARY_FOOTER_TAB_TYPE.DATA) {
			dataButton.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer03_on));
			// Same pattern for the data tab when it is current.
			dataTouchListener = new ImageViewTouchListener(R.drawable.diary_footer03_on, R.drawable.diary_footer03, null);
		} else {
			dataTouchListener = new ImageViewTouchListener(
					R.drawable.diary_footer03, R.drawable.diary_footer03_on, new DataTouchListener());
		}
		dataButton.setOnTouchListener(dataTouchListener);

		// えらぶちゃんライブラリボタン
		ImageView libraryButton = (ImageView) footer.findViewById(R.id.DiaryFooterLibraryImageView);
		ImageViewTouchListener libTouchListener;
		if (tabType == Constants.DIARY_FOOTER_TAB_TYPE.LIBRARY) {
			libraryButton.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer04_on));
			// Same pattern for the library tab when it is current.
			libTouchListener = new ImageViewTouchListener(R.drawable.diary_footer04_on, R.drawable.diary_footer04, null);
		} else {
			libTouchListener = new ImageViewTouchListener(
					R.drawable.diary_footer04, R.drawable.diary_footer04_on, new LibraryTouchListener());
		}
		libraryButton.setOnTouchListener(libTouchListener);

		// INFOボタン
		ImageView infoButton = (ImageView) footer.findViewById(R.id.DiaryFooterInfoImageView);
		ImageViewTouchListener infoTouchListener;
		if (tabType == Constants.DIARY_FOOTER_TAB_TYPE.INFO) {
			infoButton.setImageDrawable(getResources().getDrawable(R.drawable.diary_footer05_on));
			// Same pattern for the info tab when it is current.
			infoTouchListener = new ImageViewTouchListener(R.drawable.diary_footer05_on, R.drawable.diary_footer05, null);
		} else {
			infoTouchListener = new ImageViewTouchListener(
					R.drawable.diary_footer05, R.drawable.diary_footer05_on, new InfoTouchListener());
		}
		infoButton.setOnTouchListener(infoTouchListener);
	}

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
			// Opens the top screen with clear-top, then also finishes this activity.
			changeActivityClearTop("nt.NTR001Activity");
			finish();
		}
	}

	/**
	 * カレンダーボタンタッチリスナー（独自）
	 * 
	 */
	protected class CalenderTouchListener implements ImageTouchListener {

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
	 * データボタンタッチリスナー（独自）
	 * 
	 */
	protected class DataTouchListener implements ImageTouchListener {

		/*
		 * (非 Javadoc)
		 * @see
		 * jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener
		 * #didTouch(android.view.View)
		 */
		public void didTouch(View v) {
			// Opens NTH1003Activity, the same screen the shape button in the data header leads to.
			changeActivityClearTop("nt.NTH1003Activity");
		}
	}

	/**
	 * えらぶちゃんライブラリボタンタッチリスナー（独自）
	 * 
	 */
	protected class LibraryTouchListener implements ImageTouchListener {

		/*
		 * (非 Javadoc)
		 * @see
		 * jp.co.privanor.remotesatis201210.activity.nt.AbstractNTActivity.
		 * ImageTouchListener
		 * #didTouch(android.view.View)
		 */
		public void didTouch(View v) {
			changeActivityClearTop("nt.NTH3001Activity");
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
			changeActivityClearTop("nt.NTH4001Activity");
		}
	}

}
